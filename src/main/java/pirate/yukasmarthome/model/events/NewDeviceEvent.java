/*
 * Event wrapping one zllctl DeviceInfo, stored by reference and returned unchanged.
 */
package pirate.yukasmarthome.model.events;

import com.eltezo.zllctl.DeviceInfo;

public class NewDeviceEvent {
	private DeviceInfo mDeviceInfo;
	
	public NewDeviceEvent(DeviceInfo deviceInfo) {
		mDeviceInfo = deviceInfo;
	}
	
	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}
}
