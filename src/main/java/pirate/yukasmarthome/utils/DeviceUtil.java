/*
 * Static helpers over the device list, the map from group id to device uids, and timer lists. Most
 * lookups are linear scans by uid. Group membership comes only from the map. One group holds
 * common devices; it is passed in as commonDeviceGroupId or read from DataLoader, and it is left
 * out when looking for a device's room. Room names pass through GroupUtil, and the device id
 * selects an edit activity and an icon.
 */
package pirate.yukasmarthome.utils;

import com.eltezo.zllctl.DeviceInfo;
import com.eltezo.zllctl.GroupInfo;
import com.eltezo.zllctl.TimerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.control_devices.ColorTempLightActivity;
import pirate.yukasmarthome.activities.control_devices.CurtainActivity;
import pirate.yukasmarthome.activities.control_devices.LightSensorActivity;
import pirate.yukasmarthome.activities.control_devices.OrdinarySwitchActivity;
import pirate.yukasmarthome.activities.control_devices.RgbLightActivity;
import pirate.yukasmarthome.activities.control_devices.TemperatureHumiditySensorActivity;
import pirate.yukasmarthome.activities.control_devices.infrared.InfraredRelayActivity;
import pirate.yukasmarthome.activities.door_lock.DoorLockActivity;
import pirate.yukasmarthome.business.DataLoader;
import pirate.yukasmarthome.model.constants.Constant;

public class DeviceUtil {
    /**
     *  获取设备定时器列表
     *  uId 设备id
     */
    public static List<TimerInfo> getDeviceTimerInfos(int uId,List<TimerInfo> allTimerInfos) {
        List<TimerInfo> ret = new ArrayList<TimerInfo>();
        if (allTimerInfos != null) {
            for (TimerInfo timerInfo : allTimerInfos) {
                if (timerInfo.device == uId)
                    ret.add(timerInfo);
            }
        }
        return ret;
    }

    /**
     * 获取设备所在房间名
     */
    public static String getDeviceRoomName(DeviceInfo deviceInfo,ConcurrentHashMap<Integer, List<Integer>> groupDeviceMap,int commonDeviceGroupId,List<GroupInfo> groupInfoList) {
        // Chains three lookups: the device's room group id, that group's stored name, and the name
        // with its three-character prefix cut off. A device in no room gets -1, which matches no
        // group, so the fallback name from GroupUtil.getGroupNameById is stripped and returned.
        return GroupUtil.getRoomNameById(getDeviceGroupId(deviceInfo.getUId(),groupDeviceMap,commonDeviceGroupId),groupInfoList);
    }

    /**
     * 获取所有场景设备，不包含传感器类设备和红外转发设备
     */
    public static List<DeviceInfo> getSceneDevices(List<DeviceInfo> allDevices) {
        List<DeviceInfo> result = new ArrayList<DeviceInfo>();
        for (DeviceInfo deviceInfo : allDevices) {
            // Keeps devices whose hasSensor is 0 and that are not infrared relays; a device with
            // any hasSensor value other than 0 or 1 lands in neither this list nor
            // getSensorDevices.
            if (deviceInfo.hasSensor == 0&& deviceInfo.getDeviceId()!=Constant.DEVICE_ID_INFRARED_RELAY)
                result.add(deviceInfo);
        }
        return result;
    }

    /**
     * 获取所有传感器类设备
     */
    public static List<DeviceInfo> getSensorDevices(List<DeviceInfo> allDevices) {
        List<DeviceInfo> result = new ArrayList<DeviceInfo>();
        for (DeviceInfo deviceInfo : allDevices) {
            if (deviceInfo.hasSensor == 1)
                result.add(deviceInfo);
        }
        return result;
    }

    /**
     * Does nothing when no device has this uid; the cast keeps only the low 8 bits, so 256 would
     * be stored as 0.
     */
    public static void setDeviceStatusById(int uId, int status,List<DeviceInfo> deviceInfoList) {
        DeviceInfo deviceInfo = DeviceUtil.getDeviceByUId(uId,deviceInfoList);
        if (deviceInfo != null)
            deviceInfo.setDeviceStatus((byte) status);
    }

    public static void setDeviceStateById(int uId, int state,List<DeviceInfo> deviceInfoList) {
        DeviceInfo deviceInfo = DeviceUtil.getDeviceByUId(uId,deviceInfoList);
        if (deviceInfo != null) {
            deviceInfo.setDeviceState((byte) state);
            // A state update always also writes status 0x01 to the device.
            deviceInfo.setDeviceStatus((byte) 0x01);
        }
    }

