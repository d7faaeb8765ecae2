/*
 * Holds a task's device condition: the device, by uId and deviceId, two comparison codes and two
 * int values to compare against. It is Serializable, and every field is zero until set.
 */
package com.eltezo.zllctl;

import java.io.Serializable;

public class TaskDeviceAction implements Serializable {
    // the device whose reports are tested
    private int uId;
    private short deviceId;
    // 0 unset, 1 "<", 2 "=", 3 ">"
    private byte condition1;
    /**
     * condition2 and both data values are stored as given; no code is checked against the range
     * above.
     */
    private byte condition2;
    private int data1;
    private int data2;

    /**
     * A new action starts with condition1 at 0, the unset code.
     */
    public TaskDeviceAction() {
    }

    public int getuId() {
        return uId;
    }

    public void setuId(int uId) {
        this.uId = uId;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }

    public byte getCondition1() {
        return condition1;
    }

    public void setCondition1(byte condition1) {
        this.condition1 = condition1;
    }

    public byte getCondition2() {
        return condition2;
    }

    public void setCondition2(byte condition2) {
        this.condition2 = condition2;
    }

    public int getData1() {
        return data1;
    }

    public void setData1(int data1) {
        this.data1 = data1;
    }

    public int getData2() {
        return data2;
    }

    public void setData2(int data2) {
        this.data2 = data2;
    }
}
