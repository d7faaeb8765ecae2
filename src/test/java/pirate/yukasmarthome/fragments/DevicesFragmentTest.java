/*
 * Checks the devices tab of the main screen: each device's grid cell with its icon and room, the
 * humiture sensor's temperature and humidity, a recreated main screen, the greying of an offline
 * device and where a tap on a device leads. Sensor values are changed on the simulated gateway and
 * the screen is polled until it shows them. Cells are found by the start of their joined text, and
 * icons are compared as bitmaps or sampled at their centre for greyness.
 */
package pirate.yukasmarthome.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;

import de.greenrobot.event.EventBus;
import pirate.yukasmarthome.DeviceTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.activities.control_devices.OrdinarySwitchActivity;
import pirate.yukasmarthome.model.events.DeviceOfflineEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesFragmentTest extends DeviceTestCase {

    @Test
    public void theTabShowsEachDeviceWithIconAndRoomAndTheFirstSensorsReadings() {
        MainActivity main = login();
        idle();
        View curtain = cell(main, "客厅窗帘");
        assertShows(curtain, "客厅");
        assertTrue(icon(curtain).sameAs(BitmapFactory.decodeResource(main.getResources(), R.mipmap.ic_device_curtain)));
        assertShows(cell(main, "卧室色温灯"), "卧室1");
        assertEqualsText("25℃", main.findViewById(R.id.tv_devices_fragment_temperature));
        assertEqualsText("45", main.findViewById(R.id.tv_devices_fragment_humidity));

        // Changes the simulated sensor while holding the gateway's monitor, so code synchronizing
        // on the same gateway never sees a half-made change.
        synchronized (Gateway.get()) {
            // Temperature is kept in hundredths of a degree: 2710 shows as 27℃.
            gateway(HUMITURE_SENSOR).setTemperature(2710);
        }
        waitFor("the new temperature", () -> "27℃".equals(
                ((TextView) main.findViewById(R.id.tv_devices_fragment_temperature)).getText().toString()));

        synchronized (Gateway.get()) {
            // -510 is -5.1 degrees and shows as -5℃, cut toward zero; the humidity stays 45
            // because only the temperature changed.
            gateway(HUMITURE_SENSOR).setTemperature(-510);
        }
        waitFor("-5℃ with the humidity kept", () -> "-5℃ | 45".equals(texts(main.findViewById(R.id.tv_devices_fragment_temperature))
                + " | " + texts(main.findViewById(R.id.tv_devices_fragment_humidity))));
    }

    @Test
    public void theTurnedMainScreenShowsOneTabWithTheDevices() {
        MainActivity main = login();
        // The scenes tab is opened before recreating, yet the turned screen holds exactly one
        // fragment.
        main.findViewById(R.id.ll_main_scenes_fragment_tab).performClick();
        idle();
        MainActivity turned = recreate(main);
        idle();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        // the loader and the gateway's connection are kept
        assertShows(cell(turned, "客厅窗帘"), "客厅");
    }

    @Test
    public void anOfflineDeviceIsGrey() {
        MainActivity main = login();
        // the gateway goes silent, and the relay's offline countdown runs out
        Gateway.get().releaseSource(null);
        EventBus.getDefault().post(new DeviceOfflineEvent(RELAY));
        idle();
        // Only the relay's icon turns grey; the switch, still online, keeps its colour.
        assertTrue(isGrey(icon(cell(main, "卧室继电器"))));
        assertFalse(isGrey(icon(cell(main, "客厅开关"))));
    }

    @Test
    public void aTapOpensTheScreenOfTheDevicesKind() {
        MainActivity main = login();
        tapDevice(main, SOCKET);
        // An unsupported kind such as the socket gets a toast and starts no screen.
        waitForToast("暂不支持此设备");
        assertNull(shadowOf(main).getNextStartedActivity());

        tapDevice(main, RELAY);
        // getNextStartedActivity takes the queued intent; the -1 default makes the check fail if
        // the uId extra is missing.
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrdinarySwitchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(RELAY, next.getIntExtra("uId", -1));
    }

    /**
     * Returns the first cell whose joined texts start with the name, and otherwise fails listing
     * every text of the grid.
     */
    private static View cell(MainActivity main, String name) {
        ViewGroup grid = (ViewGroup) main.findViewById(R.id.gv_devices_fragment_devices);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).startsWith(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not in " + texts(grid));
    }

    private static Bitmap icon(View cell) {
        ImageView icon = (ImageView) cell.findViewById(R.id.iv_item_devices_fragment_devices_grid_view_icon);
        // The icon must be a BitmapDrawable; any other drawable makes this cast throw.
        return ((BitmapDrawable) icon.getDrawable()).getBitmap();
    }

    private static boolean isGrey(Bitmap bitmap) {
        // Samples only the centre pixel and calls it grey when red, green and blue are equal, so a
        // pure white or black centre also counts.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }
}
