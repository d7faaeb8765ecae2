/*
 * Holds one room's group id, room id, name and list of DeviceInfo entries from the zllctl library.
 * The class only stores values and hands them back, and setters can replace any field after
 * construction.
 */
package pirate.yukasmarthome.model;

import com.eltezo.zllctl.DeviceInfo;

import java.util.List;

public class Room {
	private int mGroupId;
	private int mRoomId;
	private String mRoomName;
	private List<DeviceInfo> mDeviceList;
	
	/**
	 * Leaves the device list null until setDeviceList is called.
	 */
	public Room(int groupId, int roomId, String roomName) {
		this(groupId, roomId, roomName, null);
	}
	
	public Room(int groupId, int roomId, String roomName, List<DeviceInfo> deviceList) {
		mGroupId = groupId;
		mRoomId = roomId;
		mRoomName = roomName;
		mDeviceList = deviceList;
	}

	public void setGroupId(int groupId) {
		this.mGroupId = groupId;
	}

	public void setRoomId(int roomId) {
		this.mRoomId = roomId;
	}

	public void setRoomName(String roomName) {
		this.mRoomName = roomName;
	}

	public void setDeviceList(List<DeviceInfo> deviceList) {
		this.mDeviceList = deviceList;
	}

	public int getGroupId() {
		return mGroupId;
	}
	
	public int getRoomId() {
		return mRoomId;
	}
	
	public String getRoomName() {
		return mRoomName;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it affect this room; it is null when
	 * never set.
	 */
	public List<DeviceInfo> getDeviceList() {
		return mDeviceList;
	}
}
