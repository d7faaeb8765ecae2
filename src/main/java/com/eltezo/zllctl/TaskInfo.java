/*
 * Holds a task's name, id, type and alarm flag. It is Serializable, built empty and filled through
 * setters.
 */
package com.eltezo.zllctl;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    private String taskName;
    private short taskId;
    private byte taskType;
    // 1 when the task raises an alarm
    private byte isAlarm;

    public TaskInfo() {
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * taskId and taskType can be set, but this class has no getters for them.
     */
    public void setTaskId(short taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(byte taskType) {
        this.taskType = taskType;
    }

    public byte getIsAlarm() {
        return isAlarm;
    }

    public void setIsAlarm(byte isAlarm) {
        this.isAlarm = isAlarm;
    }
}
