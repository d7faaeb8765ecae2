/*
 * Task that pairs a TaskInfo with a timer action and the id of the scene to execute.
 */
package pirate.yukasmarthome.model.tasks;

import com.eltezo.zllctl.TaskInfo;
import com.eltezo.zllctl.TaskTimerAction;

public class TimerTask extends BaseTask {
    private TaskTimerAction mTaskTimerAction;

	public TimerTask(TaskInfo taskinfo, TaskTimerAction action, short executeSceneId) {
		super(taskinfo);
		mTaskTimerAction = action;
        mExecuteSceneId = executeSceneId;
	}

	/**
	 * Timer action stays null and scene id 0 until the setters are called.
	 */
	public TimerTask(TaskInfo taskinfo) {
		super(taskinfo);
	}

	public void setTaskTimerAction(TaskTimerAction action) {
		mTaskTimerAction = action;
	}
	
	public TaskTimerAction getTaskTimerAction() {
		return mTaskTimerAction;
	}
}
