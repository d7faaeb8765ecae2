/*
 * Exercises the infrared relay's screens end to end. It covers listing and deleting the IR devices
 * saved for the relay, adding one from the code library or by learning keys, and the frames sent
 * to the relay when a remote's keys are tapped. Saved devices live in a JSON file in the app's
 * files directory under IRDataUtil.fileName; saveRecord writes it before the relay screen opens,
 * and savedDevices reads it back through IRDataUtil.load. Screens are reached from the Devices tab
 * via openRelay, then through the type list, the model list or the learn dialog, and the name
 * dialog. back resumes the relay screen before its list is checked, and sent frames are compared
 * byte for byte with hex strings.
 */
package pirate.yukasmarthome.activities.control_devices.infrared;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.eltezo.ir.etclass.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import pirate.yukasmarthome.AppTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.business.ir.IRDataUtil;
import pirate.yukasmarthome.business.ir.IRDevice;
import pirate.yukasmarthome.model.constants.Constant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfraredRelayTest extends AppTestCase {

    // the IR relay of the world file
    private static final int RELAY = 0x5A010009;
    // an air conditioner of the code library (美的 型号1) as the relay's screen saved it earlier
    private static final String SAVED_AIR = "{\"id\":13,\"name\":\"卧室空调\",\"type\":0,\"cmdIndex\":3,\"cmd\":\"0402012630\"}";

    @Test
    public void theRelayListsItsSavedDevicesAndALongPressDeletesOne() throws Exception {
        // Two devices are saved for the relay: one with cmdIndex -1, and the air conditioner in
        // SAVED_AIR.
        saveRecord("{\"id\":12,\"name\":\"客厅电视\",\"type\":1,\"cmdIndex\":-1}," + SAVED_AIR);
        InfraredRelayActivity relay = openRelay();
        ListView list = (ListView) relay.findViewById(R.id.lv_infrared_relay_ir_device);
        assertEquals("客厅电视 | 卧室空调", texts(list));

        // The long-click listener is called directly on row 0 to bring up the delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除该设备？", shadowOf(dialog).getMessage().toString());
        // Confirming must remove the device both from the list on screen and from the saved file.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("卧室空调", texts(list));
        assertEquals(Arrays.asList("卧室空调"), savedNames());
    }

    @Test
    public void aModelFromTheCodeLibraryIsSavedWithItsAirKeys() throws Exception {
        InfraredRelayActivity relay = openRelay();
        // Before any brand is picked the model list holds three models; picking brand 1 must
        // narrow it to two.
        Activity model = chooseType(relay, "空调");
        ListView brands = (ListView) model.findViewById(R.id.lv_brands);
        ListView models = (ListView) model.findViewById(R.id.lv_models);
        assertEquals("格力 | 美的 | 海尔", texts(brands));
        assertEquals("型号1 | 型号2 | 型号3", texts(models));

        // Brand position 1 is 美的, and model position 1 of its list is 型号2.
        brands.performItemClick(brands.getChildAt(1), 1, 1);
        idle();
        assertEquals("型号1 | 型号2", texts(models));
        models.performItemClick(models.getChildAt(1), 1, 1);
        name("客厅空调");
        // A non-empty name must close the model screen and save the device.
        assertTrue(model.isFinishing());

        back(relay);
        assertEquals("客厅空调", texts(relay.findViewById(R.id.lv_infrared_relay_ir_device)));
        IRDevice saved = savedDevices().get(0);
        // Type 0 is the type SAVED_AIR also carries for its air conditioner; cmdIndex and cmd are
        // what the chosen model stores.
        assertEquals(0, saved.getType());
        assertEquals(4, saved.getCmdIndex());
        assertEquals("0602022630B24D", saved.getCmd());
        // power, the first key AIR is asked for: on, 25 C, wind 1, direction 2, auto, mode auto
        assertArrayEquals(hex("300100041901020101010107 0602022630B24D FF BA"), saved.getKey(0xC001).keyValue);
    }

    @Test
    public void aLearnedTvKeyIsKeptAndTransmitted() throws Exception {
        // The signal the simulated remote gives the relay, read from the world file.
        byte[] signal = worldSignal();
        InfraredRelayActivity relay = openRelay();
        Activity type = addType(relay, "电视");
        // Item 1 of the add dialog learns keys instead of matching a model. After naming, the type
        // screen starts the TV screen, which is built here through a controller so that it can
        // later be torn down.
        chooseItem(1); // 学习
        name("卧室电视");
        ActivityController<TVActivity> first = Robolectric.buildActivity(TVActivity.class,
                shadowOf(type).getNextStartedActivity()).setup();
        TVActivity tv = first.get();
        // A key not learned yet shows the unlearned picture.
        assertEquals(R.mipmap.power_unlearned, picture(tv, R.id.btn_power));

        // Tapping an unlearned key opens a waiting dialog. Once the remote's signal has arrived,
        // the key turns learned and the dialog closes; nothing may be transmitted in the meantime.
        tv.findViewById(R.id.btn_power).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("the learned key", () -> picture(tv, R.id.btn_power) == R.mipmap.power_learned);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.mipmap.mute_unlearned, picture(tv, R.id.iv_mute));
        assertTrue(Gateway.get().getSentFrames().isEmpty());
        // The saved key is read only after the screen has been paused, stopped and destroyed; key
        // 0x200B must hold the remote's signal exactly.
        first.pause().stop().destroy();
        assertArrayEquals(signal, savedDevices().get(0).getKey(0x200B).keyValue);

        back(relay);
        ListView list = (ListView) relay.findViewById(R.id.lv_infrared_relay_ir_device);
        // The device is reopened from the relay's list: the power key now shows as learned, and a
        // tap must send the learned signal unchanged.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<TVActivity> second = Robolectric.buildActivity(TVActivity.class,
                shadowOf(relay).getNextStartedActivity()).setup();
        TVActivity again = second.get();
        assertEquals(R.mipmap.power_learned, picture(again, R.id.btn_power));
        again.findViewById(R.id.btn_power).performClick();
        assertArrayEquals(signal, lastFrame());

        // closed while it learns a key, the screen stops listening
        again.findViewById(R.id.btn_mute).performClick();
        // A tap on the unlearned mute key starts learning and registers the screen on the default
        // EventBus; destroying the screen must unregister it.
        assertTrue(EventBus.getDefault().isRegistered(again));
        second.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(again));
    }

    @Test
    public void aLibraryTvTransmitsTheTappedKeysFrame() {
        InfraredRelayActivity relay = openRelay();
        Activity type = addType(relay, "电视");
        chooseItem(0); // 智能匹配
        // Item 0 leads to the model screen, whose library must load before a brand can be picked.
        Activity model = startNext(type);
        waitForLibrary(model);
        ListView brands = (ListView) model.findViewById(R.id.lv_brands);
        ListView models = (ListView) model.findViewById(R.id.lv_models);
        brands.performItemClick(brands.getChildAt(1), 1, 1); // TCL
        idle();
        // Model position 1 of the TCL brand is the 型号2 that the expected frame refers to.
        models.performItemClick(models.getChildAt(1), 1, 1);
        name("客厅电视");

        back(relay);
        ListView list = (ListView) relay.findViewById(R.id.lv_infrared_relay_ir_device);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Reopened from the relay's list, the library TV shows its power key as learned without
        // any learning.
        TVActivity tv = (TVActivity) startNext(relay);
        assertEquals(R.mipmap.power_learned, picture(tv, R.id.btn_power));
        tv.findViewById(R.id.btn_power).performClick();
        // 0x30 0x01, the format, the power key's code, TCL 型号2's custom code, carrier, repeat, sum
        assertArrayEquals(hex("300101 40BF 10EF2601 57"), lastFrame());
    }

    @Test
    public void theAirConditionerTransmitsAFrameForEachKey() throws Exception {
        saveRecord(SAVED_AIR);
        InfraredRelayActivity relay = openRelay();
        ListView list = (ListView) relay.findViewById(R.id.lv_infrared_relay_ir_device);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // SAVED_AIR is the only saved device, so it sits at row 0.
        AirConditionerActivity1 air = (AirConditionerActivity1) startNext(relay);

        int[] keys = {R.id.btn_power, R.id.btn_mode, R.id.btn_temp_up, R.id.btn_temp_down,
                R.id.btn_wind_rate, R.id.btn_wind_direction, R.id.btn_auto_wind_direction};
        // Seven keys are tapped in order. Each must give exactly one frame to the relay, and the
        // frames are checked in tap order.
        for (int key : keys) {
            air.findViewById(key).performClick();
        }
        // header, code index 3, then temperature, wind rate, direction, auto direction, power, key,
        // mode, then the command's count + 1, the command, 0xFF and the byte sum
        String[] expected = {
                "30010003 19 01 02 01 01 01 01 05 0402012630 FF B5", // power on
                "30010003 19 01 02 01 01 02 02 05 0402012630 FF B7", // mode: cooling
                "30010003 1A 01 02 01 01 06 02 05 0402012630 FF BC", // 26 C
                "30010003 19 01 02 01 01 07 02 05 0402012630 FF BC", // 25 C
                "30010003 19 02 02 01 01 03 02 05 0402012630 FF B9", // wind rate 2
                "30010003 19 02 03 00 01 04 02 05 0402012630 FF BA", // direction 3, not auto
                "30010003 19 02 03 01 01 05 02 05 0402012630 FF BC"}; // auto direction
        List<Gateway.Frame> frames = Gateway.get().getSentFrames();
        assertEquals(expected.length, frames.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(RELAY, frames.get(i).uId);
            assertArrayEquals("frame " + i, hex(expected[i]), frames.get(i).data);
        }
    }

    @Test
    public void anEmptyNameAddsNoDevice() throws Exception {
        InfraredRelayActivity relay = openRelay();
        Activity model = chooseType(relay, "空调");
        ListView models = (ListView) model.findViewById(R.id.lv_models);
        // Model 0 is picked; the empty name must raise the toast and keep the model screen open.
        models.performItemClick(models.getChildAt(0), 0, 0);
        name("");
        waitForToast("名称为空");
        assertFalse(model.isFinishing());

        // Toasts are reset so that the second wait cannot be met by the first toast.
        ShadowToast.reset();
        Activity type = addType(relay, "电视");
        chooseItem(1); // 学习
        name("");
        waitForToast("名称为空");
        // On the learn path an empty name must start no screen at all.
        assertNull(shadowOf(type).getNextStartedActivity());
        back(relay);
        // After resuming, the relay lists no device, so neither path saved one.
        assertEquals(0, ((ListView) relay.findViewById(R.id.lv_infrared_relay_ir_device)).getCount());
    }

    /*------------------------------------ helpers ------------------------------------*/

    private InfraredRelayActivity openRelay() {
        // Logs in, taps the Devices tab item whose device id is the IR relay, and returns the
        // screen that tap started; the test fails if no relay is found.
        MainActivity main = login();
        GridView grid = (GridView) main.findViewById(R.id.gv_devices_fragment_devices);
        // Idled first so that the grid's adapter holds the devices before it is searched.
        idle();
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            if (((DeviceInfo) grid.getAdapter().getItem(i)).getDeviceId() == Constant.DEVICE_ID_INFRARED_RELAY) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                return (InfraredRelayActivity) startNext(main);
            }
        }
        throw new AssertionError("no IR relay on the Devices tab");
    }

    /** Taps the relay screen's "+" and then the type with the given name. */
    private Activity addType(InfraredRelayActivity relay, String typeName) {
        // The action bar's operation view acts as the "+".
        relay.findViewById(R.id.tv_action_bar_operation).performClick();
        Activity type = startNext(relay);
        ListView types = (ListView) type.findViewById(R.id.lv_select_ir_device_type);
        assertEquals("空调 | 电视", texts(types));
        // Any name other than "空调" picks position 1.
        int position = "空调".equals(typeName) ? 0 : 1;
        types.performItemClick(types.getChildAt(position), position, position);
        return type;
    }

    /** Opens the model screen of the type once the code library has loaded. */
    private Activity chooseType(InfraredRelayActivity relay, String typeName) {
        // startNext of the type screen gives the model screen that the type choice started.
        Activity model = startNext(addType(relay, typeName));
        waitForLibrary(model);
        return model;
    }

    private void waitForLibrary(Activity model) {
        ListView brands = (ListView) model.findViewById(R.id.lv_brands);
        // Both conditions are needed: brands in the adapter, and the log line "cmd data loaded"
        // under the tag SelectModelActivity.
        waitFor("the code library", () -> brands.getAdapter().getCount() > 0
                && ShadowLog.getLogsForTag("SelectModelActivity").stream()
                .anyMatch(log -> log.msg.equals("cmd data loaded")));
    }

    /** Chooses an item of the open list dialog. */
    private static void chooseItem(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, which, which);
    }

    /** Types the name into the open name dialog and confirms it. */
    private void name(String name) {
        // The latest dialog is taken as the name dialog. The first EditText found in its window
        // gets the name, and the positive button of the support AlertDialog confirms it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(name);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The user comes back to the relay's screen. */
    private void back(InfraredRelayActivity relay) {
        // Calls onResume directly, as when the user returns; the tests check the relay's list only
        // after this.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(relay);
        idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Searches depth first: the view itself, then its children in order. The first match wins,
        // and the result is null when none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int picture(Activity activity, int id) {
        // The resource id the ImageView's drawable was created from; key pictures are compared by
        // this id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static byte[] lastFrame() {
        List<Gateway.Frame> frames = Gateway.get().getSentFrames();
        // Fails when nothing has been sent, and requires the last frame to be addressed to the
        // relay before its payload is returned.
        assertFalse("nothing was transmitted", frames.isEmpty());
        assertEquals(RELAY, frames.get(frames.size() - 1).uId);
        return frames.get(frames.size() - 1).data;
    }

    private static void saveRecord(String devices) throws Exception {
        // Overwrites the whole file with a single controller, the relay, holding the given device
        // records.
        String json = "{\"irControllerList\":[{\"uId\":" + RELAY + ",\"irDeviceList\":[" + devices + "]}]}";
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), IRDataUtil.fileName).toPath(),
                json.getBytes(StandardCharsets.UTF_8));
    }

    private static List<IRDevice> savedDevices() throws Exception {
        // Reads back through IRDataUtil.load, so each check sees the file as the app parses it;
        // getController(RELAY) gives that relay's list.
        return IRDataUtil.load(RuntimeEnvironment.getApplication()).getController(RELAY).getIrDeviceList();
    }

    private static List<String> savedNames() throws Exception {
        List<String> names = new ArrayList<>();
        for (IRDevice device : savedDevices()) {
            names.add(device.getName());
        }
        return names;
    }

    /** What the remote in front of the relay gives, as the world file says. */
    private static byte[] worldSignal() throws Exception {
        // The path is relative to the working directory the tests run in.
        String world = new String(Files.readAllBytes(new File("stubs/gateway-world.txt").toPath()),
                StandardCharsets.UTF_8);
        // Takes the quoted hex pairs, spaces allowed, from the line of a remote for this relay;
        // the test fails if that line is missing.
        Matcher m = Pattern.compile("remote relay=0x5A010009 .*signal=\"([0-9A-F ]+)\"").matcher(world);
        assertTrue(m.find());
        return hex(m.group(1));
    }

    private static byte[] hex(String pairs) {
        // Spaces only group the bytes in the expected strings and are removed before conversion.
        return Tool.HexStringToBytes(pairs.replace(" ", ""));
    }
}
