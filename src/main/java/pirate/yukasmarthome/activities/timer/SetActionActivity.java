/*
 * Collects the action a timer should perform on one device and returns it to the caller as the
 * extras data1 to data4. data1 follows the on/off radio group. The level row and the hue/sat row
 * are shown or hidden according to the device type, and only visible rows are validated and added
 * to the result. Pressing the action bar operation either shows a toast and keeps the screen open,
 * or sets RESULT_OK and finishes.
 */
package pirate.yukasmarthome.activities.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.eltezo.zllctl.DeviceInfo;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ToastHelper;

public class SetActionActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Looked up by the uId extra. Its device id decides which input rows appear.
     */
    private DeviceInfo deviceInfo;

    private RadioGroup switchRadioGroup;

    private RelativeLayout levelLayout, hueSatLayout;
    private EditText levelEditText, hueEditText, satEditText;

    /**
     * data1 表示开关  0=关  1=开
     * data2 表示亮度，0-255
     * data3 表示hue值，0-255
     * data4 表示sat值，0-255
     */
    private int data1 = 0, data2 = -1, data3 = -1, data4 = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_action);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        Intent intent = getIntent();
        int uId = intent.getIntExtra("uId", -1);
        this.deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
    }

    @Override
    public void onInitView() {
        super.onInitView();
        switchRadioGroup = (RadioGroup) findViewById(R.id.rg_switch);
        switchRadioGroup.setOnCheckedChangeListener(this);
        levelLayout = (RelativeLayout) findViewById(R.id.rl_level);
        hueSatLayout = (RelativeLayout) findViewById(R.id.rl_hue_sat);
        // 按设备类型决定可设置的项目
        switch (deviceInfo.getDeviceId()) {
            case Constant.DEVICE_ID_DIMMER_LIGHT:
            case Constant.DEVICE_ID_COLOR_LIGHT:
            case Constant.DEVICE_ID_PHILIPS_LIGHT:
            case Constant.DEVICE_ID_COLOR_TEMPERATURE:
                // Single-value lights get only a level row. INVISIBLE keeps the hidden row's space
                // in the layout.
                levelLayout.setVisibility(View.VISIBLE);
                hueSatLayout.setVisibility(View.INVISIBLE);
                break;
            // RGB lights get both the level row and the hue/sat row.
            case Constant.DEVICE_ID_RGB_LIGHT:
                levelLayout.setVisibility(View.VISIBLE);
                hueSatLayout.setVisibility(View.VISIBLE);
                break;
            default:
                // Any other device id gets no extra rows, so the result carries only data1.
                levelLayout.setVisibility(View.INVISIBLE);
                hueSatLayout.setVisibility(View.INVISIBLE);
        }
        levelEditText = (EditText) findViewById(R.id.et_level);
        hueEditText = (EditText) findViewById(R.id.et_hue);
        satEditText = (EditText) findViewById(R.id.et_sat);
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
            Intent data = new Intent();
            // data1 is put in every result, whatever rows are shown. It stays 0 until a radio
            // button is checked.
            data.putExtra("data1", data1);
            //level 0-255
            if (levelLayout.getVisibility() == View.VISIBLE) {
                String levelStr = levelEditText.getText().toString();
                if (levelStr.isEmpty()) {
                    ToastHelper.show(getContext(), "能级未设置");
                    return;
                } else {
                    // Integer.valueOf throws NumberFormatException on text that is not a plain
                    // int. The range check accepts 0 to 255, so 300 gets a toast and the screen
                    // stays open.
                    data2 = Integer.valueOf(levelStr);
                    if (data2 > 255 || data2 < 0) {
                        ToastHelper.show(getContext(), "能级数值超出范围");
                        return;
                    } else {
                        data.putExtra("data2", data2);
                    }
                }
            }
            //hue sat 0-255
            if (hueSatLayout.getVisibility() == View.VISIBLE) {
                String hueStr = hueEditText.getText().toString();
                String satStr = satEditText.getText().toString();
                if (hueStr.isEmpty() || satStr.isEmpty()) {
                    ToastHelper.show(getContext(), "色值未设置");
                    return;
                } else {
                    data3 = Integer.valueOf(hueStr);
                    data4 = Integer.valueOf(satStr);
                    // Both values must lie in 0 to 255. One bad value rejects the pair, and
                    // nothing is returned.
                    if (data3 > 255 || data3 < 0 || data4 > 255 || data4 < 0) {
                        ToastHelper.show(getContext(), "色值数值超出范围");
                        return;
                    } else {
                        data.putExtra("data3", data3);
                        data.putExtra("data4", data4);
                    }
                }
            }
            // Extras for hidden rows are never put, so the caller's -1 defaults apply to them.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The choice is made by comparing the checked button's text with "开", so any other label
        // counts as off.
        if ("开".equals(((RadioButton) findViewById(checkedId)).getText())) {
            this.data1 = Constant.DEVICE_STATE_ON;
        } else {
            this.data1 = Constant.DEVICE_STATE_OFF;
        }
    }
}
