/*
 * Event bundling a task name, a zllctl TaskTimerAction and the short id of the scene to execute.
 * The fields are set once and read through getters.
 */
package pirate.yukasmarthome.model.events;

import com.eltezo.zllctl.TaskTimerAction;

public class TimerTaskEvent {
	private String mTaskName;
	private TaskTimerAction mTaskTimerAction;
	private short mExecuteSceneId;
	
	/**
	 * The action object is stored by reference, so later changes to it show through
	 * getTaskTimerAction.
	 */
	public TimerTaskEvent(String taskName, TaskTimerAction taskTimerAction, short executeSceneId) {
		mTaskName = taskName;
		mTaskTimerAction = taskTimerAction;
		mExecuteSceneId = executeSceneId;
	}
	
	public String getTaskName() {
		return mTaskName;
	}
	
	public TaskTimerAction getTaskTimerAction() {
		return mTaskTimerAction;
	}
	
	public short getExecuteSceneId() {
		return mExecuteSceneId;
	}
}
