/*
 * Labels the active connection as "unknown", "wifi", "2G", "3G" or "4G" using ConnectivityManager
 * and TelephonyManager. hasNetwork and isWifi test those labels.
 */
package com.zenlanor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static boolean hasNetwork(Context context) {
        // endsWith on the literal is true only when the label is a suffix of "unknown"; of the
        // labels returned, only "unknown" itself matches.
        return !"unknown".endsWith(getNetworkType(context));
    }

    public static String getNetworkType(Context context) {
        String netType = "unknown";
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo == null) {
            // 如果没有网络连接
            netType = "unknown";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = "wifi";
        } else {
            TelephonyManager teleManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A non-Wi-Fi connection is classed by the telephony network type, whatever the
            // connection's own type is.
            switch (teleManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    netType = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    netType = "4G";
                    break;
                // Telephony types not listed above, including unknown ones, are reported as 3G.
                default:
                    netType = "3G";
                    break;
            }
        }
        return netType;
    }

    public static boolean isWifi(Context context) {
        return "wifi".endsWith(getNetworkType(context));
    }

}
