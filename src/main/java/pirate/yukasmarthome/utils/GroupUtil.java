/*
 * Looks up groups, which serve as rooms, by id in a list, and turns their stored names into room
 * names by dropping a three-character prefix.
 */
package pirate.yukasmarthome.utils;

import com.eltezo.zllctl.GroupInfo;

import java.util.List;

public class GroupUtil {

    /**
     * 根据房间id获取房间实体
     */
    public static GroupInfo getGroupById(int id, List<GroupInfo> groupInfoList) {
        // The first match wins; returns null when no group has the id.
        for (GroupInfo groupInfo : groupInfoList) {
            if (groupInfo.getGroupId() == id)
                return groupInfo;
        }
        return null;

    }

    /**
     * 判断房间是否是新房间
     */
    public static boolean isNewGroup(GroupInfo newGroup,List<GroupInfo> groupInfoList) {
        return GroupUtil.getGroupById(newGroup.getGroupId(),groupInfoList)==null;
    }

    /**
     * 根据房间id获取房间名
     */
    public static String getGroupNameById(int groupId,List<GroupInfo> groupInfoList) {
        GroupInfo groupInfo = GroupUtil.getGroupById(groupId,groupInfoList);
        // The fallback name carries the same three-character prefix as real names, so
        // parseRoomName still leaves a readable name after it.
        return groupInfo == null ? "000未知房间" : groupInfo.getGroupName();
    }

    public static String getRoomNameById(int groupId,List<GroupInfo> groupInfoList) {

        return GroupUtil.parseRoomName(GroupUtil.getGroupNameById(groupId,groupInfoList));
    }

    /**
     * 解析房间名
     */
    public static String parseRoomName(String groupName) {
        // Names shorter than three characters throw StringIndexOutOfBoundsException.
        return groupName.substring(3);
    }
}
