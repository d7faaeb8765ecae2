/*
 * Describes one device's part of a scene: the device, by uId and deviceId, and four bytes of
 * settings for it. It is Serializable, with a getter and a setter for each field.
 */
package com.eltezo.zllctl;

import java.io.Serializable;

public class SenceData implements Serializable {
    private int uId;
    private short deviceId;
    // data1: 0 off, 1 on, 2 stop; data2: level
    private byte data1;
    /**
     * data3 and data4 are carried as given; nothing here gives them a meaning.
     */
    private byte data2;
    private byte data3;
    private byte data4;

    /**
     * Leaves all fields at zero until the setters fill them.
     */
    public SenceData() {
    }

    /**
     * Fills every field at once; the bytes are stored as given, with no range checks.
     */
    public SenceData(int uId, short deviceId, byte data1, byte data2, byte data3, byte data4) {
        this.uId = uId;
        this.deviceId = deviceId;
        this.data1 = data1;
        this.data2 = data2;
        this.data3 = data3;
        this.data4 = data4;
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

    public byte getData1() {
        return data1;
    }

    public void setData1(byte data1) {
        this.data1 = data1;
    }

    public byte getData2() {
        return data2;
    }

    public void setData2(byte data2) {
        this.data2 = data2;
    }

    public byte getData3() {
        return data3;
    }

    public void setData3(byte data3) {
        this.data3 = data3;
    }

    public byte getData4() {
        return data4;
    }

    public void setData4(byte data4) {
        this.data4 = data4;
    }
}
