/*
 * Lets the user build a pending list of devices, then adds them all to the common-devices group on
 * the gateway. On creation, if the loader reports group id -1, a background task asks the serial
 * link to create a group with the common-devices name. Devices chosen through the select-devices
 * button are merged into mDeviceList without duplicates. The adapter shows each pending device
 * with a delete button. Tapping the action bar's operation text adds every pending device to the
 * group found by id, or shows an error toast while the id is still -1, and then closes the screen.
 */
package pirate.yukasmarthome.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.Serial;

import java.util.ArrayList;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.ui.SelectDevicesBtn;
import pirate.yukasmarthome.ui.SelectDevicesPopup;
import pirate.yukasmarthome.utils.GroupUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class AddCommonDeviceActivity extends BaseActivity
        implements View.OnClickListener, SelectDevicesPopup.SelectDevicesListener {

    /**
     * Copied from the base class in onInitData, which runs before any view exists, so onClick can
     * rely on them being set.
     */
    private DataLoader dataLoader;
    private Serial serial;

    private SelectDevicesBtn selectDevicesBtn;
    private ListView mDeviceListView;
    /**
     * Devices waiting to be added. It starts empty on each creation and backs mDeviceAdapter, so
     * every change here must be followed by notifyDataSetChanged.
     */
    private List<DeviceInfo> mDeviceList;
    private DeviceListViewAdapter mDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        // 第一次打开这个页面时，就添加常用设备组
        if(getDataLoader().getCommonDevicesGroupId() == -1){
            // addGroup runs on a plain background thread, so this task must not touch views.
            // Nothing here waits for it, so the id may still read -1 when the user taps save.
            postAsync(new Runnable() {
                @Override
                public void run() {
                    getSerial().addGroup(Constant.COMMON_DEVICES_GROUP_NAME);
                }
            });
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();

        serial = getSerial();
        dataLoader = getDataLoader();

        mDeviceList = new ArrayList<DeviceInfo>();
        mDeviceAdapter = new DeviceListViewAdapter();
    }

    @Override
    public void onInitView(){
        super.onInitView();

        mDeviceListView = (ListView) findViewById(R.id.lv_add_device_device_list);
        mDeviceListView.setAdapter(mDeviceAdapter);

        selectDevicesBtn = (SelectDevicesBtn)findViewById(R.id.btn_add_device_select_room_floor);
        selectDevicesBtn.setSelectDevicesListener(this);

    }

    @Override
    public void onInitActionBar(){
        super.onInitActionBar();
        CustomActionBar actionBar = getCustomActionBar();
        if (actionBar != null) {
            // The base class has already wired the back button; this adds the save action handled
            // in onClick below.
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_action_bar_operation){
            if(getDataLoader().getCommonDevicesGroupId() == -1){
                ToastHelper.show(getContext() ,"网关状态异常，无法添加常用设备");
            } else {
                // The group is looked up again by id from the loader's group list for each device.
                // With an empty pending list nothing is sent.
                for(int i = 0; i < mDeviceList.size(); i++){
                    DeviceInfo deviceInfo = mDeviceList.get(i);
                    dataLoader.addDeviceToGroup(deviceInfo, GroupUtil.getGroupById(dataLoader.getCommonDevicesGroupId(), dataLoader.getGroupList()));
                }
            }

        }
        // Runs for any view passed in, so the screen closes whether or not devices were added.
        finish();
    }

    @Override
    public void OnDevicesSelected(String floor, String room, List<DeviceInfo> selectedDevices) {
        // Merges rather than replaces, so earlier picks stay. With pending [A] and selection [A,
        // B], contains() skips A and the list becomes [A, B].
        for (DeviceInfo deviceInfo : selectedDevices) {
            if (!mDeviceList.contains(deviceInfo)) {
                mDeviceList.add(deviceInfo);
            }
        }
        mDeviceAdapter.notifyDataSetChanged();
    }
    // 这里删除的是mDeviceList，只是一个待添加列表
    private class DeviceListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_add_device_device_list_view_device, parent, false);
            }
            DeviceInfo deviceInfo = mDeviceList.get(position);
            TextView deviceNameTextView = (TextView) convertView.findViewById(R.id.tv_item_add_device_device_list_view_device_name);
            deviceNameTextView.setText(deviceInfo.getDeviceName());
            ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_item_add_device_device_list_view_delete);
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing only edits the pending list, not the gateway group. position is the
                    // one captured when this row was last bound; removal shifts later items down,
                    // and the notify rebinds the rows so their captured positions line up again.
                    mDeviceList.remove(position);
                    mDeviceAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }
}
