/*
 * Shows one device's sensor reading as text and keeps it current. While the activity is started it
 * is registered with the default EventBus, and each RefreshUIEvent rereads the value from the same
 * DeviceInfo object.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.os.Bundle;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;

import de.greenrobot.event.EventBus;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.model.events.RefreshUIEvent;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;

/**
 * 光传感器
 */
public class LightSensorActivity extends BaseActivity {

    private TextView illuminationTextView;

    private DeviceInfo deviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_sensor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because registration happens in onStart and is undone in onStop, refresh events that
        // arrive while the screen is stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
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
        illuminationTextView = (TextView) findViewById(R.id.tv_light_sensor_illumination);

        // Fills the text once the view exists, so a value is shown without waiting for an event.
        onRefreshUI();
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
        CustomActionBar customActionBar = getCustomActionBar();
        if (customActionBar != null) {
            customActionBar.setTitleText(deviceInfo.getDeviceName());
        }

    }

    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // Concatenating with an empty string turns whatever getSensordata returns into its string
        // form.
        illuminationTextView.setText("" + deviceInfo.getSensordata());
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread, so the view can be
     * updated here directly.
     */
    public void onEventMainThread(RefreshUIEvent event) {
        onRefreshUI();
    }
}
