/*
 * Shows the home layout as a list of floors, each with a grid of its rooms, and adds or removes a
 * whole floor at a time. Floors come from the DataLoader sorted by floor id. Adding a floor
 * creates one group per prebuilt room name through the serial link. Removing a floor deletes the
 * group of every room on the highest floor. Both actions then call reload on the DataLoader. A
 * RefreshUIEvent, received while the activity is started, fetches and sorts the floors again
 * before the list is redrawn.
 */
package pirate.yukasmarthome.activities.preferences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.GroupInfo;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.Floor;
import pirate.yukasmarthome.model.Room;
import pirate.yukasmarthome.model.events.RefreshUIEvent;
import pirate.yukasmarthome.utils.GroupUtil;

public class EditRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Labels for the four groups made for each new floor, in order. Each label's index plus one
     * becomes the room digit in the group name.
     */
    private static String[] prebuiltRooms = new String[]{
            "卧室1", "卧室2", "客厅", "厨房",};

    private List<Floor> floorList;

    private FloorsListViewAdapter adapter;

    private ListView floorsListView;

    private ImageButton addFloorBtn;

    private ImageButton deleteFloorBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        floorList = getDataLoader().getFloorList();
        // Sorting by floor id makes the last entry the highest floor, which the delete button
        // relies on.
        sortFloorList();

        adapter = new FloorsListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        floorsListView = (ListView) findViewById(R.id.lv_edit_room_floors_rooms);
        addFloorBtn = (ImageButton) findViewById(R.id.btn_edit_room_add_floor);
        deleteFloorBtn = (ImageButton) findViewById(R.id.btn_edit_room_delete_floor);

        floorsListView.setAdapter(adapter);
        addFloorBtn.setOnClickListener(this);
        deleteFloorBtn.setOnClickListener(this);
    }

    public void onEventMainThread(RefreshUIEvent event) {
        onRefreshUI();
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // Fetched and sorted again here too, since the delete button reads the last entry as the
        // highest floor.
        floorList = getDataLoader().getFloorList();
        sortFloorList();
        adapter.notifyDataSetChanged();
    }

    private void sortFloorList() {
        Collections.sort(floorList, new Comparator<Floor>() {
            @Override
            public int compare(Floor lhs, Floor rhs) {
                // Ascending floor id, for example ids 2, 1, 3 become 1, 2, 3.
                return lhs.getFloorId() - rhs.getFloorId();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == addFloorBtn) {
            int currFloorNum = floorList.size();
            // A ninth floor is the last allowed, so the floor number currFloorNum + 1 stays a
            // single digit from 1 to 9.
            if (currFloorNum < 9) {
                for (int i = 0; i < prebuiltRooms.length; i++) {
                    // The name is the floor number, a literal 0, the room number 1 to 4, then the
                    // label. With 2 floors already present the new names begin 301, 302, 303 and
                    // 304. The floor number comes from the count of floors, not from their ids.
                    String groupName = (currFloorNum + 1) +
                            "0" +
                            (i + 1) +
                            prebuiltRooms[i];
                    getSerial().addGroup(groupName);
                }
                // Called once after all four groups are added, not once per group.
                getDataLoader().reload(getContext());
            }
        } else if (v == deleteFloorBtn) {
            // With no floors the button does nothing.
            if (floorList.size() > 0) {
                // The list is sorted, so this is the floor with the highest id.
                Floor deleteFloor = floorList.get(floorList.size() - 1);
                for (Room room : deleteFloor.getRoomList()) {
                    int groupId = room.getGroupId();
                    List<GroupInfo> allGroup = getDataLoader().getGroupList();
                    // deleteGroup takes a group name, so each room's group id is first looked up
                    // in the current group list to find its name.
                    getSerial().deleteGroup(GroupUtil.getGroupNameById(groupId, allGroup));
                }
                getDataLoader().reload(getContext());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class FloorsListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return floorList.size();
        }

        @Override
        public Object getItem(int position) {
            return floorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on every call but is replaced by the tagged one when a row is
            // recycled, so findViewById only runs for freshly inflated rows.
            ViewHolder viewHolder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_room_floors_rooms, parent, false);
                viewHolder.floorNameTextView = (TextView) convertView.findViewById(R.id.tv_item_edit_room_floor_name);
                viewHolder.roomsGridView = (GridView) convertView.findViewById(R.id.gv_item_edit_room_rooms);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final Floor floor = floorList.get(position);
            viewHolder.floorNameTextView.setText(floor.getFloorName());
            // Each bind gives the grid a new adapter over this floor's room list, so a recycled
            // row never keeps the previous floor's rooms.
            viewHolder.roomsGridView.setAdapter(new RoomsGridViewAdapter(floor.getRoomList()));

            viewHolder.roomsGridView.setOnItemClickListener(EditRoomActivity.this);

            return convertView;
        }

        private class RoomsGridViewAdapter extends BaseAdapter {

            private List<Room> roomList;

            public RoomsGridViewAdapter(List<Room> roomList) {
                // Keeps the list reference it is given, so it shows that floor's rooms as they are
                // in the Floor object.
                this.roomList = roomList;
            }

            @Override
            public int getCount() {
                return roomList.size();
            }

            @Override
            public Object getItem(int position) {
                return roomList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder = new ViewHolder();
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_room_room_gv, parent, false);
                    viewHolder.roomNameTextView = (TextView) convertView.findViewById(R.id.tv_edit_room_room_name);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                Room room = roomList.get(position);
                viewHolder.roomNameTextView.setText(room.getRoomName());

                return convertView;
            }

            private class ViewHolder {
                TextView roomNameTextView;
            }
        }

        private class ViewHolder {
            public GridView roomsGridView;

            public TextView floorNameTextView;
        }
    }
}
