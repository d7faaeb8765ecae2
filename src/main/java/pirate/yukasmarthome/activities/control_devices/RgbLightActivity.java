/*
 * Controls a colour light from a screen with a colour panel image and a level slider, in one of
 * two modes. With no scene data in the intent (device mode), touching a visible pixel of the panel
 * sends that pixel's hue and saturation, and moving the slider sends the level; both go through
 * getSerial() inside postAsync. With scene data (scene mode), nothing is sent: the slider starts
 * from the scene's stored level, and onBackPressed writes the level back into the scene and
 * returns it as the activity result. deviceInfo comes from the "uId" extra or, failing that, from
 * the scene's uId.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.activities.timer.DeviceTimersActivity;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.ui.CustomActionBar;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.ImageUtil;

public class RgbLightActivity extends BaseActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    private DeviceInfo deviceInfo;
    /**
     * Non-null only in scene mode; onTouch, onProgressChanged, onRefreshUI and onBackPressed each
     * branch on it.
     */
    private SenceData sceneData;

    private ImageView colorPanelImageView;
    /**
     * Bitmap drawn by the panel; onTouch reads pixel colours from it at the touch coordinates.
     */
    private Bitmap colorPanelBitmap;

    private ImageView colorSelectorImageView;

    private SeekBar lightLevelSeekBar;

    /*--------------------------------------Life Cycle------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgb_light);

        // Needs colorPanelImageView to have been found by onInitView before this line runs, and
        // the panel's drawable must be a BitmapDrawable or the cast throws.
        colorPanelBitmap = ((BitmapDrawable)colorPanelImageView.getDrawable()).getBitmap();
    }
    /*--------------------------------------Life Cycle------------------------------------------*/


    /*--------------------------------------Init------------------------------------------------*/
    @Override
    public void onInitData() {
        super.onInitData();
        int uId = getIntent().getIntExtra("uId", -1);
        deviceInfo = DeviceUtil.getDeviceByUId(uId, getDataLoader().getDeviceList());
        sceneData = (SenceData) getIntent().getSerializableExtra("sceneData");

        // When the "uId" extra is missing (-1) or unknown, the device is found through the scene's
        // uId; the live device is left as it is.
        if(deviceInfo == null && sceneData != null) {
            deviceInfo = DeviceUtil.getDeviceByUId(sceneData.getuId(), getDataLoader().getDeviceList());
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        colorPanelImageView = (ImageView) findViewById(R.id.iv_rgb_light_color_panel);
        colorSelectorImageView = (ImageView) findViewById(R.id.iv_rgb_light_color_selector);
        lightLevelSeekBar = (SeekBar) findViewById(R.id.sb_rgb_light_level);

        colorPanelImageView.setOnTouchListener(this);
        lightLevelSeekBar.setOnSeekBarChangeListener(this);

        onRefreshUI();
    }

    @Override
    public void onInitActionBar() {
        super.onInitActionBar();
        CustomActionBar actionBar = getCustomActionBar();
        if(actionBar != null) {
            // deviceInfo must be non-null here; it stays null when neither the "uId" extra nor the
            // scene's uId matches a device in the list.
            actionBar.setTitleText(deviceInfo.getDeviceName());
            actionBar.setBackBtnOnClickListener(this);
            actionBar.setOperationTextViewOnClickListener(this);
        }
    }
    /*--------------------------------------Init------------------------------------------------*/


    /*--------------------------------------Refresh---------------------------------------------*/
    @Override
    public void onRefreshUI() {
        super.onRefreshUI();
        // In scene mode the level slider starts from the scene's data2, scaled back from 0..255.
        if(sceneData != null) {
            // For example, data2 = 127 with a max of 100 gives round(127 / 255.0 * 100) =
            // round(49.8) = 50; the & 0xFF reads data2 as 0..255, so a stored (byte) -1 gives full
            // progress.
            lightLevelSeekBar.setProgress((int) Math.round((sceneData.getData2() & 0xFF) / 255.0 * lightLevelSeekBar.getMax()));
        }
    }
    /*--------------------------------------Refresh---------------------------------------------*/


    /*--------------------------------------Listener--------------------------------------------*/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(v == colorPanelImageView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Touch coordinates are relative to the panel view and index the bitmap
                    // directly; the strict > 0 checks also skip row 0 and column 0.
                    final int x = (int) event.getX();
                    final int y = (int) event.getY();

                    if(x > 0 && y > 0
                            && x < colorPanelBitmap.getWidth()
                            && y < colorPanelBitmap.getHeight()) {
                        //获取颜色
                        final int pixel = colorPanelBitmap.getPixel(x, y);
                        int alpha = Color.alpha(pixel);
                        // Transparent pixels are skipped, so the event falls through to return
                        // false and nothing is sent.
                        if(alpha != 0) {
                            // Adding the panel's left and top moves the point into the parent's
                            // coordinates, and the selector is then laid out centred on it so it
                            // follows the finger.
                            final int selectorLeft = x + colorPanelImageView.getLeft();
                            final int selectorTop = y + colorPanelImageView.getTop();

                            final int left = selectorLeft - colorSelectorImageView.getWidth()/2;
                            final int top = selectorTop - colorSelectorImageView.getHeight()/2;
                            final int right = selectorLeft + colorSelectorImageView.getWidth()/2;
                            final int bottom = selectorTop + colorSelectorImageView.getHeight()/2;
                            colorSelectorImageView.layout(left, top, right, bottom);

                            //设备模式
                            if(sceneData == null) {
                                int r = Color.red(pixel);
                                int g = Color.green(pixel);
                                int b = Color.blue(pixel);

                                int[] rgb = { r, g, b};
                                final float[] hsv = new float[3];
                                ImageUtil.rgb2hsv(rgb, hsv);

                                postAsync(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The scaling treats hsv[0] as 0..360 degrees and hsv[1]
                                        // as 0..1, mapping both to 0..255; for example, hue 180
                                        // and saturation 0.5 both give 127.5, cast to 127.
                                        getSerial().setDeviceHueSat(deviceInfo, (byte) ((hsv[0] / 360f) * 255), (byte)(hsv[1] * 255));
                                    }
                                });
                            }
                            // Returning true claims the gesture, so later ACTION_MOVE events reach
                            // this listener; touches outside the bitmap or on transparent pixels
                            // return false.
                            return true;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:

                    break;
            }
        }
        else {
            switch (v.getId()) {
                case R.id.btn_action_bar_back:
                    onBackPressed();
                    break;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_action_bar_back:
                onBackPressed();
                break;
            case R.id.tv_action_bar_operation:
                Intent intent = new Intent(getContext(), DeviceTimersActivity.class);
                // The timer screen receives the device's uId as its "uId" extra.
                intent.putExtra("uId", deviceInfo.getUId());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
        // fromUser is not checked, so in device mode any progress change sends a level; in scene
        // mode the level is stored only when leaving through onBackPressed.
        if(sceneData == null) {
            postAsync(new Runnable() {
                @Override
                public void run() {
                    // Maps progress linearly to 0..255: 50 of 100 gives 127.5, cast to 127; full
                    // progress gives 255, which the byte cast stores as -1 (0xFF).
                    getSerial().setDeviceLevel(deviceInfo, (byte) (progress * 1.0 / seekBar.getMax() * 255));
                }
            });
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onBackPressed() {
        if(sceneData != null) {
            // The result has to be set before super.onBackPressed() finishes the activity. Scene
            // mode always stores the light as on, with the slider level scaled the same way as in
            // onProgressChanged.
            sceneData.setData1(Constant.DEVICE_STATE_ON);
            sceneData.setData2((byte) (lightLevelSeekBar.getProgress() * 1.0 / lightLevelSeekBar.getMax() * 255));

            Intent data = new Intent();
            data.putExtra("sceneData", sceneData);
            setResult(RESULT_OK, data);
        }
        super.onBackPressed();
    }

    /*--------------------------------------Listener--------------------------------------------*/

}
