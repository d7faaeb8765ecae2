/*
 * Controls one device through an on/off button, a color-temperature slider and a level slider,
 * either live or while editing a scene passed in as "sceneData". In live mode each toggle and
 * slider move is sent at once through getSerial(). In scene mode nothing is sent: the button's tag
 * and the level slider hold the choice, and onBackPressed writes them into the scene as data1 and
 * data2 and returns it. onRefreshUI stores the starting state byte in the button's tag, and
 * onClick flips that tag.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.activities.timer.DeviceTimersActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;

/**
 * 冷暖灯
 */
public class ColorTempLightActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener {

    private View bulbView;
    private ImageButton switchBtn;
    private SeekBar tempSeekBar;
    private SeekBar levelSeekBar;

    /**
     * Device being controlled; in scene mode it still supplies the title and the uId for the timer
     * screen.
     */
    private DeviceInfo deviceInfo;
    /**
     * Non-null only when editing a scene; every send to the device in this class is skipped while
     * it is set.
     */
    private SenceData sceneData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_temp_light);
    }

    @Override
    public void onInitData() {
        super.onInitData();
        // -1 is the fallback when no "uId" extra is passed; when the lookup finds no device, the
        // scene branch below supplies it.
        int uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
        sceneData = (SenceData) getIntent().getSerializableExtra("sceneData");
        // When editing a scene, the device is found by the scene's uId; the toggle starts from the
        // scene's data1 and leaves the live device as it is.
        if (deviceInfo == null && sceneData != null) {
            deviceInfo = DeviceUtil.getDeviceByUId(sceneData.getuId(), getDataLoader().getDeviceList());
        }

    }

    @Override
    public void onInitView() {
        super.onInitView();
        bulbView = findViewById(R.id.v_color_temp_light_bulb);

        switchBtn = (ImageButton) findViewById(R.id.btn_color_temp_light_switch);
        switchBtn.setOnClickListener(this);

        tempSeekBar = (SeekBar) findViewById(R.id.sb_color_temp_light_temp);
        tempSeekBar.setOnSeekBarChangeListener(this);
        levelSeekBar = (SeekBar) findViewById(R.id.sb_color_temp_light_level);
        levelSeekBar.setOnSeekBarChangeListener(this);

        // Called only after the views are found, because onRefreshUI writes to switchBtn and
        // levelSeekBar.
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
            // The level slider starts from the scene's data2, scaled back from 0..255.
            levelSeekBar.setProgress((int) Math.round((sceneData.getData2() & 0xFF) / 255.0 * levelSeekBar.getMax()));
        }

        if (state == Constant.DEVICE_STATE_OFF) {
            switchBtn.setImageResource(R.mipmap.switch2_off);
        } else {
            switchBtn.setImageResource(R.mipmap.switch2_on);
        }

        // The boxed state byte kept in the tag is what onClick toggles and what onBackPressed
        // saves as data1.
        switchBtn.setTag(state);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == switchBtn) {
            // Any state other than DEVICE_STATE_ON flips to ON, so an unexpected stored value
            // turns the switch on.
            if ((Byte) switchBtn.getTag() == Constant.DEVICE_STATE_ON) {
                switchBtn.setImageResource(R.mipmap.switch2_off);
                switchBtn.setTag(Constant.DEVICE_STATE_OFF);
            } else {
                switchBtn.setImageResource(R.mipmap.switch2_on);
                switchBtn.setTag(Constant.DEVICE_STATE_ON);
            }

            // deviceInfo is updated before the send so that a later onRefreshUI shows the new
            // state.
            if (sceneData == null) {
                deviceInfo.setDeviceState((Byte) switchBtn.getTag());
                getSerial().setDeviceState(deviceInfo, (Byte) switchBtn.getTag());
            }
        } else if (v.getId() == R.id.btn_action_bar_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_action_bar_operation) {
            Intent intent = new Intent(getContext(), DeviceTimersActivity.class);
            intent.putExtra("uId", deviceInfo.getUId());
            startActivity(intent);
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
        if (sceneData == null) {
            if (seekBar == levelSeekBar) {
                postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Scales progress to 0..255: with max 100, progress 50 gives 127.5,
                        // truncated to 127; progress 100 gives 255, which the byte cast keeps as
                        // -1, the same low 8 bits.
                        getSerial().setDeviceLevel(deviceInfo, (byte) (progress * 1.0 / seekBar.getMax() * 255));
                    }
                });
            } else if (seekBar == tempSeekBar) {
                postAsync(new Runnable() {
                    @Override
                    public void run() {
                        // Maps the slider from 6500 down to 2700: progress 0 sends 6500, full
                        // scale sends 2700, and with max 100 progress 50 sends 6500 - 1900 = 4600.
                        getSerial().SetColorTemperature(deviceInfo, (int) (6500 - (progress * 1.0 / seekBar.getMax() * (6500 - 2700))));
                    }
                });
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


    /**
     * setResult must run before super.onBackPressed finishes the activity, or the caller would not
     * get the edited scene.
     */
    @Override
    public void onBackPressed() {
        if (sceneData != null) {
            sceneData.setData1((Byte) switchBtn.getTag());
            // Uses the same scaling as the live level send: progress 50 of 100 stores 127, which
            // onRefreshUI reads back as round(127 / 255 * 100) = 50.
            sceneData.setData2((byte) (levelSeekBar.getProgress() * 1.0 / levelSeekBar.getMax() * 255));
            Intent data = new Intent();
            data.putExtra("sceneData", sceneData);
            setResult(RESULT_OK, data);
        }

        super.onBackPressed();
    }
}
