package pirate.yukasmarthome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    public static int getNetType(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return ConnectivityManager.TYPE_WIFI;
            } else {
                return 2;
            }
        }
        return -1;
    }

    public static boolean isWifi(Context context) {
        return NetUtil.getNetType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkEnabled(Context context) {
        return NetUtil.getNetType(context) != -1;
    }
}
