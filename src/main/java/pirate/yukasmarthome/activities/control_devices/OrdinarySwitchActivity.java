/*
 * Shows an on/off switch for one device, either live or while editing a scene passed in as
 * "sceneData". onRefreshUI draws the switch from the device state or the scene's data1 and keeps
 * that byte in the image's tag. onClick flips the tag and, in live mode only, stores it in
 * deviceInfo and sends it through getSerial(). Live screens also listen for DeviceStateEvent so
 * that changes reported for this device redraw the switch. In scene mode onBackPressed returns the
 * tag as data1.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;

import de.greenrobot.event.EventBus;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.activities.timer.DeviceTimersActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.model.events.DeviceStateEvent;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;

/**
 * 普通开关
 */
public class OrdinarySwitchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView switchImageView;

    private DeviceInfo deviceInfo;
    /**
     * Non-null only when editing a scene; while it is set, event handling and every send to the
     * device are turned off.
     */
    private SenceData sceneData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordinary_switch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only live screens subscribe, and the isRegistered check keeps a restart from registering
        // the same subscriber twice.
        if (sceneData == null && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Mirrors onStart, so the activity stops receiving state events once it is no longer
        // visible.
        if (sceneData == null && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onInitData() {
        super.onInitData();
        int uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
        sceneData = (SenceData) getIntent().getSerializableExtra("sceneData");
        if (deviceInfo == null && sceneData != null) {
            deviceInfo = DeviceUtil.getDeviceByUId(sceneData.getuId(), getDataLoader().getDeviceList());
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        switchImageView = (ImageView) findViewById(R.id.iv_ordinary_switch_switch);
        switchImageView.setOnClickListener(this);
        // Runs after the image is found, since onRefreshUI writes its picture and its tag.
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
        if (sceneData == null) {
            state = deviceInfo.getDeviceState();
        } else {
            state = sceneData.getData1();
        }

        if (state == Constant.DEVICE_STATE_OFF) {
            switchImageView.setImageResource(R.mipmap.switch_off);
        } else {
            switchImageView.setImageResource(R.mipmap.switch_on);
        }

        // The boxed byte in the tag is what onClick toggles and what onBackPressed saves.
        switchImageView.setTag(state);
    }

    @Override
    public void onClick(View v) {
        if (v == switchImageView) {
            // The toggle reads the tag, which in scene mode starts from data1.
            if ((Byte) switchImageView.getTag() == Constant.DEVICE_STATE_ON) {
                switchImageView.setImageResource(R.mipmap.switch_off);
                switchImageView.setTag(Constant.DEVICE_STATE_OFF);
            } else {
                switchImageView.setImageResource(R.mipmap.switch_on);
                switchImageView.setTag(Constant.DEVICE_STATE_ON);
            }

            // deviceInfo is updated first, so a later refresh shows the new state even before any
            // DeviceStateEvent comes back.
            if (sceneData == null) {
                deviceInfo.setDeviceState((Byte) switchImageView.getTag());
                getSerial().setDeviceState(deviceInfo, (Byte) switchImageView.getTag());
            }
        } else if (v.getId() == R.id.btn_action_bar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_action_bar_operation) {
            Intent intent = new Intent(getContext(), DeviceTimersActivity.class);
            intent.putExtra("uId", deviceInfo.getUId());
            startActivity(intent);
        }
    }

    /**
     * Events for other uIds are ignored; a matching event overwrites the stored state, cast to
     * byte, and redraws, which also rewrites the tag that the next click flips.
     */
    public void onEventMainThread(DeviceStateEvent event) {
        if (sceneData == null) {
            if (event.getUId() == deviceInfo.getUId()) {
                deviceInfo.setDeviceState((byte) event.getState());
                onRefreshUI();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the edited scene.
        if (sceneData != null) {
            sceneData.setData1((Byte) switchImageView.getTag());
            Intent data = new Intent();
            data.putExtra("sceneData", sceneData);
            setResult(RESULT_OK, data);
        }

        super.onBackPressed();
    }
}
