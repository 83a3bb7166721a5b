// Stand-in for the Baidu Map SDK's SDKInitializer: keeps the application context and registers the
// SDK's network-change receiver (com.baidu.platform.comapi.c_2).
package com.baidu.mapapi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.baidu.platform.comapi.c_2;

public class SDKInitializer {
    private static Context appContext;

    public static synchronized void initialize(Context context) {
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(new c_2(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(new c_2(), filter);
        }
    }
}
