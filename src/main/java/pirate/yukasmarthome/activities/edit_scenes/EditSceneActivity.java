/*
 * Edits an existing scene or builds a new one. onInitData loads the scene named by the "sceneId"
 * extra, or starts an empty list, and onInitView binds the name box, device picker, icon button
 * and device list. sceneDataList is the one model shared by the adapter, the picker callback, the
 * per-row listeners and onActivityResult; each changes it and then calls notifyDataSetChanged. The
 * icon and per-device settings come back through onActivityResult. Saving deletes the old scene by
 * name, then later adds every entry under a name built from the text and icon.
 */
package pirate.yukasmarthome.activities.edit_scenes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.SenceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.ui.SelectDevicesBtn;
import pirate.yukasmarthome.ui.SelectDevicesPopup;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.SceneUtil;
import pirate.yukasmarthome.utils.ToastHelper;

/**
 * 编辑场景信息界面
 */

public class EditSceneActivity
        extends BaseActivity
        implements SelectDevicesPopup.SelectDevicesListener {

    private EditText sceneNameEditText;
    private SelectDevicesBtn selectDevicesBtn;
    private ImageButton selectIconBtn;
    private ListView devicesListView;

    /**
     * Entries the scene will hold, one per device uId; newToCurrentList keeps uIds unique when
     * picked devices are added.
     */
    private List<SenceData> sceneDataList;
    private DevicesListViewAdapter adapter;

    /**
     * Null when no scene matched the extra, which marks a new scene: nothing is deleted on save
     * and the name box starts empty.
     */
    private SenceInfo sceneInfo;

    /**
     * Icon drawable for the scene; on save it is folded into the stored scene name, and on load it
     * is read back from that name.
     */
    private int sceneIconResId;

    /**
     * Request codes that tell onActivityResult whether an icon or a device's edited scene data
     * came back.
     */
    private static final int REQUEST_CODE_ICON = 0;
    private static final int REQUEST_CODE_SCENE_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        // A missing extra gives -1, which is passed to getSceneById like any other id; the null
        // branch below handles a scene that was not found.
        int sceneId = getIntent().getShortExtra("sceneId", (short) -1);
        sceneInfo = SceneUtil.getSceneById(sceneId, this.getDataLoader().getAllSceneList());

        if (sceneInfo == null) {
            sceneDataList = new ArrayList<>();
            sceneIconResId = R.mipmap.ic_scene_other;
        } else {
            // The scene's own list is used and pruned in place, so the rows shown and saved are
            // these entries minus the filtered device type.
            sceneDataList = sceneInfo.getSenceDatas();
            // 去掉设备ID为0x161的场景数据
            Iterator<SenceData> iterator = sceneDataList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getDeviceId() == Constant.DEVICE_ID_INFRARED_RELAY) {
                    iterator.remove();
                }
            }
            // The icon is recovered from the stored scene name, the counterpart of
            // getSceneNameByPic used on save.
            sceneIconResId = SceneUtil.getScenePicByName(sceneInfo.getSenceName());
        }
        // The adapter reads sceneDataList each time it draws, so it is created only once the list
        // is set; onInitView attaches it.
        adapter = new DevicesListViewAdapter();
    }

    @Override
    public void onInitView() {

        super.onInitView();

        sceneNameEditText = (EditText) findViewById(R.id.et_edit_scene_name);
        selectDevicesBtn = (SelectDevicesBtn) findViewById(R.id.btn_edit_scene_select_floor_room);
        //set for select scene device
        selectDevicesBtn.setSelectingSceneDevice(true);
        // Devices picked through this button arrive in OnDevicesSelected.
        selectDevicesBtn.setSelectDevicesListener(this);

        selectIconBtn = (ImageButton) findViewById(R.id.btn_edit_scene_icon);
        selectIconBtn.setOnClickListener(this);

        devicesListView = (ListView) findViewById(R.id.lv_link_device_devices);
        devicesListView.setAdapter(adapter);

        if (sceneInfo != null) {
            // Only the display part of the stored name is put in the edit box, once: a refresh
            // keeps what the user typed.
            sceneNameEditText.setText(SceneUtil.getDisplayName(sceneInfo.getSenceName()));
        }
        // Draws the icon chosen in onInitData and fills the list now that the adapter is attached.
        onRefreshUI();
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();

        CustomActionBar actionBar = this.getCustomActionBar();
        if (actionBar != null) {
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        selectIconBtn.setImageResource(sceneIconResId);

        // Redraws rows from sceneDataList; changes made by row listeners or results only show
        // after this.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        if (v.getId() == R.id.tv_action_bar_operation) //添加或保存场景
        {
            // Checks run in order: an empty name is reported before an empty device list, and
            // nothing is sent unless both pass.
            if (sceneNameEditText.length() == 0) {
                ToastHelper.show(this.getContext(), "场景名称为空");

            } else if (sceneDataList.size() == 0) {
                ToastHelper.show(this.getContext(), "必需为场景添加至少一个设备");
            } else {
                //删除原场景
                if (sceneInfo != null) {
                    // Editing replaces the scene: the old one is removed by its stored name off
                    // the UI thread before the new entries are written.
                    postAsync(new Runnable() {
                        public void run() {
                            getSerial().deleteSence(sceneInfo.getSenceName());
                        }
                    });
                }
                //添加场景设备信息
                ProgressDialogUtils.showProgress(this.getContext(), "");
                // The adds start 3 × 1000 = 3000 ms after the delete was posted, while a progress
                // dialog shows, and the activity then closes on the UI thread.
                postAsyncDelayed(new Runnable() {
                    public void run() {
                        // The stored name combines the typed text with the icon id, which
                        // onInitData later reads back through getScenePicByName and
                        // getDisplayName.
                        String sceneName = SceneUtil.getSceneNameByPic(sceneNameEditText.getText().toString(), sceneIconResId);
                        for (SenceData sceneData : sceneDataList) {
                            // One command per entry, sending its uId, device id and four data
                            // values; the last two arguments are always 0.
                            getSerial().addDeviceToSence(sceneName, sceneData.getuId(), sceneData.getDeviceId(), sceneData.getData1(), sceneData.getData2(), sceneData.getData3(), sceneData.getData4(), 0, (byte) 0);
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ProgressDialogUtils.dismissProgress();
                                finish();
                            }
                        });
                    }
                }, 3 * 1000);
            }
        } else if (v == selectIconBtn) {
            //跳转到选择场景图标界面
            Intent intent = new Intent(this.getContext(), SelectSceneIconActivity.class);
            this.startActivityForResult(intent, REQUEST_CODE_ICON);
            //当前页面跳转处理结果在onActivityResult()中处理
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ICON) {
            if (data != null) {
                // A result without data keeps the previous icon; data lacking the extra sets the
                // id to -1.
                sceneIconResId = data.getIntExtra("sceneIconResId", -1);
            }
        } else if (requestCode == REQUEST_CODE_SCENE_DATA && data != null) //获得场景设备数据
        {
            // The edit screen returns a SenceData matched to the list by uId: a returned uId 7
            // replaces the row holding uId 7, and an unknown uId changes nothing.
            SenceData sceneData = (SenceData) data.getSerializableExtra("sceneData");
            int index = getSceneDataIndex(sceneData.getuId());
            if (index >= 0) {
                sceneDataList.set(index, sceneData);
            }
            adapter.notifyDataSetChanged();
        }
        // Refreshes the icon after either kind of result.
        this.onRefreshUI();
    }

    //获取某场景设备在sceneDataList中的位置
    private int getSceneDataIndex(int uId) {
        // Linear scan returning the first position whose uId matches, or -1; e.g. uIds [5, 7]
        // searched for 7 give 1.
        for (int i = 0; i < sceneDataList.size(); i++) {
            if (sceneDataList.get(i).getuId() == uId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds an entry for each picked device not yet in the scene, set on with 0x80 in the other
     * three data values; with uIds [5, 7] present, picking 7 and 9 adds only 9. A null list
     * changes nothing.
     */
    @Override
    public void OnDevicesSelected(String floor, String room, List<DeviceInfo> devicesInfoList) {
        if (devicesInfoList != null) {
            for (DeviceInfo deviceInfo : devicesInfoList) {
                if (newToCurrentList(deviceInfo)) {
                    SenceData newSceneData = new SenceData(deviceInfo.getUId(), deviceInfo.getDeviceId(), Constant.DEVICE_STATE_ON, (byte) 0x80, (byte) 0x80, (byte) 0x80);
                    sceneDataList.add(newSceneData);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the device's uId is not yet in sceneDataList.
     */
    private boolean newToCurrentList(DeviceInfo deviceInfo) {
        return getSceneDataIndex(deviceInfo.getUId()) < 0;
    }

    //Adapter , for devicesListView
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
            // Ids are simply list positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given; a recycled row keeps its old listeners
            // and visibility until they are reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_edit_scene_devices_common, parent, false);
            }

            final SenceData sceneData = sceneDataList.get(position);
            // The device is looked up by uId in the loader's device list; null means it is no
            // longer there, handled at the end.
            final DeviceInfo deviceInfo = DeviceUtil.getDeviceByUId(sceneData.getuId(), getDataLoader().getDeviceList());

            TextView deviceNameTextView = (TextView) convertView.findViewById(R.id.tv_item_edit_scene_device_name);
            TextView deviceActionTextView = (TextView) convertView.findViewById(R.id.tv_item_edit_scene_device_action);
            Switch deviceSwitch = (Switch) convertView.findViewById(R.id.sw_item_edit_scene_device_action);
            Button deleteBtn = (Button) convertView.findViewById(R.id.btn_item_edit_scene_delete);

            // Listeners are set anew on every bind so they act on this position's sceneData, not
            // the entry a recycled row showed before.
            deviceActionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the device type's edit screen with this entry; the changed entry
                    // returns through onActivityResult under REQUEST_CODE_SCENE_DATA.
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

            // Set before setChecked below, so the programmatic check writes to this entry instead
            // of firing a recycled row's listener on another entry.
            deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sceneData.setData1(isChecked ? Constant.DEVICE_STATE_ON : Constant.DEVICE_STATE_OFF);
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time; the refresh rebinds every row
                    // so later rows get their new positions.
                    sceneDataList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            if (deviceInfo != null) {
                // Ordinary and relay switches are edited with an on/off switch stored in data1. Other
                // devices open their own edit screen from the action text.
                if (sceneData.getDeviceId() == Constant.DEVICE_ID_ORDINARY_SWITCH || sceneData.getDeviceId() == Constant.DEVICE_ID_RELAY_SWITCH) {
                    deviceNameTextView.setText(deviceInfo.getDeviceName());
                    deviceActionTextView.setVisibility(View.GONE);
                    deviceSwitch.setVisibility(View.VISIBLE);
                    // Checked only when data1 equals DEVICE_STATE_ON; any other value shows as
                    // off.
                    deviceSwitch.setChecked(sceneData.getData1() == Constant.DEVICE_STATE_ON);
                } else {
                    deviceNameTextView.setText(deviceInfo.getDeviceName());
                    deviceActionTextView.setVisibility(View.VISIBLE);
                    // Other devices show a text summary of the entry built by SceneUtil.
                    deviceActionTextView.setText(SceneUtil.getSceneDataDiscription(sceneData));
                    deviceSwitch.setVisibility(View.GONE);
                }
            } else {
                // A device no longer in the list: nothing of a recycled row stays, and it can
                // only be deleted.
                deviceNameTextView.setText("");
                deviceActionTextView.setVisibility(View.GONE);
                deviceSwitch.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
