/*
 * Turns timer data into display text: a zero-padded h:m:s time, an action description, and a
 * comma-separated weekday list decoded from a work-mode bitmask. MODE and WEEKS are parallel
 * arrays read with the same index.
 */
package pirate.yukasmarthome.utils;

import com.eltezo.zllctl.TimerInfo;

public class TimerUtil {

    // weekday bits of the work mode, in the same order as WEEKS (Sunday first)
    public static byte[] MODE = new byte[]{0x40, 0x01, 0x02, 0x04, 0x08, 0x10, 0x20};
    /**
     * Must keep the same length and order as MODE, because getWorkModeText uses each index of MODE
     * to read WEEKS.
     */
    public static String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};


    public static String getTimeText(TimerInfo info) {
        StringBuilder builder = new StringBuilder();
        builder.append(digitToString(info.h)).append(":").append(digitToString(info.m)).append(":").append(digitToString(info.s));
        return builder.toString();
    }

    /**
     * Pads single digits, so 5 gives "05" and 12 stays "12".
     */
    private static String digitToString(int digit) {
        return digit < 10 ? ("0" + digit) : ("" + digit);
    }

    /**
     * Type 1 gives off for data1 == 0 and on for any other value. Type 2 shows the level and type
     * 3 shows hue and saturation, each masked to its low 8 bits. Any other type returns null.
     */
    public static String getActionDiscription(TimerInfo info) {
        if (info.taskType == 1) {
            return info.data1 == 0 ? "关" : "开";
        } else if (info.taskType == 2) {
            return "亮度:" + (info.data1 & 0xFF);
        } else if (info.taskType == 3) {
            return "色值H:" + (info.data1 & 0xFF) + ", S:" + (info.data2 & 0xFF);
        }
        return null;
    }

    /**
     * Each part is optional. An onOff other than 0 or 1 adds no word, a level of 0 is skipped, and
     * color appears only when both hue and saturation are positive. For example, (1, 50, 0, 0)
     * gives "开, 亮度:50".
     */
    public static String getActionDiscription(int onOff, int level, int hue, int saturation) {
        StringBuilder message = new StringBuilder();
        if (onOff == 1) {
            message.append("开");
        } else if (onOff == 0) {
            message.append("关");
        }
        if (level > 0) {
            message.append(", 亮度:").append(level);
        }
        if (hue > 0 && saturation > 0) {
            message.append(", 色值H:").append(hue)
                    .append(", S:").append(saturation);
        }
        return message.toString();
    }


    public static String getWorkModeText(TimerInfo info) {
        return getWorkModeText(info.workMode);
    }

    /**
     * For example, mode 0x41 matches 0x40 (Sunday) and 0x01 (Monday), giving "周日,周一" once the
     * trailing comma is removed. A mode of 0 gives an empty string.
     */
    public static String getWorkModeText(byte mode) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < MODE.length; i++) {
            if ((MODE[i] & mode) != 0) {
                builder.append(WEEKS[i]).append(",");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }


}
