/*
 * Stand-in for the vendor's ZigBee gateway and its native library zllcmd: one scene the gateway
 * holds, its members keyed by uId, each with the four data bytes (data1 0 off / 1 on / 2 stop,
 * data2 level), the IR data id and the delay.
 */
package com.eltezo.zllctl.gateway;

import java.util.ArrayList;
import java.util.List;

public class Scene {

    public static class Member {
        public final int uId;
        public final short deviceId;
        public final byte data1;
        public final byte data2;
        public final byte data3;
        public final byte data4;
        public final int irDataId;
        public final byte delay;

        public Member(int uId, short deviceId, byte data1, byte data2, byte data3, byte data4, int irDataId,
                      byte delay) {
            this.uId = uId;
            this.deviceId = deviceId;
            this.data1 = data1;
            this.data2 = data2;
            this.data3 = data3;
            this.data4 = data4;
            this.irDataId = irDataId;
            this.delay = delay;
        }
    }

    private final short sceneId;
    private final String name;
    private final List<Member> members = new ArrayList<Member>();

    public Scene(short sceneId, String name) {
        this.sceneId = sceneId;
        this.name = name;
    }

    public short getSceneId() {
        return sceneId;
    }

    public String getName() {
        return name;
    }

    public List<Member> getMembers() {
        return members;
    }

    /**
     * Adds the member, or replaces the one with the same uId in its place.
     */
    public void putMember(Member member) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).uId == member.uId) {
                members.set(i, member);
                return;
            }
        }
        members.add(member);
    }

    public boolean removeMember(int uId) {
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).uId == uId) {
                members.remove(i);
                return true;
            }
        }
        return false;
    }
}
