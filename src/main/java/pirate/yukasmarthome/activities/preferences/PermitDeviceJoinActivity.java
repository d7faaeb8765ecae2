/*
 * Runs a timed scan for new devices and lists those found, with the same rename, move and delete
 * actions as the device editor. The search button starts a scan: it clears the list, registers on
 * EventBus, sends permitJoin off the main thread and starts a one-second countdown on a Timer.
 * Registration on EventBus also serves as the "scan running" flag, so pressing the button again,
 * the countdown reaching its end, or onStop all call stopSearch. Each NewDeviceEvent received
 * during a scan adds a row. Row actions refresh the list themselves once the DataLoader call
 * returns, through refreshOnUiThread.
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
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GroupInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.events.NewDeviceEvent;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.ui.SelectRoomPopup;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.ToastHelper;

public class PermitDeviceJoinActivity extends BaseActivity {

    private Button searchBtn;

    private ListView deviceListView;

    private DeviceListViewAdapter adapter;

    private List<DeviceInfo> scannedDeviceList;

    /**
     * Once a Timer is cancelled it cannot schedule again, so beginSearch creates a new one for
     * every scan.
     */
    private Timer timer;

    private TimerTask scanTimerTask;

    /**
     * Seconds left in the current scan, shown on the search button. It is only read and changed on
     * the UI thread.
     */
    private int scanRemainingTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permit_device_join);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen ends a running scan and does nothing when none is running, since
        // registration marks a scan as running.
        if (EventBus.getDefault().isRegistered(this)) {
            stopSearch();
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();

        scannedDeviceList = new ArrayList<DeviceInfo>();
        adapter = new DeviceListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        searchBtn = (Button) findViewById(R.id.btn_permit_device_join_search);
        searchBtn.setOnClickListener(this);

        deviceListView = (ListView) findViewById(R.id.lv_permit_device_join_device_list);
        deviceListView.setAdapter(adapter);
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();

        CustomActionBar actionBar = getCustomActionBar();
        if (actionBar != null) {
            // The action bar may be absent, in which case its operation text gets no listener.
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The action bar's operation text closes the screen. The search button toggles the scan,
        // using EventBus registration to tell whether one is running.
        if (v.getId() == R.id.tv_action_bar_operation) {
            finish();
        } else if (v == searchBtn) {
            if (!EventBus.getDefault().isRegistered(this)) {
                beginSearch();
            } else {
                stopSearch();
            }
        }
    }

    private void beginSearch() {

        //清空上次扫描信息
        scannedDeviceList.clear();
        adapter.notifyDataSetChanged();

        // Countdown trace: ticks start 1 s after scheduling and repeat every 1 s. Tick 1 shows 59
        // and tick 60 shows 0, so the label runs 60 down to 0. Tick 61 calls stopSearch, so a scan
        // lasts about 61 s.
        scanRemainingTime = 60;
        searchBtn.setText("正在搜索...\n(" + scanRemainingTime + "s)");
        // Registered before permitJoin is sent, so NewDeviceEvents from this scan reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        postAsync(new Runnable() {
            @Override
            public void run() {
                getSerial().permitJoin();
            }
        });
        timer = new Timer();
        scanTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread. The countdown and label change are
                // posted to the UI thread, because views may only be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (scanRemainingTime <= 0) {
                            stopSearch();
                        } else {
                            scanRemainingTime--;
                            searchBtn.setText("正在搜索...\n(" + scanRemainingTime + "s)");
                        }
                    }
                });
            }
        };

        timer.schedule(scanTimerTask, 1000, 1000);
    }

    private void stopSearch() {

        // Setting the countdown to 0 makes a tick that is already queued on the UI thread take the
        // stop branch instead of writing the searching label back.
        scanRemainingTime = 0;

        timer.cancel();

        searchBtn.setText("搜索设备");
        // After this, NewDeviceEvents stop adding rows, and the next button press starts a new
        // scan instead of stopping one.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NewDeviceEvent event) {
        DeviceInfo deviceInfo = event.getDeviceInfo();
        // Each event appends its device without a duplicate check, so a device reported twice is
        // listed twice.
        scannedDeviceList.add(deviceInfo);
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows and ends the progress dialog of a rename, move or delete, as
     * EditDevicesActivity does.
     */
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        adapter.notifyDataSetChanged();

        ProgressDialogUtils.dismissProgress();
    }

    /**
     * Called on the worker thread once a change is made.
     */
    private void refreshOnUiThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefreshUI();
            }
        });
    }


    private class DeviceListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scannedDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return scannedDeviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_permit_device_join_device_list, parent, false);
            }

            final DeviceInfo deviceInfo = scannedDeviceList.get(position);

            TextView offlineHint = (TextView) convertView.findViewById(R.id.tv_item_permit_device_join_device_list_offline_hint);
            TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_item_permit_device_join_device_list_device_name);
            final Button editRoomBtn = (Button) convertView.findViewById(R.id.btn_item_permit_device_join_device_list_device_room);
            Button deleteBtn = (Button) convertView.findViewById(R.id.btn_item_permit_device_join_device_list_delete);

            // A status of 0 counts as offline. It shows the hint and blocks all three actions
            // below with a toast; INVISIBLE keeps the row layout the same either way.
            if (deviceInfo.getDeviceStatus() == 0) {
                offlineHint.setVisibility(View.VISIBLE);
            } else {
                offlineHint.setVisibility(View.INVISIBLE);
            }

            nameTextView.setText(deviceInfo.getDeviceName());

            // Room label from the DataLoader's groups, as in the device editor. It is drawn again
            // on each redraw after a move.
            editRoomBtn.setText(DeviceUtil.getDeviceRoomName(deviceInfo,
                    getDataLoader().getGroupDeviceMap(),
                    getDataLoader().getCommonDevicesGroupId(),
                    getDataLoader().getGroupList()));

            // This activity has no RefreshUIEvent handler. After a rename, move or delete, the
            // rows are redrawn through refreshOnUiThread; they hold the same DeviceInfo objects as
            // DataLoader.
            nameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceInfo.getDeviceStatus() == 0) {
                        ToastHelper.show(getContext(), "设备离线");
                    } else {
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
                                                refreshOnUiThread();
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
                        SelectRoomPopup popup = new SelectRoomPopup(getContext(), new SelectRoomPopup.SelectRoomListener() {
                            @Override
                            public void OnRoomSelected(String floor, String room, final GroupInfo groupInfo) {
                                ProgressDialogUtils.showProgress(getContext(), "");
                                postAsync(new Runnable() {
                                    @Override
                                    public void run() {
                                        getDataLoader().changeDeviceGroup(deviceInfo, groupInfo);
                                        refreshOnUiThread();
                                    }
                                });
                            }
                        });

                        popup.showAtLocation(editRoomBtn, Gravity.CENTER, 0, 0);
                    }
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deviceInfo.getDeviceStatus() == 0) {
                        // Here delete is refused for offline devices, just as rename and move are.
                        ToastHelper.show(getContext(), "设备离线");
                    } else {
                        ProgressDialogUtils.showProgress(getContext(), "");
                        postAsync(new Runnable() {
                            @Override
                            public void run() {
                                getDataLoader().deleteDevice(deviceInfo);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is changed on the UI thread, where the adapter
                                        // reads it. The first entry equal to the deleted device is
                                        // removed, so its row leaves this screen before
                                        // onRefreshUI redraws and closes the progress dialog.
                                        scannedDeviceList.remove(deviceInfo);
                                        onRefreshUI();
                                    }
                                });
                            }
                        });
                    }
                }
            });

            return convertView;
        }
    }
}
