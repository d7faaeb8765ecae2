/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd: one group the gateway
 * holds (a room "<floor><2-digit room><name>" or "commonDevice"), with its members' uIds.
 */
package com.eltezo.zllctl.gateway;

import java.util.ArrayList;
import java.util.List;

public class Group {
    private final short groupId;
    private final String name;
    private final List<Integer> members = new ArrayList<Integer>();

    public Group(short groupId, String name) {
        this.groupId = groupId;
        this.name = name;
    }

    public short getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    /**
     * The stored list itself, in the order the members were added.
     */
    public List<Integer> getMembers() {
        return members;
    }

    public int[] memberArray() {
        int[] result = new int[members.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = members.get(i);
        }
        return result;
    }
}
