/*
 * Covers the settings tab's four entries: floors and rooms, letting devices join, editing devices,
 * and security monitoring. Each test opens an entry through openSetting, acts on list rows and the
 * dialogs or popups they open, and then checks both the list on screen and the simulated gateway's
 * devices and groups. Rooms are gateway groups whose names carry the floor and the room, such as
 * 101卧室1 or 204厨房. Each change is followed by a progress dialog, which waitForChange expects.
 */
package pirate.yukasmarthome.activities.preferences;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;
import pirate.yukasmarthome.AppTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.events.DeviceOfflineEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingsScreensTest extends AppTestCase {

    private static final String FLOOR_1 = "一楼 | 卧室1 | 卧室2 | 客厅 | 厨房";

    @Test
    @SuppressWarnings("unchecked")
    public void addingAFloorMakesItsFourRoomsAndDeletingRemovesTheTopFloor() throws Exception {
        // no heartbeat during the test: the devices are online from the report after the list
        world("heartbeat=300", "heartbeat=600000");
        // Entry 0 is 楼层房间.
        EditRoomActivity rooms = (EditRoomActivity) openSetting(login(), 0);
        final ListView floors = (ListView) rooms.findViewById(R.id.lv_edit_room_floors_rooms);
        idle();
        assertEquals(FLOOR_1, texts(floors));
        // Reads DataLoader's private map of offline countdowns by reflection. The tasks are copied
        // now so that they can still be checked after the new floor reloads the data.
        Field countdowns = DataLoader.class.getDeclaredField("deviceStatusTaskMap");
        countdowns.setAccessible(true);
        List<TimerTask> before = new ArrayList<>(
                ((Map<Integer, TimerTask>) countdowns.get(DataLoader.getInstance(rooms))).values());

        rooms.findViewById(R.id.btn_edit_room_add_floor).performClick();
        // A new floor becomes floor 2, with the same four rooms as floor 1.
        waitFor("floor 2", () -> texts(floors).equals(FLOOR_1 + " | 二楼 | 卧室1 | 卧室2 | 客厅 | 厨房"));
        assertFalse(before.isEmpty());
        for (TimerTask countdown : before) {
            // TimerTask.cancel returns false when no run of the task is still pending, so each
            // countdown from before must already be cancelled or done; the isEmpty check ensures
            // there is at least one countdown to test.
            assertFalse("an offline countdown from before the reload still runs", countdown.cancel());
        }
        // The new rooms exist as gateway groups but have no members.
        for (String room : new String[]{"201卧室1", "202卧室2", "203客厅", "204厨房"}) {
            assertTrue(room, Gateway.get().getGroupMembers(room).isEmpty());
        }

        rooms.findViewById(R.id.btn_edit_room_delete_floor).performClick();
        waitFor("floor 2 gone", () -> texts(floors).equals(FLOOR_1));
        // Deleting removes the new floor's groups entirely (null), while floor 1's 卧室1 keeps its
        // two members.
        assertNull(Gateway.get().getGroupMembers("201卧室1"));
        assertEquals(2, Gateway.get().getGroupMembers("101卧室1").size());
    }

    @Test
    public void groupNamesGiveFloorsAndRoomsInFloorOrderAndMinusDeletesTheHighest() throws Exception {
        world("group name=104厨房", "group name=312书房\ngroup name=205阳台\ngroup name=104厨房");
        EditRoomActivity rooms = (EditRoomActivity) openSetting(login(), 0);
        final ListView floors = (ListView) rooms.findViewById(R.id.lv_edit_room_floors_rooms);
        idle();
        // Floors are listed in floor order even though 312书房 is given first: 205阳台 lists under 二楼
        // and 312书房 under 三楼.
        assertEquals(FLOOR_1 + " | 二楼 | 阳台 | 三楼 | 书房", texts(floors));

        // The minus button removes the highest floor, 三楼, together with its group.
        rooms.findViewById(R.id.btn_edit_room_delete_floor).performClick();
        waitFor("floor 3 gone", () -> texts(floors).equals(FLOOR_1 + " | 二楼 | 阳台"));
        assertNull(Gateway.get().getGroupMembers("312书房"));
    }

    @Test
    public void searchListsTheJoiningDevicesWhoseRowsRenameMoveAndDelete() throws Exception {
        world("join=3000", "join=300", "join=6000", "join=600");
        // Entry 1 is 设备入网.
        final PermitDeviceJoinActivity join = (PermitDeviceJoinActivity) openSetting(login(), 1);
        final Button search = (Button) join.findViewById(R.id.btn_permit_device_join_search);
        final ListView list = (ListView) join.findViewById(R.id.lv_permit_device_join_device_list);
        search.performClick();
        // Right after the tap, the button counts down from 60 s.
        assertEquals("正在搜索...\n(60s)", search.getText().toString());
        waitFor("both joined, online", () -> list.getCount() == 2 && online(join, 0x5A01000B) && online(join, 0x5A01000C));
        // The pattern accepts 50 s to 59 s left.
        waitFor("the countdown", () -> search.getText().toString().matches("正在搜索...\n\\(5\\ds\\)"));
        assertShows(list, "走廊开关 | 未知房间 | 删除");
        assertShows(list, "卧室温湿度计 | 未知房间 | 删除");

        // Tapping a row's name opens the rename dialog; the new name must reach the gateway's
        // device.
        list.getChildAt(0).findViewById(R.id.tv_item_permit_device_join_device_list_device_name).performClick();
        rename("过道开关");
        waitForChange(list, "过道开关 | 未知房间");
        assertEquals("过道开关", Gateway.get().getDevice(0x5A01000B).getName());

        // a device in no room yet, then to "其他房间"
        list.getChildAt(1).findViewById(R.id.btn_item_permit_device_join_device_list_device_room).performClick();
        // The room popup must close after the pick. pickRoom(1, 1) ends with 卧室2 and pickRoom(0,
        // 0) with 未知房间, and the gateway group follows each time.
        assertFalse(pickRoom(1, 1).isShowing());
        waitForChange(list, "卧室温湿度计 | 卧室2");
        assertTrue(Gateway.get().getGroupMembers("102卧室2").contains(0x5A01000C));
        list.getChildAt(1).findViewById(R.id.btn_item_permit_device_join_device_list_device_room).performClick();
        assertFalse(pickRoom(0, 0).isShowing());
        waitForChange(list, "卧室温湿度计 | 未知房间");
        assertTrue(Gateway.get().getGroupMembers("102卧室2").isEmpty());

        // Deleting row 0 leaves the other device as the only row and removes the deleted device
        // from the gateway.
        list.getChildAt(0).findViewById(R.id.btn_item_permit_device_join_device_list_delete).performClick();
        waitForChange(list, "卧室温湿度计 | 未知房间");
        assertEquals(1, list.getCount());
        assertNull(Gateway.get().getDevice(0x5A01000B));
    }

    @Test
    public void editingRenamesMovesAndDeletesDevices() {
        // Entry 2 is 设备编辑, and the list holds ten devices.
        EditDevicesActivity edit = (EditDevicesActivity) openSetting(login(), 2);
        ListView list = (ListView) edit.findViewById(R.id.lv_edit_devices);
        idle();
        assertEquals(10, list.getCount());
        assertTrue(texts(list).startsWith("客厅开关 | 客厅 | 卧室继电器 | 卧室1 | 客厅窗帘 | 客厅"));

        list.getChildAt(0).findViewById(R.id.tv_item_edit_devices_device_list_device_name).performClick();
        rename("门厅开关");
        waitForChange(list, "门厅开关 | 客厅");
        assertEquals("门厅开关", Gateway.get().getDevice(0x5A010001).getName());

        list.getChildAt(1).findViewById(R.id.btn_item_edit_devices_device_list_device_room).performClick();
        // pickRoom(1, 3) moves the relay from 卧室1 to 厨房, so it must be in group 104厨房 and gone
        // from 101卧室1.
        assertFalse(pickRoom(1, 3).isShowing());
        waitForChange(list, "卧室继电器 | 厨房");
        assertTrue(Gateway.get().getGroupMembers("104厨房").contains(0x5A010002));
        assertFalse(Gateway.get().getGroupMembers("101卧室1").contains(0x5A010002));

        // Deleting row 2 (客厅窗帘) brings 卧室色温灯 up after 卧室继电器 and removes 0x5A010003 from the
        // gateway.
        list.getChildAt(2).findViewById(R.id.btn_item_edit_devices_device_list_delete).performClick();
        waitForChange(list, "卧室继电器 | 厨房 | 卧室色温灯");
        assertEquals(9, list.getCount());
        assertNull(Gateway.get().getDevice(0x5A010003));
    }

    @Test
    public void anOfflineDeviceIsNeitherRenamedNorMovedButCanBeDeleted() throws Exception {
        // a slow heartbeat, so that nothing brings the device back online while the test runs
        world("heartbeat=300", "heartbeat=4000");
        EditDevicesActivity edit = (EditDevicesActivity) openSetting(login(), 2);
        ListView list = (ListView) edit.findViewById(R.id.lv_edit_devices);
        // Marks 0x5A010001 offline through the event, after which its row starts with 离线.
        EventBus.getDefault().post(new DeviceOfflineEvent(0x5A010001));
        idle();
        assertTrue(texts(list).startsWith("离线 | 客厅开关 | 客厅 | 卧室继电器"));
        View row = list.getChildAt(0);

        // An offline row refuses a rename with a toast and no AlertDialog, and it opens no room
        // popup.
        row.findViewById(R.id.tv_item_edit_devices_device_list_device_name).performClick();
        waitForToast("设备离线");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        row.findViewById(R.id.btn_item_edit_devices_device_list_device_room).performClick();
        idle();
        assertNull(latestPopup());

        // Deleting still works for an offline device.
        row.findViewById(R.id.btn_item_edit_devices_device_list_delete).performClick();
        waitForChange(list, "卧室继电器 | 卧室1");
        assertEquals(9, list.getCount());
        assertNull(Gateway.get().getDevice(0x5A010001));
    }

    @Test
    public void securityMonitoringOpensTheCameraApp() {
        MainActivity main = login();
        // Entry 3 opens an activity of the camera package rather than one of this app's screens.
        Activity camera = openSetting(main, 3);
        assertEquals("楼层房间 | 设备入网 | 设备编辑 | 安防监控", texts(main.findViewById(R.id.lv_settings_fragment_settings)));
        assertEquals(com.jwkj.activity.MainActivity.class, camera.getClass());
        assertShows(camera.getWindow().getDecorView(), "安防监控");
    }

    private Activity openSetting(MainActivity main, int position) {
        // Switches to the settings tab and idles so that its list is filled before the item click,
        // which passes no row view.
        main.findViewById(R.id.ll_main_settings_fragment_tab).performClick();
        idle();
        ((ListView) main.findViewById(R.id.lv_settings_fragment_settings)).performItemClick(null, position, position);
        return startNext(main);
    }

    private static boolean online(Activity activity, int uId) {
        // A device counts as online when its status is 1; a uId missing from the list counts as
        // offline.
        for (com.eltezo.zllctl.DeviceInfo device : DataLoader.getInstance(activity).getDeviceList()) {
            if (device.getUId() == uId) {
                return device.getDeviceStatus() == 1;
            }
        }
        return false;
    }

    private void rename(String name) {
        // Finds the rename dialog's own EditText by id, then confirms with the dialog's positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_edit_device_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Waits until the progress dialog of a change has ended and the list shows the change.
     */
    private void waitForChange(final ListView list, final String shown) {
        // Idling first lets the change's progress dialog appear, so the latest dialog can be
        // asserted to be it. contains allows the rows around the changed one to show as well.
        idle();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(shown, () -> !progress.isShowing() && texts(list).contains(shown));
    }
}
