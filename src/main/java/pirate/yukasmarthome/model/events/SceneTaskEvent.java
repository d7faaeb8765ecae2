/*
 * Event describing a task by its name plus two short scene ids, a condition scene and an execute
 * scene. All three values are set once in the constructor and only read through getters.
 */
package pirate.yukasmarthome.model.events;

public class SceneTaskEvent {
	private String mTaskName;
	private short mConditionSceneId;
	private short mExecuteSceneId;

	public SceneTaskEvent(String taskName, short conditionSceneId, short executeSceneId) {
		mTaskName = taskName;
		mConditionSceneId = conditionSceneId;
		mExecuteSceneId = executeSceneId;
	}
	
	public String getTaskName() {
		return mTaskName;
	}
	
	public short getConditionSceneId() {
		return mConditionSceneId;
	}
	
	public short getExecuteSceneId() {
		return mExecuteSceneId;
	}
}
