/*
 * Pairs an infrared key type code with its byte value, null when no code is set.
 */
package pirate.yukasmarthome.business.ir;

import java.io.Serializable;

public class IRKey implements Serializable
{
    public int keyType;
    public byte[] keyValue;

    public IRKey(int keyType, byte[] keyValue)
    {
        this.keyType = keyType;
        this.keyValue = keyValue;
    }
}
