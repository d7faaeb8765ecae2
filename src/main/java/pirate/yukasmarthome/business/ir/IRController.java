/*
 * Groups the infrared devices that belong to one controller, identified by the public uId, and
 * finds a device in that group by its id. getIRDeviceById scans the list in order and returns the
 * first device with that id, or null when none has it.
 */
package pirate.yukasmarthome.business.ir;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IRController implements Serializable
{
    public int uId;
    private List<IRDevice> irDeviceList;

    public IRController(int uId)
    {
        this.uId = uId;
        irDeviceList = new ArrayList<>();
    }

    public List<IRDevice> getIrDeviceList()
    {
        return irDeviceList;
    }

    public void setIrDeviceList(List<IRDevice> irDeviceList)
    {
        this.irDeviceList = irDeviceList;
    }

    public IRDevice getIRDeviceById(int id)
    {
        IRDevice ret = null;
        for (IRDevice irDevice : irDeviceList)
        {
            if (irDevice.getId() == id)
            {
                ret = irDevice;
                break;
            }
        }
        return ret;
    }
}
