/*
 * Lists the devices known to the DataLoader and lets the user rename each one, move it to another
 * room, or delete it. Each row is bound in getView with listeners that show a progress dialog and
 * hand the change to the DataLoader on a worker thread through postAsync. While the activity is
 * started it is registered on EventBus. A RefreshUIEvent then fetches the device list again,
 * redraws the rows and dismisses the progress dialog. onInitView attaches the adapter built in
 * onInitData, so the two must run in that order.
 */
package pirate.yukasmarthome.activities.preferences;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GroupInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.events.RefreshUIEvent;
import pirate.yukasmarthome.ui.SelectRoomPopup;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.ToastHelper;

public class EditDevicesActivity extends BaseActivity {

    /**
     * Replaced rather than changed on each refresh. The adapter holds no list of its own and reads
     * this field on every call, so it always sees the current one.
     */
    private List<DeviceInfo> deviceInfoList;

    private ListView deviceListView;

    private DeviceListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_devices);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        // The adapter made here is attached to the ListView in onInitView, which therefore has to
        // run after this method.
        deviceInfoList = getDataLoader().getDeviceList();
        adapter = new DeviceListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        deviceListView = (ListView) findViewById(R.id.lv_edit_devices);
        deviceListView.setAdapter(adapter);
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so RefreshUIEvents posted while the screen
        // is stopped do not reach it. EventBus finds onEventMainThread by its name and calls it on
        // the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // The list is fetched again before notifying, so devices that were added or removed show
        // up, not just changed fields of the old list.
        deviceInfoList = getDataLoader().getDeviceList();
        adapter.notifyDataSetChanged();

        // Closes the progress dialog that rename, move and delete open. This class reaches it
        // through a RefreshUIEvent.
        ProgressDialogUtils.dismissProgress();
    }

    public void onEventMainThread(RefreshUIEvent event) {
        onRefreshUI();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private class DeviceListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return deviceInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a missing row is inflated. The child views are looked up and every listener is
            // set again on each call, because a recycled row may have shown another device and its
            // old listeners would still act on that device.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_edit_devices_device_list, parent, false);
            }

            final DeviceInfo deviceInfo = deviceInfoList.get(position);

            TextView offlineHint = (TextView) convertView.findViewById(R.id.tv_item_edit_devices_device_list_offline_hint);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_item_edit_devices_device_list_device_name);
            final Button editRoomBtn = (Button) convertView.findViewById(R.id.btn_item_edit_devices_device_list_device_room);
            ImageButton deleteBtn = (ImageButton) convertView.findViewById(R.id.btn_item_edit_devices_device_list_delete);

            // A status of 0 counts as offline. The hint is shown, and rename and room change are
            // refused with a toast. INVISIBLE keeps the hint's space, so rows keep the same layout
            // either way.
            if (deviceInfo.getDeviceStatus() == 0) {
                offlineHint.setVisibility(View.VISIBLE);
            } else {
                offlineHint.setVisibility(View.INVISIBLE);
            }

            nameTextView.setText(deviceInfo.getDeviceName());

            // The button label is the device's room name, which DeviceUtil works out from the
            // DataLoader's group-to-device map, common-devices group id and group list.
            editRoomBtn.setText(DeviceUtil.getDeviceRoomName(deviceInfo,
                    getDataLoader().getGroupDeviceMap(),
                    getDataLoader().getCommonDevicesGroupId(),
                    getDataLoader().getGroupList()));

            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceInfo.getDeviceStatus() == 0) {
                        ToastHelper.show(getContext(), "设备离线");
                    } else {
                        // The dialog is prefilled with the current name. Cancel does nothing;
                        // confirm shows progress and sends the edited text to changeDeviceName off
                        // the main thread.
                        View content = getLayoutInflater().inflate(R.layout.dialog_edit_device_name, null);
                        final EditText editText = (EditText) content.findViewById(R.id.et_dialog_edit_device_name);
                        editText.setText(deviceInfo.getDeviceName());
                        new AlertDialog.Builder(getContext())
                                .setView(content)
                                .setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ProgressDialogUtils.showProgress(getContext(), "");
                                        postAsync(new Runnable() {
                                            @Override
                                            public void run() {
                                                getDataLoader().changeDeviceName(deviceInfo, editText.getText().toString());
                                            }
                                        });
                                    }
                                }).show();
                    }
                }
            });

            editRoomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceInfo.getDeviceStatus() == 0) {
                        ToastHelper.show(getContext(), "设备离线");
                    } else {
                        // Only the chosen GroupInfo is passed on to changeDeviceGroup; the floor
                        // and room strings are not used. The popup is shown centred, anchored
                        // through the room button.
                        SelectRoomPopup popup = new SelectRoomPopup(getContext(), new SelectRoomPopup.SelectRoomListener() {
                            @Override
                            public void OnRoomSelected(String floor, String room, final GroupInfo groupInfo) {
                                ProgressDialogUtils.showProgress(getContext(), "");
                                postAsync(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDataLoader().changeDeviceGroup(deviceInfo, groupInfo);
                                    }
                                });
                            }
                        });

                        popup.showAtLocation(editRoomBtn, Gravity.CENTER, 0, 0);
                    }
                }
            });

            // Unlike rename and move, delete runs whatever the device status is, and it asks for
            // no confirmation.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressDialogUtils.showProgress(getContext(), "");
                    postAsync(new Runnable() {
                        @Override
                        public void run() {
                            getDataLoader().deleteDevice(deviceInfo);
                        }
                    });
                }
            });


            return convertView;
        }
    }
}
