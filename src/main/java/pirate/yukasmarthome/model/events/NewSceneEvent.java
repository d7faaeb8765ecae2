/*
 * Event carrying a short scene id and a scene name, both fixed at construction and exposed through
 * getters.
 */
package pirate.yukasmarthome.model.events;

public class NewSceneEvent {
	private short mSceneId;
	private String mSceneName;
	
	public NewSceneEvent(short sceneId, String sceneName) {
		mSceneId = sceneId;
		mSceneName = sceneName;
	}
	
	public short getSceneId() {
		return mSceneId;
	}
	
	public String getSceneName() {
		return mSceneName;
	}
}
