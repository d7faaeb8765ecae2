/*
 * Shows a floor-and-room picker and reports the chosen floor name, room name and matching group to
 * a SelectRoomListener. initData copies the floors from DataLoader and puts a fixed other floor,
 * holding one room, at the front. initViews then wires two list views to inner adapters that read
 * the popup's fields directly. Each tap updates the two selection indices and calls refresh, which
 * reloads the room list for the selected floor and redraws both lists. Confirm reads the selected
 * entries, looks up the group by the room's group id, calls the listener and closes the popup.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltezo.zllctl.GroupInfo;

import java.util.ArrayList;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.Floor;
import pirate.yukasmarthome.model.Room;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.utils.GroupUtil;
import pirate.yukasmarthome.utils.WindowUtil;

public class SelectRoomPopup extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = "SelectDevicesPopup";
	private SelectRoomListener mListener;
	private Context mContext;
	private DataLoader mDataLoader;
	private List<Floor> mFloorList;
	/**
	 * Room list of the floor at mSelectedFloor. refresh reassigns it, and the room adapter reads
	 * this field on every call, so notifying the adapter is enough to show the new floor's rooms.
	 */
	private List<Room> mRoomList;
	private TextView mCancelTextView;
	private TextView mConfirmTextView;
	private ListView mFloorListView;
	private ListView mRoomListView;
	private FloorListViewAdapter mFloorAdapter;
	private RoomListViewAdapter mRoomAdapter;
	/**
	 * Index into mFloorList. Index 0 is always the synthetic other floor inserted in initData.
	 */
	private int mSelectedFloor;
	/**
	 * Index into mRoomList. It is reset to 0 whenever a floor is picked so that it points into the
	 * new floor's list.
	 */
	private int mSelectedRoom;

	public SelectRoomPopup(Context context, SelectRoomListener listener) {
		super(context);
		this.mContext = context;
		this.mListener = listener;
		this.initData();
		this.initViews();
	}

	private void initData() {
		this.mDataLoader = DataLoader.getInstance(this.mContext);

		this.mSelectedFloor = 0;
		this.mSelectedRoom = 0;

		// The other floor holds a single room built from Constant ids, so the floor list has at
		// least one floor with one room even if the loader returns no floors.
		Room otherRoom = new Room(Constant.OTHER_ROOM_GROUP_ID, Constant.OTHER_ROOM_ID, "其他房间");
		List<Room> otherRooms = new ArrayList<Room>();
		otherRooms.add(otherRoom);

		Floor otherFloor = new Floor(Constant.OTHER_FLOOR_ID, "其他楼层", otherRooms);

		this.mFloorList = new ArrayList<Floor>();
		// Loaded floors are copied into a new list, then the other floor is inserted at the front,
		// which shifts them up by one: two loaded floors end up at indices 1 and 2.
		this.mFloorList.addAll(this.mDataLoader.getFloorList());
		this.mFloorList.add(0, otherFloor);

		this.mRoomList = this.mFloorList.get(this.mSelectedFloor).getRoomList();

		// The adapters are created here because initViews, which runs next, hands them to the list
		// views.
		this.mRoomAdapter = new RoomListViewAdapter();
		this.mFloorAdapter = new FloorListViewAdapter();
	}

	private void initViews() {
		View view = LayoutInflater.from(this.mContext).inflate(
				R.layout.popup_select_devices, null);

		this.setContentView(view);

		this.mCancelTextView = (TextView) view
				.findViewById(R.id.tv_select_devices_popup_cancel);
		this.mConfirmTextView = (TextView) view
				.findViewById(R.id.tv_select_devices_popup_confirm);
		this.mFloorListView = (ListView) view
				.findViewById(R.id.lv_select_devices_popup_floor_list);
		this.mRoomListView = (ListView) view
				.findViewById(R.id.lv_select_devices_popup_room_list);

		this.mConfirmTextView.setOnClickListener(this);
		this.mCancelTextView.setOnClickListener(this);
		this.mFloorListView.setAdapter(this.mFloorAdapter);
		this.mRoomListView.setAdapter(this.mRoomAdapter);
		this.mFloorListView.setOnItemClickListener(this);
		this.mRoomListView.setOnItemClickListener(this);

		// The size is a fraction of the window, truncated to int: a 1080 by 1920 window gives 864
		// by 768.
		this.setWidth((int) (WindowUtil.getWindowWidth(this.mContext) * 0.8));
		this.setHeight((int) (WindowUtil.getWindowHeight(this.mContext) * 0.4));
		this.setFocusable(true);
		this.setBackgroundDrawable(null);
	}

	/**
	 * The selection fields are not reset on dismiss, so refreshing after showing makes the lists
	 * and highlights match the selection kept from the last time the popup was open.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);

		this.refresh();
	}

	protected void refresh() {
		Floor floor = this.mFloorList.get(this.mSelectedFloor);

		this.mRoomList = floor.getRoomList();

		this.mRoomAdapter.notifyDataSetChanged();
		this.mFloorAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v == this.mCancelTextView) {
			this.dismiss();
		} else if (v == this.mConfirmTextView) {
			// The listener is optional, and the popup closes either way.
			if (this.mListener != null) {
				Floor floor = this.mFloorList.get(this.mSelectedFloor);
				Room room = this.mRoomList.get(this.mSelectedRoom);

				// The room's group id is resolved against the loader's current group list, and the
				// result goes to the listener with the two names.
				GroupInfo groupInfo = GroupUtil.getGroupById(room.getGroupId(), this.mDataLoader.getGroupList());

				this.mListener.OnRoomSelected(floor.getFloorName(),
						room.getRoomName(), groupInfo);
			}

			this.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == this.mFloorListView) {
			this.mSelectedFloor = position;
			// Picking a floor moves the room selection to the first room: with room 3 selected,
			// tapping floor 2 selects room 0 of floor 2.
			this.mSelectedRoom = 0;
		} else if (parent == this.mRoomListView) {
			this.mSelectedRoom = position;
		}

		this.refresh();
	}

	/**
	 * Renders floor names from the outer mFloorList, and each item id is just its position.
	 */
	private class FloorListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SelectRoomPopup.this.mFloorList.size();
		}

		@Override
		public Object getItem(int position) {
			return SelectRoomPopup.this.mFloorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(SelectRoomPopup.this.mContext)
						.inflate(R.layout.item_floor_room_list_view, parent,
								false);
			}

			TextView floorNameTextView = (TextView) view
					.findViewById(R.id.tv_floor_room_name);

			floorNameTextView
					.setText(SelectRoomPopup.this.mFloorList.get(position)
							.getFloorName());

			// The background is set in both branches because convertView may be a recycled row
			// that is still blue from another position.
			if (position == SelectRoomPopup.this.mSelectedFloor) {
				view.setBackgroundColor(Color.BLUE);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			return view;
		}

	}

	/**
	 * Uses the same row layout as the floor list, but reads mRoomList, which refresh swaps when
	 * the floor changes.
	 */
	private class RoomListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SelectRoomPopup.this.mRoomList.size();
		}

		@Override
		public Object getItem(int position) {
			return SelectRoomPopup.this.mRoomList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if (convertView != null) {
				view = convertView;
			} else {
				view = LayoutInflater.from(SelectRoomPopup.this.mContext)
						.inflate(R.layout.item_floor_room_list_view, parent,
								false);
			}

			TextView roomNameTextView = (TextView) view
					.findViewById(R.id.tv_floor_room_name);

			roomNameTextView.setText(SelectRoomPopup.this.mRoomList.get(
					position).getRoomName());

			if (position == SelectRoomPopup.this.mSelectedRoom) {
				view.setBackgroundColor(Color.BLUE);
			} else {
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			return view;
		}

	}

	public static interface SelectRoomListener {
		public void OnRoomSelected(String floorName, String roomName,
				GroupInfo groupInfo);
	}
}
