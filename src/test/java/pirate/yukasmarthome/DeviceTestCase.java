package pirate.yukasmarthome;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.gateway.Device;
import com.eltezo.zllctl.gateway.Gateway;

import java.util.function.Consumer;

import pirate.yukasmarthome.activities.MainActivity;

import static org.junit.Assert.assertEquals;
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
     * On a scene's device rows (EditSceneActivity, LinkDeviceActivity): adds the living room's
     * switch and curtain, whose own screen sets it closed; then the kitchen's socket (at that
     * position in the popup), which has no screen: its row is refused and deleted.
     */
    protected void addSwitchAndClosedCurtainButNotTheSocket(Activity screen, int socket) {
        screen.findViewById(R.id.btn_edit_scene_select_floor_room).performClick();
        pickDevices(1, 2, 0, 1);
        ListView rows = (ListView) screen.findViewById(R.id.lv_link_device_devices);
        idle();
        assertEquals("客厅开关 | 删除 | 客厅窗帘 | 开 | 删除", texts(rows));
        editStep(screen, 1, curtain -> curtain.findViewById(R.id.btn_curtain_close).performClick());
        assertEquals("客厅开关 | 删除 | 客厅窗帘 | 关 | 删除", texts(rows));

        screen.findViewById(R.id.btn_edit_scene_select_floor_room).performClick();
        pickDevices(1, 3, socket);
        idle();
        rows.getChildAt(2).findViewById(R.id.tv_item_edit_scene_device_action).performClick();
        waitForToast("暂不支持此设备");
        rows.getChildAt(2).findViewById(R.id.btn_item_edit_scene_delete).performClick();
    }

    /**
     * On a scene's device rows: opens the row's own screen, makes the change on it and goes back
     * with its result.
     */
    protected void editStep(Activity screen, int row, Consumer<Activity> change) {
        ListView rows = (ListView) screen.findViewById(R.id.lv_link_device_devices);
        rows.getChildAt(row).findViewById(R.id.tv_item_edit_scene_device_action).performClick();
        Intent request = shadowOf(screen).peekNextStartedActivity();
        Activity step = startNext(screen);
        change.accept(step);
        step.onBackPressed();
        shadowOf(screen).receiveResult(request, shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        idle();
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
