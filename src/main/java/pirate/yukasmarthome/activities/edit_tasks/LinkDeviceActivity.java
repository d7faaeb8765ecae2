/*
 * Lets the user create or edit a linkage task, in which a condition on one sensor device runs a
 * scene made of other devices' states. onInitData loads the sensor, the condition and the
 * per-device entries, and onInitView and the adapter display them. The condition popup, the device
 * selector and the per-device edit activities change these values through their callbacks. Saving
 * runs in the background: any old task and scene are deleted, a new scene is built one device at a
 * time, and the task is added only when a NewSceneEvent supplies the scene's id, with a 10-second
 * timeout that otherwise closes the screen.
 */
package pirate.yukasmarthome.activities.edit_tasks;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.TaskDeviceAction;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.model.events.NewSceneEvent;
import pirate.yukasmarthome.model.tasks.DeviceTask;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.ui.SelectDevicesBtn;
import pirate.yukasmarthome.ui.SelectDevicesPopup;
import pirate.yukasmarthome.ui.SetLinkageConditionPopup;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.SceneUtil;
import pirate.yukasmarthome.utils.TaskUtil;
import pirate.yukasmarthome.utils.ToastHelper;

/**
 * 添加联动任务，设备联动设备
 */
public class LinkDeviceActivity extends BaseActivity
        implements SelectDevicesPopup.SelectDevicesListener, SetLinkageConditionPopup.SetLinkageConditionListener {

    /**
     * Request code for the per-device edit activity started from a list row; onActivityResult only
     * handles results carrying this code.
     */
    private static final int REQUEST_CODE_SCENE_DATA = 1;

    /**
     * Set only when an existing task is being edited; null means a new linkage, which onInitView,
     * onClick and the save path all test for.
     */
    private DeviceTask deviceTask;
    /**
     * The sensor whose condition triggers the linkage; it is also used to describe the condition
     * and to build the condition popup.
     */
    private DeviceInfo sensorInfo;
    /**
     * The linkage condition, replaced wholesale by onLinkageConditionSelected and passed to
     * addDeviceTask once the scene id is known.
     */
    private TaskDeviceAction taskDeviceAction;
    /**
     * States the linkage scene will set, one entry per device uId; the adapter, the save loop and
     * both result callbacks share this list.
     */
    private List<SenceData> sceneDataList;

    private EditText linkageNameEditText;
    private TextView linkageConditionTextView;
    private Switch alarmSwitch;
    private SelectDevicesBtn selectDevicesBtn;
    private ListView devicesListView;

    private DevicesListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_link_device);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        // Editing passes the whole task, while a new linkage passes only the sensor's uId, which
        // defaults to -1 when the extra is absent.
        deviceTask = (DeviceTask) getIntent().getSerializableExtra("deviceTask");

        int uId = getIntent().getIntExtra("uId", -1);
        sensorInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());

        // For an existing task the sensor comes from the task's own action, overriding any uId
        // extra, and the device entries come from the scene the task executes; an unknown scene id
        // gives an empty list.
        if (deviceTask != null) {
            sensorInfo = DeviceUtil.getDeviceByUId(deviceTask.getTaskDeviceAction().getuId(),
                    getDataLoader().getDeviceList());
            taskDeviceAction = deviceTask.getTaskDeviceAction();
            SenceInfo sceneInfo = SceneUtil.getSceneById(deviceTask.getExecuteSceneId(),
                    getDataLoader().getAllSceneList());
            if (sceneInfo != null) {
                sceneDataList = sceneInfo.getSenceDatas();
            } else {
                sceneDataList = new ArrayList<>();
            }
        } else if (sensorInfo != null) {
            // New linkage: both condition/data pairs start at zero, bound to the sensor's device
            // id and uId; the condition text stays at the placeholder until the popup sets one.
            taskDeviceAction = new TaskDeviceAction();
            taskDeviceAction.setCondition1((byte) 0);
            taskDeviceAction.setData1(0);
            taskDeviceAction.setCondition2((byte) 0);
            taskDeviceAction.setData2(0);
            taskDeviceAction.setDeviceId(sensorInfo.getDeviceId());
            taskDeviceAction.setuId(sensorInfo.getUId());
            sceneDataList = new ArrayList<>();
        } else {
            // No such sensor in the device list: nothing can be linked to it.
            sceneDataList = new ArrayList<>();
            ToastHelper.show(getContext(), "设备离线");
            finish();
        }

        adapter = new DevicesListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        linkageNameEditText = (EditText) findViewById(R.id.et_link_device_task_name);

        linkageConditionTextView = (TextView) findViewById(R.id.tv_link_device_condition);
        linkageConditionTextView.setOnClickListener(this);

        alarmSwitch = (Switch) findViewById(R.id.switch_link_device_alarm);

        selectDevicesBtn = (SelectDevicesBtn) findViewById(R.id.btn_edit_scene_select_floor_room);
        selectDevicesBtn.setSelectDevicesListener(this);

        devicesListView = (ListView) findViewById(R.id.lv_link_device_devices);
        devicesListView.setAdapter(adapter);

        // The alarm flag is stored as a number where 1 means on; any other value leaves the switch
        // off.
        if (deviceTask != null) {
            linkageNameEditText.setText(deviceTask.getTaskInfo().getTaskName());
            linkageConditionTextView.setText(TaskUtil.getConditionDiscription(sensorInfo, taskDeviceAction));
            alarmSwitch.setChecked(deviceTask.getTaskInfo().getIsAlarm() == 1);
        } else {
            // onClick compares against this exact placeholder to detect that no condition has been
            // chosen, so the two strings must stay identical.
            linkageConditionTextView.setText("未设置");
            alarmSwitch.setChecked(false);
        }
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();

        CustomActionBar actionBar = getCustomActionBar();
        if (actionBar != null) {
            // Routes the action bar's operation text into onClick, where it is recognised by its
            // view id and triggers saving.
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == linkageConditionTextView) {
            SetLinkageConditionPopup popup = TaskUtil.getSetLinkageConditionPopup(getContext(),
                    sensorInfo, taskDeviceAction, this);
            popup.showAtLocation(linkageConditionTextView, Gravity.CENTER, 0, 0);
        } else if (v.getId() == R.id.tv_action_bar_operation) {
            // Checks run in order and stop at the first failure: empty name, condition still the
            // placeholder, then an empty device list.
            if (linkageNameEditText.length() == 0) {
                ToastHelper.show(getContext(), "联动名称为空");
            } else if ("未设置".equals(linkageConditionTextView.getText())) {
                ToastHelper.show(getContext(), "未选择联动条件");
            } else if (sceneDataList.size() <= 0) {
                ToastHelper.show(getContext(), "至少选择一个设备");
            } else {
                postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // 编辑任务时，先删除任务和删除情景
                        if (deviceTask != null) {
                            // The old task is deleted by its name and its scene by the scene's
                            // name; the 1.5-second sleep follows only a scene deletion and pauses
                            // before the new scene's devices are sent.
                            getSerial().deleteTask(deviceTask.getTaskInfo().getTaskName());

                            SenceInfo sceneInfo = SceneUtil.getSceneById(deviceTask.getExecuteSceneId(),
                                    getDataLoader().getAllSceneList());
                            if (sceneInfo != null) {
                                getSerial().deleteSence(sceneInfo.getSenceName());
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Registration happens before any addDeviceToSence call so the event for
                        // the new scene can be received; the delayed timeout below treats this
                        // registration as its 'still waiting' flag.
                        EventBus.getDefault().register(LinkDeviceActivity.this);
                        // The scene name is the task name with an "l_" prefix, e.g. task "door"
                        // gives scene "l_door"; each entry is sent as a separate addDeviceToSence
                        // call under that one name.
                        String newTmpSceneName = "l_" + linkageNameEditText.getText().toString();
                        // 然后创建新的情景，成功新建情景后，移除消息总线并且获得新的情景ID，然后创建任务
                        for (SenceData sceneData : sceneDataList) {
                            getSerial().addDeviceToSence(newTmpSceneName, sceneData.getuId(),
                                    sceneData.getDeviceId(), sceneData.getData1(), sceneData.getData2(),
                                    sceneData.getData3(), sceneData.getData4(), 0, (byte) 0);
                        }
                    }
                });

                // 若在10秒内没有收到情景创建成功消息，则不等待情景回调，直接退出编辑
                ProgressDialogUtils.showProgress(getContext(), "");
                // Timeout: onEventMainThread unregisters first, so if the event arrived within 10
                // seconds isRegistered is false and this does nothing; otherwise it unregisters
                // and closes the screen on the UI thread without adding a task.
                postAsyncDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (EventBus.getDefault().isRegistered(LinkDeviceActivity.this)) {
                            EventBus.getDefault().unregister(LinkDeviceActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ProgressDialogUtils.dismissProgress();
                                    finish();
                                }
                            });
                        }
                    }
                }, 10 * 1000);
            }
        }
    }

    /**
     * Runs on the main thread, and the first NewSceneEvent after registering is taken as this
     * linkage's scene. Unregistering at once stops a later event from adding the task again and
     * disarms the timeout.
     */
    public void onEventMainThread(NewSceneEvent event) {
        EventBus.getDefault().unregister(this);

        short sceneId = event.getSceneId();

        // The task links the current condition to the reported scene id, with the alarm flag sent
        // as 1 or 0.
        getSerial().addDeviceTask(linkageNameEditText.getText().toString(),
                taskDeviceAction, sceneId, (byte) (alarmSwitch.isChecked() ? 1 : 0));

        ProgressDialogUtils.dismissProgress();
        finish();
    }

    @Override
    public void onLinkageConditionSelected(TaskDeviceAction taskDeviceAction) {
        // The popup returns a whole action object, which replaces the current one; the refreshed
        // text is no longer the placeholder, so the condition check in onClick passes.
        this.taskDeviceAction = taskDeviceAction;
        linkageConditionTextView.setText(TaskUtil.getConditionDiscription(sensorInfo, taskDeviceAction));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The edited entry is matched back by uId and replaces the list element, and a result
        // whose uId no longer has an entry is dropped. Only the presence of data is checked, not
        // resultCode.
        if (requestCode == REQUEST_CODE_SCENE_DATA && data != null) {
            SenceData senceData = (SenceData) data.getSerializableExtra("sceneData");
            int index = getSceneDataIndex(senceData.getuId());
            if (index >= 0) {
                sceneDataList.set(index, senceData);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void OnDevicesSelected(String floor, String room, List<DeviceInfo> selectedDevices) {
        if (selectedDevices != null) {
            for (DeviceInfo deviceInfo : selectedDevices) {
                if (newToCurrentList(deviceInfo)) {
                    SenceData sceneData = new SenceData(deviceInfo.getUId(),
                            deviceInfo.getDeviceId(), Constant.DEVICE_STATE_ON, (byte) 0x80, (byte) 0x80, (byte) 0x80);
                    sceneDataList.add(sceneData);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan that returns the first position whose entry has this uId, or -1 when none does.
     */
    private int getSceneDataIndex(int uId) {
        for (int i = 0;i < sceneDataList.size();i++) {
            if (sceneDataList.get(i).getuId() == uId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the device's uId has no entry yet.
     */
    private boolean newToCurrentList(DeviceInfo deviceInfo) {
        return getSceneDataIndex(deviceInfo.getUId()) < 0;
    }

    /**
     * Reads sceneDataList directly, so every change to that list must be followed by
     * notifyDataSetChanged, as each mutation in this class does.
     */
    private class DevicesListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sceneDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return sceneDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The device is looked up again for every row and is null when its uId is no longer in
            // the device list.
            final SenceData sceneData = sceneDataList.get(position);
            final DeviceInfo deviceInfo = DeviceUtil.getDeviceByUId(sceneData.getuId(),
                    getDataLoader().getDeviceList());

            ViewHolder viewHolder;
            // Row views are inflated once and cached in a ViewHolder stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_edit_scene_devices_common, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.deviceNameTextView = (TextView)
                        convertView.findViewById(R.id.tv_item_edit_scene_device_name);
                viewHolder.deviceActionTextView = (TextView)
                        convertView.findViewById(R.id.tv_item_edit_scene_device_action);
                viewHolder.deviceSwitch = (Switch)
                        convertView.findViewById(R.id.sw_item_edit_scene_device_action);
                viewHolder.deleteBtn = (Button)
                        convertView.findViewById(R.id.btn_item_edit_scene_delete);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 复用的行需要绑定到当前位置的数据
            viewHolder.deviceActionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Class<?> targetAct = DeviceUtil.getDeviceEditActivity(deviceInfo);
                    if (targetAct == null) {
                        ToastHelper.show(getContext(), "暂不支持此设备");
                        return;
                    }
                    Intent intent = new Intent(getContext(), targetAct);
                    intent.putExtra("sceneData", sceneData);
                    startActivityForResult(intent, REQUEST_CODE_SCENE_DATA);
                }
            });

            // The listener is attached before the setChecked call below, so a state change during
            // binding fires it for this row's entry rather than a previously bound one; it writes
            // ON when checked and OFF otherwise.
            viewHolder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sceneData.setData1(isChecked ? Constant.DEVICE_STATE_ON : Constant.DEVICE_STATE_OFF);
                }
            });

            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured at bind time; the refresh rebinds
                    // every row, so later rows pick up their shifted positions.
                    sceneDataList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            if (deviceInfo != null) {
                // 根据设备类型，区分如何显示
                if (sceneData.getDeviceId() == Constant.DEVICE_ID_ORDINARY_SWITCH || sceneData.getDeviceId() == Constant.DEVICE_ID_RELAY_SWITCH) {
                    viewHolder.deviceNameTextView.setText(deviceInfo.getDeviceName());
                    viewHolder.deviceActionTextView.setVisibility(View.GONE);
                    viewHolder.deviceSwitch.setVisibility(View.VISIBLE);
                    viewHolder.deviceSwitch.setChecked(sceneData.getData1() == Constant.DEVICE_STATE_ON);
                } else {
                    viewHolder.deviceNameTextView.setText(deviceInfo.getDeviceName());
                    viewHolder.deviceActionTextView.setVisibility(View.VISIBLE);
                    viewHolder.deviceActionTextView.setText(SceneUtil.getSceneDataDiscription(sceneData));
                    viewHolder.deviceSwitch.setVisibility(View.GONE);
                }
            } else {
                // A device no longer in the list: nothing of a recycled row stays, and it can
                // only be deleted.
                viewHolder.deviceNameTextView.setText("");
                viewHolder.deviceActionTextView.setVisibility(View.GONE);
                viewHolder.deviceSwitch.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            public TextView deviceNameTextView;
            public TextView deviceActionTextView;
            public Switch deviceSwitch;
            public Button deleteBtn;
        }
    }
}
