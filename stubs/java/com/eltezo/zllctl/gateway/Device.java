/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd: one ZigBee device as
 * the gateway knows it. Which attributes a device has comes from the world file (see World):
 * an attribute the world leaves out is one the device does not have (null here).
 */
package com.eltezo.zllctl.gateway;

import com.eltezo.zllctl.DeviceInfo;

public class Device {
    private final int uId;
    private final short deviceId;
    private final short zoneType;
    private String name;
    // 0 off, 1 on, 2 stop
    private byte state;

    // lights: level 0..255, hue 0..255, saturation 0..255, colour temperature in kelvin
    private Integer level;
    private Integer hue;
    private Integer saturation;
    private Integer colourTemperature;

    // readings: temperature in 0.01 C, humidity in 0.01 %, illuminance raw
    private Integer temperature;
    private Integer humidity;
    private Integer illuminance;

    // door lock: lock state 1 locked / 2 open, its password, whether it accepts remote control,
    // and its supply voltage state 0 normal / 1 alarm
    private Integer lockState;
    private String lockPassword;
    private boolean controllable;
    private int dcvState;

    // an infrared relay sends and learns IR frames
    private boolean infrared;

    // a device in range: ms after permitJoin until it has joined
    private int joinDelay;

    public Device(int uId, short deviceId, short zoneType, String name, byte state) {
        this.uId = uId;
        this.deviceId = deviceId;
        this.zoneType = zoneType;
        this.name = name;
        this.state = state;
    }

    public int getUId() {
        return uId;
    }

    public short getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getHue() {
        return hue;
    }

    public void setHue(Integer hue) {
        this.hue = hue;
    }

    public Integer getSaturation() {
        return saturation;
    }

    public void setSaturation(Integer saturation) {
        this.saturation = saturation;
    }

    public Integer getColourTemperature() {
        return colourTemperature;
    }

    public void setColourTemperature(Integer colourTemperature) {
        this.colourTemperature = colourTemperature;
    }

    public Integer getTemperature() {
        return temperature;
    }

    public void setTemperature(Integer temperature) {
        this.temperature = temperature;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public void setHumidity(Integer humidity) {
        this.humidity = humidity;
    }

    public Integer getIlluminance() {
        return illuminance;
    }

    public void setIlluminance(Integer illuminance) {
        this.illuminance = illuminance;
    }

    public boolean isDoorLock() {
        return lockState != null;
    }

    public Integer getLockState() {
        return lockState;
    }

    public void setLockState(Integer lockState) {
        this.lockState = lockState;
    }

    public String getLockPassword() {
        return lockPassword;
    }

    public void setLockPassword(String lockPassword) {
        this.lockPassword = lockPassword;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public int getDcvState() {
        return dcvState;
    }

    public void setDcvState(int dcvState) {
        this.dcvState = dcvState;
    }

    public boolean isInfrared() {
        return infrared;
    }

    public void setInfrared(boolean infrared) {
        this.infrared = infrared;
    }

    public int getJoinDelay() {
        return joinDelay;
    }

    public void setJoinDelay(int joinDelay) {
        this.joinDelay = joinDelay;
    }

    /**
     * Whether the device sends reports: a sensor with a reading, or a door lock.
     */
    public boolean hasSensor() {
        return temperature != null || humidity != null || illuminance != null || isDoorLock();
    }

    /**
     * A fresh DeviceInfo as the library hands it to the app (online, no reading attached).
     */
    public DeviceInfo toDeviceInfo() {
        DeviceInfo info = new DeviceInfo(uId, 0, (short) 0, (short) 0);
        info.setDeviceId(deviceId);
        info.setZoneType(zoneType);
        info.setDeviceName(name);
        info.setDeviceState(state);
        info.setDeviceStatus((byte) 1);
        info.hasSensor = (byte) (hasSensor() ? 1 : 0);
        return info;
    }

    @Override
    public String toString() {
        return String.format("0x%08X %s", uId, name);
    }
}
