/*
 * Base popup for linkage-condition editors. Both constructors only pass the context on, and
 * subclasses keep their own action and listener.
 */
package pirate.yukasmarthome.ui;

import android.content.Context;
import android.widget.PopupWindow;

import com.eltezo.zllctl.TaskDeviceAction;

//设置联动设置条件

public class SetLinkageConditionPopup extends PopupWindow {
    public SetLinkageConditionPopup(Context context) {
        super(context);
    }

    public SetLinkageConditionPopup(Context context, TaskDeviceAction taskDeviceAction, SetLinkageConditionListener listener) {
        super(context);
    }

    /**
     * Receives the same TaskDeviceAction, now edited, when a subclass confirms.
     */
    public  interface  SetLinkageConditionListener{
        public  void onLinkageConditionSelected(TaskDeviceAction taskDeviceAction);

    }
}
