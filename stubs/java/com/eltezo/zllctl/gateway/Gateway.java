/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd (see Zllcmd for the
 * calls the library takes). Holds the gateway's state in memory - paired devices and those in
 * range, groups, scenes, tasks, timers - starting from the world file (see World), and answers
 * through the Serial object's *_CallBack methods from its own single thread ("radio"), after the
 * call has returned and in the order the answers were made, as the library's receive thread
 * would. While connected it also sends a heartbeat: every paired device's state and every
 * sensor's readings, and one such report after the device list and after each join.
 *
 * Calls return 0 when done, -1 when the gateway cannot do them (unknown device, group, scene or
 * task; a device without that feature; a bad argument) and -3 when no gateway is connected. The
 * connect calls return > 0 when connected, -2 for a wrong account and -1 for no such gateway, as
 * Login reads them. List calls return their list, or null when not connected.
 */
package com.eltezo.zllctl.gateway;

import android.util.Log;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GroupInfo;
import com.eltezo.zllctl.SenceData;
import com.eltezo.zllctl.SenceInfo;
import com.eltezo.zllctl.Serial;
import com.eltezo.zllctl.TaskDeviceAction;
import com.eltezo.zllctl.TaskInfo;
import com.eltezo.zllctl.TimerInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Gateway {
    static final String TAG = "zllcmd";

    public static final int OK = 0;
    public static final int FAILED = -1;
    public static final int WRONG_ACCOUNT = -2;
    public static final int NOT_CONNECTED = -3;

    // ZCL clusters and attributes of the reports
    static final short CLUSTER_BASIC = 0x0000;
    static final short CLUSTER_POWER = 0x0001;
    static final short CLUSTER_ILLUMINANCE = 0x0400;
    static final short CLUSTER_TEMPERATURE = 0x0402;
    static final short CLUSTER_HUMIDITY = 0x0405;
    static final short CLUSTER_DOOR_LOCK = 0x0101;
    static final short ATTRIBUTE_MEASURED_VALUE = 0x0000;
    static final short ATTRIBUTE_LOCK_STATE = 0x0000;
    static final short ATTRIBUTE_CONTROLLABLE = 0x0012;
    static final short ATTRIBUTE_DCV_ALARM = 0x0035;

    // door lock values
    static final int LOCK_LOCKED = 1;
    static final int LOCK_OPEN = 2;
    static final int DOOR_ACTION_CLOSE = 0;
    static final int DOOR_ACTION_OPEN = 1;

    // a learned IR frame is delivered in a part of this many bytes, then the rest
    static final int IR_FIRST_PART = 64;

    // how many transmitted IR frames are kept for a look
    static final int FRAMES_KEPT = 16;

    private static Gateway sInstance;

    /**
     * One IR frame sent through a relay.
     */
    public static class Frame {
        public final int uId;
        public final byte[] data;

        Frame(int uId, byte[] data) {
            this.uId = uId;
            this.data = data;
        }
    }

    private World world;
    private List<Device> paired;
    private List<Device> nearby;
    private List<Group> groups;
    private List<Scene> scenes;
    private List<Task> tasks;
    private List<DeviceTimer> timers;
    private final Set<Integer> joining = new HashSet<Integer>();
    private final List<Frame> frames = new ArrayList<Frame>();

    private boolean connected;
    // the Serial that connected: it gets the heartbeat
    private Serial serial;
    private ScheduledExecutorService radio;
    private volatile Thread radioThread;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            heartbeat();
        }
    };

    /**
     * The gateway, reading the world on first use.
     */
    public static synchronized Gateway get() {
        if (sInstance == null) {
            sInstance = new Gateway();
        }
        return sInstance;
    }

    private Gateway() {
        load(World.load());
    }

    private void load(World world) {
        this.world = world;
        paired = world.paired;
        nearby = world.nearby;
        groups = world.groups;
        scenes = world.scenes;
        tasks = world.tasks;
        timers = world.timers;
        joining.clear();
        frames.clear();
        Log.i(TAG, "gateway " + world.serial + " at " + world.ip + ": " + paired.size() + " paired devices, "
                + nearby.size() + " in range, from " + world.getFile());
    }

    /**
     * Disconnects and starts again from the world file, read anew.
     */
    public void reset() {
        releaseSource(null);
        synchronized (this) {
            load(World.load());
        }
    }

    /**
     * The live record of a paired device, or null.
     */
    public synchronized Device getDevice(int uId) {
        return find(paired, uId);
    }

    public synchronized List<Device> getPairedDevices() {
        return new ArrayList<Device>(paired);
    }

    /**
     * The timers the gateway holds, in the order they were made.
     */
    public synchronized List<DeviceTimer> getDeviceTimers() {
        return new ArrayList<DeviceTimer>(timers);
    }

    /**
     * The members of the group of that name, or null when the gateway holds no such group.
     */
    public synchronized List<Integer> getGroupMembers(String name) {
        Group group = findGroup(name);
        return group == null ? null : new ArrayList<Integer>(group.getMembers());
    }

    /**
     * The scenes the gateway holds, in the order they were made.
     */
    public synchronized List<Scene> getSceneList() {
        return new ArrayList<Scene>(scenes);
    }

    /**
     * The tasks the gateway holds, in the order they were made.
     */
    public synchronized List<Task> getTaskList() {
        return new ArrayList<Task>(tasks);
    }

    /**
     * The last IR frames sent, oldest first.
     */
    public synchronized List<Frame> getSentFrames() {
        return new ArrayList<Frame>(frames);
    }

    /*------------------------------------ connect ------------------------------------*/

    public synchronized int connectLANZll(Serial s) {
        Log.d(TAG, "connectLANZll: found gateway " + world.serial + " at " + world.ip);
        return 1;
    }

    public synchronized String[] getGatewayIps(Serial s, int gwNum) {
        return gwNum > 0 ? new String[]{world.ip} : new String[0];
    }

    public synchronized String[] getBoxSnids(Serial s, int gwNum) {
        return gwNum > 0 ? new String[]{world.serial} : new String[0];
    }

    public synchronized int connectLANZllByIp(Serial s, String ip, String snid) {
        if (!world.ip.equals(ip) || !world.serial.equals(snid)) {
            Log.d(TAG, "connectLANZllByIp: no gateway " + snid + " at " + ip);
            return FAILED;
        }
        connect(s);
        return 1;
    }

    public synchronized int connectRemoteZll(Serial s, String user, String password) {
        if (!world.user.equals(user) || !world.password.equals(password)) {
            Log.d(TAG, "connectRemoteZll: wrong user or password for " + user);
            return WRONG_ACCOUNT;
        }
        connect(s);
        return 1;
    }

    private void connect(Serial s) {
        serial = s;
        connected = true;
        if (radio == null) {
            radio = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "zllcmd-radio");
                    thread.setDaemon(true);
                    radioThread = thread;
                    return thread;
                }
            });
            radio.scheduleAtFixedRate(guard(heartbeat), world.heartbeatMillis, world.heartbeatMillis,
                    TimeUnit.MILLISECONDS);
        }
        Log.d(TAG, "connected to gateway " + world.serial);
    }

    /**
     * Disconnects and stops the radio thread; answers not yet sent are dropped. The gateway keeps
     * its state.
     */
    public void releaseSource(Serial s) {
        ScheduledExecutorService stopped;
        synchronized (this) {
            stopped = radio;
            radio = null;
            connected = false;
            joining.clear();
        }
        if (stopped != null) {
            stopped.shutdownNow();
            if (Thread.currentThread() != radioThread) {
                try {
                    stopped.awaitTermination(2, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            Log.d(TAG, "released");
        }
    }

    /*------------------------------------ loading ------------------------------------*/

    public synchronized DeviceInfo[] getDevices(final Serial s) {
        if (offline("getDevices")) {
            return null;
        }
        DeviceInfo[] result = new DeviceInfo[paired.size()];
        for (int i = 0; i < result.length; i++) {
            final DeviceInfo info = paired.get(i).toDeviceInfo();
            send(new Runnable() {
                @Override
                public void run() {
                    s.newDevice_CallBack(info);
                }
            });
            result[i] = paired.get(i).toDeviceInfo();
        }
        send(new Runnable() {
            @Override
            public void run() {
                heartbeatOnceTheAppHasIt();
            }
        });
        return result;
    }

    public synchronized GroupInfo[] getGroups(final Serial s) {
        if (offline("getGroups")) {
            return null;
        }
        GroupInfo[] result = new GroupInfo[groups.size()];
        for (int i = 0; i < result.length; i++) {
            final GroupInfo info = new GroupInfo(groups.get(i).getGroupId(), groups.get(i).getName());
            send(new Runnable() {
                @Override
                public void run() {
                    s.newGroup_CallBack(info);
                }
            });
            result[i] = new GroupInfo(info.getGroupId(), info.getGroupName());
        }
        return result;
    }

    public synchronized DeviceInfo[] getGroupMember(final Serial s, final short groupId, DeviceInfo dInfo) {
        if (offline("getGroupMember")) {
            return null;
        }
        Group group = findGroup(groupId);
        final int[] members = group == null ? new int[0] : group.memberArray();
        send(new Runnable() {
            @Override
            public void run() {
                s.groupMember_CallBack(groupId, members);
            }
        });
        List<DeviceInfo> result = new ArrayList<DeviceInfo>();
        for (int uId : members) {
            Device device = find(paired, uId);
            if (device != null) {
                result.add(device.toDeviceInfo());
            }
        }
        return result.toArray(new DeviceInfo[0]);
    }

    public synchronized SenceInfo[] getSences(final Serial s) {
        if (offline("getSences")) {
            return null;
        }
        SenceInfo[] result = new SenceInfo[scenes.size()];
        for (int i = 0; i < result.length; i++) {
            final Scene scene = scenes.get(i);
            announceScene(s, scene);
            SenceInfo info = new SenceInfo();
            info.setSenceId(scene.getSceneId());
            info.setSenceName(scene.getName());
            info.setDeviceNum((byte) scene.getMembers().size());
            List<SenceData> datas = new ArrayList<SenceData>();
            for (Scene.Member member : scene.getMembers()) {
                datas.add(new SenceData(member.uId, member.deviceId, member.data1, member.data2, member.data3,
                        member.data4));
            }
            info.setSenceDatas(datas);
            result[i] = info;
        }
        return result;
    }

    public synchronized int getSenceDetails(final Serial s, final short senceId, String senceName) {
        if (offline("getSenceDetails")) {
            return NOT_CONNECTED;
        }
        Scene scene = findScene(senceId);
        if (scene == null) {
            scene = findScene(senceName);
        }
        List<Scene.Member> members = scene == null ? new ArrayList<Scene.Member>() : scene.getMembers();
        final int n = members.size();
        final int[] uId = new int[n];
        final short[] deviceId = new short[n];
        final byte[] data1 = new byte[n];
        final byte[] data2 = new byte[n];
        final byte[] data3 = new byte[n];
        final byte[] data4 = new byte[n];
        final byte[] irId = new byte[n];
        final byte[] delay = new byte[n];
        for (int i = 0; i < n; i++) {
            Scene.Member member = members.get(i);
            uId[i] = member.uId;
            deviceId[i] = member.deviceId;
            data1[i] = member.data1;
            data2[i] = member.data2;
            data3[i] = member.data3;
            data4[i] = member.data4;
            irId[i] = (byte) member.irDataId;
            delay[i] = member.delay;
        }
        final short id = scene == null ? senceId : scene.getSceneId();
        send(new Runnable() {
            @Override
            public void run() {
                s.getSenceDetails_CallBack(id, n, uId, deviceId, data1, data2, data3, data4, irId, delay);
            }
        });
        return scene == null ? FAILED : OK;
    }

    public synchronized TaskInfo[] getTasks(final Serial s) {
        if (offline("getTasks")) {
            return null;
        }
        TaskInfo[] result = new TaskInfo[tasks.size()];
        for (int i = 0; i < result.length; i++) {
            announceTask(s, tasks.get(i));
            result[i] = taskInfo(tasks.get(i));
        }
        return result;
    }

    public synchronized TaskInfo getTaskInfo(final Serial s, String taskName) {
        if (offline("getTaskInfo")) {
            return null;
        }
        final Task task = findTask(taskName);
        if (task == null) {
            Log.d(TAG, "getTaskInfo: no task " + taskName);
            return null;
        }
        final TaskDeviceAction action = task.getAction();
        send(new Runnable() {
            @Override
            public void run() {
                s.getDeviceTaskDetails_CallBack(task.getName(), action, task.getExecuteSceneId(), task.getIsAlarm());
            }
        });
        return taskInfo(task);
    }

    public synchronized TimerInfo[] getTimers(final Serial s) {
        if (offline("getTimers")) {
            return null;
        }
        TimerInfo[] result = new TimerInfo[timers.size()];
        for (int i = 0; i < result.length; i++) {
            final DeviceTimer timer = timers.get(i);
            send(new Runnable() {
                @Override
                public void run() {
                    s.getTimers_CallBack(timer.getUId(), DeviceTimer.ADDRESS_MODE_DEVICE, timer.getWorkMode(),
                            timer.getH(), timer.getM(), timer.getS(), timer.getTaskType(), timer.getData1(),
                            timer.getData2(), timer.getTimerId());
                }
            });
            result[i] = timer.toTimerInfo();
        }
        return result;
    }

    /*------------------------------------ heartbeat ------------------------------------*/

    /**
     * Runs on the radio thread: each paired device's state, then each sensor's readings.
     */
    private void heartbeat() {
        final Serial target;
        final List<int[]> states = new ArrayList<int[]>();
        final List<int[]> reports = new ArrayList<int[]>();
        synchronized (this) {
            if (!connected) {
                return;
            }
            target = serial;
            for (Device device : paired) {
                states.add(new int[]{device.getState(), device.getUId()});
            }
            for (Device device : paired) {
                if (device.getTemperature() != null) {
                    reports.add(new int[]{device.getUId(), device.getTemperature(), CLUSTER_TEMPERATURE});
                }
                if (device.getHumidity() != null) {
                    reports.add(new int[]{device.getUId(), device.getHumidity(), CLUSTER_HUMIDITY});
                }
                if (device.getIlluminance() != null) {
                    reports.add(new int[]{device.getUId(), device.getIlluminance(), CLUSTER_ILLUMINANCE});
                }
            }
        }
        for (int[] state : states) {
            target.getDeviceState_CallBack(state[0], state[1]);
        }
        for (int[] report : reports) {
            target.arriveReport_CallBack(report[0], report[1], (short) report[2], ATTRIBUTE_MEASURED_VALUE);
        }
    }

    /*------------------------------------ device control ------------------------------------*/

    public synchronized int setDeviceState(final Serial s, DeviceInfo dInfo, int state) {
        final Device device = device("setDeviceState", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (state < 0 || state > 2) {
            Log.d(TAG, "setDeviceState: bad state " + state + " for " + device);
            return FAILED;
        }
        device.setState((byte) state);
        Log.d(TAG, "setDeviceState: " + device + " -> " + state);
        reportState(s, device);
        return OK;
    }

    public synchronized int setDeviceLevel(Serial s, DeviceInfo dInfo, byte level) {
        Device device = device("setDeviceLevel", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (device.getLevel() == null) {
            Log.d(TAG, "setDeviceLevel: " + device + " has no level");
            return FAILED;
        }
        device.setLevel(level & 0xFF);
        Log.d(TAG, "setDeviceLevel: " + device + " -> " + (level & 0xFF));
        return OK;
    }

    public synchronized int setDeviceHueSat(Serial s, DeviceInfo dInfo, byte hue, byte sat) {
        Device device = device("setDeviceHueSat", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (device.getHue() == null || device.getSaturation() == null) {
            Log.d(TAG, "setDeviceHueSat: " + device + " has no colour");
            return FAILED;
        }
        device.setHue(hue & 0xFF);
        device.setSaturation(sat & 0xFF);
        Log.d(TAG, "setDeviceHueSat: " + device + " -> hue " + (hue & 0xFF) + ", sat " + (sat & 0xFF));
        return OK;
    }

    public synchronized int SetColorTemperature(Serial s, DeviceInfo dInfo, int colorTemperature) {
        Device device = device("SetColorTemperature", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (device.getColourTemperature() == null) {
            Log.d(TAG, "SetColorTemperature: " + device + " has no colour temperature");
            return FAILED;
        }
        device.setColourTemperature(colorTemperature);
        Log.d(TAG, "SetColorTemperature: " + device + " -> " + colorTemperature + " K");
        return OK;
    }

    /*------------------------------------ door lock ------------------------------------*/

    public synchronized int GetControlableState(Serial s, DeviceInfo dInfo) {
        Device lock = doorLock("GetControlableState", dInfo);
        if (lock == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        report(s, lock.getUId(), lock.isControllable() ? 1 : 0, CLUSTER_BASIC, ATTRIBUTE_CONTROLLABLE);
        return OK;
    }

    public synchronized int SetControlableState(Serial s, DeviceInfo dInfo, boolean isControl) {
        Device lock = doorLock("SetControlableState", dInfo);
        if (lock == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        lock.setControllable(isControl);
        Log.d(TAG, "SetControlableState: " + lock + " -> " + isControl);
        return OK;
    }

    /**
     * endPoint 0 asks the lock state, 1 the supply voltage state.
     */
    public synchronized int GetDoorLockState(Serial s, DeviceInfo dInfo, byte endPoint) {
        Device lock = doorLock("GetDoorLockState", dInfo);
        if (lock == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (endPoint == 0) {
            report(s, lock.getUId(), lock.getLockState(), CLUSTER_DOOR_LOCK, ATTRIBUTE_LOCK_STATE);
        } else if (endPoint == 1) {
            report(s, lock.getUId(), lock.getDcvState(), CLUSTER_POWER, ATTRIBUTE_DCV_ALARM);
        } else {
            Log.d(TAG, "GetDoorLockState: no end point " + endPoint);
            return FAILED;
        }
        return OK;
    }

    /**
     * Opens (action 1) or closes (0) the lock when the password is right and the lock takes
     * remote control; the lock answers either way.
     */
    public synchronized int setGatedoorState(final Serial s, DeviceInfo dInfo, int action, byte[] password) {
        final Device lock = doorLock("setGatedoorState", dInfo);
        if (lock == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (action != DOOR_ACTION_OPEN && action != DOOR_ACTION_CLOSE) {
            Log.d(TAG, "setGatedoorState: bad action " + action);
            return FAILED;
        }
        boolean passwordRight = password != null
                && Arrays.equals(password, lock.getLockPassword().getBytes(Charset.forName("UTF-8")));
        boolean done = passwordRight && lock.isControllable();
        if (done) {
            lock.setLockState(action == DOOR_ACTION_OPEN ? LOCK_OPEN : LOCK_LOCKED);
        }
        Log.d(TAG, "setGatedoorState: " + lock + (action == DOOR_ACTION_OPEN ? " open" : " close")
                + (done ? " done" : passwordRight ? " refused: not controllable" : " refused: wrong password"));
        final byte[] answer = {0, (byte) action, (byte) (done ? 0 : 1)};
        send(new Runnable() {
            @Override
            public void run() {
                s.arriveReportgatedoor_CallBack(lock.getUId(), answer, CLUSTER_DOOR_LOCK, (short) 0);
            }
        });
        return OK;
    }

    /*------------------------------------ timers ------------------------------------*/

    public synchronized int addDeviceTimer(Serial s, int uid, byte workMode, byte h, byte m, byte sec,
                                           byte taskType, byte data1, byte data2) {
        if (offline("addDeviceTimer")) {
            return NOT_CONNECTED;
        }
        Device device = find(paired, uid);
        if (device == null) {
            Log.d(TAG, String.format("addDeviceTimer: no device 0x%08X", uid));
            return FAILED;
        }
        List<Integer> used = new ArrayList<Integer>();
        for (DeviceTimer timer : timers) {
            used.add(timer.getTimerId() & 0xFF);
        }
        int timerId = lowestFree(used, 255);
        if (timerId < 0) {
            Log.d(TAG, "addDeviceTimer: no timer id left");
            return FAILED;
        }
        timers.add(new DeviceTimer((byte) timerId, uid, workMode, h, m, sec, taskType, data1, data2));
        Log.d(TAG, String.format("addDeviceTimer: %d for %s at %02d:%02d:%02d days 0x%02X type %d data %d %d",
                timerId, device, h, m, sec, workMode, taskType, data1 & 0xFF, data2 & 0xFF));
        return OK;
    }

    public synchronized int deleteTimer(Serial s, TimerInfo timerInfo) {
        if (offline("deleteTimer")) {
            return NOT_CONNECTED;
        }
        if (timerInfo != null) {
            for (DeviceTimer timer : timers) {
                if (timer.getTimerId() == timerInfo.timerId) {
                    timers.remove(timer);
                    Log.d(TAG, "deleteTimer: " + (timer.getTimerId() & 0xFF));
                    return OK;
                }
            }
        }
        Log.d(TAG, "deleteTimer: no such timer");
        return FAILED;
    }

    /*------------------------------------ scenes ------------------------------------*/

    /**
     * Adds the device to the scene of that name, making the scene when the name is new, and
     * announces the scene.
     */
    public synchronized int addDeviceToSence(Serial s, String sceneName, int uid, short deviceId, byte data1,
                                             byte data2, byte data3, byte data4, int irDataId, byte delay) {
        if (offline("addDeviceToSence")) {
            return NOT_CONNECTED;
        }
        if (sceneName == null || sceneName.isEmpty()) {
            return FAILED;
        }
        Scene scene = findScene(sceneName);
        if (scene == null) {
            List<Integer> used = new ArrayList<Integer>();
            for (Scene other : scenes) {
                used.add((int) other.getSceneId());
            }
            int sceneId = lowestFree(used, Short.MAX_VALUE);
            if (sceneId < 0) {
                return FAILED;
            }
            scene = new Scene((short) sceneId, sceneName);
            scenes.add(scene);
            Log.d(TAG, "addDeviceToSence: new scene " + sceneId + " " + sceneName);
        }
        scene.putMember(new Scene.Member(uid, deviceId, data1, data2, data3, data4, irDataId, delay));
        Log.d(TAG, String.format("addDeviceToSence: %s <- 0x%08X data %d %d %d %d", sceneName, uid, data1 & 0xFF,
                data2 & 0xFF, data3 & 0xFF, data4 & 0xFF));
        announceScene(s, scene);
        return OK;
    }

    public synchronized int deleteSence(Serial s, String sceneName) {
        if (offline("deleteSence")) {
            return NOT_CONNECTED;
        }
        Scene scene = findScene(sceneName);
        if (scene == null) {
            Log.d(TAG, "deleteSence: no scene " + sceneName);
            return FAILED;
        }
        scenes.remove(scene);
        Log.d(TAG, "deleteSence: " + scene.getSceneId() + " " + sceneName);
        return OK;
    }

    /**
     * Runs the scene: each member device takes data1 as its state (0 off, 1 on, 2 stop) and,
     * when it has a level, data2 as its level; each reports its state.
     */
    public synchronized int setSence(Serial s, short senceId) {
        if (offline("setSence")) {
            return NOT_CONNECTED;
        }
        Scene scene = findScene(senceId);
        if (scene == null) {
            Log.d(TAG, "setSence: no scene " + senceId);
            return FAILED;
        }
        Log.d(TAG, "setSence: " + senceId + " " + scene.getName());
        for (Scene.Member member : scene.getMembers()) {
            Device device = find(paired, member.uId);
            if (device == null) {
                continue;
            }
            if (member.data1 >= 0 && member.data1 <= 2) {
                device.setState(member.data1);
            }
            if (device.getLevel() != null) {
                device.setLevel(member.data2 & 0xFF);
            }
            reportState(s, device);
        }
        return OK;
    }

    /*------------------------------------ tasks ------------------------------------*/

    /**
     * Makes the task, or replaces the one of the same name (which keeps its id), and announces
     * it.
     */
    public synchronized int addDeviceTask(Serial s, String taskName, TaskDeviceAction action, short exeSceneId,
                                          byte isAlarm) {
        if (offline("addDeviceTask")) {
            return NOT_CONNECTED;
        }
        if (taskName == null || taskName.isEmpty() || action == null) {
            return FAILED;
        }
        Task old = findTask(taskName);
        int taskId;
        if (old != null) {
            taskId = old.getTaskId();
            tasks.remove(old);
        } else {
            List<Integer> used = new ArrayList<Integer>();
            for (Task task : tasks) {
                used.add((int) task.getTaskId());
            }
            taskId = lowestFree(used, Short.MAX_VALUE);
            if (taskId < 0) {
                return FAILED;
            }
        }
        Task task = new Task((short) taskId, taskName, action, exeSceneId, isAlarm);
        tasks.add(task);
        Log.d(TAG, String.format("addDeviceTask: %d %s: 0x%08X cond %d %d / %d %d -> scene %d, alarm %d", taskId,
                taskName, action.getuId(), action.getCondition1(), action.getData1(), action.getCondition2(),
                action.getData2(), exeSceneId, isAlarm));
        announceTask(s, task);
        return OK;
    }

    public synchronized int deleteTask(Serial s, String taskName) {
        if (offline("deleteTask")) {
            return NOT_CONNECTED;
        }
        Task task = findTask(taskName);
        if (task == null) {
            Log.d(TAG, "deleteTask: no task " + taskName);
            return FAILED;
        }
        tasks.remove(task);
        Log.d(TAG, "deleteTask: " + taskName);
        return OK;
    }

    /*------------------------------------ groups ------------------------------------*/

    /**
     * Makes the group, or finds the one of that name, and announces it.
     */
    public synchronized int addGroup(final Serial s, String groupName) {
        if (offline("addGroup")) {
            return NOT_CONNECTED;
        }
        if (groupName == null || groupName.isEmpty()) {
            return FAILED;
        }
        Group group = findGroup(groupName);
        if (group == null) {
            List<Integer> used = new ArrayList<Integer>();
            for (Group other : groups) {
                used.add((int) other.getGroupId());
            }
            int groupId = lowestFree(used, Short.MAX_VALUE);
            if (groupId < 0) {
                return FAILED;
            }
            group = new Group((short) groupId, groupName);
            groups.add(group);
            Log.d(TAG, "addGroup: new group " + groupId + " " + groupName);
        }
        final GroupInfo info = new GroupInfo(group.getGroupId(), group.getName());
        send(new Runnable() {
            @Override
            public void run() {
                s.newGroup_CallBack(info);
            }
        });
        return OK;
    }

    public synchronized int deleteGroup(Serial s, String groupName) {
        if (offline("deleteGroup")) {
            return NOT_CONNECTED;
        }
        Group group = findGroup(groupName);
        if (group == null) {
            Log.d(TAG, "deleteGroup: no group " + groupName);
            return FAILED;
        }
        groups.remove(group);
        Log.d(TAG, "deleteGroup: " + group.getGroupId() + " " + groupName);
        return OK;
    }

    public synchronized int addDeviceToGroup(Serial s, DeviceInfo dInfo, GroupInfo gInfo) {
        Device device = device("addDeviceToGroup", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        Group group = gInfo == null ? null : findGroup(gInfo.getGroupId());
        if (group == null) {
            Log.d(TAG, "addDeviceToGroup: no such group");
            return FAILED;
        }
        if (!group.getMembers().contains(device.getUId())) {
            group.getMembers().add(device.getUId());
        }
        Log.d(TAG, "addDeviceToGroup: " + device + " -> " + group.getName());
        reportMembers(s, group);
        return OK;
    }

    public synchronized int deleteDeviceFromGroup(Serial s, DeviceInfo dInfo, GroupInfo gInfo) {
        Device device = device("deleteDeviceFromGroup", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        Group group = gInfo == null ? null : findGroup(gInfo.getGroupId());
        if (group == null) {
            Log.d(TAG, "deleteDeviceFromGroup: no such group");
            return FAILED;
        }
        group.getMembers().remove(Integer.valueOf(device.getUId()));
        Log.d(TAG, "deleteDeviceFromGroup: " + device + " <- " + group.getName());
        reportMembers(s, group);
        return OK;
    }

    /*------------------------------------ devices ------------------------------------*/

    public synchronized int ChangeDeviceName(Serial s, DeviceInfo dInfo, byte[] name) {
        Device device = device("ChangeDeviceName", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (name == null || name.length == 0) {
            return FAILED;
        }
        // the app encodes the name in the platform charset
        String newName = new String(name, Charset.defaultCharset());
        Log.d(TAG, "ChangeDeviceName: " + device + " -> " + newName);
        device.setName(newName);
        return OK;
    }

    /**
     * The device leaves the network; groups, scenes and timers forget it.
     */
    public synchronized int deleteDevice(Serial s, DeviceInfo dInfo) {
        Device device = device("deleteDevice", dInfo);
        if (device == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        paired.remove(device);
        Integer uId = device.getUId();
        for (Group group : groups) {
            group.getMembers().remove(uId);
        }
        for (Scene scene : scenes) {
            scene.removeMember(uId);
        }
        for (DeviceTimer timer : new ArrayList<DeviceTimer>(timers)) {
            if (timer.getUId() == uId) {
                timers.remove(timer);
            }
        }
        Log.d(TAG, "deleteDevice: " + device);
        return OK;
    }

    /**
     * Lets the devices in range join: each after its own delay is paired, announced, and followed
     * by a heartbeat after the latency.
     */
    public synchronized int permitJoin(final Serial s) {
        if (offline("permitJoin")) {
            return NOT_CONNECTED;
        }
        Log.d(TAG, "permitJoin: " + (nearby.size() - joining.size()) + " devices in range not yet joining");
        for (Device device : nearby) {
            final int uId = device.getUId();
            if (joining.add(uId)) {
                later(new Runnable() {
                    @Override
                    public void run() {
                        join(s, uId);
                    }
                }, device.getJoinDelay());
            }
        }
        return OK;
    }

    /**
     * Runs on the radio thread.
     */
    private void join(Serial s, int uId) {
        DeviceInfo info;
        synchronized (this) {
            Device device = find(nearby, uId);
            if (!connected || !joining.remove(uId) || device == null) {
                return;
            }
            nearby.remove(device);
            paired.add(device);
            info = device.toDeviceInfo();
            Log.d(TAG, "joined: " + device);
        }
        s.newDevice_CallBack(info);
        heartbeatOnceTheAppHasIt();
    }

    /**
     * Runs on the radio thread, after announcing devices: the states and readings follow as an
     * answer does, behind the announcements.
     */
    private void heartbeatOnceTheAppHasIt() {
        later(heartbeat, world.latencyMillis);
    }

    /*------------------------------------ infrared ------------------------------------*/

    public synchronized int Transmit(Serial s, DeviceInfo dInfo, byte[] data) {
        Device relay = infraredRelay("Transmit", dInfo);
        if (relay == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        if (data == null || data.length == 0) {
            Log.d(TAG, "Transmit: nothing to send through " + relay);
            return FAILED;
        }
        frames.add(new Frame(relay.getUId(), data.clone()));
        while (frames.size() > FRAMES_KEPT) {
            frames.remove(0);
        }
        Log.i(TAG, "Transmit: " + relay + ": " + data.length + " bytes: " + hex(data));
        return OK;
    }

    /**
     * Starts learning; the remote's key press arrives after the world's delay, in two parts.
     * Without a remote in front of the relay nothing arrives.
     */
    public synchronized int IRStudy(final Serial s, DeviceInfo dInfo) {
        Device relay = infraredRelay("IRStudy", dInfo);
        if (relay == null) {
            return connected ? FAILED : NOT_CONNECTED;
        }
        final byte[] signal = world.learnedSignals.get(relay.getUId());
        if (signal == null) {
            Log.d(TAG, "IRStudy: " + relay + " learning, no remote in front of it");
            return OK;
        }
        Log.d(TAG, "IRStudy: " + relay + " learning");
        later(new Runnable() {
            @Override
            public void run() {
                s.IRstudyData_CallBack(signal.length, IR_FIRST_PART, Arrays.copyOfRange(signal, 0, IR_FIRST_PART));
                s.IRstudyData_CallBack(signal.length, signal.length - IR_FIRST_PART,
                        Arrays.copyOfRange(signal, IR_FIRST_PART, signal.length));
            }
        }, world.learnDelays.get(relay.getUId()));
        return OK;
    }

    /**
     * A learned frame in the form Transmit takes: the same bytes.
     */
    public byte[] IRlearndatainout(Serial s, byte[] data) {
        return data == null ? null : data.clone();
    }

    /*------------------------------------ helpers ------------------------------------*/

    private boolean offline(String call) {
        if (!connected) {
            Log.d(TAG, call + ": not connected");
            return true;
        }
        return false;
    }

    /**
     * The paired device the DeviceInfo names, or null (logged) when there is none or no
     * connection.
     */
    private Device device(String call, DeviceInfo dInfo) {
        if (offline(call)) {
            return null;
        }
        Device device = dInfo == null ? null : find(paired, dInfo.getUId());
        if (device == null) {
            Log.d(TAG, call + ": no such device" + (dInfo == null ? "" : String.format(" 0x%08X", dInfo.getUId())));
        }
        return device;
    }

    private Device doorLock(String call, DeviceInfo dInfo) {
        Device device = device(call, dInfo);
        if (device != null && !device.isDoorLock()) {
            Log.d(TAG, call + ": " + device + " is no door lock");
            return null;
        }
        return device;
    }

    private Device infraredRelay(String call, DeviceInfo dInfo) {
        Device device = device(call, dInfo);
        if (device != null && !device.isInfrared()) {
            Log.d(TAG, call + ": " + device + " is no infrared relay");
            return null;
        }
        return device;
    }

    private static Device find(List<Device> devices, int uId) {
        for (Device device : devices) {
            if (device.getUId() == uId) {
                return device;
            }
        }
        return null;
    }

    private Group findGroup(int groupId) {
        for (Group group : groups) {
            if (group.getGroupId() == groupId) {
                return group;
            }
        }
        return null;
    }

    private Group findGroup(String name) {
        for (Group group : groups) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    private Scene findScene(int sceneId) {
        for (Scene scene : scenes) {
            if (scene.getSceneId() == sceneId) {
                return scene;
            }
        }
        return null;
    }

    private Scene findScene(String name) {
        for (Scene scene : scenes) {
            if (scene.getName().equals(name)) {
                return scene;
            }
        }
        return null;
    }

    private Task findTask(String name) {
        for (Task task : tasks) {
            if (task.getName().equals(name)) {
                return task;
            }
        }
        return null;
    }

    private static int lowestFree(List<Integer> used, int max) {
        for (int id = 1; id <= max; id++) {
            if (!used.contains(id)) {
                return id;
            }
        }
        return -1;
    }

    private static TaskInfo taskInfo(Task task) {
        TaskInfo info = new TaskInfo();
        info.setTaskId(task.getTaskId());
        info.setTaskName(task.getName());
        info.setTaskType(Task.TYPE_DEVICE);
        info.setIsAlarm(task.getIsAlarm());
        return info;
    }

    private void announceScene(final Serial s, Scene scene) {
        final short sceneId = scene.getSceneId();
        final String name = scene.getName();
        send(new Runnable() {
            @Override
            public void run() {
                s.newSence_CallBack(sceneId, name);
            }
        });
    }

    private void announceTask(final Serial s, Task task) {
        final short taskId = task.getTaskId();
        final String name = task.getName();
        send(new Runnable() {
            @Override
            public void run() {
                s.newTask_CallBack(Task.TYPE_DEVICE, name, taskId);
            }
        });
    }

    private void reportState(final Serial s, Device device) {
        final int state = device.getState();
        final int uId = device.getUId();
        send(new Runnable() {
            @Override
            public void run() {
                s.getDeviceState_CallBack(state, uId);
            }
        });
    }

    private void reportMembers(final Serial s, Group group) {
        final short groupId = group.getGroupId();
        final int[] members = group.memberArray();
        send(new Runnable() {
            @Override
            public void run() {
                s.groupMember_CallBack(groupId, members);
            }
        });
    }

    private void report(final Serial s, final int uId, final int data, final short clusterId, final short attribId) {
        send(new Runnable() {
            @Override
            public void run() {
                s.arriveReport_CallBack(uId, data, clusterId, attribId);
            }
        });
    }

    /**
     * An answer, sent on the radio thread once the gateway's latency has passed.
     */
    private void send(Runnable answer) {
        later(answer, world.latencyMillis);
    }

    private synchronized void later(Runnable task, long delayMillis) {
        if (radio != null) {
            radio.schedule(guard(task), delayMillis, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A callback that throws is logged, as the library's receive thread would; the radio thread
     * goes on.
     */
    private static Runnable guard(final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    Log.e(TAG, "callback failed", t);
                    t.printStackTrace();
                }
            }
        };
    }

    static String hex(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }
}
