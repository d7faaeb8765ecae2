package pirate.yukasmarthome;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.gateway.Device;
import com.eltezo.zllctl.gateway.Gateway;

import pirate.yukasmarthome.activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the device screen tests: the world file's devices, and the way a user opens one.
 */
public abstract class DeviceTestCase extends AppTestCase {
    protected static final int SWITCH = 0x5A010001;
    protected static final int RELAY = 0x5A010002;
    protected static final int CURTAIN = 0x5A010003;
    protected static final int COLOR_TEMP_LIGHT = 0x5A010004;
    protected static final int RGB_LIGHT = 0x5A010005;
    protected static final int HUMITURE_SENSOR = 0x5A010006;
    protected static final int LIGHT_SENSOR = 0x5A010007;
    protected static final int DOOR_LOCK = 0x5A010008;
    protected static final int SOCKET = 0x5A01000A;

    /**
     * Logs in and taps the device on the Devices tab; returns the screen that opens.
     */
    protected Activity openDevice(int uId) {
        return openDevice(login(), uId);
    }

    protected Activity openDevice(MainActivity main, int uId) {
        tapDevice(main, uId);
        return startNext(main);
    }

    protected void tapDevice(MainActivity main, int uId) {
        GridView grid = (GridView) main.findViewById(R.id.gv_devices_fragment_devices);
        idle();
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            if (((DeviceInfo) grid.getAdapter().getItem(i)).getUId() == uId) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no device " + Integer.toHexString(uId) + " on the Devices tab");
    }

    /**
     * The gateway's live record of the device.
     */
    protected static Device gateway(int uId) {
        return Gateway.get().getDevice(uId);
    }

    protected static int shownImage(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
