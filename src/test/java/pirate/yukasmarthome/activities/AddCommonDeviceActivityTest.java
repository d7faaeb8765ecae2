/*
 * Tests editing the common-devices group from the Devices tab: a long press with confirmation
 * removes a device, and the "+" cell opens AddCommonDeviceActivity, whose popup steps from floors
 * and rooms to one room's devices. Each test logs in through the base class, drives views directly
 * and idles the main looper so posted work runs. Results are checked both on the grid and in the
 * gateway's group members.
 */
package pirate.yukasmarthome.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import pirate.yukasmarthome.AppTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.model.constants.Constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// a phone's screen, tall enough for a floor's four rooms in the popup
@Config(qualifiers = "w360dp-h640dp")
public class AddCommonDeviceActivityTest extends AppTestCase {

    /**
     * The grid holds ten common devices plus the "+" cell, so after one removal the "+" cell sits
     * at position 9, and adding the device back restores the count to 11.
     */
    @Test
    public void aLongPressRemovesACommonDeviceAndThePlusCellAddsItBack() {
        MainActivity main = login();
        GridView grid = (GridView) main.findViewById(R.id.gv_devices_fragment_devices);
        idle();
        // The listener is called directly with position 0, the first cell, which the later checks
        // show is the living-room switch 0x5A010001.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShows(confirm.getWindow().getDecorView(), "是否把该设备从常用设备中删除？");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Nine common devices are left, plus the "+" cell.
        assertEquals(10, grid.getCount());
        assertFalse(texts(grid).contains("客厅开关"));
        assertFalse(Gateway.get().getGroupMembers(Constant.COMMON_DEVICES_GROUP_NAME).contains(0x5A010001));

        // Position 9 is now the last cell, the "+" cell.
        grid.performItemClick(null, 9, 9);
        AddCommonDeviceActivity add = (AddCommonDeviceActivity) startNext(main);
        View popup = openPopup(add);
        // Floor 1 is 一楼 and its room 2 is 客厅, going by the room order the second test asserts.
        pickRoom(1, 2);
        ListView devices = (ListView) popup.findViewById(R.id.lv_select_devices_popup_devices);
        idle();
        assertEquals(6, devices.getCount());
        assertTrue(texts(devices).startsWith("客厅开关 | 客厅窗帘 | 客厅彩灯"));
        devices.getChildAt(0).findViewById(R.id.cb_item_select_device_popup_selected).performClick();
        popup.findViewById(R.id.tv_select_devices_popup_confirm).performClick();
        idle();
        // The add screen lists only the ticked device.
        assertEquals("客厅开关", texts(add.findViewById(R.id.lv_add_device_device_list)));

        // at once: the Devices tab does not wait for the gateway's answer
        add.findViewById(R.id.tv_action_bar_operation).performClick();
        idle();
        assertTrue(add.isFinishing());
        // Checked right after one idle, with no waitFor on the gateway.
        assertEquals(11, grid.getCount());
        assertShows(grid, "客厅开关 | 客厅");
        assertTrue(Gateway.get().getGroupMembers(Constant.COMMON_DEVICES_GROUP_NAME).contains(0x5A010001));
    }

    /**
     * Cancel walks the popup back one level at a time: from a room's devices to the floor and room
     * lists, then shut.
     */
    @Test
    public void thePopupGoesFromFloorsAndRoomsToTheRoomsDevicesAndBack() throws Exception {
        // the socket in no room
        world("members=0x5A010007,0x5A01000A", "members=0x5A010007");
        // Taking the socket out of that members list leaves it in no room, which gives the floor
        // list its catch-all entry.
        AddCommonDeviceActivity add = (AddCommonDeviceActivity) startNext(openDevicesPlus());
        View popup = openPopup(add);
        View floors = popup.findViewById(R.id.lv_select_devices_popup_floor_list);
        View rooms = popup.findViewById(R.id.lv_select_devices_popup_room_list);
        View devices = popup.findViewById(R.id.lv_select_devices_popup_devices);
        // Floor 0 is selected first, so the room list shows only its one room.
        assertEquals("其他楼层 | 一楼", texts(floors));
        assertEquals("其他房间", texts(rooms));

        ((ListView) floors).performItemClick(null, 1, 1);
        idle();
        assertEquals("卧室1 | 卧室2 | 客厅 | 厨房", texts(rooms));
        // Confirming a room swaps the floor list out for that room's devices.
        pickRoom(1, 0);
        assertEquals("卧室继电器 | 卧室色温灯", texts(devices));
        assertEquals(View.GONE, floors.getVisibility());
        ((ListView) devices).getChildAt(0).findViewById(R.id.cb_item_select_device_popup_selected).performClick();

        // cancel steps back; devices in no room are in "其他房间", and the tick is not theirs
        popup.findViewById(R.id.tv_select_devices_popup_cancel).performClick();
        assertEquals(View.VISIBLE, floors.getVisibility());
        assertEquals(View.GONE, devices.getVisibility());
        // The catch-all floor and room hold only the socket; its box is unticked because the
        // earlier tick belonged to the bedroom relay's row.
        pickRoom(0, 0);
        assertEquals("智能插座", texts(devices));
        assertFalse(((CheckBox) ((ListView) devices).getChildAt(0)
                .findViewById(R.id.cb_item_select_device_popup_selected)).isChecked());

        // The first cancel steps back from the devices, the second closes the popup.
        popup.findViewById(R.id.tv_select_devices_popup_cancel).performClick();
        popup.findViewById(R.id.tv_select_devices_popup_cancel).performClick();
        assertFalse(latestPopup().isShowing());
    }

    /**
     * Logs in and taps the last grid cell, the "+" cell; the caller then starts the screen that
     * tap asked for.
     */
    private MainActivity openDevicesPlus() {
        MainActivity main = login();
        GridView grid = (GridView) main.findViewById(R.id.gv_devices_fragment_devices);
        grid.performItemClick(null, grid.getCount() - 1, 0);
        return main;
    }

    /**
     * Idling after the tap lets the popup show before its content view is taken.
     */
    private View openPopup(AddCommonDeviceActivity add) {
        add.findViewById(R.id.btn_add_device_select_room_floor).performClick();
        idle();
        return latestPopup().getContentView();
    }
}
