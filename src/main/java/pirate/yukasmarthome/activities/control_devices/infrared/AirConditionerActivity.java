/*
 * Presents an air conditioner remote with power, mode (cold, heat, dry), wind rate (low, mid,
 * high) and swing buttons, plus a circular temperature seek bar and mode, wind and swing icons.
 * Each button click records the matching IR key code in mKey. The seek bar callbacks are empty,
 * and onRefreshUI adds nothing to the base class. All views are found and wired in onInitView, so
 * clicks reach onClick only after it has run.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.ui.CircularSeekBar;

public class AirConditionerActivity extends BaseActivity implements CircularSeekBar.OnCircularSeekBarChangeListener {

    /**
     * Buttons whose clicks come back to this activity's onClick through setOnClickListener(this).
     */
    private TextView powerTextView;
    private TextView coldTextView;
    private TextView heatTextView;
    private TextView dryTextView;
    private TextView lowWindTextView;
    private TextView midWindTextView;
    private TextView highWindTextView;
    private TextView autoSwingTextView;
    private TextView stopSwingTextView;

    /**
     * Temperature display and input; the seek bar reports to this activity's CircularSeekBar
     * callbacks.
     */
    private TextView temperatureTextView;
    private CircularSeekBar temperatureSeekBar;

    /**
     * Status icons, looked up in onInitView and not changed by any method in this class.
     */
    private ImageView modeImageView;
    private ImageView windImageView;
    private ImageView swingImageView;

    /**
     * Key code of the last pressed button. It is 0 until the first press, and a click on any id
     * outside the switch keeps the previous value.
     */
    private int mKey;
    /*--------------------------------------Life Cycle------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_conditioner);
    }
    /*--------------------------------------Life Cycle------------------------------------------*/


    //region ================================Instance========================================
    @Override
    public void onInitData() {
        super.onInitData();

    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Every button registers this activity as its click listener, so a single onClick tells
        // them apart by view id.
        powerTextView = (TextView) findViewById(R.id.btn_power);
        powerTextView.setOnClickListener(this);

        coldTextView = (TextView) findViewById(R.id.btn_cold);
        coldTextView.setOnClickListener(this);
        heatTextView = (TextView) findViewById(R.id.btn_heat);
        heatTextView.setOnClickListener(this);
        dryTextView= (TextView) findViewById(R.id.btn_dry);
        dryTextView.setOnClickListener(this);

        lowWindTextView = (TextView) findViewById(R.id.btn_low_wind);
        lowWindTextView.setOnClickListener(this);
        midWindTextView = (TextView) findViewById(R.id.btn_mid_wind);
        midWindTextView.setOnClickListener(this);
        highWindTextView = (TextView) findViewById(R.id.btn_high_wind);
        highWindTextView.setOnClickListener(this);

        autoSwingTextView = (TextView) findViewById(R.id.btn_auto_swing);
        autoSwingTextView.setOnClickListener(this);
        stopSwingTextView = (TextView) findViewById(R.id.btn_stop_swing);
        stopSwingTextView.setOnClickListener(this);

        temperatureTextView = (TextView) findViewById(R.id.tv_temperature);
        temperatureSeekBar = (CircularSeekBar) findViewById(R.id.sb_temperature);
        temperatureSeekBar.setOnSeekBarChangeListener(this);

        modeImageView = (ImageView) findViewById(R.id.iv_mode);
        swingImageView = (ImageView) findViewById(R.id.iv_swing);
        windImageView = (ImageView) findViewById(R.id.iv_wind);
    }
    //endregion

    //region ================================Refresh==========================================
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
    }
    //endregion


    //region ================================Listener=========================================
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick(v) runs before the key is chosen, so the base class sees every click
        // first.
        switch (v.getId()) {
            case R.id.btn_power:
                // 0xC001 is the power key.
                mKey = 0xC001;
                break;
            case R.id.btn_cold:
            case R.id.btn_heat:
            case R.id.btn_dry:
                // Cold, heat and dry all share the mode key 0xC002, so each press is the same mode
                // key.
                mKey = 0xC002;
                break;
            case R.id.btn_low_wind:
            case R.id.btn_mid_wind:
            case R.id.btn_high_wind:
                // Low, mid and high wind share the wind rate key 0xC003.
                mKey = 0xC003;
                break;
            case R.id.btn_auto_swing:
                // 0xC005 is the auto wind direction key.
                mKey = 0xC005;
                break;
            case R.id.btn_stop_swing:
                // Stop swing uses the wind direction key 0xC004.
                mKey = 0xC004;
                break;
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }
    //endregion

}
