/*
 * Exercises the scenes tab and the scene editor against the simulated gateway: creating, running,
 * editing and deleting scenes, plus the name encoding of SceneUtil. A stored scene name carries
 * its icon's type as a number before an underscore, as in "6_晚安", and the last test pins that
 * mapping for all thirteen icons. Child screens such as the icon picker and the device screens are
 * started from the editor, and their results are returned with receiveResult. Each editor save is
 * first tried incomplete to check the refusal toasts, and the gateway's scene list is then polled,
 * since it changes only after the save completes.
 */
package pirate.yukasmarthome.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.gateway.Gateway;
import com.eltezo.zllctl.gateway.Scene;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pirate.yukasmarthome.DeviceTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.activities.edit_scenes.EditSceneActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.SceneUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a phone's screen, tall enough for a room's devices in the popup
@Config(qualifiers = "w360dp-h640dp")
public class ScenesFragmentTest extends DeviceTestCase {

    @Test
    public void aNewSceneIsSavedWithItsNameIconAndEachDevicesAction() {
        MainActivity main = login();
        GridView grid = scenesTab(main);
        assertEquals("回家", texts(grid));
        // Position 1 is one past the only scene, "回家", and opens an empty editor for a new scene.
        grid.performItemClick(null, 1, 1);
        EditSceneActivity edit = (EditSceneActivity) startNext(main);
        // A missing name is refused first; with the name typed, the missing devices are refused
        // next.
        save(edit);
        waitForToast("场景名称为空");
        ((EditText) edit.findViewById(R.id.et_edit_scene_name)).setText("晚安");
        save(edit);
        waitForToast("必需为场景添加至少一个设备");

        edit.findViewById(R.id.btn_edit_scene_icon).performClick();
        Intent request = shadowOf(edit).peekNextStartedActivity();
        Activity icons = startNext(edit);
        ((GridView) icons.findViewById(R.id.gv_select_scene_icon_icons)).performItemClick(null, 10, 10);
        shadowOf(edit).receiveResult(request, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        assertEquals(R.mipmap.ic_scene_rest, shownImage((ImageView) edit.findViewById(R.id.btn_edit_scene_icon)));

        // the living room's switch, curtain and RGB light (no sensor, no IR relay): the first two;
        // the switch's row turns it off
        addSwitchAndClosedCurtainButNotTheSocket(edit, 0);
        ((ListView) edit.findViewById(R.id.lv_link_device_devices)).getChildAt(0)
                .findViewById(R.id.sw_item_edit_scene_device_action).performClick();

        save(edit);
        waitForFinish(edit, 3);
        waitFor("the new scene", () -> texts(grid).equals("回家 | 晚安"));
        assertEquals(R.mipmap.ic_scene_rest, shownImage(cellIcon(grid, 1)));
        Scene scene = Gateway.get().getSceneList().get(1);
        // The name takes the icon's type: ic_scene_rest is index 6 of the table in the last test,
        // giving "6_晚安".
        assertEquals("6_晚安", scene.getName());
        // Two members, the switch and the curtain, both with data1 0: the switch was turned off in
        // its row and the curtain added closed.
        assertEquals(2, scene.getMembers().size());
        assertEquals(0, scene.getMembers().get(0).data1);
        assertEquals(0, scene.getMembers().get(1).data1);
    }

    @Test
    public void tappingASceneSetsItsDevicesAndTheirScreensShowIt() {
        MainActivity main = login();
        // Tapping position 0 runs "回家", which sets both the switch and the curtain to state 1 on
        // the gateway.
        scenesTab(main).performItemClick(null, 0, 0);
        waitFor("the switch on", () -> gateway(SWITCH).getState() == 1);
        assertEquals(1, gateway(CURTAIN).getState());

        main.findViewById(R.id.ll_main_devices_fragment_tab).performClick();
        // The switch's own screen, opened afterwards, picks up the state the scene set.
        Activity screen = openDevice(main, SWITCH);
        ImageView image = (ImageView) screen.findViewById(R.id.iv_ordinary_switch_switch);
        waitFor("the switch screen on", () -> shownImage(image) == R.mipmap.switch_on);
    }

    @Test
    public void editingASceneLeavesOneSceneWithTheNewNameAndDevices() {
        MainActivity main = login();
        GridView grid = scenesTab(main);
        EditSceneActivity edit = (EditSceneActivity) menu(main, grid, "编辑");
        ListView rows = (ListView) edit.findViewById(R.id.lv_link_device_devices);
        idle();
        assertEquals("回家", ((EditText) edit.findViewById(R.id.et_edit_scene_name)).getText().toString());
        assertEquals(R.mipmap.ic_scene_backhome, shownImage((ImageView) edit.findViewById(R.id.btn_edit_scene_icon)));
        // The rows list three devices; the switch's row shows no action text, only its delete
        // button.
        assertEquals("客厅开关 | 删除 | 客厅窗帘 | 开 | 删除 | 卧室色温灯 | 开， 亮度：200 | 删除", texts(rows));

        ((EditText) edit.findViewById(R.id.et_edit_scene_name)).setText("到家");
        // Child 2 is the third row, the colour temperature light; removing it leaves two members.
        rows.getChildAt(2).findViewById(R.id.btn_item_edit_scene_delete).performClick();
        save(edit);
        waitForFinish(edit, 3);
        waitFor("the renamed scene", () -> texts(grid).equals("到家"));
        List<Scene> scenes = Gateway.get().getSceneList();
        assertEquals(1, scenes.size());
        // Editing replaces the scene instead of adding one: a single scene remains, still with
        // type 3, ic_scene_backhome.
        assertEquals("3_到家", scenes.get(0).getName());
        assertEquals(2, scenes.get(0).getMembers().size());
    }

    @Test
    public void aStepsScreenKeepsTheTypedNameTheStepsLevelAndTheLiveDevice() {
        MainActivity main = login();
        EditSceneActivity edit = (EditSceneActivity) menu(main, scenesTab(main), "编辑");
        EditText name = (EditText) edit.findViewById(R.id.et_edit_scene_name);
        ListView rows = (ListView) edit.findViewById(R.id.lv_link_device_devices);
        idle();
        name.setText("到家");
        // the colour temperature light's step (on, level 200) turned off on its screen
        editStep(edit, 2, light -> light.findViewById(R.id.btn_color_temp_light_switch).performClick());
        // The step reads off with its level 200 kept, the typed name survives the trip to the
        // light's screen, and the loader's copy of the light is still on, so editing a step does
        // not switch the device.
        assertShows(rows, "卧室色温灯 | 关， 亮度：200");
        assertEquals("到家", name.getText().toString());
        assertEquals(Constant.DEVICE_STATE_ON, DeviceUtil.getDeviceByUId(COLOR_TEMP_LIGHT, DataLoader.getInstance(main).getDeviceList())
                .getDeviceState());

        // the RGB light's new step keeps its level through its screen
        edit.findViewById(R.id.btn_edit_scene_select_floor_room).performClick();
        pickDevices(1, 2, 2);
        editStep(edit, 3, light -> { });
        // The new RGB step comes back from its screen untouched with level 128.
        assertShows(rows, "客厅彩灯 | 开， 亮度：128");
    }

    @Test
    public void deletingASceneDeletesTheTasksThatRunIt() {
        final MainActivity main = login();
        // Waits until the tasks are loaded, so the later empty check cannot pass merely because
        // nothing was loaded yet.
        waitFor("the tasks", () -> !DataLoader.getInstance(main).getTaskDetailList().isEmpty());
        GridView grid = scenesTab(main);
        menu(main, grid, "删除");
        idle();
        // One cell is left: the cell after the scenes that opens a new scene.
        assertEquals(1, grid.getCount());
        // Deleting the scene also removes the task that runs it, on the gateway and in the loader.
        waitFor("the scene and its task gone",
                () -> Gateway.get().getSceneList().isEmpty() && Gateway.get().getTaskList().isEmpty());
        assertTrue(DataLoader.getInstance(main).getTaskDetailList().isEmpty());
    }

    @Test
    public void sceneNamesCarryTheIconTypeBeforeTheShownName() {
        int[] icons = {R.mipmap.ic_scene_other, R.mipmap.ic_scene_all_on, R.mipmap.ic_scene_all_off,
                R.mipmap.ic_scene_backhome, R.mipmap.ic_scene_leave_home, R.mipmap.ic_scene_entertainment,
                R.mipmap.ic_scene_rest, R.mipmap.ic_scene_dinner, R.mipmap.ic_scene_guest, R.mipmap.ic_scene_bath,
                R.mipmap.ic_scene_roman, R.mipmap.ic_scene_party, R.mipmap.ic_scene_sport};
        for (int type = 0; type < icons.length; type++) {
            String name = SceneUtil.getSceneNameByPic("灯_开", icons[type]);
            // For type 6 the name is "6_灯_开"; the display name drops only the prefix up to the
            // first underscore, so the shown name's own underscore survives.
            assertEquals(type + "_灯_开", name);
            assertEquals(icons[type], SceneUtil.getScenePicByName(name));
            assertEquals("灯_开", SceneUtil.getDisplayName(name));
        }
        // A prefix that is not a number, such as "l_", or a name without an underscore falls back
        // to ic_scene_other.
        assertEquals(R.mipmap.ic_scene_other, SceneUtil.getScenePicByName("l_潮湿"));
        assertEquals(R.mipmap.ic_scene_other, SceneUtil.getScenePicByName("回家"));

        assertEquals("停", SceneUtil.getSceneDataDiscription(new SenceData(1, Constant.DEVICE_ID_CURTAIN, Constant.DEVICE_STATE_STOP, (byte) 0, (byte) 0, (byte) 0)));
        // (byte) 255 is -1 when signed, yet the description shows 255; an off action still lists
        // its level.
        assertEquals("关， 亮度：255", SceneUtil.getSceneDataDiscription(new SenceData(1, Constant.DEVICE_ID_RGB_LIGHT, Constant.DEVICE_STATE_OFF, (byte) 255, (byte) 0, (byte) 0)));
    }

    private GridView scenesTab(MainActivity main) {
        main.findViewById(R.id.ll_main_scenes_fragment_tab).performClick();
        idle();
        return (GridView) main.findViewById(R.id.gv_scenes_fragment_scenes);
    }

    private static ImageView cellIcon(GridView grid, int position) {
        return (ImageView) grid.getChildAt(position).findViewById(R.id.iv_item_scenes_fragment_scenes_grid_view_icon);
    }

    /**
     * Long-presses the first scene and picks the menu's button; returns the screen it opens, if any.
     */
    private Activity menu(MainActivity main, GridView grid, String button) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShows(dialog.getWindow().getDecorView(), "要对情景进行删除还是编辑？");
        // The positive button is used for "编辑" and the negative one for any other label.
        dialog.getButton("编辑".equals(button) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // A delete starts no screen, so null is returned instead of waiting for one.
        return shadowOf(main).peekNextStartedActivity() == null ? null : startNext(main);
    }

    private static void save(Activity screen) {
        screen.findViewById(R.id.tv_action_bar_operation).performClick();
    }
}
