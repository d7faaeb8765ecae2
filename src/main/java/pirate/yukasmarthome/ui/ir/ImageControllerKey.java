/*
 * Shows a key's learned state by swapping the picture in a separate ImageView, so the clickable
 * view and the image view can differ.
 */
package pirate.yukasmarthome.ui.ir;

import android.widget.ImageView;

import pirate.yukasmarthome.activities.BaseActivity;
import pirate.yukasmarthome.business.ir.IRKey;

public class ImageControllerKey extends BaseControllerKey {

    private int learnedResId;
    private int unlearnedResId;
    private ImageView imageView;

    /**
     * imageId names the ImageView whose resource is swapped; learnedResId and unlearnedResId are
     * the two drawables updateLearnStatus chooses between.
     */
    public ImageControllerKey(BaseActivity activity,int viewId, IRKey irKey, int imageId, int learnedResId, int unlearnedResId) {
        super(activity, viewId, irKey);
        this.learnedResId = learnedResId;
        this.unlearnedResId = unlearnedResId;
        imageView = (ImageView) activity.findViewById(imageId);
    }

    @Override
    public void setLearned() {
        imageView.setImageResource(learnedResId);
    }

    @Override
    public void setUnLearned() {
        imageView.setImageResource(unlearnedResId);
    }
}
