/*
 * Bridges Java to the native zllcmd library that drives a gateway: the native methods send
 * commands and queries, and the library reports back by calling the public _CallBack methods on
 * this singleton. Many callbacks wrap their arguments in event objects and post them on the
 * default EventBus. Some are accepted and ignored, and door-lock reports become broadcast Intents
 * instead. The stored application context is set only by the first getInstance call, and the
 * broadcast paths and the DataLoader lookup read it.
 */
package com.eltezo.zllctl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.greenrobot.event.EventBus;

import pirate.yukasmarthome.activities.door_lock.Tool;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.events.DeviceStateEvent;
import pirate.yukasmarthome.model.events.DeviceTaskEvent;
import pirate.yukasmarthome.model.events.DeviceTimerEvent;
import pirate.yukasmarthome.model.events.GroupMemberEvent;
import pirate.yukasmarthome.model.events.IRStudyEvent;
import pirate.yukasmarthome.model.events.NewDeviceEvent;
import pirate.yukasmarthome.model.events.NewGroupEvent;
import pirate.yukasmarthome.model.events.NewSceneEvent;
import pirate.yukasmarthome.model.events.NewTaskEvent;
import pirate.yukasmarthome.model.events.SceneDetailsEvent;
import pirate.yukasmarthome.model.events.SceneTaskEvent;
import pirate.yukasmarthome.model.events.TimerTaskEvent;
import pirate.yukasmarthome.model.events.sensor_event.HumidityEvent;
import pirate.yukasmarthome.model.events.sensor_event.IlluminationEvent;
import pirate.yukasmarthome.model.events.sensor_event.TemperatureEvent;
import pirate.yukasmarthome.utils.DeviceUtil;
import pirate.yukasmarthome.utils.LogUtil;

/**
 * JNI binds native methods by class, package, method name and parameter signature, and native code
 * finds the callbacks the same way. Renaming any of these, or changing a parameter type, breaks
 * the binding at run time rather than at compile time.
 */
public class Serial {

    static {
        // Runs once when the class is first initialized, so libzllcmd is loaded before any native
        // method can be called. If the library is missing, the UnsatisfiedLinkError propagates and
        // later uses of the class fail.
        System.loadLibrary("zllcmd");
    }


    // single instance
    private static Serial sInstance;
    /**
     * Null until the first getInstance call. After that it holds the application context, which
     * the door-lock callbacks use to send broadcasts and to reach DataLoader.
     */
    private Context context;

