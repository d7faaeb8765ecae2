/*
 * Stand-in for the vendor's native library zllcmd, the driver of the ZigBee gateway: the static
 * methods that stubs/native/zllcmd.c forwards Serial's native methods to, one each, with the
 * Serial object first. Only the natives the app calls are here. Each goes to the gateway
 * (Gateway), which answers through the Serial's *_CallBack methods.
 */
package com.eltezo.zllctl.gateway;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GroupInfo;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.Serial;
import com.eltezo.zllctl.TaskDeviceAction;
import com.eltezo.zllctl.TaskInfo;
import com.eltezo.zllctl.TimerInfo;

/**
 * Every method here calls Gateway.get() afresh, hands it the same arguments in the same order and
 * returns whatever comes back, with no checks and no state of its own, so any behaviour to change
 * lives in Gateway; the private constructor keeps the class from being instantiated.
 */
public class Zllcmd {

    private Zllcmd() {
    }

    // connect

    public static int connectLANZll(Serial serial) {
        return Gateway.get().connectLANZll(serial);
    }

    public static String[] getGatewayIps(Serial serial, int gwNum) {
        return Gateway.get().getGatewayIps(serial, gwNum);
    }

    public static String[] getBoxSnids(Serial serial, int gwNum) {
        return Gateway.get().getBoxSnids(serial, gwNum);
    }

    public static int connectLANZllByIp(Serial serial, String ip, String snid) {
        return Gateway.get().connectLANZllByIp(serial, ip, snid);
    }

    public static int connectRemoteZll(Serial serial, String user, String password) {
        return Gateway.get().connectRemoteZll(serial, user, password);
    }

    public static void releaseSource(Serial serial) {
        Gateway.get().releaseSource(serial);
    }

    // loading

    public static DeviceInfo[] getDevices(Serial serial) {
        return Gateway.get().getDevices(serial);
    }

    public static GroupInfo[] getGroups(Serial serial) {
        return Gateway.get().getGroups(serial);
    }

    public static DeviceInfo[] getGroupMember(Serial serial, short groupId, DeviceInfo dInfo) {
        return Gateway.get().getGroupMember(serial, groupId, dInfo);
    }

    public static SenceInfo[] getSences(Serial serial) {
        return Gateway.get().getSences(serial);
    }

    public static int getSenceDetails(Serial serial, short senceId, String senceName) {
        return Gateway.get().getSenceDetails(serial, senceId, senceName);
    }

    public static TaskInfo[] getTasks(Serial serial) {
        return Gateway.get().getTasks(serial);
    }

    public static TaskInfo getTaskInfo(Serial serial, String taskName) {
        return Gateway.get().getTaskInfo(serial, taskName);
    }

    public static TimerInfo[] getTimers(Serial serial) {
        return Gateway.get().getTimers(serial);
    }

    // device control

    public static int setDeviceState(Serial serial, DeviceInfo dInfo, int state) {
        return Gateway.get().setDeviceState(serial, dInfo, state);
    }

    public static int setDeviceLevel(Serial serial, DeviceInfo dInfo, byte level) {
        return Gateway.get().setDeviceLevel(serial, dInfo, level);
    }

    public static int setDeviceHueSat(Serial serial, DeviceInfo dInfo, byte hue, byte sat) {
        return Gateway.get().setDeviceHueSat(serial, dInfo, hue, sat);
    }

    public static int SetColorTemperature(Serial serial, DeviceInfo dInfo, int colorTemperature) {
        return Gateway.get().SetColorTemperature(serial, dInfo, colorTemperature);
    }

    // door lock

    public static int GetControlableState(Serial serial, DeviceInfo dInfo) {
        return Gateway.get().GetControlableState(serial, dInfo);
    }

    public static int SetControlableState(Serial serial, DeviceInfo dInfo, boolean isControl) {
        return Gateway.get().SetControlableState(serial, dInfo, isControl);
    }

    public static int GetDoorLockState(Serial serial, DeviceInfo dInfo, byte endPoint) {
        return Gateway.get().GetDoorLockState(serial, dInfo, endPoint);
    }

    public static int setGatedoorState(Serial serial, DeviceInfo dInfo, int action, byte[] password) {
        return Gateway.get().setGatedoorState(serial, dInfo, action, password);
    }

    // timers

    public static int addDeviceTimer(Serial serial, int uid, byte workMode, byte h, byte m, byte s, byte taskType,
                                     byte data1, byte data2) {
        return Gateway.get().addDeviceTimer(serial, uid, workMode, h, m, s, taskType, data1, data2);
    }

    public static int deleteTimer(Serial serial, TimerInfo timerInfo) {
        return Gateway.get().deleteTimer(serial, timerInfo);
    }

    // scenes

    public static int addDeviceToSence(Serial serial, String sceneName, int uid, short deviceId, byte data1,
                                       byte data2, byte data3, byte data4, int irDataId, byte delay) {
        return Gateway.get().addDeviceToSence(serial, sceneName, uid, deviceId, data1, data2, data3, data4, irDataId,
                delay);
    }

    public static int deleteSence(Serial serial, String sceneName) {
        return Gateway.get().deleteSence(serial, sceneName);
    }

    public static int setSence(Serial serial, short senceId) {
        return Gateway.get().setSence(serial, senceId);
    }

    // tasks

    public static int addDeviceTask(Serial serial, String taskName, TaskDeviceAction action, short exeSceneId,
                                    byte isAlarm) {
        return Gateway.get().addDeviceTask(serial, taskName, action, exeSceneId, isAlarm);
    }

    public static int deleteTask(Serial serial, String taskName) {
        return Gateway.get().deleteTask(serial, taskName);
    }

    // groups

    public static int addGroup(Serial serial, String groupName) {
        return Gateway.get().addGroup(serial, groupName);
    }

    public static int deleteGroup(Serial serial, String groupName) {
        return Gateway.get().deleteGroup(serial, groupName);
    }

    public static int addDeviceToGroup(Serial serial, DeviceInfo dInfo, GroupInfo gInfo) {
        return Gateway.get().addDeviceToGroup(serial, dInfo, gInfo);
    }

    public static int deleteDeviceFromGroup(Serial serial, DeviceInfo dInfo, GroupInfo gInfo) {
        return Gateway.get().deleteDeviceFromGroup(serial, dInfo, gInfo);
    }

    // devices

    public static int ChangeDeviceName(Serial serial, DeviceInfo dInfo, byte[] name) {
        return Gateway.get().ChangeDeviceName(serial, dInfo, name);
    }

    public static int deleteDevice(Serial serial, DeviceInfo dInfo) {
        return Gateway.get().deleteDevice(serial, dInfo);
    }

    public static int permitJoin(Serial serial) {
        return Gateway.get().permitJoin(serial);
    }

    // infrared

    public static int Transmit(Serial serial, DeviceInfo dInfo, byte[] data) {
        return Gateway.get().Transmit(serial, dInfo, data);
    }

    public static int IRStudy(Serial serial, DeviceInfo dInfo) {
        return Gateway.get().IRStudy(serial, dInfo);
    }

    public static byte[] IRlearndatainout(Serial serial, byte[] data) {
        return Gateway.get().IRlearndatainout(serial, data);
    }
}
