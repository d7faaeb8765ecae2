/*
 * Event bundling a task name, a TaskDeviceAction, the short id of a scene to execute and an
 * isAlarm flag byte. All four are set once in the constructor and only read afterwards.
 */
package pirate.yukasmarthome.model.events;

import com.eltezo.zllctl.TaskDeviceAction;

public class DeviceTaskEvent {
	private String taskName;
    private TaskDeviceAction taskDeviceAction;
    private short executeSceneId;
    private byte isAlarm;
    
    /**
     * Stores the arguments as given, without null or range checks; the action object is kept by
     * reference.
     */
    public DeviceTaskEvent(String taskName, TaskDeviceAction taskDeviceAction, short executeSceneId, byte isAlarm) {
    	this.taskName = taskName;
    	this.taskDeviceAction = taskDeviceAction;
    	this.executeSceneId = executeSceneId;
    	this.isAlarm = isAlarm;
    }
    
    public String getTaskName() {
    	return taskName;
    }
    
    public TaskDeviceAction getTaskDeviceAction() {
    	return taskDeviceAction;
    }
    
    public short getExecuteSceneId() {
    	return executeSceneId;
    }
    
    public byte getIsAlarm() {
    	return isAlarm;
    }
}
