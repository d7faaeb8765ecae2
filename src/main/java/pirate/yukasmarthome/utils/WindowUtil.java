/*
 * Reads the default display's pixel size through the window manager; each width or height call
 * queries the display afresh into a new DisplayMetrics, so a rotation between calls can mix both
 * orientations.
 */
package pirate.yukasmarthome.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size of the default display in pixels, e.g. 1080 x 1920.
 */
public class WindowUtil {

    public static int getWindowWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getMetrics writes into the object passed to it rather than returning one, which is why
        // an empty DisplayMetrics is made first.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
