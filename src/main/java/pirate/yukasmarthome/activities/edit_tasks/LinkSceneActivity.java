/*
 * Lets the user create or edit a linkage task in which a condition on one sensor device runs one
 * existing scene picked from a list. onInitData loads the sensor, the condition and the selected
 * scene id. The adapter shows the scenes as radio buttons that set executeSceneId, and the
 * condition popup replaces the condition through its callback. Saving validates the inputs, posts
 * a deletion of the old task when editing, and three seconds later adds the task and closes the
 * screen.
 */
package pirate.yukasmarthome.activities.edit_tasks;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.TaskDeviceAction;

import java.util.List;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.tasks.DeviceTask;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.ui.SetLinkageConditionPopup;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ProgressDialogUtils;
import pirate.yukasmarthome.utils.SceneUtil;
import pirate.yukasmarthome.utils.TaskUtil;
import pirate.yukasmarthome.utils.ToastHelper;

/**
 * 添加联动任务，设备联动一个情景
 */
public class LinkSceneActivity extends BaseActivity
        implements SetLinkageConditionPopup.SetLinkageConditionListener {

    /**
     * Id of the scene the task will run, where -1 means none has been chosen and saving is
     * blocked. It is set from the edited task or by tapping a row's radio button.
     */
    private short executeSceneId = -1;
    /**
     * Non-null only when an existing task is being edited.
     */
    private DeviceTask deviceTask;
    private DeviceInfo sensorInfo;
    private TaskDeviceAction taskDeviceAction;
    private List<SenceInfo> sceneList;

    private EditText linkageNameEditText;
    private TextView linkageConditionTextView;
    private Switch alarmSwitch;
    private ListView sceneListView;

    private SceneListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_link_scene);
    }

    @Override
    public void onInitData() {
        super.onInitData();

        deviceTask = (DeviceTask) getIntent().getSerializableExtra("deviceTask");

        int uId = getIntent().getIntExtra("uId", -1);
        sensorInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());

        // An edited task supplies its own sensor, condition and scene, while a new linkage gets a
        // zeroed condition bound to the sensor's device id and uId. If neither case applies,
        // taskDeviceAction stays null.
        if (deviceTask != null) {
            sensorInfo = DeviceUtil.getDeviceByUId(deviceTask.getTaskDeviceAction().getuId(),
                    getDataLoader().getDeviceList());
            taskDeviceAction = deviceTask.getTaskDeviceAction();
            executeSceneId = deviceTask.getExecuteSceneId();
        } else if (sensorInfo != null) {
            taskDeviceAction = new TaskDeviceAction();
            taskDeviceAction.setCondition1((byte) 0);
            taskDeviceAction.setData1(0);
            taskDeviceAction.setCondition2((byte) 0);
            taskDeviceAction.setData2(0);
            taskDeviceAction.setDeviceId(sensorInfo.getDeviceId());
            taskDeviceAction.setuId(sensorInfo.getUId());
        }

        // Scenes offered for selection; the adapter reads this list directly.
        sceneList = getDataLoader().getSceneList();

        adapter = new SceneListViewAdapter();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        linkageNameEditText = (EditText) findViewById(R.id.et_link_scene_task_name);

        linkageConditionTextView = (TextView) findViewById(R.id.tv_link_scene_condition);

        alarmSwitch = (Switch) findViewById(R.id.switch_link_scene_alarm);

        sceneListView = (ListView) findViewById(R.id.lv_link_scene_scenes);

        if (deviceTask != null) {
            linkageNameEditText.setText(deviceTask.getTaskInfo().getTaskName());
            linkageConditionTextView.setText(TaskUtil.getConditionDiscription(sensorInfo, taskDeviceAction));
            alarmSwitch.setChecked(deviceTask.getTaskInfo().getIsAlarm() == 1);
        } else {
            // onClick compares against this exact placeholder to detect that no condition has been
            // set.
            linkageConditionTextView.setText("未设置");
            alarmSwitch.setChecked(false);
        }

        // This activity handles the click, and onClick recognises the view by reference.
        linkageConditionTextView.setOnClickListener(this);

        sceneListView.setAdapter(adapter);
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();

        CustomActionBar actionBar = getCustomActionBar();
        if (actionBar != null) {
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
            // Validation order is name, condition, then scene; the first failure shows a toast and
            // nothing is saved.
            if (linkageNameEditText.length() == 0) {
                ToastHelper.show(getContext(), "联动名称为空");
            } else if ("未设置".equals(linkageConditionTextView.getText())) {
                ToastHelper.show(getContext(), "未选择联动条件");
            } else if (executeSceneId < 0) {
                ToastHelper.show(getContext(), "未选择联动情景");
            } else {
                // 编辑任务时先删除原任务
                if (deviceTask != null) {
                    // The old task is looked up in the detail list by name and deleted through the
                    // data loader in the background.
                    postAsync(new Runnable() {
                        @Override
                        public void run() {
                            getDataLoader().deleteTask(TaskUtil.getDetailTaskByName(
                                    deviceTask.getTaskInfo().getTaskName(), getDataLoader().getTaskDetailList()));
                        }
                    });
                }

                ProgressDialogUtils.showProgress(getContext(), "");
                // The task is added three seconds later, which gives the deletion posted above
                // that long to run first; the progress dialog is then closed and the screen
                // finishes on the UI thread. New tasks follow the same steps, with nothing deleted
                // first.
                postAsyncDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSerial().addDeviceTask(linkageNameEditText.getText().toString(),
                                taskDeviceAction, executeSceneId, (byte) (alarmSwitch.isChecked() ? 1 : 0));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgressDialogUtils.dismissProgress();
                                finish();
                            }
                        });
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onLinkageConditionSelected(TaskDeviceAction taskDeviceAction) {
        // Replacing the placeholder text with the new condition's description lets the condition
        // check in onClick pass.
        this.taskDeviceAction = taskDeviceAction;
        linkageConditionTextView.setText(TaskUtil.getConditionDiscription(sensorInfo, taskDeviceAction));
    }

    private class SceneListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return sceneList.size();
        }

        @Override
        public Object getItem(int position) {
            return sceneList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_link_scene_list_view,
                        parent, false);
            }

            // Every bind sets the radio state from executeSceneId, so a recycled row never keeps a
            // stale check.
            final SenceInfo sceneInfo = sceneList.get(position);
            TextView sceneNameTextView = (TextView) convertView.findViewById(R.id.tv_item_link_scene_list_view_name);
            sceneNameTextView.setText(SceneUtil.getDisplayName(sceneInfo.getSenceName()));
            RadioButton radioButton = (RadioButton) convertView.findViewById(R.id.radio_item_link_scene_list_view_selected);
            if (executeSceneId == sceneInfo.getSenceId()) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }

            // Tapping a row's radio button selects that scene's id and redraws the list, which
            // unchecks the previously selected row.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    executeSceneId = sceneInfo.getSenceId();
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }
}
