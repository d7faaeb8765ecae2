/*
 * Builds the infrared key list for a device type, one IRKey per code in a fixed per-type key set,
 * filling each value from the AIR or ParseTV search for the given index and cmd. A negative index
 * gives the same keys with null values and calls no search.
 */
package pirate.yukasmarthome.business.ir;

import com.eltezo.ir.etclass.AIR;
import com.eltezo.ir.etclass.ParseTV;

import java.util.ArrayList;
import java.util.List;

public class IRKeyGenerator
{
    /**
     * Seven key codes for type 0; getKeyList emits keys in this array's order.
     */
    private static int[] airConditionerKeySet = {
            0xC001,
            0xC002,
            0xC003,
            0xC004,
            0xC005,
            0xC006,
            0xC007
    };

    private static int[] tvKeySet = {0x2001,
            0x2003,
            0x2005,
            0x2007,
            0x2009,
            0x200B,
            0x200D,
            0x200F,
            0x2011,
            0x2013,
            0x2015,
            0x2017,
            0x2019,
            0x201B,
            0x201D,
            0x201F,
            0x2023,
            0x2021,
            0x2025,
            0x2027,
            0x2029,
            0x202B,
            0x202D,
            0x202F,
            0x2031
    };

    /**
     * Returns the seven type-0 key codes with null values, without calling any search.
     */
    public static List<IRKey> getEmptyKeyListAir()
    {
        List<IRKey> keyList = new ArrayList<>();
        keyList.add(new IRKey(0xC001, null));
        keyList.add(new IRKey(0xC002, null));
        keyList.add(new IRKey(0xC005, null));
        keyList.add(new IRKey(0xC004, null));
        keyList.add(new IRKey(0xC003, null));
        keyList.add(new IRKey(0xC006, null));
        keyList.add(new IRKey(0xC007, null));
        return keyList;
    }

    public static List<IRKey> getKeyList(int irDeviceType, int index, String cmd)
    {
        List<IRKey> keyList = new ArrayList<>();
        // Type 0 uses an AIR instance and type 1 the static ParseTV.Search; any other type returns
        // null, not an empty list.
        switch (irDeviceType)
        {
            case 0: //空调
                try
                {
                    AIR air = new AIR();
                    for (int keyType : airConditionerKeySet)
                    {
                        if (index < 0)
                        {
                            keyList.add(new IRKey(keyType, null));
                        } else
                        {
                            byte[] value = air.Search(index, cmd, keyType);
                            keyList.add(new IRKey(keyType, value));
                        }
                    }
                } catch (Exception e)
                {
                    // A throwing search stops the loop and the keys built so far are returned, so
                    // the list can be shorter than the key set; a failure on the third code, for
                    // example, leaves two keys.
                    e.printStackTrace();
                }
                break;
            case 1: //电视
                try
                {
                    for (int keyType : tvKeySet)
                    {
                        // With index -1, for example, type 1 yields 25 keys, each with a null
                        // value.
                        if (index < 0)
                        {
                            keyList.add(new IRKey(keyType, null));
                        } else
                        {
                            byte[] value = ParseTV.Search(index, cmd, keyType);
                            keyList.add(new IRKey(keyType, value));
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            default:
                keyList = null;
        }
        return keyList;
    }


}
