// Stand-in for the Baidu Map SDK's internal network helper (obfuscated name kept): reads the current
// network type for the SDK's connectivity receiver.
package com.baidu.platform.comapi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class c_2 {
    /** The current network type name ("WIFI", "MOBILE", ...), or "" with no active network. */
    public static String c(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "" : info.getTypeName();
    }

    /** Refreshes the SDK's network state; the stand-in keeps none (it asks the system each time). */
    public static void a(Context context) {
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