    /**
     * Returns the devices that belong to no room. Every group except the common one counts as a
     * room, and any device missing from all of them is returned, in allDevices order.
     */
    public static List<DeviceInfo> getNoRoomDevices(List<DeviceInfo> allDevices,ConcurrentHashMap<Integer, List<Integer>> groupDeviceMap) {
        List<DeviceInfo> allRoomDevices=new ArrayList<DeviceInfo>();
        for (Map.Entry<Integer, List<Integer>> entry : groupDeviceMap.entrySet()) {
            // The common group id is read here from DataLoader.mCommonDevicesGroupId rather than
            // passed in as in the other methods.
            if (entry.getKey().intValue() != DataLoader.mCommonDevicesGroupId) {
                List<DeviceInfo> roomDevices=getGroupDevices(allDevices,groupDeviceMap,entry.getKey());
                if(roomDevices!=null)
                {
                    for(DeviceInfo deviceInfo:roomDevices)
                    {
                        // contains relies on DeviceInfo.equals; the check keeps a device that sits
                        // in two rooms from being added twice.
                        if(!allRoomDevices.contains(deviceInfo))
                            allRoomDevices.add(deviceInfo);
                    }
                }
            }
        }
        List<DeviceInfo> noRoomDevices=new ArrayList<DeviceInfo>();
        // Example: for devices A, B and C, where room 1 holds A and the common group holds B, the
        // result is B and C.
        for(DeviceInfo deviceInfo:allDevices)
        {
            if(!allRoomDevices.contains(deviceInfo))
                noRoomDevices.add(deviceInfo);
        }
        return noRoomDevices;
    }

    /**
     * 获取分组设备列表，groupId为-199时获取未分组设备列表
     */
    public static List<DeviceInfo> getGroupDevices(List<DeviceInfo> allDevices,ConcurrentHashMap<Integer, List<Integer>> groupDeviceMap, int groupId) {
        if (groupId == Constant.OTHER_ROOM_GROUP_ID)
            return getNoRoomDevices(allDevices,groupDeviceMap);
        List<Integer> deviceUIdList = null;
        for (Map.Entry<Integer, List<Integer>> entry : groupDeviceMap.entrySet()) {
            if (entry.getKey().equals(groupId)) {
                deviceUIdList = entry.getValue();
                break;
            }
        }
        // An unknown group id gives null, while a known group with no devices gives an empty list,
        // so callers must tell the two apart.
        if (deviceUIdList == null)
            return null;
        List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();
        // Results follow allDevices order, and uids listed in the group but missing from
        // allDevices are skipped.
        for (DeviceInfo deviceInfo : allDevices) {
            if (deviceUIdList.contains(deviceInfo.getUId()))
                deviceInfoList.add(deviceInfo);
        }
        return deviceInfoList;
    }

    public static boolean isNewDevice(DeviceInfo newDevice,List<DeviceInfo> deviceInfoList) {
        // A device is new when no device in the list has its uid; other fields are not compared.
        return DeviceUtil.getDeviceByUId(newDevice.getUId(),deviceInfoList)==null;
    }
    
    public static List<DeviceInfo> getCommonDeviceList(List<DeviceInfo> allDeviceList,ConcurrentHashMap<Integer, List<Integer>> groupDeviceMap,int commonDeviceGroupId) {
    	// Returns null when the common group id is not a key of the map.
    	return getGroupDevices(allDeviceList,groupDeviceMap,commonDeviceGroupId);
    }

    public static DeviceInfo getDeviceByUId(int uId,List<DeviceInfo> deviceInfoList) {

        // The first device with a matching uid wins; a null list throws NullPointerException.
        for(DeviceInfo deviceInfo:deviceInfoList)
        {
            if(uId==deviceInfo.getUId())
                return deviceInfo;
        }
        return null;
    }

