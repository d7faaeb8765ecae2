/*
 * Event pairing a device uId with an integer state, both fixed at construction.
 */
package pirate.yukasmarthome.model.events;

import pirate.yukasmarthome.utils.LogUtil;

public class DeviceStateEvent {
	private final String TAG = "DeviceStateEvent";
	int mState;
	int mUId;
	
	public DeviceStateEvent(int state, int uId) {
		// Logs every instance at error level through LogUtil as it is created.
		LogUtil.e(TAG, "device state event: state: " + state + ", uId: " + uId);
		mState = state;
		mUId = uId;
	}
	
	public int getState() {
		return mState;
	}
	
	public int getUId() {
		return mUId;
	}
}
