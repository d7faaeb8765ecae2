/*
 * Drives a curtain with open, close and stop buttons, either live or while editing a scene passed
 * in as "sceneData". Each of the three private helpers switches the curtain picture, highlights
 * its own button and stores the matching state in the curtain view's tag. In live mode a helper
 * also sends that state through getSerial(). onRefreshUI picks a helper from the device state or
 * the scene's data1, and onBackPressed returns the tag as the scene's data1.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.activities.timer.DeviceTimersActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;

public class CurtainActivity extends BaseActivity {

    /**
     * Its tag holds the last chosen state, which onBackPressed saves into the scene.
     */
    private ImageView curtainImageView;

    private ImageButton openBtn, closeBtn, stopBtn;

    private DeviceInfo deviceInfo;
    /**
     * Set only when editing a scene; while it is set, the helpers do not send anything to the
     * device.
     */
    private SenceData sceneData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        int uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
        sceneData = (SenceData) getIntent().getSerializableExtra("sceneData");
        // When editing a scene, the device is found by the scene's uId; the screen shows the
        // scene's data1 and leaves the live device as it is.
        if (deviceInfo == null && sceneData != null) {
            deviceInfo = DeviceUtil.getDeviceByUId(sceneData.getuId(), getDataLoader().getDeviceList());
        }

    }

    @Override
    public void onInitView() {
        super.onInitView();
        curtainImageView = (ImageView) findViewById(R.id.iv_curtain);
        openBtn = (ImageButton) findViewById(R.id.btn_curtain_open);
        openBtn.setOnClickListener(this);
        closeBtn = (ImageButton) findViewById(R.id.btn_curtain_close);
        closeBtn.setOnClickListener(this);
        stopBtn = (ImageButton) findViewById(R.id.btn_curtain_stop);
        stopBtn.setOnClickListener(this);

        // Runs after all four views are found, since the helpers it calls change their images.
        onRefreshUI();
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
        CustomActionBar actionBar = getCustomActionBar();
        if (actionBar != null) {
            actionBar.setTitleText(deviceInfo.getDeviceName());
            actionBar.setBackBtnOnClickListener(this);
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();

        byte state;
        // Live mode shows the device's own state; because the helpers also send, a refresh resends
        // that same state to the device.
        if (sceneData == null) {
            state = deviceInfo.getDeviceState();
        } else {
            state = sceneData.getData1();
        }

        // Only the three known states are handled; any other value leaves the images unchanged and
        // the tag unset.
        if (state == Constant.DEVICE_STATE_OFF) {
            closeCurtain();
        } else if (state == Constant.DEVICE_STATE_ON) {
            openCurtain();
        } else if (state == Constant.DEVICE_STATE_STOP) {
            stopCurtain();
        }
    }

    /**
     * The selected image goes to the open button and the background image to the other two; close
     * and stop mirror this with their own buttons.
     */
    private void openCurtain() {
        curtainImageView.setImageResource(R.mipmap.curtain_open);
        openBtn.setImageResource(R.mipmap.curtain_action_btn);
        closeBtn.setImageResource(R.mipmap.curtain_action_btn_bg);
        stopBtn.setImageResource(R.mipmap.curtain_action_btn_bg);
        curtainImageView.setTag(Constant.DEVICE_STATE_ON);
        // Only the command is sent; deviceInfo's stored state is left unchanged here.
        if (sceneData == null) {
            getSerial().setDeviceState(deviceInfo, Constant.DEVICE_STATE_ON);
        }
    }

    private void closeCurtain() {
        curtainImageView.setImageResource(R.mipmap.curtain_close);
        closeBtn.setImageResource(R.mipmap.curtain_action_btn);
        openBtn.setImageResource(R.mipmap.curtain_action_btn_bg);
        stopBtn.setImageResource(R.mipmap.curtain_action_btn_bg);
        curtainImageView.setTag(Constant.DEVICE_STATE_OFF);
        if (sceneData == null) {
            getSerial().setDeviceState(deviceInfo, Constant.DEVICE_STATE_OFF);
        }
    }

    private void stopCurtain() {
        curtainImageView.setImageResource(R.mipmap.curtain_stop);
        stopBtn.setImageResource(R.mipmap.curtain_action_btn);
        openBtn.setImageResource(R.mipmap.curtain_action_btn_bg);
        closeBtn.setImageResource(R.mipmap.curtain_action_btn_bg);
        curtainImageView.setTag(Constant.DEVICE_STATE_STOP);
        if (sceneData == null) {
            getSerial().setDeviceState(deviceInfo, Constant.DEVICE_STATE_STOP);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each button calls its helper directly, so a press redraws the screen and, in live mode,
        // sends the command; pressing the current state again resends it.
        if (v == openBtn) {
            openCurtain();
        } else if (v == closeBtn) {
            closeCurtain();
        } else if (v == stopBtn) {
            stopCurtain();
        } else if (v.getId() == R.id.btn_action_bar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_action_bar_operation) {
            // Opens the timer list for this device, passing its uId under the same "uId" key this
            // screen reads.
            Intent intent = new Intent(getContext(), DeviceTimersActivity.class);
            intent.putExtra("uId", deviceInfo.getUId());
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // setResult has to come before super.onBackPressed finishes the screen; the scene goes
        // back with data1 taken from the curtain tag.
        if (sceneData != null) {
            sceneData.setData1((Byte) curtainImageView.getTag());
            Intent data = new Intent();
            data.putExtra("sceneData", sceneData);
            setResult(RESULT_OK, data);
        }

        super.onBackPressed();
    }


}
