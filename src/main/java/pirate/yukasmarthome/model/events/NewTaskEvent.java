/*
 * Event carrying a task's byte type, name and short id. All three are set once in the constructor
 * and only read afterwards.
 */
package pirate.yukasmarthome.model.events;

public class NewTaskEvent {
	private byte mTaskType;
	private String mTaskName;
	private short mTaskId;
	
	public NewTaskEvent(byte taskType, String taskName, short taskId) {
		mTaskType = taskType;
		mTaskName = taskName;
		mTaskId = taskId;
	}
	
	public byte getTaskType() {
		return mTaskType;
	}
	
	public String getTaskName() {
		return mTaskName;
	}
	
	public short getTaskId() {
		return mTaskId;
	}
}