    public static Class<?> getDeviceEditActivity(DeviceInfo deviceInfo) {

        // Maps the device id to its control activity. Ids not listed here, such as sockets and
        // dimmer lights, give null, so callers must check the result before starting it.
        return deviceInfo.getDeviceId()==Constant.DEVICE_ID_DOOR_LOCK?DoorLockActivity.class
                :deviceInfo.getDeviceId()==Constant.DEVICE_ID_ORDINARY_SWITCH||deviceInfo.getDeviceId()==Constant.DEVICE_ID_RELAY_SWITCH? OrdinarySwitchActivity.class
                :deviceInfo.getDeviceId()==Constant.DEVICE_ID_RGB_LIGHT? RgbLightActivity.class
                :deviceInfo.getDeviceId()==Constant.DEVICE_ID_COLOR_TEMPERATURE? ColorTempLightActivity.class :
        		deviceInfo.getDeviceId()==Constant.DEVICE_ID_INFRARED_RELAY? InfraredRelayActivity.class
        		:deviceInfo.getDeviceId()==Constant.DEVICE_ID_CURTAIN?CurtainActivity.class
                :deviceInfo.getDeviceId()==Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR||deviceInfo.getDeviceId()==Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR2?TemperatureHumiditySensorActivity.class
                :deviceInfo.getDeviceId()==Constant.DEVICE_ID_LIGHT_SENSOR?LightSensorActivity.class:null;

    }

    public static int getDeviceIcon(DeviceInfo deviceInfo) {
        // Starts from the switch icon. Any id not matched below shows as a switch, and so does an
        // other-type device whose zone type is not the human sensor.
        int deviceIcon = R.mipmap.ic_device_switch;
        int deviceId = deviceInfo.getDeviceId();
        // The zone type matters only for DEVICE_ID_OTHER devices.
        short zoneType = deviceInfo.getZoneType();
        switch (deviceId) {
            case Constant.DEVICE_ID_ORDINARY_SWITCH:
                deviceIcon = R.mipmap.ic_device_switch;
                break;
            case Constant.DEVICE_ID_RELAY_SWITCH:
                deviceIcon = R.mipmap.ic_device_switch;
                break;
            case Constant.DEVICE_ID_SOCKET:
                deviceIcon = R.mipmap.ic_device_socket;
                break;
            case Constant.DEVICE_ID_DIMMER_LIGHT:
                deviceIcon = R.mipmap.ic_device_dimming;
                break;
            case Constant.DEVICE_ID_COLOR_LIGHT:
                deviceIcon=R.mipmap.ic_device_rgb;
                break;
            case Constant.DEVICE_ID_RGB_LIGHT:
            case Constant.DEVICE_ID_PHILIPS_LIGHT:
                deviceIcon = R.mipmap.ic_device_rgb;
                break;
            case Constant.DEVICE_ID_COLOR_TEMPERATURE:
                deviceIcon = R.mipmap.ic_device_color_temp;
                break;
            case Constant.DEVICE_ID_CURTAIN:
                deviceIcon = R.mipmap.ic_device_curtain;
                break;
            case Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR:
                deviceIcon = R.mipmap.ic_device_temperature_humidity_sensor;
                break;
            case Constant.DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR2:
                deviceIcon = R.mipmap.ic_device_temperature_humidity_sensor;
                break;
            case Constant.DEVICE_ID_LED:
                deviceIcon = R.mipmap.ic_device_light;
                break;
            case Constant.DEVICE_ID_LIGHT_SENSOR:
                deviceIcon = R.mipmap.ic_device_light_sensor;
                break;
            case Constant.DEVICE_ID_INFRARED_RELAY:
            case Constant.DEVICE_ID_INFRARED_PASS_THROUGH:
                deviceIcon = R.mipmap.ic_device_infrared;
                break;
            case Constant.DEVICE_ID_OTHER:
            	switch (zoneType) {
	                case Constant.ZONE_TYPE_HUMAN_SENSOR://智能移动传感器
	                    deviceIcon = R.mipmap.ic_device_human_sensor;
	                    break;
	                default:
	                    break;
                }
                break;
            default:
                deviceIcon = R.mipmap.ic_device_switch;
                break;
        }
        return deviceIcon;
    }
    /**
     * 获取device所属组id
     */
    public static int getDeviceGroupId(int deviceUId,ConcurrentHashMap<Integer, List<Integer>> groupDeviceMap,int commonDevicesGroupId) {
        // -1 signals that the device is in no group besides the common one.
        int ret = -1;
        for (Map.Entry<Integer, List<Integer>> entry : groupDeviceMap.entrySet()) {
            // Returns the first room found. ConcurrentHashMap has no fixed iteration order, so for
            // a device listed in several rooms, which room comes back is not defined.
            if (entry.getValue().contains(deviceUId)&&entry.getKey()!=commonDevicesGroupId) {
                ret = entry.getKey();
                break;
            }
        }
        return ret;
    }
}
