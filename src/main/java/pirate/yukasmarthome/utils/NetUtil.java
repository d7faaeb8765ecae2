/*
 * Classifies the active network as Wi-Fi, some other connected network, or none, and builds two
 * boolean checks on that result.
 */
package pirate.yukasmarthome.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import pirate.yukasmarthome.model.constants.Constant;

public class NetUtil {

    public static int getNetType(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reading the active network needs the ACCESS_NETWORK_STATE permission. With no active
        // network this is null and the method falls through to NET_TYPE_ERROR.
        NetworkInfo networkInfo = con.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return ConnectivityManager.TYPE_WIFI;
            } else {
                // Any connected network that is not Wi-Fi, mobile or otherwise, is reported as
                // this one type.
                return Constant.NET_TYPE_GPRS;
            }
        }
        return Constant.NET_TYPE_ERROR;
    }

    public static boolean isWifi(Context context) {
        return NetUtil.getNetType(context) == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkEnabled(Context context) {
        return NetUtil.getNetType(context) != Constant.NET_TYPE_ERROR;
    }
}
