/*
 * Checks the door lock screen against the simulated gateway. It covers the states the lock
 * reports, opening and closing with a password typed on the screen's keypad dialog, a refused
 * password, and turning remote control off and on. Dialog keys are found by their button labels,
 * and results are awaited through the texts of the state views.
 */
package pirate.yukasmarthome.activities.door_lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import pirate.yukasmarthome.DeviceTestCase;
import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoorLockActivityTest extends DeviceTestCase {

    @Test
    public void theLockShowsItsStatesOpensWithItsPasswordAndKeepsTheLastReport() {
        MainActivity main = login();
        Activity lock = openDevice(main, DOOR_LOCK);
        waitForText(lock, R.id.tv_control_state, "允许远程控制");
        // Advances the main looper's clock by 500 ms before the battery state is expected to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitForText(lock, R.id.tv_dcv_state, "电量正常");
        lock.findViewById(R.id.btn_switch_state_get).performClick();
        waitForText(lock, R.id.tv_switch_state, "关锁");

        // 135790 is the password the lock accepts here. Opening sets the gateway's lock state to
        // 2, and closing sets it to 1.
        enterPassword(lock, R.id.btn_control_open, "135790");
        waitForToast("操作成功");
        waitForText(lock, R.id.tv_switch_state, "远程开锁");
        assertEquals(2, (int) gateway(DOOR_LOCK).getLockState());

        enterPassword(lock, R.id.btn_control_close, "135790");
        waitForText(lock, R.id.tv_switch_state, "远程关锁");
        assertEquals(1, (int) gateway(DOOR_LOCK).getLockState());

        // The screen opened again must show the last report at once, without any wait.
        lock.finish();
        Activity again = openDevice(main, DOOR_LOCK);
        assertEquals("远程关锁", text(again, R.id.tv_switch_state));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Activity lock = openDevice(DOOR_LOCK);
        // A wrong password shows the failure toast and leaves both the shown state ("未知") and the
        // gateway's lock state 1 unchanged.
        enterPassword(lock, R.id.btn_control_open, "123456");
        waitForToast("操作失败");
        assertEquals("未知", text(lock, R.id.tv_switch_state));
        assertEquals(1, (int) gateway(DOOR_LOCK).getLockState());
    }

    @Test
    public void remoteControlIsTurnedOffAndOn() {
        Activity lock = openDevice(DOOR_LOCK);
        // Item 1 turns remote control off, and item 0 turns it on again.
        chooseRemoteControl(lock, 1);
        waitForText(lock, R.id.tv_control_state, "禁止远程控制");
        assertFalse(gateway(DOOR_LOCK).isControllable());
        chooseRemoteControl(lock, 0);
        waitForText(lock, R.id.tv_control_state, "允许远程控制");
    }

    private void chooseRemoteControl(Activity lock, int item) {
        lock.findViewById(R.id.btn_lock_setting_control).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // Lets 200 ms of main looper time pass after the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void enterPassword(Activity lock, int button, String password) {
        lock.findViewById(button).performClick();
        // The keypad is the latest dialog's window, and each digit is tapped by its label.
        View keypad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char digit : password.toCharArray()) {
            key(keypad, String.valueOf(digit)).performClick();
        }
        idle();
        View sure = key(keypad, "确定");
        // Idling first lets the keypad lay out; the confirm key must have a height before it is
        // tapped.
        assertTrue("确定 has no height on screen", sure.getHeight() > 0);
        sure.performClick();
    }

    private static View key(View view, String text) {
        // Searches depth first for a Button whose text equals the label, and returns null when
        // none does.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void waitForText(Activity screen, int id, String text) {
        // The expected text also serves as the wait's label.
        waitFor(text, () -> text.equals(text(screen, id)));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
