package pirate.yukasmarthome.activities.door_lock;

/**
 * Big-endian conversion between four bytes and an int: {0, 0, way, state} <-> way << 8 | state.
 */
public class Tool {

    /**
     * bytes must hold at least 4 entries; bytes[0] is the most significant.
     */
    public static int BytesToInt(byte[] bytes) {
        return ((bytes[0] & 0xff) << 24)
                | ((bytes[1] & 0xff) << 16)
                | ((bytes[2] & 0xff) << 8)
                | (bytes[3] & 0xff);
    }

    /**
     * Returns a new array of 4 bytes, the most significant first.
     */
    public static byte[] IntToBytes(int value) {
        return new byte[] {
                (byte) (value >> 24),
                (byte) (value >> 16),
                (byte) (value >> 8),
                (byte) value
        };
    }
}
