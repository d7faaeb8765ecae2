/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd: one timer the gateway
 * holds for a device: on the week days of workMode (bit 0x01 Monday .. 0x20 Saturday, 0x40
 * Sunday) at h:m:s, do taskType (1 on/off with data1, 2 level data1, 3 hue data1 and
 * saturation data2).
 */
package com.eltezo.zllctl.gateway;

import com.eltezo.zllctl.TimerInfo;

public class DeviceTimer {
    /**
     * The address mode of a timer that addresses one device (ZigBee's 16-bit short address mode).
     */
    public static final byte ADDRESS_MODE_DEVICE = 2;

    private final byte timerId;
    private final int uId;
    private final byte workMode;
    private final byte h;
    private final byte m;
    private final byte s;
    private final byte taskType;
    private final byte data1;
    private final byte data2;

    public DeviceTimer(byte timerId, int uId, byte workMode, byte h, byte m, byte s, byte taskType, byte data1,
                       byte data2) {
        this.timerId = timerId;
        this.uId = uId;
        this.workMode = workMode;
        this.h = h;
        this.m = m;
        this.s = s;
        this.taskType = taskType;
        this.data1 = data1;
        this.data2 = data2;
    }

    public byte getTimerId() {
        return timerId;
    }

    public int getUId() {
        return uId;
    }

    public byte getWorkMode() {
        return workMode;
    }

    public byte getH() {
        return h;
    }

    public byte getM() {
        return m;
    }

    public byte getS() {
        return s;
    }

    public byte getTaskType() {
        return taskType;
    }

    public byte getData1() {
        return data1;
    }

    public byte getData2() {
        return data2;
    }

    public TimerInfo toTimerInfo() {
        TimerInfo info = new TimerInfo();
        info.timerId = timerId;
        info.AddressMode = ADDRESS_MODE_DEVICE;
        info.workMode = workMode;
        info.h = h;
        info.m = m;
        info.s = s;
        info.taskType = taskType;
        info.data1 = data1;
        info.data2 = data2;
        info.device = uId;
        return info;
    }
}
