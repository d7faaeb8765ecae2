/*
 * Binds one on-screen remote-control key to an IRKey and shows whether that key has a learned
 * code, with subclasses deciding how each state looks. Clicks on every key go to the owning
 * activity.
 */
package pirate.yukasmarthome.ui.ir;

import android.view.View;

import java.util.List;

import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRKey;

public abstract class BaseControllerKey {

    public View keyView;
    public int viewId;
    public IRKey irKey;
    public BaseActivity activity;

    /**
     * The activity becomes the click listener, and viewId must exist in its layout or
     * setOnClickListener fails on null.
     */
    public BaseControllerKey(BaseActivity activity, int viewId, IRKey irKey) {
        this.keyView = activity.findViewById(viewId);
        this.keyView.setOnClickListener(activity);
        this.viewId = viewId;
        this.irKey = irKey;
        this.activity = activity;
    }

    public void updateLearnStatus() {
        if (isLearned())
            setLearned();
        else
            setUnLearned();
    }

    public boolean isLearned() {
        return irKey.keyValue != null;
    }

    /**
     * Returns the first key with this view id, or null when none in the list has it.
     */
    public static BaseControllerKey getControllerKey(List<BaseControllerKey> keyList, int viewId) {
        BaseControllerKey ret = null;
        for (BaseControllerKey key : keyList) {
            if (key.viewId == viewId) {
                ret = key;
                break;
            }
        }
        return ret;
    }

    public abstract void setLearned();

    public abstract void setUnLearned();

}
