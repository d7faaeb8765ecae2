/*
 * Exercises the tasks tab and the two linkage editors: LinkSceneActivity ties a sensor's condition
 * to an existing scene, and LinkDeviceActivity ties it to devices by saving a scene named "l_"
 * plus the task name together with a task that runs that scene. Conditions are set in popups that
 * differ by sensor kind, and their range checks are tested one by one. On the scene linkage screen
 * each save is first refused with a toast, in the order name, condition, scene, before a valid
 * save; the gateway's task and scene lists are then polled. The "l_" scene stays out of the scenes
 * tab yet is held once in the loader's scene list.
 */
package pirate.yukasmarthome.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;

import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.gateway.Gateway;
import com.eltezo.zllctl.gateway.Scene;
import com.eltezo.zllctl.gateway.Task;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pirate.yukasmarthome.DeviceTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;
import pirate.yukasmarthome.activities.edit_tasks.LinkDeviceActivity;
import pirate.yukasmarthome.activities.edit_tasks.LinkSceneActivity;
import pirate.yukasmarthome.business.DataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// a phone's screen, tall enough for a room's devices in the popup
@Config(qualifiers = "w360dp-h640dp")
public class TasksFragmentTest extends DeviceTestCase {

    @Test
    public void aLinkageFromASensorToASceneIsSaved() {
        MainActivity main = login();
        GridView grid = tasksTab(main);
        // The gateway's one task has to reach the grid before positions in it mean anything.
        waitFor("the world's task", () -> texts(grid).equals("天黑回家"));
        // Position 1 is one past the only task and opens the add screen, which lists each sensor
        // with its two link buttons.
        grid.performItemClick(null, 1, 1);
        Activity add = startNext(main);
        ListView sensors = (ListView) add.findViewById(R.id.lv_add_task_sensors);
        idle();
        assertEquals("温湿度传感器 | 联动设备 | 联动情景 | 光照传感器 | 联动设备 | 联动情景 | 智能门锁 | 联动设备 | 联动情景",
                texts(sensors));
        // the kitchen's light sensor and socket: the sensor is listed
        add.findViewById(R.id.btn_add_task_select_device).performClick();
        pickDevices(1, 3, 0, 1);
        idle();
        // After the pick only the light sensor is left in the list.
        assertEquals("光照传感器 | 联动设备 | 联动情景", texts(sensors));
        sensors.getChildAt(0).findViewById(R.id.btn_item_add_task_sensor_list_view_link_scene).performClick();
        LinkSceneActivity link = (LinkSceneActivity) startNext(add);

        save(link);
        waitForToast("联动名称为空");
        ((EditText) link.findViewById(R.id.et_link_scene_task_name)).setText("天亮离家");
        save(link);
        waitForToast("未选择联动条件");
        link.findViewById(R.id.tv_link_scene_condition).performClick();
        View popup = popup();
        // The "mt" choice with 500 reads back as "大于500".
        popup.findViewById(R.id.radio_set_normal_linkage_condition_popup_mt).performClick();
        ((EditText) popup.findViewById(R.id.et_set_normal_linkage_condition_popup_data)).setText("500");
        popup.findViewById(R.id.btn_set_normal_linkage_condition_popup_confirm).performClick();
        assertEqualsText("亮度：大于500", link.findViewById(R.id.tv_link_scene_condition));
        save(link);
        waitForToast("未选择联动情景");
        ListView scenes = (ListView) link.findViewById(R.id.lv_link_scene_scenes);
        idle();
        assertEquals("回家", texts(scenes));
        // Selects the only scene and turns the alarm switch on, which the saved task must carry.
        scenes.getChildAt(0).findViewById(R.id.radio_item_link_scene_list_view_selected).performClick();
        ((Switch) link.findViewById(R.id.switch_link_scene_alarm)).setChecked(true);

        save(link);
        waitForFinish(link, 3);
        waitFor("the new task", () -> texts(grid).equals("天黑回家 | 天亮离家"));
        Task task = Gateway.get().getTaskList().get(1);
        assertEquals("天亮离家", task.getName());
        assertEquals(LIGHT_SENSOR, task.getAction().getuId());
        // Condition1 3 is the value stored for the "mt" choice, here and in the humiture test
        // below; the executed scene id 1 is "回家".
        assertEquals(3, task.getAction().getCondition1());
        assertEquals(500, task.getAction().getData1());
        assertEquals(1, task.getExecuteSceneId());
        assertEquals(1, task.getIsAlarm());
    }

