/*
 * Shows the infrared pass-through layout; apart from setting that layout, everything else comes
 * from BaseActivity.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.os.Bundle;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;

public class InfraredPassThroughActivity extends BaseActivity {

    /*--------------------------------------Life Cycle------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_pass_through);
    }
    /*--------------------------------------Life Cycle------------------------------------------*/

}
