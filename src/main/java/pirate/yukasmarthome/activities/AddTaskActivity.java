/*
 * Lists sensor devices and lets each one be linked to a scene. onInitData fills sensorList with
 * the sensors among all devices the data loader knows. Picking devices through the select button
 * then replaces that list with only the sensors in the selection. Each row shows the sensor name,
 * a link-device button that only shows a toast, and a link-scene button that opens
 * LinkSceneActivity with the sensor's uId.
 */
package pirate.yukasmarthome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.edit_tasks.LinkSceneActivity;
import pirate.yukasmarthome.ui.SelectDevicesBtn;
import pirate.yukasmarthome.ui.SelectDevicesPopup;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class AddTaskActivity extends BaseActivity
        implements SelectDevicesPopup.SelectDevicesListener {

    /**
     * Reassigned, not mutated, on selection. The adapter reads this field on every call, so a new
     * list takes effect after notifyDataSetChanged.
     */
    private List<DeviceInfo> sensorList;
    private ListView sensorListView;
    private SensorListViewAdapter adapter;

    private SelectDevicesBtn selectDevicesBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // Must be ready before onInitView binds the adapter. The base class ensures this by
        // calling onInitData from onCreate, before setContentView.
        sensorList = DeviceUtil.getSensorDevices(getDataLoader().getDeviceList());
        adapter = new SensorListViewAdapter();
    }

    @Override
    public void onInitView(){
        super.onInitView();
        sensorListView = (ListView) findViewById(R.id.lv_add_task_sensors);
        sensorListView.setAdapter(adapter);

        selectDevicesBtn = (SelectDevicesBtn) findViewById(R.id.btn_add_task_select_device);
        selectDevicesBtn.setSelectDevicesListener(this);

    }

    @Override
    public void OnDevicesSelected(String floor, String room, List<DeviceInfo> selectedDevices) {
        // A selection with no sensors empties the list. Earlier entries are dropped rather than
        // merged.
        sensorList = DeviceUtil.getSensorDevices(selectedDevices);
        adapter.notifyDataSetChanged();
    }

    private class SensorListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sensorList.size();
        }

        @Override
        public Object getItem(int position) {
            return sensorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.item_add_task_sensor_list_view, parent, false);
            }
            TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_item_add_task_sensor_list_view_name);
            Button linkDeviceBtn = (Button) convertView.findViewById(R.id.btn_item_add_task_sensor_list_view_link_device);
            Button linkSceneBtn = (Button) convertView.findViewById(R.id.btn_item_add_task_sensor_list_view_link_scene);
            // Final so the listeners below capture this row's sensor.
            final DeviceInfo sensorInfo = sensorList.get(position);
            nameTextView.setText(sensorInfo.getDeviceName());
            linkDeviceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.show(getContext(), "暂不支持");
                }
            });
            // Listeners are replaced on every bind, so a recycled convertView always links the
            // sensor it now shows.
            linkSceneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LinkSceneActivity.class);
                    intent.putExtra("uId", sensorInfo.getUId());
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
