/*
 * Lists the infrared devices stored under one relay device and manages them. onInitData finds the
 * relay from the "uId" extra and its controller in the shared IR record, creating and adding a
 * controller when none exists, and the adapter draws the controller's device list. A tap opens the
 * remote screen for the device type, the action bar operation opens SelectIRDeviceTypeActivity to
 * add a device, and a confirmed long press removes the device and saves the whole record. onResume
 * refreshes the list each time the screen returns.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;

import java.io.IOException;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRController;
import pirate.yukasmarthome.business.ir.IRDataUtil;
import pirate.yukasmarthome.business.ir.IRDevice;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class InfraredRelayActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private DeviceInfo deviceInfo;
    /**
     * Controller in the shared IR record that owns this relay's IR devices.
     */
    private IRController irController;

    private ListView irDeviceListView;
    /**
     * Taken from irController in onInitData; the adapter reads it for every count, item and row.
     */
    private List<IRDevice> irDeviceList;
    private IRDeviceListViewAdapter adapter;

    /*--------------------------------------Life Cycle------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_relay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on each return, so devices added on SelectIRDeviceTypeActivity appear
        // once they are in irDeviceList.
        adapter.notifyDataSetChanged();
    }
    /*--------------------------------------Life Cycle------------------------------------------*/


    /*--------------------------------------Init------------------------------------------------*/

    @Override
    public void onInitData() {
        super.onInitData();
        int uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());

        irController = getDataLoader().getIrRecord().getController(uId);
        // When no controller is stored for this relay, a new one keyed by the relay's uId is added
        // to the record in memory; nothing in this method writes it to storage.
        if(irController == null) {
            irController = new IRController(deviceInfo.getUId());
            getDataLoader().getIrRecord().irControllerList.add(irController);
        }
        irDeviceList = irController.getIrDeviceList();

        // Created here so that onInitView can attach it to the list view.
        adapter = new IRDeviceListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        irDeviceListView = (ListView) findViewById(R.id.lv_infrared_relay_ir_device);
        irDeviceListView.setAdapter(adapter);
        irDeviceListView.setOnItemClickListener(this);
        irDeviceListView.setOnItemLongClickListener(this);
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
        CustomActionBar customActionBar = getCustomActionBar();
        if(customActionBar != null) {
            customActionBar.setOperationTextViewOnClickListener(this);
        }
    }
    /*--------------------------------------Init------------------------------------------------*/


    /*--------------------------------------Listener--------------------------------------------*/
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_action_bar_operation:
                // Passes the relay's uId so the chosen IR device type can be tied to this relay.
                Intent intent = new Intent(getContext(), SelectIRDeviceTypeActivity.class);
                intent.putExtra("uId", deviceInfo.getUId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IRDevice irDevice = irDeviceList.get(position);
        // Type 0 opens the air conditioner remote and type 1 the TV remote; both receive
        // irDeviceId and the relay's uId, which AirConditionerActivity1 uses to find the device
        // again. Any other type does nothing.
        switch (irDevice.getType()) {
            case 0:
                Intent intentAirConditioner = new Intent(getContext(), AirConditionerActivity1.class);
                intentAirConditioner.putExtra("irDeviceId", irDevice.getId());
                intentAirConditioner.putExtra("uId", deviceInfo.getUId());
                startActivity(intentAirConditioner);
                break;
            case 1:
                Intent intentTV = new Intent(getContext(), TVActivity.class);
                intentTV.putExtra("irDeviceId", irDevice.getId());
                intentTV.putExtra("uId", deviceInfo.getUId());
                startActivity(intentTV);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final IRDevice irDevice = irDeviceList.get(position);
        // The dialog asks whether to delete the device; cancel dismisses it with no change, and
        // only confirm removes the device.
        new AlertDialog.Builder(getContext())
                .setMessage("删除该设备？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the device from the list held by this screen, then saves the
                        // whole IR record. If saving fails, the removal still shows in memory and
                        // the user is told.
                        irDeviceList.remove(irDevice);
                        try {
                            IRDataUtil.save(getContext(), getDataLoader().getIrRecord());
                        } catch (IOException e) {
                            e.printStackTrace();
                            ToastHelper.show(getContext(), "保存失败");
                        }
                        adapter.notifyDataSetChanged();
                    }
                })
                .show();

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }
    /*--------------------------------------Listener--------------------------------------------*/


    /*--------------------------------------Adapter---------------------------------------------*/
    private class IRDeviceListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return irDeviceList.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so a row's id changes after a device above it is deleted.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return irDeviceList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its child views only when no view is recycled; recycled
            // rows reuse the ViewHolder kept in the tag.
            if(convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_ir_device_list_view, parent, false);
                holder = new ViewHolder();
                holder.deviceIconImageView = (ImageView) convertView.findViewById(R.id.iv_ir_device_icon);
                holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.tv_ir_device_name);
                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            IRDevice irDevice = irDeviceList.get(position);
            int deviceIconResId;
            // Types other than 0 and 1 fall back to the air conditioner icon.
            switch (irDevice.getType()) {
                case 0:
                    deviceIconResId = R.mipmap.ic_ir_device_air_conditioner;
                    break;
                case 1:
                    deviceIconResId = R.mipmap.ic_ir_device_tv;
                    break;
                default:
                    deviceIconResId = R.mipmap.ic_ir_device_air_conditioner;
                    break;
            }

            holder.deviceIconImageView.setImageResource(deviceIconResId);
            holder.deviceNameTextView.setText(irDevice.getName());

            return convertView;
        }

        /**
         * Holds a row's child views so getView can skip findViewById when a row is reused.
         */
        private class ViewHolder {
            ImageView deviceIconImageView;
            TextView deviceNameTextView;
        }
    }
    /*--------------------------------------Adapter---------------------------------------------*/

}
