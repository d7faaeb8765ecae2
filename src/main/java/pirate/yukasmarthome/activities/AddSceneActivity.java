/*
 * Shows the add-scene layout and otherwise only runs the base activity's data and view setup.
 */
package pirate.yukasmarthome.activities;

import android.os.Bundle;

import pirate.yukasmarthome.R;

public class AddSceneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_scene);
    }

    @Override
    public void onInitData() {
        super.onInitData();
    }

    @Override
    public void onInitView(){
        super.onInitView();
    }

}
