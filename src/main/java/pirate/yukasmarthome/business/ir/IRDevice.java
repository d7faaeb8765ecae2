package pirate.yukasmarthome.business.ir;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One IR device (air conditioner or TV) stored under an IRController and written to IRRecord.json
 * with Gson. type is 0 for an air conditioner and 1 for a TV. cmdIndex is the model's code index in
 * the IR code library and cmd its command string; a TV whose keys are learned has cmdIndex -1 and
 * no cmd.
 */
public class IRDevice implements Serializable
{
    private int id;
    private String name;
    private int type;
    private int cmdIndex = -1;
    private String cmd;
    private List<IRKey> keyList = new ArrayList<>();

    public IRDevice()
    {
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getCmdIndex()
    {
        return cmdIndex;
    }

    public void setCmdIndex(int cmdIndex)
    {
        this.cmdIndex = cmdIndex;
    }

    public String getCmd()
    {
        return cmd;
    }

    public void setCmd(String cmd)
    {
        this.cmd = cmd;
    }

    public void setKeyList(List<IRKey> keyList)
    {
        this.keyList = keyList;
    }

    /**
     * Returns the stored key of this type, so a value written into it (a learned code) is saved
     * with the device. A type not in the list yet is added with no value.
     */
    public IRKey getKey(int keyType)
    {
        for (IRKey irKey : keyList)
        {
            if (irKey.keyType == keyType)
            {
                return irKey;
            }
        }
        IRKey irKey = new IRKey(keyType, null);
        keyList.add(irKey);
        return irKey;
    }
}
