/*
 * Two-stage device picker. In the first stage the user picks a floor and a room. Confirm then
 * loads the devices of that room's group into a checkbox list, and a second confirm reports the
 * floor name, room name and ticked devices to the listener and dismisses. Cancel in the device
 * stage goes back to the floor and room lists, and otherwise closes the popup. The stages share
 * the selected floor and room indexes, the room list derived from the selected floor, and a tick
 * map keyed by device position. A made-up "other" floor with a single "other" room always sits at
 * index 0.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.Floor;
import pirate.yukasmarthome.model.Room;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.LogUtil;
import pirate.yukasmarthome.utils.WindowUtil;

public class SelectDevicesPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final String TAG = "SelectDevicesPopup";

    // selection result listener
    private SelectDevicesListener mListener;
    private Context mContext;

    /**
     * The loader's floors with the made-up floor in front, so loader position n appears here at n
     * + 1.
     */
    private List<Floor> mFloorList;
    /**
     * Always the room list of mFloorList at mSelectedFloor; refresh reassigns it after the floor
     * changes.
     */
    private List<Room> mRoomList;
    /**
     * Devices shown in the device stage; replaced each time the user confirms the room choice.
     */
    private List<DeviceInfo> mDeviceList;
    /**
     * Keys are positions in mDeviceList. Only ticked positions are present and their value is
     * always true, so containsKey means ticked.
     */
    private Map<Integer, Boolean> deviceSelectionMap;

    private DeviceListViewAdapter mDeviceAdapter;
    private FloorListViewAdapter mFloorAdapter;
    private RoomListViewAdapter mRoomAdapter;
    private ListView mFloorListView;
    private ListView mRoomListView;
    private ListView mDeviceListView;
    private TextView mCancelTextView;
    private TextView mConfirmTextView;

    /**
     * Indexes into mFloorList and mRoomList; both start at 0, the made-up floor and its only room.
     */
    private int mSelectedFloor;
    private int mSelectedRoom;

    private DataLoader mDataLoader;
    /**
     * When true, the loaded devices are narrowed by DeviceUtil.getSceneDevices before being shown.
     */
    private boolean isSelectingSceneDevice = false;

    public SelectDevicesPopup(Context context, SelectDevicesListener listener) {
        super(context);

        mContext = context;
        mListener = listener;

        initData();
        // initData must run first because initViews hands the adapters created there to the list
        // views.
        initViews();
    }

    public void setSelectingSceneDevice(boolean selectingSceneDevice) {
        this.isSelectingSceneDevice = selectingSceneDevice;
    }

    private void initData() {
        mDataLoader = DataLoader.getInstance(mContext);

        mSelectedFloor = 0;
        mSelectedRoom = 0;


        Room otherRoom = new Room(Constant.OTHER_ROOM_GROUP_ID, Constant.OTHER_ROOM_ID, "其他房间");
        List<Room> otherRooms = new ArrayList<>();
        otherRooms.add(otherRoom);
        // The made-up floor for devices of the other-room group; it is not part of the loader's
        // floor list.
        Floor otherFloor = new Floor(Constant.OTHER_FLOOR_ID, "其他楼层", otherRooms);

        mFloorList = new ArrayList<>();
        // Copying into a new list means the insert at index 0 leaves the loader's own list
        // unchanged.
        mFloorList.addAll(mDataLoader.getFloorList());
        // Example: loader floors [A, B] become [other, A, B], so tapping position 1 selects A.
        mFloorList.add(0, otherFloor);

        mRoomList = mFloorList.get(mSelectedFloor).getRoomList();
        // Initial list for the made-up room; onClick reloads it, and applies the scene filter,
        // before the device stage is shown.
        mDeviceList = DeviceUtil.getGroupDevices(mDataLoader.getDeviceList(),
                mDataLoader.getGroupDeviceMap(), mRoomList.get(mSelectedRoom).getGroupId());

        deviceSelectionMap = new HashMap<>();
        mRoomAdapter = new RoomListViewAdapter();
        mFloorAdapter = new FloorListViewAdapter();
        mDeviceAdapter = new DeviceListViewAdapter();
    }

    private void initViews() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_devices, null);
        setContentView(popupView);

        mCancelTextView = (TextView) popupView.findViewById(R.id.tv_select_devices_popup_cancel);
        mConfirmTextView = (TextView) popupView.findViewById(R.id.tv_select_devices_popup_confirm);
        mFloorListView = (ListView) popupView.findViewById(R.id.lv_select_devices_popup_floor_list);
        mRoomListView = (ListView) popupView.findViewById(R.id.lv_select_devices_popup_room_list);
        mDeviceListView = (ListView) popupView.findViewById(R.id.lv_select_devices_popup_devices);

        mConfirmTextView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);

        mFloorListView.setAdapter(mFloorAdapter);
        mRoomListView.setAdapter(mRoomAdapter);
        mDeviceListView.setAdapter(mDeviceAdapter);

        mFloorListView.setOnItemClickListener(this);
        mRoomListView.setOnItemClickListener(this);

        // Sized at 80% of the window width and 40% of its height.
        setWidth((int) (WindowUtil.getWindowWidth(mContext) * 0.8));
        setHeight((int) (WindowUtil.getWindowHeight(mContext) * 0.4));
        setFocusable(true);
        setBackgroundDrawable(null);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Refreshes after showing so the room list matches the selected floor and the highlights
        // are redrawn.
        refresh();
    }

    /**
     * Recomputes mRoomList from the selected floor and redraws the floor and room lists; the
     * device list is not touched here.
     */
    protected void refresh() {
        mRoomList = mFloorList.get(mSelectedFloor).getRoomList();
        mRoomAdapter.notifyDataSetChanged();
        mFloorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == mCancelTextView) {
            // Cancel steps back from the device stage to the floor and room lists and keeps the
            // current floor and room; the popup closes only when cancel is pressed in the first
            // stage.
            if (mDeviceListView.getVisibility() == View.VISIBLE) {
                mDeviceListView.setVisibility(View.GONE);
                mFloorListView.setVisibility(View.VISIBLE);
                mRoomListView.setVisibility(View.VISIBLE);
            } else {
                dismiss();
            }

        } else if (v == mConfirmTextView) {
            if (mDeviceListView.getVisibility() == View.VISIBLE) {
                List<DeviceInfo> chosenDevices = new ArrayList<>();
                // Walks positions in list order, so ticks at 2 then 0 still yield devices 0 and 2
                // in that order.
                for (int i = 0; i < mDeviceList.size(); i++) {
                    if (deviceSelectionMap.containsKey(i)) {
                        chosenDevices.add(mDeviceList.get(i));
                    }
                }
                if (mListener != null) {
                    // Names come from the current floor and room indexes, which cannot change
                    // while the device stage hides those lists.
                    mListener.OnDevicesSelected(mFloorList.get(mSelectedFloor).getFloorName(),
                            mRoomList.get(mSelectedRoom).getRoomName(), chosenDevices);
                }
                dismiss();

            } else {
                // Devices are loaded only when the user moves to the device stage, for the group
                // of the selected room, with none ticked: ticks are kept by position.
                deviceSelectionMap.clear();
                mDeviceList = DeviceUtil.getGroupDevices(mDataLoader.getDeviceList(), mDataLoader.getGroupDeviceMap(), mRoomList.get(mSelectedRoom).getGroupId());
                if (isSelectingSceneDevice) {
                    mDeviceList = DeviceUtil.getSceneDevices(mDeviceList);
                }

                // Swaps stages: only the device list stays visible, so the next confirm or cancel
                // takes the device-stage branch.
                mDeviceListView.setVisibility(View.VISIBLE);
                mDeviceAdapter.notifyDataSetChanged();
                mFloorListView.setVisibility(View.GONE);
                mRoomListView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mFloorListView) {
            mSelectedFloor = position;
            // Room resets to 0 so the index is valid for the new floor. A room index of 2 carried
            // to a floor with one room would fail in getView or on confirm.
            mSelectedRoom = 0;

        } else if (parent == mRoomListView) {
            mSelectedRoom = position;
        }

        // Redraws both lists, moving the blue highlight to the new selection.
        refresh();
    }



    /**
     * Lists mDeviceList, with each checkbox mirroring deviceSelectionMap for its position.
     */
    private class DeviceListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against the device list being null before any list has been loaded.
            return mDeviceList == null ? 0 : mDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, matching how ticks are keyed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when there is no recycled row to reuse; otherwise the holder stored in
            // the row's tag saves the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_device_popup_devices, parent, false);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_item_select_device_popup_device_name);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_select_device_popup_selected);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.nameTextView.setText(mDeviceList.get(position).getDeviceName());
            // The checkbox is set explicitly in both cases because a recycled row still shows the
            // tick of the position it last displayed.
            if (deviceSelectionMap.containsKey(position)) {
                LogUtil.v(TAG, "contains key: " + position);
                viewHolder.checkBox.setChecked(deviceSelectionMap.get(position));
            } else {
                LogUtil.v(TAG, "doesn't contain key: " + position);
                viewHolder.checkBox.setChecked(false);
            }

            // A new listener on each bind captures this position and replaces the one left from
            // the row's previous position.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.v(TAG, "clicked: " + position);
                    // A CheckBox toggles before its click listener runs, so isChecked already
                    // shows the new state.
                    if (((CheckBox) v).isChecked()) {
                        LogUtil.v(TAG, "isChecked: " + position);
                        deviceSelectionMap.put(position, true);
                    } else {
                        LogUtil.v(TAG, "notChecked: " + position);
                        // Removing rather than storing false keeps containsKey equal to ticked,
                        // which confirm relies on.
                        deviceSelectionMap.remove(position);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public TextView nameTextView;
            public CheckBox checkBox;
        }


    }

    /**
     * Lists the rooms of the selected floor; it reads mRoomList fresh on each call, so refresh
     * only has to reassign it and notify.
     */
    private class RoomListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRoomList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRoomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_floor_room_list_view, parent, false);
            }

            TextView roomNameTextView = (TextView) convertView.findViewById(R.id.tv_floor_room_name);
            roomNameTextView.setText(mRoomList.get(position).getRoomName());

            // Blue marks the selected room; other rows are reset because rows are recycled.
            if (position == mSelectedRoom) {
                convertView.setBackgroundColor(Color.BLUE);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

    }

    /**
     * Lists every floor, the made-up one first, highlighting mSelectedFloor.
     */
    private class FloorListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFloorList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFloorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_floor_room_list_view, parent, false);
            }

            TextView floorNameTextView = (TextView) convertView.findViewById(R.id.tv_floor_room_name);
            floorNameTextView.setText(mFloorList.get(position).getFloorName());

            // Blue marks the selected floor; other rows are reset because rows are recycled.
            if (position == mSelectedFloor) {
                convertView.setBackgroundColor(Color.BLUE);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

    }

    public interface SelectDevicesListener {
        /**
         * notify user chosen device items by SmartHome APP registered listener
         *
         * @param floorName name of the selected floor
         * @param roomName name of the selected room
         * @param selectedDevices chosen devices information
         */
        void OnDevicesSelected(String floorName, String roomName, List<DeviceInfo> selectedDevices);
    }

}
