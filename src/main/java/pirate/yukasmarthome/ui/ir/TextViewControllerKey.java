/*
 * Shows a key's learned state through text colour: blue once a code is learned, gray until then.
 */
package pirate.yukasmarthome.ui.ir;

import android.widget.TextView;

import pirate.yukasmarthome.R;
import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRKey;

public class TextViewControllerKey extends BaseControllerKey{

    public TextViewControllerKey(BaseActivity activity,int viewId, IRKey irKey) {
        super(activity, viewId, irKey);
    }

    @Override
    public void setLearned() {
        // The key's own view is cast, so viewId must name a TextView or this throws
        // ClassCastException.
        TextView textView=(TextView) keyView;
        textView.setTextColor(activity.getResources().getColor(R.color.action_bar_blue));
    }

    @Override
    public void setUnLearned() {
        TextView textView=(TextView) keyView;
        textView.setTextColor(activity.getResources().getColor(R.color.gray_146));
    }
}
