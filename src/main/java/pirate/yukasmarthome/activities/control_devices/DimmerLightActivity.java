/*
 * Inflates the activity_dimmer_light layout when created and adds nothing else to what
 * BaseActivity already does.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.os.Bundle;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;

/**
 * 调光灯
 */
public class DimmerLightActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dimmer_light);
    }
}
