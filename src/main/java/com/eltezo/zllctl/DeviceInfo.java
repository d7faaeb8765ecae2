/*
 * Holds what the app knows about one device: its identity, name, on/off state, online status, zone
 * type and latest reported value, with the cluster and attribute ids of that report. It implements
 * Serializable, so each field it holds must be serializable too.
 */
package com.eltezo.zllctl;

import java.io.Serializable;

public class DeviceInfo implements Serializable {
    // 1 when the device reports readings (sensors, door lock), 0 otherwise
    public byte hasSensor;

    private int uId;
    private short deviceId;
    private String deviceName;
    // 0 off, 1 on, 2 stop
    private byte deviceState;
    // 1 online, 0 offline
    private byte deviceStatus;
    /**
     * Set by the report constructor or by setSensordata, and kept as the raw int given.
     */
    private int sensordata;
    private short zoneType;
    private short clusterId;
    private short attribID;

    /**
     * Leaves every field at zero or null, to be filled through the setters.
     */
    public DeviceInfo() {
    }

    /**
     * A report: data is the reported value, kept as the sensor data.
     */
    public DeviceInfo(int uId, int data, short clusterId, short attribID) {
        // uId, clusterId and attribID have no setters, so this constructor is the only way to give
        // them values; all other fields stay zero or null.
        this.uId = uId;
        this.sensordata = data;
        this.clusterId = clusterId;
        this.attribID = attribID;
    }

    public int getUId() {
        return uId;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(short deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public byte getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(byte deviceState) {
        this.deviceState = deviceState;
    }

    public byte getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(byte deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getSensordata() {
        return sensordata;
    }

    public void setSensordata(int sensordata) {
        this.sensordata = sensordata;
    }

    public short getZoneType() {
        return zoneType;
    }

    public void setZoneType(short zoneType) {
        this.zoneType = zoneType;
    }

    public short getClusterId() {
        return clusterId;
    }

    public short getAttribID() {
        return attribID;
    }
}
