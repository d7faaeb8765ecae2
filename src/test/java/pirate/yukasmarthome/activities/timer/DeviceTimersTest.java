/*
 * Drives the device timer screens against the simulated gateway of DeviceTestCase: listing a
 * device's timers, deleting one by a long press and a confirmation, and adding one through the
 * time picker, the weekday screen and the action screen. Each child screen is reached by tapping a
 * view and taking the activity that the tap started. Its result is handed back to the parent with
 * receiveResult, because Robolectric does not deliver results between activities by itself. Checks
 * that depend on the gateway are polled with waitFor instead of being asserted at once.
 */
package pirate.yukasmarthome.activities.timer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.eltezo.zllctl.Serial;
import com.eltezo.zllctl.TimerInfo;
import com.eltezo.zllctl.gateway.DeviceTimer;
import com.eltezo.zllctl.gateway.Gateway;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import pirate.yukasmarthome.DeviceTestCase;
import pirate.yukasmarthome.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTimersTest extends DeviceTestCase {

    @Test
    public void theSwitchsTimerIsListedAndALongPressDeletesIt() {
        Activity timers = openTimers(SWITCH);
        ListView list = (ListView) timers.findViewById(R.id.lv_timers);
        waitFor("the world's timer", () -> list.getAdapter().getCount() == 1);
        idle();
        assertEquals("07:30:00 | 开 | 周一,周二,周三,周四,周五", texts(list.getChildAt(0)));

        // Calls the listener directly with position 0, so the dialog it raises acts on the first
        // row; the positive button confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The row leaves the adapter as soon as the UI settles, while the gateway's removal is
        // awaited separately on the next line.
        assertEquals(0, list.getAdapter().getCount());
        waitFor("the timer gone from the gateway", () -> Gateway.get().getDeviceTimers().isEmpty());
    }

    @Test
    public void theLongPressedTimerIsDeletedThoughARefreshMovedIt() throws Exception {
        // The second description adds a 09:00 timer that the switch's list also shows, so two rows
        // appear with the 07:30 one first.
        world("type=1 data1=1 data2=0", "type=1 data1=1 data2=0\n"
                + "timer device=0x5A010001 days=0x60 time=09:00:00 type=1 data1=0 data2=0");
        Activity timers = openTimers(SWITCH);
        ListView list = (ListView) timers.findViewById(R.id.lv_timers);
        waitFor("the world's timers", () -> list.getAdapter().getCount() == 2);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // the gateway announces the 07:30 timer again: it goes to the end of the list
        TimerInfo first = (TimerInfo) list.getAdapter().getItem(0);
        // Replays the gateway's callback with every field of the first row's timer, so between the
        // long press and the confirmation the 09:00 timer sits at position 0.
        Serial.getInstance(timers).getTimers_CallBack(first.device, first.AddressMode, first.workMode, first.h,
                first.m, first.s, first.taskType, first.data1, first.data2, first.timerId);
        idle();
        // The confirmation must delete the timer that was long-pressed, not whatever row now holds
        // position 0; the single timer left having hour 9 proves the 07:30 one went.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the 07:30 timer gone from the gateway", () -> Gateway.get().getDeviceTimers().size() == 1);
        assertEquals(9, Gateway.get().getDeviceTimers().get(0).getH());
    }

    @Test
    public void aTimerIsAddedWithItsDaysAndAction() {
        Activity timers = openTimers(COLOR_TEMP_LIGHT);
        Activity add = operation(timers);
        ((TimePicker) add.findViewById(R.id.time_picker)).setHour(21);
        ((TimePicker) add.findViewById(R.id.time_picker)).setMinute(5);
        // Positions 0 and 6 of the weekday list show as 周日 and 周一, in that order in the summary
        // text.
        setWorkMode(add, 0, 6);
        assertEquals("周期:周日,周一", texts(add.findViewById(R.id.tv_set_work_mode)));

        Intent request = tap(add, R.id.tv_set_action);
        Activity action = startNext(add);
        action.findViewById(R.id.rb_switch_on).performClick();
        ((EditText) action.findViewById(R.id.et_level)).setText("200");
        action.findViewById(R.id.tv_action_bar_operation).performClick();
        shadowOf(add).receiveResult(request, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        assertEquals("动作:开, 亮度:200", texts(add.findViewById(R.id.tv_set_action)));

        add.findViewById(R.id.tv_action_bar_operation).performClick();
        assertTrue(add.isFinishing());
        ListView list = (ListView) timers.findViewById(R.id.lv_timers);
        // One add makes two timers for the light, one for the on action and one for the level,
        // listed in that order.
        waitFor("two new timers", () -> list.getAdapter().getCount() == 2);
        idle();
        assertEquals("21:05:00 | 开 | 周日,周一", texts(list.getChildAt(0)));
        assertEquals("21:05:00 | 亮度:200 | 周日,周一", texts(list.getChildAt(1)));
        List<DeviceTimer> stored = Gateway.get().getDeviceTimers();
        // The gateway also keeps the switch's existing timer, so it holds 3 and the level timer is
        // at index 2.
        assertEquals(3, stored.size());
        // The level is kept as a byte: 200 reads back as -56 when signed, and masking with 0xFF
        // recovers 200.
        assertEquals(200, stored.get(2).getData1() & 0xFF);
        assertEquals(0x41, stored.get(2).getWorkMode());
    }

    @Test
    public void aTimerWithAnUnsetItemIsRefused() {
        Activity add = operation(openTimers(SWITCH));
        // Saving with neither days nor action set is refused with a toast.
        add.findViewById(R.id.tv_action_bar_operation).performClick();
        waitForToast("存在未设置的项目");
        setWorkMode(add, 2);
        // With only the days set the action is still missing, so the save is refused again, the
        // screen stays open and the gateway keeps its one timer.
        add.findViewById(R.id.tv_action_bar_operation).performClick();
        assertFalse(add.isFinishing());
        idle();
        assertEquals(1, Gateway.get().getDeviceTimers().size());
    }

    /**
     * Opens the device's screen, then its timer list through that screen's action bar text.
     */
    private Activity openTimers(int uId) {
        return operation(openDevice(uId));
    }

    /**
     * Taps the action bar's operation text ("定时", "添加") and returns the screen it opens.
     */
    private Activity operation(Activity screen) {
        screen.findViewById(R.id.tv_action_bar_operation).performClick();
        return startNext(screen);
    }

    /**
     * Each position is clicked with a null view and the position doubling as the id; confirming
     * sets the result that receiveResult then passes to the add screen.
     */
    private void setWorkMode(Activity add, int... days) {
        Intent request = tap(add, R.id.tv_set_work_mode);
        Activity workMode = startNext(add);
        ListView list = (ListView) workMode.findViewById(R.id.lv_week_days);
        for (int day : days) {
            list.performItemClick(null, day, day);
        }
        workMode.findViewById(R.id.tv_action_bar_operation).performClick();
        shadowOf(add).receiveResult(request, shadowOf(workMode).getResultCode(), shadowOf(workMode).getResultIntent());
    }

    private static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // peekNextStartedActivity, unlike getNextStartedActivity, leaves the intent queued, so the
        // same request stays available to the caller.
        return shadowOf(screen).peekNextStartedActivity();
    }
}
