/*
 * Shows a toast by posting it to the main looper, so callers on any thread can use it; the
 * two-argument form uses the short duration.
 */
package pirate.yukasmarthome.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String content) {
        show(context, content, false);
    }

    public static void show(final Context context, final String content, final boolean lengthLong) {
        // A new main-looper handler is created on each call. The toast is only posted here, so it
        // appears after this method has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lengthLong) {
                    Toast.makeText(context, content, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
