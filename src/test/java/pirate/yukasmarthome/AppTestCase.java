package pirate.yukasmarthome;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltezo.zllctl.Serial;
import com.eltezo.zllctl.gateway.Gateway;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import pirate.yukasmarthome.activities.LoginActivity;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.constants.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: each test starts from the stand-in gateway's world file (with a
 * faster heartbeat), with no app singletons left over from an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void resetApp() throws Exception {
        world();
        setStatic(Serial.class, "sInstance", null);
        // an earlier test's loader would still mark devices offline 20 s after their last report
        Field instance = DataLoader.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field timer = DataLoader.class.getDeclaredField("mTimer");
            timer.setAccessible(true);
            ((java.util.Timer) timer.get(instance.get(null))).cancel();
        }
        setStatic(DataLoader.class, "mInstance", null);
        setStatic(EventBus.class, "defaultInstance", null);
        // a screen that the manifest does not declare fails the test that opens it, as on Android
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    /**
     * Starts the gateway again from the world file, with the faster heartbeat and each given text
     * replaced by the one after it.
     */
    protected static void world(String... fromTo) throws Exception {
        String text = new String(Files.readAllBytes(new File("stubs/gateway-world.txt").toPath()),
                StandardCharsets.UTF_8).replace("heartbeat=10000", "heartbeat=300");
        for (int i = 0; i < fromTo.length; i += 2) {
            assertTrue(fromTo[i], text.contains(fromTo[i]));
            text = text.replace(fromTo[i], fromTo[i + 1]);
        }
        File world = File.createTempFile("world", ".txt");
        world.deleteOnExit();
        Files.write(world.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("gateway.world", world.getPath());
        Gateway.get().reset();
    }

    @After
    public void closeScreens() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        Gateway.get().reset();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Recreates the screen as a configuration change (the phone turned) does; returns the new one.
     */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == screen) {
                return (T) controller.recreate().get();
            }
        }
        throw new AssertionError("not started by the test");
    }

    /**
     * Starts the activity that the given one asked for last, as Android would: with its own copy
     * of the intent's extras.
     */
    protected Activity startNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", next != null);
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        next = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper and waits (wall clock) until the condition holds: the gateway answers
     * from its own thread.
     */
    protected void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 8000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForToast(final String text) {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Lets the main looper's clock run on (a screen's delayed work), then waits for the finish.
     */
    protected void waitForFinish(Activity screen, int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        waitFor("the screen to finish", screen::isFinishing);
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * In the floor and room popup shown last: picks the floor and room by position (floor 0 is
     * "其他楼层") and confirms; returns the popup.
     */
    protected PopupWindow pickRoom(int floor, int room) {
        idle();
        PopupWindow popup = latestPopup();
        View content = popup.getContentView();
        ((ListView) content.findViewById(R.id.lv_select_devices_popup_floor_list)).performItemClick(null, floor, floor);
        ((ListView) content.findViewById(R.id.lv_select_devices_popup_room_list)).performItemClick(null, room, room);
        content.findViewById(R.id.tv_select_devices_popup_confirm).performClick();
        idle();
        return popup;
    }

    /**
     * In the devices popup shown last: picks the floor and room, goes on to the room's devices,
     * ticks those at the given positions and confirms.
     */
    protected void pickDevices(int floor, int room, int... devices) {
        View popup = pickRoom(floor, room).getContentView();
        ListView list = (ListView) popup.findViewById(R.id.lv_select_devices_popup_devices);
        for (int device : devices) {
            list.getChildAt(device).findViewById(R.id.cb_item_select_device_popup_selected).performClick();
        }
        popup.findViewById(R.id.tv_select_devices_popup_confirm).performClick();
        idle();
    }

    /**
     * Logs in remotely with the world file's account and returns the main screen, once the
     * gateway has reported every paired device online and the app holds the rooms and the
     * Devices tab's devices.
     */
    protected MainActivity login() {
        final LoginActivity login = start(LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_login_username)).setText("admin");
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_remote_login).performClick();
        waitFor("the main screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        MainActivity main = (MainActivity) startNext(login);
        waitFor("devices online", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DataLoader loader = DataLoader.getInstance(login);
                int online = 0;
                for (com.eltezo.zllctl.DeviceInfo d : loader.getDeviceList()) {
                    online += d.getDeviceStatus() == 1 ? 1 : 0;
                }
                List<Integer> common = Gateway.get().getGroupMembers(Constant.COMMON_DEVICES_GROUP_NAME);
                return online == Gateway.get().getPairedDevices().size() && !loader.getFloorList().isEmpty()
                        && loader.getCommonDeviceList().size() == (common == null ? 0 : common.size());
            }
        });
        return main;
    }

    /**
     * Every text that the view shows, in order, separated by " | ".
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    protected static void assertShows(View view, String text) {
        assertTrue("'" + text + "' not in: " + texts(view), texts(view).contains(text));
    }

    protected static void assertEqualsText(String expected, View view) {
        assertEquals(expected, ((TextView) view).getText().toString());
    }
}
