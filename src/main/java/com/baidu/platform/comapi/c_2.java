/*
 * Receives broadcasts and, for each one, first runs its own a(context) and then the static a of
 * the util package's c_2 with the same context.
 */
package com.baidu.platform.comapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.platform.comapi.util.f;

public class c_2 extends BroadcastReceiver {
    /**
     * Holds the simple class name, "c_2".
     */
    public static final String a = c_2.class.getSimpleName();

    public void a(Context context) {
        String key = com.baidu.platform.comapi.util.c_2.c(context);
        // Store the current value only when it differs from the saved one
        if (!f.d().equals(key)) {
            f.a(key);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        a(context);
        com.baidu.platform.comapi.util.c_2.a(context);
    }

}
