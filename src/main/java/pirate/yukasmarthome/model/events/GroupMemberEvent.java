/*
 * Event pairing a short group id with an array of device uIds.
 */
package pirate.yukasmarthome.model.events;

public class GroupMemberEvent {
	private short mGroupId;
	private int[] mDeviceUIds;
	
	public GroupMemberEvent(short groupId, int[] deviceUids) {
		mGroupId = groupId;
		mDeviceUIds = deviceUids;
	}
	
	public short getGroupId() {
		return mGroupId;
	}
	
	/**
	 * Returns the array itself, not a copy.
	 */
	public int[] getDeviceUIds() {
		return mDeviceUIds;
	}
}
