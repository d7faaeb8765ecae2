/*
 * Shows the user's common devices in a grid followed by one extra add cell, with temperature and
 * humidity from the first sensor device shown above it. Data is loaded in onInitData during
 * onCreate, before onCreateView inflates the layout and onInitView binds the views, so the adapter
 * and sensor list already exist when the grid and labels are set up. Tapping a device opens its
 * edit screen, tapping the add cell opens AddCommonDeviceActivity, and a long press offers to
 * remove the device from the common list. onRefreshUI reloads both lists and redraws.
 */
package pirate.yukasmarthome.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.AddCommonDeviceActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.GroupUtil;
import pirate.yukasmarthome.utils.ImageUtil;
import pirate.yukasmarthome.utils.SensorUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class DevicesFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Set in onInitData; onRefreshUI does nothing while this is still null.
     */
    private DataLoader dataLoader;
    private List<DeviceInfo> mCommonDeviceList;
    private List<DeviceInfo> sensorList;
    private TextView mTemperatureTextView;
    private TextView mHumidityTextView;
    private GridView mDevicesGridView;
    private DevicesGridViewAdapter mAdapter;
    private boolean isReceiverRegistered;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return setContentView(R.layout.fragment_devices, inflater, container);
    }

    @Override
    public void onInitView()
    {
        super.onInitView();
        mTemperatureTextView = (TextView) findViewById(R.id.tv_devices_fragment_temperature);
        mHumidityTextView = (TextView) findViewById(R.id.tv_devices_fragment_humidity);
        mDevicesGridView = (GridView) findViewById(R.id.gv_devices_fragment_devices);

        // mAdapter was created in onInitData, which runs in onCreate before this view setup.
        mDevicesGridView.setAdapter(mAdapter);
        mDevicesGridView.setOnItemClickListener(this);
        mDevicesGridView.setOnItemLongClickListener(this);

        // With no sensor device the labels read 0℃ and 0; otherwise only the first sensor's data
        // is shown, converted by SensorUtil.
        if (sensorList.size() <= 0)
        {
            mTemperatureTextView.setText("0℃");
            mHumidityTextView.setText("0");
        } else
        {
            DeviceInfo deviceInfo = sensorList.get(0);
            mTemperatureTextView.setText(SensorUtil.getTemperature(deviceInfo.getSensordata()) + "℃");
            mHumidityTextView.setText(SensorUtil.getHumidity(deviceInfo.getSensordata()) + "");
        }
    }

    @Override
    public void onInitData()
    {
        super.onInitData();
        dataLoader = getDataLoader();
        mCommonDeviceList = dataLoader.getCommonDeviceList();
        sensorList = DeviceUtil.getSensorDevices(getDataLoader().getDeviceList());
        mAdapter = new DevicesGridViewAdapter();
    }

    @Override
    public void onRefreshUI()
    {
        super.onRefreshUI();
        if (dataLoader != null)
        {
            // Both lists are fetched again from the loader, then notifyDataSetChanged makes the
            // grid redraw from the new mCommonDeviceList.
            mCommonDeviceList = dataLoader.getCommonDeviceList();
            sensorList = DeviceUtil.getSensorDevices(getDataLoader().getDeviceList());
            if (sensorList.size() <= 0)
            {
                mTemperatureTextView.setText("0℃");
                mHumidityTextView.setText("0");
            } else
            {
                DeviceInfo deviceInfo = sensorList.get(0);
                mTemperatureTextView.setText(SensorUtil.getTemperature(deviceInfo.getSensordata()) + "℃");
                mHumidityTextView.setText(SensorUtil.getHumidity(deviceInfo.getSensordata()) + "");
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions below the list size are devices and the position equal to the size is the add
        // cell: with three devices, positions 0 to 2 open edit screens and position 3 opens
        // AddCommonDeviceActivity.
        if (position < mCommonDeviceList.size())
        {
            Class<?> targetAct = DeviceUtil.getDeviceEditActivity(mCommonDeviceList.get(position));
            // A null class from DeviceUtil means no edit screen for this device, so a toast is
            // shown instead.
            if (targetAct == null)
            {
                ToastHelper.show(getContext(), "暂不支持此设备");
            } else
            {
                Intent intent = new Intent(getActivity(), targetAct);
                // The edit activity receives the device's uId under the extra key uId.
                intent.putExtra("uId", mCommonDeviceList.get(position).getUId());
                startActivity(intent);
            }
        } else
        {
            startActivity(new Intent(getActivity(), AddCommonDeviceActivity.class));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
    {
        // The add cell gets no dialog, yet true is still returned, so the long press is consumed
        // there too.
        if (position < mCommonDeviceList.size()) //不能删除+号键
        {
            new AlertDialog.Builder(getContext())
                    .setMessage("是否把该设备从常用设备中删除？")
                    .setNegativeButton("否", null)
                    .setPositiveButton("是", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            //删除所选常用设备
                            DeviceInfo deviceInfo = mCommonDeviceList.get(position);
                            // The position captured when the dialog opened picks the device; this
                            // handler does not notify the adapter, so the grid changes only on a
                            // later redraw such as onRefreshUI.
                            getDataLoader().deleteCommonDevice(deviceInfo);
                        }
                    })
                    .show();
        }
        return true;
    }


    private class DevicesGridViewAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // One cell more than the device count for the add cell, so an empty list still shows
            // that single cell.
            return mCommonDeviceList.size() + 1;
        }

        @Override
        public Object getItem(int position)
        {
            if (position < mCommonDeviceList.size())
            {
                return mCommonDeviceList.get(position);
            } else
            {
                // The add cell has no DeviceInfo behind it, so it maps to null.
                return null;
            }
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Recycled cells reuse the ViewHolder kept in their tag, skipping inflation and view
            // lookups.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_devices_fragment_devices_grid_view, parent, false);
                viewHolder.mDeviceIconImageView = (ImageView) convertView.findViewById(R.id.iv_item_devices_fragment_devices_grid_view_icon);
                viewHolder.mDeviceNameTextView = (TextView) convertView.findViewById(R.id.tv_item_devices_fragment_devices_grid_view_name);
                viewHolder.mDeviceRoomTextView = (TextView) convertView.findViewById(R.id.tv_item_devices_fragment_devices_grid_view_room);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position < mCommonDeviceList.size())
            {
                DeviceInfo deviceInfo = mCommonDeviceList.get(position);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DeviceUtil.getDeviceIcon(deviceInfo));
                // A status of zero or below takes this branch, and ImageUtil turns the decoded
                // bitmap grey.
                if (deviceInfo.getDeviceStatus() <= 0)
                {//设备不在线
                    viewHolder.mDeviceIconImageView.setImageBitmap(ImageUtil.convertGreyImg(bitmap));
                } else
                {
                    viewHolder.mDeviceIconImageView.setImageBitmap(bitmap);
                }
                viewHolder.mDeviceNameTextView.setText(mCommonDeviceList.get(position).getDeviceName());
                // The room name comes from the device's group id, found with the group-device map
                // and the common-devices group id, then matched against the group list.
                viewHolder.mDeviceRoomTextView.setText(GroupUtil.getRoomNameById(
                        DeviceUtil.getDeviceGroupId(deviceInfo.getUId(),
                                dataLoader.getGroupDeviceMap(),
                                dataLoader.getCommonDevicesGroupId()),
                        dataLoader.getGroupList())); //设置设备所在房间
            } else
            {
                // A recycled device cell can land here, so name and room are cleared besides
                // setting the add icon.
                viewHolder.mDeviceIconImageView.setImageResource(R.mipmap.ic_device_add);
                viewHolder.mDeviceNameTextView.setText("");
                viewHolder.mDeviceRoomTextView.setText("");
            }
            return convertView;
        }

        private class ViewHolder
        {
            public ImageView mDeviceIconImageView;
            public TextView mDeviceNameTextView;
            public TextView mDeviceRoomTextView;
        }
    }
}
