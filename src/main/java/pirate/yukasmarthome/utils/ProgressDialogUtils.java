package pirate.yukasmarthome.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One shared progress dialog for the whole app. showProgress must be called on the main thread;
 * dismissProgress and isShowing may be called from any thread.
 */
public class ProgressDialogUtils {
    private static ProgressDialog sProgressDialog;
    // The context the current dialog was made with; a dialog belongs to its activity's window.
    private static Context sContext;

    /**
     * Shows the shared dialog with the given message. A dialog still held for the same context is
     * reused; one made for another context is dismissed and replaced.
     */
    public static void showProgress(Context context, String message) {
        ProgressDialog dialog;
        synchronized (ProgressDialogUtils.class) {
            if (sProgressDialog != null && sContext != context) {
                try {
                    sProgressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // Its activity is gone and took the dialog's window with it.
                }
                sProgressDialog = null;
            }
            if (sProgressDialog == null) {
                sProgressDialog = new ProgressDialog(context);
                sContext = context;
            }
            dialog = sProgressDialog;
        }
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Dismisses the shared dialog, if any. The dialog is released at once, so isShowing returns
     * false from here on; off the main thread the dismissal itself is posted to the main looper.
     */
    public static void dismissProgress() {
        final ProgressDialog dialog;
        synchronized (ProgressDialogUtils.class) {
            dialog = sProgressDialog;
            sProgressDialog = null;
            sContext = null;
        }
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dialog.dismiss();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * True while the shared dialog is on screen: false after dismissProgress, and false after the
     * user cancelled it with the back key.
     */
    public static boolean isShowing() {
        ProgressDialog dialog;
        synchronized (ProgressDialogUtils.class) {
            dialog = sProgressDialog;
        }
        return dialog != null && dialog.isShowing();
    }
}
