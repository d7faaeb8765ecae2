/*
 * Serializable holder for a TaskInfo and the id of the scene to execute. Subclasses add their own
 * action or condition and assign the protected scene id directly in their constructors.
 */
package pirate.yukasmarthome.model.tasks;

import com.eltezo.zllctl.TaskInfo;

import java.io.Serializable;

public class BaseTask implements Serializable{
	protected TaskInfo mTaskInfo;
	/**
	 * Stays 0 unless a subclass constructor or setExecuteSceneId assigns it.
	 */
	protected short mExecuteSceneId;

	public BaseTask(TaskInfo taskinfo) {
		mTaskInfo = taskinfo;
	}

	public void setTaskInfo(TaskInfo info) {
		mTaskInfo = info;
	}

	public TaskInfo getTaskInfo() {
		return mTaskInfo;
	}

	public void setExecuteSceneId(short sceneId) {
		mExecuteSceneId = sceneId;
	}

	public short getExecuteSceneId() {
		return mExecuteSceneId;
	}
}
