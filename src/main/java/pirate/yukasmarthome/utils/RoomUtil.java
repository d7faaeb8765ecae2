/*
 * Finds rooms by id and reads a room's id and name from a group name, whose characters 1 and 2
 * hold the room id and the rest hold the name.
 */
package pirate.yukasmarthome.utils;

import java.util.List;

import pirate.yukasmarthome.model.Room;

public class RoomUtil {

    /**
     * 根据房间id获取房间实体
     */
    public static Room getRoomById(int roomId, List<Room> roomList) {

        for (Room room : roomList) {
            if (roomId == room.getRoomId()) {
                return room;
            }
        }
        return null;
    }

    /**
     * 判断房间是否是新房间
     */
    public static boolean isNewRoom(int roomId,List<Room> roomList) {
        return RoomUtil.getRoomById(roomId,roomList)==null;
    }

    public static int getRoomIdByGroupName(String groupName)
    {
        // Example: "205Study" gives room 5, and getRoomNameByGroupName gives "Study".
        return Integer.valueOf(groupName.substring(1,3));
    }

    public static String getRoomNameByGroupName(String groupName) {
        return groupName.substring(3);
    }
}
