package pirate.yukasmarthome.model.events;

import com.eltezo.zllctl.TimerInfo;

public class DeviceTimerEvent {
	/**
	 * Each event builds its own TimerInfo; the getter returns that same instance, so changes
	 * through it persist.
	 */
	private TimerInfo timerInfo = new TimerInfo();
	
	/**
	 * The parameter type goes into workMode and TaskId into timerId.
	 */
	public DeviceTimerEvent(int uid, byte addressMode, byte type, byte h, byte m, byte s, byte taskTye, byte data1, byte data2, byte TaskId) {
		timerInfo.device = uid;
		timerInfo.AddressMode = addressMode;
		timerInfo.workMode = type;
		timerInfo.h = h;
		timerInfo.m = m;
		timerInfo.s = s;
		timerInfo.taskType = taskTye;
		timerInfo.data1 = data1;
		timerInfo.data2 = data2;
		timerInfo.timerId = TaskId;
    }
    
    public TimerInfo getTimerInfo() {
		return timerInfo;
	}
}
