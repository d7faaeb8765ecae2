/*
 * Stand-in for the camera monitoring app's main screen, which the Settings tab opens for
 * "安防监控". The real app is a whole program of its own and is not rebuilt here: this screen
 * only says that it stands in for it.
 */
package com.jwkj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("安防监控：摄像头监控程序的替身");
        setContentView(text);
    }
}