    /**
     * Synchronized so concurrent first calls still create only one instance. Only the first call's
     * context is stored; later arguments are ignored. Keeping the application context rather than
     * the caller's stops an Activity passed in from being held by this static singleton.
     */
    public synchronized static Serial getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Serial();
            sInstance.setContext(context.getApplicationContext());
        }
        return sInstance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private static final String TAG = "Serial";


    // callbacks invoked from the native library

    public void getDeviceState_CallBack(int state, int uId) {
        LogUtil.d(TAG, "gni callback success... state = " + state + "uid = " + uId);
        // With greenrobot EventBus, subscribers in the default thread mode run inside this post
        // call, on whatever thread the native library used to invoke the callback, so the callback
        // does not return until they finish.
        EventBus.getDefault().post(new DeviceStateEvent(state, uId));
    }

    /**
     * Level, hue, saturation and SNID reports arrive here and are dropped, and no event is posted
     * for them.
     */
    public void getDeviceLevel_CallBack(int level, int uId) {
    }

    public void getDeviceHue_CallBack(int hue, int uId) {
    }

    public void getDeviceSat_CallBack(int sat, int uId) {
    }

    public void getDeviceSNID_CallBack(int snid, int uId) {
    }

    public void newDevice_CallBack(DeviceInfo dinfo) {
        LogUtil.d(TAG, "a new device has added.. name = " + dinfo.getDeviceName() + ", uId = " + dinfo.getUId());
        LogUtil.d(TAG, "dinfo.getDeviceState() = " + dinfo.getDeviceState());
        // Zeroes the sensor value before posting, so subscribers receive the new device with
        // sensordata 0, whatever the native side filled in.
        dinfo.setSensordata(0);
        EventBus.getDefault().post(new NewDeviceEvent(dinfo));
    }

    public void newGroup_CallBack(GroupInfo gInfo) {
        LogUtil.d(TAG,
                "gni callback success... gName = " + gInfo.getGroupName() + "groupId = " + gInfo.getGroupId());
        EventBus.getDefault().post(new NewGroupEvent(gInfo));
    }

    public void newSence_CallBack(short senceId, String senceName) {
        LogUtil.d(TAG, "senceInfoid = " + senceId + "senceInfoname = " + senceName);
        EventBus.getDefault().post(new NewSceneEvent(senceId, senceName));
    }

    public void groupMember_CallBack(short groupId, int[] deviceUid) {
        LogUtil.d(TAG, "groupid = " + groupId + "uidsize = " + deviceUid.length);
        EventBus.getDefault().post(new GroupMemberEvent(groupId, deviceUid));
    }

    public void getSenceDetails_CallBack(short senceId, int deviceNumber, int[] uId, short[] deviceId, byte[] data1,
                                         byte[] data2, byte[] data3, byte[] data4, byte[] IRID, byte[] delaytime) {
        // The arrays go to SceneDetailsEvent as received; their lengths are not checked against
        // deviceNumber here.
        EventBus.getDefault()
                .post(new SceneDetailsEvent(senceId, deviceNumber, uId, deviceId, data1, data2, data3, data4, IRID,
                        delaytime));
    }

    /**
     * Gateway information reported here is discarded.
     */
    public void gatewayInfo_CallBack(byte[] ver, byte[] snid, byte[] uname, byte[] passwd, byte DevSum, byte GroupSum,
                                     byte TimerSum, byte SceneSum, byte TaskSum) {
    }

    public void arriveReport_CallBack(int uId, int data, short clusterId, short attribID) {
        LogUtil.d(TAG, "arriveReport_CallBack..data = " + data + " uId = " + uId + "clusterId: " + clusterId);
        // Routes by cluster id: 1026 goes to TemperatureEvent, 1029 to HumidityEvent and 1024 to
        // IlluminationEvent. Any other id, e.g. 6, is wrapped in a new DeviceInfo and broadcast
        // instead of posted.
        if (clusterId == 1026) {
            EventBus.getDefault().post(new TemperatureEvent(uId, data, clusterId, attribID));
        } else if (clusterId == 1029) {
            EventBus.getDefault().post(new HumidityEvent(uId, data, clusterId, attribID));
        } else if (clusterId == 1024) {
            EventBus.getDefault().post(new IlluminationEvent(uId, data, clusterId, attribID));
        } else {
            DeviceInfo deviceInfo = new DeviceInfo(uId, data, clusterId, attribID);
            Intent intent = new Intent();
            // putExtra accepts a DeviceInfo only if it is Parcelable or Serializable, so that type
            // must stay one of them for this line to compile.
            intent.putExtra("exter_dinfo", deviceInfo);
            // Receivers must register for this exact action and read the extra under
            // "exter_dinfo". The null check below skips the broadcast when no context has been
            // stored yet.
            intent.setAction("com.demo.doorlock.updateControl");
            if (context != null) {
                context.sendBroadcast(intent);
            }
        }
    }

    public void arriveReportgatedoor_CallBack(int uId, byte[] data, short clusterId, short attribID) {
        // Rejects payloads before any indexing. At least three bytes are needed to read data[1]
        // and data[2], and a fourth when data[1] is 32, because that branch reads data[3]. Since
        // || short-circuits, data[1] is read only once the length is known to be at least 3.
        if (data == null || data.length < 3 || (data[1] == 32 && data.length < 4)) {
            Log.w(TAG, "arriveReportgatedoor_CallBack..incomplete data, uId = " + uId);
            return;
        }
        // The hex dump is only for the log. The & 0xff mask turns a byte such as -1 into 255, so
        // it prints as ff rather than ffffffff.
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            str.append(Integer.toHexString(data[i] & 0xff));
            str.append(" ");
        }
        Log.d(TAG, "arriveReportgatedoor_CallBack..data = " + str.toString() + " uId = " + uId);
        int state = 0;
        int flag = 0;
        int cardNum = 0;
        int way;
        // There are two layouts. If data[1] is 32, bytes 2 and 3 give way and state, and an
        // optional byte 4 gives the card number. Otherwise byte 2 is the flag and way is fixed at
        // 15. State becomes data[1] + 1 only when the flag is 0, and stays 0 otherwise. Example:
        // {x, 0, 0} gives way 15, flag 0, state 1, and {x, 0, 5} gives state 0. Java bytes are
        // signed, so a value of 0x80 or more reads as negative.
        if (data[1] == 32) {
            way = data[2];
            state = data[3];
            if (data.length > 4) {
                cardNum = data[4];
            }
        } else {
            flag = data[2];
            way = 15;
            if (flag == 0) {
                state = data[1] + 1;
            }
        }
        // pack way and state into the low bytes of the sensor data value
        byte[] bytes = {0, 0, (byte) way, (byte) state};
        // With way 15 and state 1, the array handed to Tool.BytesToInt is {0, 0, 15, 1}. The
        // (byte) casts keep the low eight bits, so a negative way read from data passes through
        // with the same bits.
        int sensordata = Tool.BytesToInt(bytes);
        // Updates the matching DeviceInfo inside DataLoader's device list in place, so readers of
        // that list see the new value. An unknown uId leaves the list untouched, and the broadcast
        // below is still sent.
        DeviceInfo deviceInfo = DeviceUtil.getDeviceByUId(uId, DataLoader.getInstance(context).getDeviceList());
        if (deviceInfo != null) {
            deviceInfo.setSensordata(sensordata);
        }
        Intent intent = new Intent();
        intent.putExtra("exter_uid", uId);
        intent.putExtra("exter_data", sensordata);
        intent.putExtra("exter_way", way);
        intent.putExtra("exter_flag", flag);
        intent.putExtra("exter_cardNum", cardNum);
        // Receivers of this action read the uid, the packed value, way, flag and card number under
        // these exter_ keys. If a key or the action differs on either side, delivery fails without
        // any error.
        intent.setAction("com.demo.doorlock.updateData");
        context.sendBroadcast(intent);
    }

    public void newTask_CallBack(byte taskType, String taskName, short taskId) {
        LogUtil.d(TAG,
                "a new task has add ,task name = " + taskName + "  taskid = " + taskId + "  taskType = "
                        + taskType);
        EventBus.getDefault().post(new NewTaskEvent(taskType, taskName, taskId));
    }

    public void getTimerTaskDetails_CallBack(String taskName, TaskTimerAction timerAction, short executeSceneId) {
        LogUtil.d(TAG, "1---i have get a task info and taskName = " + taskName);
        EventBus.getDefault().post(new TimerTaskEvent(taskName, timerAction, executeSceneId));
    }

    public void getDeviceTaskDetails_CallBack(String taskName, TaskDeviceAction deviceAction, short executeSceneId,
                                              byte isAlarm) {
        // deviceAction is dereferenced for the log line, so this path needs a non-null action.
        LogUtil.d(TAG,
                "2---i have get a task info and taskName = " + taskName + "  device data1 = " + deviceAction.getData1());
        LogUtil.d(TAG, "sceneId = " + executeSceneId);
        EventBus.getDefault().post(new DeviceTaskEvent(taskName, deviceAction, executeSceneId, isAlarm));
    }

    public void getSceneTaskDetails_CallBack(String taskName, short conditionSceneId, short executeSceneId) {
        LogUtil.d(TAG, "3---i have get a task info and taskName = " + taskName);
        EventBus.getDefault().post(new SceneTaskEvent(taskName, conditionSceneId, executeSceneId));
    }

    public void getTimers_CallBack(int uid, byte addrMode, byte workMode, byte h, byte m, byte s, byte taskType,
                                   byte data1, byte data2, byte timerId) {
        LogUtil.d(TAG, "getTimers_CallBack: timerId = " + timerId);
        // h, m and s arrive as separate bytes here. addGroupTimer and addSenceTimer instead take
        // one HourMinSec byte.
        EventBus.getDefault()
                .post(new DeviceTimerEvent(uid, addrMode, workMode, h, m, s, taskType, data1, data2, timerId));
    }

    /**
     * User strings and new IR data reported here are discarded.
     */
    public void getUserString_CallBack(String userStr) {
    }

    public void newIRData_CallBack(IRDataInfo irInfo) {
    }

    public void IRstudyData_CallBack(int IRlen, int IRcurlen, byte[] IRdata) {
        // No state is kept between calls and chunks are not assembled here. IRlen and IRcurlen are
        // forwarded alongside the data exactly as reported.
        EventBus.getDefault().post(new IRStudyEvent(IRlen, IRcurlen, IRdata));
    }


    //set ip and port for LAN connect;
    public native int setserver(String ip, short port);

    // release the zll resource
    public native void releaseSource();

    // get the library version
    public native String getSoVer();

    public native String getBoxSnid();

    public native void GetUserString();

    public native int setUserString(String userStr);

    //get boxs snid
    public native String[] getBoxSnids(int gwNum);

    // connect to gateway remotely
    public native int connectRemoteZll(String user, String password);

    // connect to gatway through lan
    public native int connectLANZll();

    // connect to gatway through lan
    public native int connectLANZllByIp(String ip, String snid);

    // get gatway ip
    public native String getGatewayIp();

    // get Multiple gatway ip
    public native String[] getGatewayIps(int gwNum);

    // get connect gatway type
    public native int getConnectType();

    // set Device state
    public native int setDeviceState(DeviceInfo dInfo, int state);

    // set controllable state of Device
    public native int SetControlableState(DeviceInfo dInfo, boolean isControl);

    // get Device state
    public native int getDeviceState(DeviceInfo dInfo);

    public native int getDeviceLevel(DeviceInfo dInfo);

    public native int getDeviceHue(DeviceInfo dInfo);

    public native int getDeviceSat(DeviceInfo dInfo);

    // get State of Controllable
    public native int GetControlableState(DeviceInfo dInfo);

    // bind devices
    public native int bindDevices(DeviceInfo src, DeviceInfo dst);

    //change devicename
    public native int ChangeDeviceName(DeviceInfo dInfo, byte[] name);

    // set device level
    public native int setDeviceLevel(DeviceInfo dInfo, byte level);

    /**
     * Each overload of a native method is bound by its full parameter signature, so this
     * TransitionTime variant needs its own native implementation.
     */
    public native int setDeviceLevel(DeviceInfo dInfo, byte level,
                                     short TransitionTime);

    // set device color
    public native int setDeviceHueSat(DeviceInfo dInfo, byte hue, byte sat);

    /**
     * hue and sat are Java bytes, so values above 127 are passed cast. For example, (byte) 200 is
     * -56 in Java, and the native side receives the same bit pattern.
     */
    public native int setDeviceHueSat(DeviceInfo dInfo, byte hue, byte sat,
                                      short TransitionTime);

    /**
     * The colour temperature is a full int here, unlike hue and saturation, which are bytes.
     */
    public native int SetColorTemperature(DeviceInfo dInfo, int ColorTemperature);

    public native int SetColorTemperature(DeviceInfo dInfo, int ColorTemperature, short TransitionTime);

    // get devices
    public native DeviceInfo[] getDevices();

    //get devices num
    public native int getDeviceNum();

    // delete device
    public native int deleteDevice(DeviceInfo dInfo);

    public native int ModifySceneSwitchZCL(DeviceInfo dInfo, byte OnOff, byte serino);

    public native int SendautocolorZCL(DeviceInfo dInfo, byte State, byte Times, byte Delay, short Red, short Greed);

    // unbind
    public native int unBindDevice(DeviceInfo src, DeviceInfo dst);

    //Translate data
    public native int Transmit(DeviceInfo dInfo, byte[] data);

    // permit join
    public native int permitJoin();

    // add group
    public native int addGroup(String groupName);

    // add scene
    public native void addSence(String sceneName);

    // delete scene
    public native int deleteSence(String sceneName);

    // get all group information
    public native GroupInfo[] getGroups();

    // get all scene information
    public native SenceInfo[] getSences();

    // get all Timer information
    public native TimerInfo[] getTimers();

    // get all Timer information and initial all timer
    public native TimerInfo[] initTimer();

    //get all Task information
    public native TaskInfo[] getTasks();

    /**
     * Returns a single task looked up by name, whereas getTasks returns an array of all tasks.
     */
    public native TaskInfo getTaskInfo(String taskName);

    //add a device to scene
    public native int addDeviceToSence(String sceneName, int uid, short deviceId, byte data1, byte data2, byte data3, byte data4, int IRDataId, byte delaytime);

    // add group timer
    public native int addGroupTimer(short groupId, byte HourMinSec, byte week, byte timerType, byte timerID, byte Data1, byte Data2, byte OnOff);

    // add task
    public native int addSenceTask(String taskName, short condSenceId, short exeSenceId);

    public native int addTimerTask(String taskName, TaskTimerAction mTimerAction, short exeSenceId);

    public native int addDeviceTask(String taskName, TaskDeviceAction mDeviceAction, short exeSenceId, byte isAlarm);

    public native int addDeviceAlarmTask(String taskName, TaskDeviceAction mDeviceAction);

    public native int addSenceTimer(byte HourMinSec, byte week, byte timerType, byte timerID, byte Data1, byte Data2, byte Data3, byte OnOff);

    // add device timer
    public native int addDeviceTimer(int uid, byte workMode, byte h, byte m,
                                     byte s, byte taskType, byte data1, byte data2);

    // set device to Group
    public native int addDeviceToGroup(DeviceInfo dInfo, GroupInfo GInfo);

    // get members of group
    public native DeviceInfo[] getGroupMember(short groupId, DeviceInfo dInfo);

    //delete scene member
    public native int deleteSenceMember(String sceneName, int uid);

    /**
     * An overload of deleteSenceMember that also passes a groupId.
     */
    public native int deleteSenceMember(String sceneName, int uid, short groupId);

    // remove device from Group
    public native int deleteDeviceFromGroup(DeviceInfo dInfo, GroupInfo GInfo);

    // set scene
    public native int setSence(short SenceId);

    // set state of group
    public native int setGroupState(short groupId, byte onoff);

    // set level of group
    public native int setGroupLevel(short groupId, byte level);

    public native int setGroupHue(short groupId, byte hue);

    public native int setGroupSat(short groupId, byte sat);

    public native int setGroupColorTemperature(short groupId, int ColorTemperature);

    public native int setGroupHueSat(short groupId, byte hue, byte sat);

    // delete timer
    public native int deleteTimer(TimerInfo timerInfo);

    //delete group
    public native int deleteGroup(String groupName);

    //delete task
    public native int deleteTask(String taskName);

    // get details of scene
    public native int getSenceDetails(short SenceId, String SenceName);

    //change scene name
    public native int ChangeSceneName(short SenceId, String SenceName);

    // Door lock
    public native int GetDoorLockState(DeviceInfo dInfo, byte endPoint);

    public native int SetDoorLockTime(DeviceInfo dInfo, int DoorLockTime);

    public native int GetDoorLockTime(DeviceInfo dInfo);

    public native byte[] IRlearndatainout(byte[] data);

    public native int IRStudy(DeviceInfo dInfo);

    public native int SaveIRDataToGW(IRDataInfo IRinfo, byte[] data);

    public native int RemoveIRDataByIRDataId(IRDataInfo IRInfo);

    //setLanguageType: set language type
    public native int setLanguageType(int languageType);

    // query gateway info
    public native void getGateWayInfo();

    /**
     * The password is passed as raw bytes rather than a String, so the caller chooses its
     * encoding.
     */
    public native int setGatedoorState(DeviceInfo dinfo, int action, byte[] password);

    public native int getAllIRdataName();

    /**
     * length is passed separately from data, so it need not equal data.length. offset is a long,
     * like the size given to updStart.
     */
    public native int upd(byte[] data, int length, long offset);

    public native int updStart(long size);
}
