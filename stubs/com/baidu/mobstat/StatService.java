// Stand-in for Baidu Mobile Statistics' StatService: page statistics are not collected (no-ops).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
