/*
 * Shows the current readings of a temperature and humidity sensor, for the device named by the
 * "uId" extra. onRefreshUI decodes the device's sensordata with SensorUtil into the two text
 * views. It runs once from onInitView and again for each RefreshUIEvent posted on the default
 * EventBus while the activity is started, since registration happens in onStart and is undone in
 * onStop.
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
import pirate.yukasmarthome.utils.SensorUtil;

public class TemperatureHumiditySensorActivity extends BaseActivity {

    private DeviceInfo deviceInfo;

    private TextView temperatureTextView;
    private TextView humidityTextView;

    /*--------------------------------------Life Cycle------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_humiture_sensor);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /*--------------------------------------Life Cycle------------------------------------------*/


    /*--------------------------------------Init------------------------------------------------*/
    @Override
    public void onInitData() {
        super.onInitData();

        int uId = getIntent().getIntExtra("uId", -1);
        // deviceInfo must resolve here, because onInitActionBar and onRefreshUI dereference it
        // without checks.
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
    }

    @Override
    public void onInitView() {
        super.onInitView();

        temperatureTextView = (TextView) findViewById(R.id.tv_humiture_sensor_temperature);
        humidityTextView = (TextView) findViewById(R.id.tv_humiture_sensor_humidity);

        onRefreshUI();
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
        CustomActionBar actionBar = getCustomActionBar();
        if(actionBar != null) {
            actionBar.setTitleText(deviceInfo.getDeviceName());
        }
    }
    /*--------------------------------------Init------------------------------------------------*/


    /*--------------------------------------Refresh---------------------------------------------*/
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();

        // Reads deviceInfo's sensordata afresh on every call, so each refresh shows what the
        // device object holds at that moment; temperature gets a ℃ suffix, and humidity is shown
        // as the bare value.
        temperatureTextView.setText(SensorUtil.getTemperature(deviceInfo.getSensordata()) + "℃");
        humidityTextView.setText("" + SensorUtil.getHumidity(deviceInfo.getSensordata()));
    }
    /*--------------------------------------Refresh---------------------------------------------*/


    /*--------------------------------------Event-----------------------------------------------*/
    public void onEventMainThread(RefreshUIEvent event) {
        onRefreshUI();
    }
    /*--------------------------------------Event-----------------------------------------------*/

}
