/*
 * Builds one timer entry for the device whose uId arrives in the launching intent. The weekly
 * repeat mask comes back from SetWorkModeActivity and the action values from SetActionActivity,
 * both through onActivityResult. They are stored in fields and shown by onRefreshUI. Pressing the
 * action bar operation reads the hour and minute from the picker and posts the serial writes off
 * the main thread. The screen then closes without waiting for those writes.
 */
package pirate.yukasmarthome.activities.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eltezo.zllctl.DeviceInfo;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.TimerUtil;
import pirate.yukasmarthome.utils.ToastHelper;

/**
 * 添加指定设备的定时任务
 */
public class AddDeviceTimerActivity extends BaseActivity {

    /**
     * The request codes let onActivityResult tell which child screen answered, so the two values
     * must stay distinct.
     */
    private static final int REQUEST_CODE_WORK_MODE = 0;
    private static final int REQUEST_CODE_ACTION = 1;

    /**
     * Looked up from the data loader's device list in onInitData. Its uId is sent with each timer
     * write and passed on to SetActionActivity.
     */
    private DeviceInfo deviceInfo;

    private TimePicker timePicker;
    private TextView actionTextView;
    private TextView workModeTextView;

    /**
     * 定时任务的时分秒
     */
    private byte h, m, s;
    /**
     * 周期，默认为0表示未设置
     */
    private byte workMode = 0;
    /**
     * data1 表示动作，0为关  1为开
     * data2 表示亮度，0-255
     * data3 表示hue值，0-255
     * data4 表示sat值，0-255
     */
    private int data1 = -1, data2 = -1, data3 = -1, data4 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_timer);

        this.h = this.timePicker.getCurrentHour().byteValue();
        this.m = this.timePicker.getCurrentMinute().byteValue();
        // Seconds are always zero because the picker offers only hour and minute.
        this.s = 0x0;
    }

    @Override
    public void onInitData() {
        super.onInitData();
        int uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
    }

    @Override
    public void onInitView() {
        super.onInitView();
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        workModeTextView = (TextView) findViewById(R.id.tv_set_work_mode);
        workModeTextView.setOnClickListener(this);
        actionTextView = (TextView) findViewById(R.id.tv_set_action);
        actionTextView.setOnClickListener(this);
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // workMode 0 means no day has been chosen yet, so the label is left unchanged.
        if (this.workMode != 0) {
            workModeTextView.setText("周期:" + TimerUtil.getWorkModeText(workMode));
        }
        // data1 starts at -1 and becomes non-negative only after SetActionActivity returns a
        // result, so a negative value leaves the action label untouched.
        if (this.data1 >= 0) {
            actionTextView.setText("动作:" + TimerUtil.getActionDiscription(data1, data2, data3, data4));
        }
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
        int viewId = v.getId();
        if (viewId == R.id.tv_action_bar_operation) {
            // Saving is allowed only when neither label still contains "未设置". onRefreshUI rewrites
            // a label only after its value has been returned, so this checks that both child
            // screens have answered.
            if (!workModeTextView.getText().toString().contains("未设置")
                    && !actionTextView.getText().toString().contains("未设置")) {
                // The time is read again here because the user may have moved the picker after
                // onCreate.
                this.h = this.timePicker.getCurrentHour().byteValue();
                this.m = this.timePicker.getCurrentMinute().byteValue();
                this.s = 0x0;
                //写入定时任务
                this.postAsync(new Runnable() {
                    @Override
                    public void run() {
                        //data1
                        getSerial().addDeviceTimer(deviceInfo.getUId(), workMode, h, m, s, (byte) 1, (byte) data1, (byte) 0x0);
                        //data2
                        if (data2 > 0) {
                            // A second entry with index 2 carries brightness. It is written only
                            // when data2 is above zero, so both the -1 default (no level row) and
                            // a level of 0 skip it. A value such as 200 becomes a negative Java
                            // byte but keeps the same bit pattern.
                            getSerial().addDeviceTimer(deviceInfo.getUId(), workMode, h, m, s, (byte) 2, (byte) data2, (byte) 0x0);
                        }
                        //data3,data4
                        if (data3 > 0 && data4 > 0) {
                            // Index 3 carries hue and saturation together. It is written only when
                            // both values are positive.
                            getSerial().addDeviceTimer(deviceInfo.getUId(), workMode, h, m, s, (byte) 3, (byte) data3, (byte) data4);
                        }
                        //获取最新的task列表
                        getSerial().getTimers();
                    }
                });
                // finish runs right after posting, so the writes and the getTimers request finish
                // after this screen is gone.
                finish();
            } else {
                ToastHelper.show(getContext(), "存在未设置的项目");
            }
        } else if (viewId == R.id.tv_set_work_mode) {
            startActivityForResult(new Intent(getContext(), SetWorkModeActivity.class), REQUEST_CODE_WORK_MODE);
        } else if (viewId == R.id.tv_set_action) {
            Intent intent = new Intent(getContext(), SetActionActivity.class);
            intent.putExtra("uId", deviceInfo.getUId());
            startActivityForResult(intent, REQUEST_CODE_ACTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_WORK_MODE:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra falls back to 0, which is the unset value.
                    workMode = data.getByteExtra("workMode", (byte) 0x00);
                }
                break;
            case REQUEST_CODE_ACTION:
                if (resultCode == RESULT_OK && data != null) {
                    // data1 defaults to 0 rather than -1 here, so any successful result marks the
                    // action as set. Absent data2 to data4 fall back to -1, meaning not chosen.
                    data1 = data.getIntExtra("data1", 0);
                    data2 = data.getIntExtra("data2", -1);
                    data3 = data.getIntExtra("data3", -1);
                    data4 = data.getIntExtra("data4", -1);
                }
                break;
        }
        // This runs for every result, including cancels, so the labels match the current fields.
        onRefreshUI();
    }
}
