/*
 * Helpers for device linkage tasks: they pick a condition popup, check condition values, build a
 * condition description string, strip a task-name prefix and find tasks by name. The first three
 * switch on the same device-id groups: the two temperature/humidity sensor ids, the light sensor,
 * and every other id, which is treated as an on/off device. The name lookups return the first
 * entry whose name equals the given one, and null when the name is null or nothing matches. The
 * "is new" checks are built on those lookups.
 */
package pirate.yukasmarthome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.TaskDeviceAction;
import com.eltezo.zllctl.TaskInfo;

import java.util.List;

import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.model.tasks.BaseTask;
import pirate.yukasmarthome.ui.SetLinkageConditionPopup;
import pirate.yukasmarthome.ui.SetNormalLinkageConditionPopup;
import pirate.yukasmarthome.ui.SetSwitchLinkageConditionPopup;
import pirate.yukasmarthome.ui.SetTemperatureHumidityLinkageConditionPopup;

public class TaskUtil {
    /**
     * Temperature/humidity ids get the temperature/humidity popup and the light sensor gets the
     * normal popup. Any other id falls through to the switch popup, which is the only one built
     * without the DeviceInfo. deviceInfo must be non-null because getDeviceId is called on it
     * directly.
     */
    public static SetLinkageConditionPopup getSetLinkageConditionPopup(Context context, DeviceInfo deviceInfo, TaskDeviceAction taskDeviceAction, SetLinkageConditionPopup.SetLinkageConditionListener listener) {
        SetLinkageConditionPopup popup;
        if (deviceInfo.getDeviceId() == Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR2 || deviceInfo.getDeviceId() == Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR) {
            popup = new SetTemperatureHumidityLinkageConditionPopup(context, deviceInfo, taskDeviceAction, listener);
        } else if (deviceInfo.getDeviceId() == Constant.DEVICE_ID_LIGHT_SENSOR) {
            popup = new SetNormalLinkageConditionPopup(context, deviceInfo, taskDeviceAction, listener);
        } else {
            popup = new SetSwitchLinkageConditionPopup(context, taskDeviceAction, listener);
        }
        return popup;
    }

    /**
     * Each device group checks only one value. The light sensor checks data in 1..65535, so 0 is
     * invalid. Temperature/humidity sensors check only data2 in 0..100 and accept any data. Other
     * devices require data to be exactly 0 or 1.
     */
    public static boolean isDataValid(DeviceInfo deviceInfo, int data, int data2) {
        if (deviceInfo.getDeviceId() == Constant.DEVICE_ID_LIGHT_SENSOR) {
            return data >= 1 && data <= 65535;
        } else {
            if (deviceInfo.getDeviceId() == Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR || deviceInfo.getDeviceId() == Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR2) {
                return data2 >= 0 && data2 <= 100;
            } else {
                return data == 0 || data == 1;
            }
        }
    }

    /**
     * Condition codes 1, 2 and 3 append the words for less than, equal to and greater than. Any
     * other code appends no comparison word, but the value is still appended after the label.
     */
    public static String getConditionDiscription(DeviceInfo deviceInfo, TaskDeviceAction deviceAction) {
        StringBuilder message = new StringBuilder();
        if (deviceInfo.getDeviceId() != Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR && deviceInfo.getDeviceId() != Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR2) {
            if (deviceInfo.getDeviceId() == Constant.DEVICE_ID_LIGHT_SENSOR) {
                message.append("亮度：");
                if (deviceAction.getCondition1() == 1) {
                    message.append("小于");
                } else if (deviceAction.getCondition1() == 2) {
                    message.append("等于");
                } else if (deviceAction.getCondition1() == 3) {
                    message.append("大于");
                }
                message.append(deviceAction.getData1());
            } else if ((deviceInfo.getDeviceId() == Constant.DEVICE_ID_DOOR_MAGNET || (deviceInfo.getDeviceId() == Constant.DEVICE_ID_OTHER && deviceInfo.getZoneType() == Constant.ZONE_TYPE_DOOR_MAGNET_SENSOR) || (deviceInfo.getDeviceId() == Constant.DEVICE_ID_OTHER && deviceInfo.getZoneType() == Constant.ZONE_TYPE_HUMAN_SENSOR))) {
                if (deviceAction.getData1() == 0) {
                    message.append("关");
                } else if (deviceAction.getData1() == 1) {
                    message.append("开");
                }

            } else {
                if (deviceAction.getData1() == 0) {
                    message.append("关");
                } else if (deviceAction.getData1() == 1) {
                    message.append("开");
                }
            }
        } else {
            message.append("温度：");
            if (deviceAction.getCondition1() == 1) {
                message.append("小于");
            } else if (deviceAction.getCondition1() == 2) {
                message.append("等于");
            } else if (deviceAction.getCondition1() == 3) {
                message.append("大于");
            }
            // temperature is stored in hundredths of a degree
            message.append(deviceAction.getData1() / 100).append("℃，").append("湿度：");
            if (deviceAction.getCondition2() == 1) {
                message.append("小于");
            } else if (deviceAction.getCondition2() == 2) {
                message.append("等于");
            } else if (deviceAction.getCondition2() == 3) {
                message.append("大于");
            }
            message.append(deviceAction.getData2());
        }
        return message.toString();
    }

    /**
     * Drops everything up to and including the first underscore, so "room_a_b" becomes "a_b". A
     * null, empty or underscore-free name is returned unchanged.
     */
    public static String getDisplayName(String taskName) {
        if (!TextUtils.isEmpty(taskName)) {
            int position = taskName.indexOf("_");
            if (position >= 0) {
                taskName = taskName.substring(position + 1);
            }
        }
        return taskName;
    }

    /**
     * A task counts as new when no entry with an equal name is found, so a null name is always
     * treated as new.
     */
    public static boolean isNewTask(TaskInfo taskInfo, List<TaskInfo> taskInfos) {
        return getTaskInfoByName(taskInfo.getTaskName(), taskInfos) == null;
    }

    public static boolean isNewDetailTask(TaskInfo taskInfo, List<BaseTask> detailTasks) {
        return getDetailTaskByName(taskInfo.getTaskName(), detailTasks) == null;
    }

    /**
     * taskInfos must be non-null whenever taskName is non-null. Entries with a null name never
     * match because equals is called on taskName.
     */
    public static TaskInfo getTaskInfoByName(String taskName, List<TaskInfo> taskInfos) {
        if (taskName != null) {
            for (TaskInfo taskInfo : taskInfos) {
                if (taskName.equals(taskInfo.getTaskName())) {
                    return taskInfo;
                }
            }
        }
        return null;
    }

    /**
     * Each BaseTask must return a non-null TaskInfo, or the comparison throws.
     */
    public static BaseTask getDetailTaskByName(String taskName, List<BaseTask> detailTasks) {
        if (taskName != null) {
            for (BaseTask detailTask : detailTasks) {
                if (taskName.equals(detailTask.getTaskInfo().getTaskName())) {
                    return detailTask;
                }
            }
        }
        return null;
    }
}
