/*
 * Inflates the activity_color_light layout when created and adds nothing else to what BaseActivity
 * already does.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.os.Bundle;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;

/**
 * 彩色灯
 */
public class ColorLightActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_light);
    }
}
