/*
 * Drives the device control screens of a logged-in app against the simulated gateway and checks
 * both directions. Taps and seek bars must change the gateway's device state, and states or
 * readings the gateway reports must change what the screens show. Each test opens a screen through
 * inherited helpers, acts on views found by id, and then waits on a condition over the gateway's
 * device or a view, because commands and reports do not land at once. Where a test changes the
 * gateway's device itself, it holds the monitor of Gateway.get() while doing so.
 */
package pirate.yukasmarthome.activities.control_devices;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import pirate.yukasmarthome.DeviceTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.utils.DeviceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceScreensTest extends DeviceTestCase {

    @Test
    public void theSwitchTurnsOnAndOffAndFollowsTheGateway() {
        // The switch starts off here, so the first tap must send state 1 and the second tap state
        // 0.
        Activity screen = openDevice(SWITCH);
        ImageView image = (ImageView) screen.findViewById(R.id.iv_ordinary_switch_switch);
        assertEquals(R.mipmap.switch_off, shownImage(image));
        image.performClick();
        waitFor("the switch on", () -> gateway(SWITCH).getState() == 1);
        // let the gateway's report of it arrive (a heartbeat sent just before the tap may still
        // carry the old state)
        long reported = System.currentTimeMillis() + 200;
        // This waits on the real clock, not the main looper's: the deadline is 200 ms after the
        // first tap was seen at the gateway.
        waitFor("the report", () -> System.currentTimeMillis() > reported);
        image.performClick();
        waitFor("the switch off", () -> gateway(SWITCH).getState() == 0);

        // switched on at the wall: the gateway reports it
        synchronized (Gateway.get()) {
            // Changing the gateway's own record, not the screen, stands for a change made at the
            // device; the image must then follow without any tap.
            gateway(SWITCH).setState((byte) 1);
        }
        waitFor("the reported state", () -> shownImage(image) == R.mipmap.switch_on);
    }

    @Test
    public void aSceneStepOnTheSwitchScreensLeavesTheLiveSwitchAsItIs() {
        // The device as loaded for the main screen; editing a scene step must not change it.
        DeviceInfo live = DeviceUtil.getDeviceByUId(SWITCH, DataLoader.getInstance(login()).getDeviceList());
        List<Class<? extends Activity>> screens = Arrays.asList(OrdinarySwitchActivity.class, RelaySwitchActivity.class);
        int[] switches = {R.id.iv_ordinary_switch_switch, R.id.iv_relay_switch_switch};
        // Both switch screens go through the same steps; index i pairs each screen class with its
        // switch view id.
        for (int i = 0; i < switches.length; i++) {
            // A fresh OFF scene step is built for each screen, so the second screen does not start
            // from the first screen's edit.
            SenceData off = new SenceData(SWITCH, Constant.DEVICE_ID_ORDINARY_SWITCH, Constant.DEVICE_STATE_OFF, (byte) 0x80, (byte) 0x80, (byte) 0x80);
            Activity screen = start(screens.get(i), new Intent().putExtra("sceneData", off));
            screen.findViewById(switches[i]).performClick();
            screen.onBackPressed();
            // In scene mode the tap edits only the step: going back returns it under "sceneData"
            // with data1 turned to ON, while the live switch stays OFF.
            assertEquals(Constant.DEVICE_STATE_ON, ((SenceData) shadowOf(screen).getResultIntent().getSerializableExtra("sceneData")).getData1());
            assertEquals(Constant.DEVICE_STATE_OFF, live.getDeviceState());
        }
    }

    @Test
    public void theCurtainOpensStopsAndCloses() {
        Activity screen = openDevice(CURTAIN);
        ImageView curtain = (ImageView) screen.findViewById(R.id.iv_curtain);
        ImageButton open = (ImageButton) screen.findViewById(R.id.btn_curtain_open);
        ImageButton stop = (ImageButton) screen.findViewById(R.id.btn_curtain_stop);
        ImageButton close = (ImageButton) screen.findViewById(R.id.btn_curtain_close);

        // Each press is checked against the gateway state it must send (1 open, 2 stop, 0 close),
        // then against the pictures: the curtain shows the matching image, the pressed button
        // takes the active background, and another button shows the plain one.
        open.performClick();
        waitFor("the curtain open", () -> gateway(CURTAIN).getState() == 1);
        assertEquals(R.mipmap.curtain_open, shownImage(curtain));
        assertEquals(R.mipmap.curtain_action_btn, shownImage(open));
        assertEquals(R.mipmap.curtain_action_btn_bg, shownImage(close));

        stop.performClick();
        waitFor("the curtain stopped", () -> gateway(CURTAIN).getState() == 2);
        assertEquals(R.mipmap.curtain_stop, shownImage(curtain));
        assertEquals(R.mipmap.curtain_action_btn, shownImage(stop));
        assertEquals(R.mipmap.curtain_action_btn_bg, shownImage(open));

        close.performClick();
        waitFor("the curtain closed", () -> gateway(CURTAIN).getState() == 0);
        assertEquals(R.mipmap.curtain_close, shownImage(curtain));
        assertEquals(R.mipmap.curtain_action_btn, shownImage(close));
    }

    @Test
    public void theColourTemperatureLightTakesSwitchLevelAndKelvin() {
        Activity screen = openDevice(COLOR_TEMP_LIGHT);
        ImageButton power = (ImageButton) screen.findViewById(R.id.btn_color_temp_light_switch);
        // The light starts on, so one tap on the power button must send state 0 and swap the icon
        // to switch2_off.
        assertEquals(R.mipmap.switch2_on, shownImage(power));
        power.performClick();
        waitFor("the light off", () -> gateway(COLOR_TEMP_LIGHT).getState() == 0);
        assertEquals(R.mipmap.switch2_off, shownImage(power));

        ((SeekBar) screen.findViewById(R.id.sb_color_temp_light_level)).setProgress(127);
        ((SeekBar) screen.findViewById(R.id.sb_color_temp_light_temp)).setProgress(50);
        // Progress 127 on the level bar must give level 127, while progress 50 on the temperature
        // bar must come out as 4600 K.
        waitFor("level 127", () -> gateway(COLOR_TEMP_LIGHT).getLevel() == 127);
        waitFor("4600 K", () -> gateway(COLOR_TEMP_LIGHT).getColourTemperature() == 4600);
    }

    @Test
    public void theRgbLightTakesTheTouchedColourAndTheLevelAndGoesBack() {
        Activity screen = openDevice(RGB_LIGHT);
        // the panel as shown (240 px) is orange at (100, 20): #FF8000, hue 30 of 360, saturation 1
        long now = SystemClock.uptimeMillis();
        // The touch lands at x 100, y 20 of the colour panel; only an ACTION_DOWN is sent.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0);
        screen.findViewById(R.id.iv_rgb_light_color_panel).dispatchTouchEvent(touch);
        // Hue and saturation are checked within 1 of their targets: hue 30 of 360 on a 0..255
        // scale is 30 × 255 / 360 ≈ 21.25, and saturation 1 is 255.
        waitFor("hue 21, saturation 255", () -> Math.abs(gateway(RGB_LIGHT).getHue() - 21) <= 1
                && Math.abs(gateway(RGB_LIGHT).getSaturation() - 255) <= 1);

        ((SeekBar) screen.findViewById(R.id.sb_rgb_light_level)).setProgress(102);
        waitFor("level 102", () -> gateway(RGB_LIGHT).getLevel() == 102);

        // The action bar's back button must finish the screen.
        screen.findViewById(R.id.btn_action_bar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSensorScreensShowTheReportedReadings() {
        // One login serves both sensor screens, so both stay open and both must take the later
        // report.
        MainActivity main = login();
        Activity humiture = openDevice(main, HUMITURE_SENSOR);
        TextView temperature = (TextView) humiture.findViewById(R.id.tv_humiture_sensor_temperature);
        TextView humidity = (TextView) humiture.findViewById(R.id.tv_humiture_sensor_humidity);
        // The first readings, as the screens show them before any change.
        assertEquals("25℃", temperature.getText().toString());
        assertEquals("45", humidity.getText().toString());

        Activity light = openDevice(main, LIGHT_SENSOR);
        TextView illumination = (TextView) light.findViewById(R.id.tv_light_sensor_illumination);
        assertEquals("320", illumination.getText().toString());

        synchronized (Gateway.get()) {
            // The humiture values are given in hundredths: 2710 must show as "27℃" and 5020 as
            // "50". The illuminance 40 shows as given.
            gateway(HUMITURE_SENSOR).setTemperature(2710);
            gateway(HUMITURE_SENSOR).setHumidity(5020);
            gateway(LIGHT_SENSOR).setIlluminance(40);
        }
        waitFor("the new readings", () -> "27℃".equals(temperature.getText().toString())
                && "50".equals(humidity.getText().toString())
                && "40".equals(illumination.getText().toString()));
    }
}
