/*
 * Keeps the running Application instance in a static field when Android calls onCreate.
 */
package pirate.yukasmarthome.app;

import android.app.Application;

public class BesHomeApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    public static BesHomeApplication application;

    public void onCreate() {
        application = this;
        super.onCreate();
    }
}
