/*
 * Pairs a group id with its display name; both are fixed at construction, as there are no setters.
 */
package com.eltezo.zllctl;

public class GroupInfo {
    private short groupId;
    private String groupName;

    public GroupInfo(short groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public short getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
