/*
 * Event that packs timer settings for one device into a TimerInfo from the zllctl library. The
 * constructor copies each argument into the matching TimerInfo field, and readers get the filled
 * object through the getter.
 */
package pirate.yukasmarthome.model.events;

import com.eltezo.zllctl.TimerInfo;

public class DeviceTimerEvent {
	/**
	 * Created with the event, so each event owns its own TimerInfo instance.
	 */
	private TimerInfo timerInfo = new TimerInfo();
	
	public DeviceTimerEvent(int uid, byte addressMode, byte workMode, byte h, byte m, byte s, byte taskType, byte data1, byte data2, byte timerId) {
		timerInfo.device = uid;
		timerInfo.AddressMode = addressMode;
		timerInfo.workMode = workMode;
		timerInfo.h = h;
		timerInfo.m = m;
		timerInfo.s = s;
		timerInfo.taskType = taskType;
		timerInfo.data1 = data1;
		timerInfo.data2 = data2;
		timerInfo.timerId = timerId;
    }
    
    /**
     * Returns that same instance, so edits by one reader are seen by every other holder of this
     * event.
     */
    public TimerInfo getTimerInfo() {
		return timerInfo;
	}
}
