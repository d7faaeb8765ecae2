/*
 * Reads floor details from group names and looks floors up in a list. A group name starts with one
 * floor digit, so the floor id is that digit, and its display name comes from a fixed table.
 */
package pirate.yukasmarthome.utils;

import java.util.List;

import pirate.yukasmarthome.model.Floor;

public class FloorUtil {

    public static int getFloorIdByGroupName(String groupName)
    {
        // Example: "205Study" gives floor 2. A non-digit first character throws
        // NumberFormatException, and an empty name throws StringIndexOutOfBoundsException.
        return Integer.valueOf(groupName.substring(0,1));
    }

    public static String getFloorNameByGroupName(String groupName) {
        int floorId= getFloorIdByGroupName(groupName);
        String floorName;
        // Floors 1 to 9 get their own names; 0, the only other value a single digit can give, gets
        // the catch-all name.
        switch (floorId) {
        case 1:
            floorName = "一楼";
            break;
        case 2:
            floorName = "二楼";
            break;
        case 3:
            floorName = "三楼";
            break;
        case 4:
            floorName = "四楼";
            break;
        case 5:
            floorName = "五楼";
            break;
        case 6:
            floorName = "六楼";
            break;
        case 7:
            floorName = "七楼";
            break;
        case 8:
            floorName = "八楼";
            break;
        case 9:
            floorName = "九楼";
            break;
        default:
            floorName = "其他楼层";
            break;
    }
        return floorName;
    }

    /**
     * 根据楼层id获取楼层实体
     */
    public static Floor getFloorById(int floorId,List<Floor> floorList) {
        // Returns the first floor with the id, or null when none matches.
        for(Floor floor:floorList)
        {
            if (floor.getFloorId() == floorId) {
                return floor;
            }
        }
        return null;
    }

    /**
     * 判断楼层是否是新楼层
     */
    public static boolean isNewFloor(int floorId,List<Floor> floorList) {
        return FloorUtil.getFloorById(floorId,floorList)==null;
    }
}
