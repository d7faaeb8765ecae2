package pirate.yukasmarthome.business;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

import pirate.yukasmarthome.model.events.DeviceOfflineEvent;

/**
 * Timer task scheduled by DataLoader on its timer for a device.
 * When it is not canceled before the delay runs out, a DeviceOfflineEvent
 * with the device UID is posted.
 */
public class DeviceOfflineTimerTask extends TimerTask{

    private int uId;

    /**
     * Created by DataLoader for one device. run executes on that Timer's thread, so the event is
     * posted from there, not from the main thread.
     */
    protected DeviceOfflineTimerTask(int uId) {
        this.uId = uId;
    }

    /**
     * The task to run
     */
    @Override
    public void run() {
        EventBus.getDefault().post(new DeviceOfflineEvent(uId));
    }

    /**
     *
     * @return the UID of the device which this task is associated with.
     */
    public int getUId() {
        return uId;
    }
}
