/*
 * Immutable event carrying only the integer uId of a device.
 */
package pirate.yukasmarthome.model.events;

public class DeviceOfflineEvent {
	private int mUId;
	
	public DeviceOfflineEvent(int uId) {
		mUId = uId;
	}
	
	public int getUId() {
		return mUId;
	}
}
