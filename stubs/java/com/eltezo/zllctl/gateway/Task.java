/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd: one linkage task the
 * gateway holds: when a device's report meets the condition, run a scene. The app makes only
 * device-condition tasks, so that is the one kind held here.
 */
package com.eltezo.zllctl.gateway;

import com.eltezo.zllctl.TaskDeviceAction;

public class Task {
    /**
     * The task type sent with newTask_CallBack for a device-condition task (the library's three
     * kinds are 1 timer, 2 device, 3 scene, in the order of its three detail callbacks).
     */
    public static final byte TYPE_DEVICE = 2;

    private final short taskId;
    private final String name;
    private final TaskDeviceAction action;
    private final short executeSceneId;
    private final byte isAlarm;

    public Task(short taskId, String name, TaskDeviceAction action, short executeSceneId, byte isAlarm) {
        this.taskId = taskId;
        this.name = name;
        this.action = copy(action);
        this.executeSceneId = executeSceneId;
        this.isAlarm = isAlarm;
    }

    public short getTaskId() {
        return taskId;
    }

    public String getName() {
        return name;
    }

    /**
     * A copy: what the gateway holds does not change with the objects it hands out or gets.
     */
    public TaskDeviceAction getAction() {
        return copy(action);
    }

    public short getExecuteSceneId() {
        return executeSceneId;
    }

    public byte getIsAlarm() {
        return isAlarm;
    }

    public static TaskDeviceAction copy(TaskDeviceAction action) {
        TaskDeviceAction result = new TaskDeviceAction();
        result.setuId(action.getuId());
        result.setDeviceId(action.getDeviceId());
        result.setCondition1(action.getCondition1());
        result.setData1(action.getData1());
        result.setCondition2(action.getCondition2());
        result.setData2(action.getData2());
        return result;
    }
}
