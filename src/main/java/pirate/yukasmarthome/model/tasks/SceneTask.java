/*
 * Task that holds a condition scene id next to the execute scene id and TaskInfo inherited from
 * BaseTask.
 */
package pirate.yukasmarthome.model.tasks;

import com.eltezo.zllctl.TaskInfo;

public class SceneTask extends BaseTask {
	private short mConditionSceneId;

	public SceneTask(TaskInfo taskinfo, short conditionSceneId, short executeSceneId) {
		super(taskinfo);
		mConditionSceneId = conditionSceneId;
		mExecuteSceneId = executeSceneId;
	}

	/**
	 * Both scene ids stay 0 until their setters are called.
	 */
	public SceneTask(TaskInfo taskinfo) {
		super(taskinfo);
	}

	public void setConditionSceneId(short conditionSceneId) {
		mConditionSceneId = conditionSceneId;
	}

	public short getConditionSceneId() {
		return mConditionSceneId;
	}
}