    @Test
    public void eachSensorsConditionPopupChecksItsValues() {
        login();
        // brightness 1..65535
        LinkSceneActivity link = linkScene(LIGHT_SENSOR);
        link.findViewById(R.id.tv_link_scene_condition).performClick();
        View popup = popup();
        ((EditText) popup.findViewById(R.id.et_set_normal_linkage_condition_popup_data)).setText("0");
        popup.findViewById(R.id.btn_set_normal_linkage_condition_popup_confirm).performClick();
        waitForToast("数据超出范围");
        assertEqualsText("未设置", link.findViewById(R.id.tv_link_scene_condition));

        // humidity 0..100, any whole temperature
        link = linkScene(HUMITURE_SENSOR);
        link.findViewById(R.id.tv_link_scene_condition).performClick();
        popup = popup();
        popup.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_temperature_eq).performClick();
        ((EditText) popup.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_temperature_data)).setText("-5");
        popup.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_humidity_lt).performClick();
        ((EditText) popup.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_humidity_data)).setText("101");
        // Clears the recorded toasts, so the identical out-of-range toast from the light sensor
        // check cannot satisfy the next wait.
        ShadowToast.reset();
        popup.findViewById(R.id.btn_set_temperature_humidity_linkage_condition_popup_confirm).performClick();
        // Humidity 101 is refused; once it is 100 the popup accepts, so 100 is inside the range
        // and -5 passes as a temperature.
        waitForToast("数据超出范围");
        ((EditText) popup.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_humidity_data)).setText("100");
        popup.findViewById(R.id.btn_set_temperature_humidity_linkage_condition_popup_confirm).performClick();
        assertEqualsText("温度：等于-5℃，湿度：小于100", link.findViewById(R.id.tv_link_scene_condition));

        // the door lock reports open or closed
        link = linkScene(DOOR_LOCK);
        link.findViewById(R.id.tv_link_scene_condition).performClick();
        popup = popup();
        // The door lock's popup offers only on and off, shown as "开" for on.
        popup.findViewById(R.id.radio_set_switch_linkage_condition_popup_on).performClick();
        popup.findViewById(R.id.btn_set_switch_linkage_condition_popup_confirm).performClick();
        assertEqualsText("开", link.findViewById(R.id.tv_link_scene_condition));
    }

    @Test
    public void aLinkageIsEditedByATapAndDeletedByALongPress() {
        MainActivity main = login();
        GridView grid = tasksTab(main);
        waitFor("the world's task", () -> texts(grid).equals("天黑回家"));
        // Tapping position 0 opens LinkSceneActivity filled from the task: its name, the condition
        // "小于50" and its scene already checked.
        grid.performItemClick(null, 0, 0);
        LinkSceneActivity link = (LinkSceneActivity) startNext(main);
        ListView scenes = (ListView) link.findViewById(R.id.lv_link_scene_scenes);
        idle();
        assertEqualsText("天黑回家", link.findViewById(R.id.et_link_scene_task_name));
        assertEqualsText("亮度：小于50", link.findViewById(R.id.tv_link_scene_condition));
        assertTrue(((RadioButton) scenes.getChildAt(0).findViewById(R.id.radio_item_link_scene_list_view_selected)).isChecked());

        ((EditText) link.findViewById(R.id.et_link_scene_task_name)).setText("天黑开灯");
        save(link);
        waitForFinish(link, 3);
        waitFor("the renamed task", () -> texts(grid).equals("天黑开灯"));
        List<Task> tasks = Gateway.get().getTaskList();
        // Saving an edit replaces the task: one remains, renamed, with its threshold 50 unchanged.
        assertEquals(1, tasks.size());
        assertEquals("天黑开灯", tasks.get(0).getName());
        assertEquals(50, tasks.get(0).getAction().getData1());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertShows(dialog.getWindow().getDecorView(), "是否删除该任务？");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // One cell is left: the cell after the tasks that opens a new one.
        assertEquals(1, grid.getCount());
        waitFor("the task gone from the gateway", () -> Gateway.get().getTaskList().isEmpty());
    }

    @Test
    public void linkingDevicesSavesAnLSceneAndItsTask() {
        final MainActivity main = login();
        // a sensor the gateway does not have: nothing to link
        assertTrue(start(LinkDeviceActivity.class, new Intent().putExtra("uId", 0x5A0100FF)).isFinishing());
        waitForToast("设备离线");
        LinkDeviceActivity link = start(LinkDeviceActivity.class, new Intent().putExtra("uId", HUMITURE_SENSOR));
        ((EditText) link.findViewById(R.id.et_link_device_task_name)).setText("潮湿关窗");
        link.findViewById(R.id.tv_link_device_condition).performClick();
        View popup = popup();
        popup.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_temperature_mt).performClick();
        ((EditText) popup.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_temperature_data)).setText("30");
        popup.findViewById(R.id.radio_set_temperature_humidity_linkage_condition_popup_humidity_mt).performClick();
        ((EditText) popup.findViewById(R.id.et_set_temperature_humidity_linkage_condition_popup_humidity_data)).setText("80");
        popup.findViewById(R.id.btn_set_temperature_humidity_linkage_condition_popup_confirm).performClick();
        assertEqualsText("温度：大于30℃，湿度：大于80", link.findViewById(R.id.tv_link_device_condition));

        addSwitchAndClosedCurtainButNotTheSocket(link, 1);
        save(link);
        waitForFinish(link, 0);
        Scene scene = Gateway.get().getSceneList().get(1);
        // The devices go into a new scene named "l_" plus the task name; its second member, the
        // closed curtain, has data1 0.
        assertEquals("l_潮湿关窗", scene.getName());
        assertEquals(2, scene.getMembers().size());
        assertEquals(0, scene.getMembers().get(1).data1);
        Task task = Gateway.get().getTaskList().get(1);
        assertEquals("潮湿关窗", task.getName());
        // The task runs exactly the scene saved with it.
        assertEquals(scene.getSceneId(), task.getExecuteSceneId());
        assertEquals(3, task.getAction().getCondition1());
        // The temperature is stored in hundredths, so 30 becomes 3000, the same scale that shows
        // 2710 as 27℃; the humidity 80 is stored as typed.
        assertEquals(3000, task.getAction().getData1());
        assertEquals(80, task.getAction().getData2());

        GridView grid = tasksTab(main);
        waitFor("the new task", () -> texts(grid).equals("天黑回家 | 潮湿关窗"));
        // the "l_" scene is no scene of the Scenes tab, and the loader holds it once
        main.findViewById(R.id.ll_main_scenes_fragment_tab).performClick();
        idle();
        // The scenes tab still shows only "回家".
        assertEquals("回家", texts(main.findViewById(R.id.gv_scenes_fragment_scenes)));
        // Waits until the loader holds the scene's two members, then checks that the "l_" scene is
        // listed there exactly once.
        waitFor("the scene's details", () -> lScenes(main).get(0).getSenceDatas().size() == 2);
        assertEquals(1, lScenes(main).size());
    }

    private GridView tasksTab(MainActivity main) {
        main.findViewById(R.id.ll_main_tasks_fragment_tab).performClick();
        idle();
        return (GridView) main.findViewById(R.id.gv_tasks_fragment_tasks);
    }

    /**
     * The linkage screen for the sensor, as its "联动情景" button opens it.
     */
    private LinkSceneActivity linkScene(int sensor) {
        // Starts the screen directly with the sensor's uId as the extra.
        return start(LinkSceneActivity.class, new Intent().putExtra("uId", sensor));
    }

    private static View popup() {
        return latestPopup().getContentView();
    }

    private static List<SenceInfo> lScenes(MainActivity main) {
        // Copies the loader's list before removeIf, so filtering to names starting with "l_"
        // leaves the loader's own list untouched.
        List<SenceInfo> scenes = new java.util.ArrayList<>(DataLoader.getInstance(main).getAllSceneList());
        scenes.removeIf(scene -> !scene.getSenceName().startsWith("l_"));
        return scenes;
    }

    private static void save(Activity screen) {
        screen.findViewById(R.id.tv_action_bar_operation).performClick();
    }
}
