/*
 * Event wrapping one zllctl GroupInfo, stored by reference and returned unchanged.
 */
package pirate.yukasmarthome.model.events;

import com.eltezo.zllctl.GroupInfo;

public class NewGroupEvent {
	private GroupInfo mGroupInfo;
	
	public NewGroupEvent(GroupInfo groupInfo) {
		mGroupInfo = groupInfo;
	}
	
	public GroupInfo getGroupInfo() {
		return mGroupInfo;
	}
}
