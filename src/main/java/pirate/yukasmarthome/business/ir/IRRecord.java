/*
 * Top-level object that IRDataUtil saves and loads as JSON, holding each IRController.
 * getController scans the list and returns the first controller with a matching uId, or null;
 * isControllerExist is that same lookup as a boolean.
 */
package pirate.yukasmarthome.business.ir;

import java.util.ArrayList;
import java.util.List;

public class IRRecord
{
    public List<IRController> irControllerList;

    public IRRecord()
    {
        irControllerList = new ArrayList<>();
    }

    public IRController getController(int uId)
    {
        IRController controller = null;
        for (IRController irController : irControllerList)
        {
            if (irController.uId == uId)
            {
                controller = irController;
                break;
            }
        }
        return controller;
    }

    public boolean isControllerExist(int uId)
    {
        boolean ret = false;
        if (getController(uId) != null)
        {
            ret = true;
        }
        return ret;
    }
}
