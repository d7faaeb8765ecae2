/*
 * Task that pairs a TaskInfo with a device action, an execute scene id and an alarm flag that is
 * stored inside the TaskInfo.
 */
package pirate.yukasmarthome.model.tasks;

import com.eltezo.zllctl.TaskDeviceAction;
import com.eltezo.zllctl.TaskInfo;

public class DeviceTask extends BaseTask {
	private TaskDeviceAction mTaskDeviceAction;

	public DeviceTask(TaskInfo taskinfo, TaskDeviceAction action, short executeSceneID, byte isAlarm) {
		super(taskinfo);
		mTaskDeviceAction = action;
		mExecuteSceneId = executeSceneID;
		// Writes into the same TaskInfo object the caller passed in, so the caller sees the flag
		// too; a null taskinfo throws here.
		mTaskInfo.setIsAlarm(isAlarm);
	}

	/**
	 * Action stays null and scene id 0 until the setters are called.
	 */
	public DeviceTask(TaskInfo taskinfo) {
		super(taskinfo);
	}
	
	public void setTaskDeviceAction(TaskDeviceAction action) {
		mTaskDeviceAction = action;
	}

	public TaskDeviceAction getTaskDeviceAction() {
		return mTaskDeviceAction;
	}
}
