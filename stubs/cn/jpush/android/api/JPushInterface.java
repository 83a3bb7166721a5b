// Stand-in for the JPush SDK's JPushInterface: no push service; init only records that it ran.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }
}
