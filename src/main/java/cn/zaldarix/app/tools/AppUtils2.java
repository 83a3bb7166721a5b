/*
 * Constant and API-level flags used by launch handling, runtime permissions and status bar setup.
 */
package cn.zaldarix.app.tools;

import android.os.Build;

/**
 * 系统版本相关的判断
 */
public class AppUtils2 {

    /**
     * 是否需要检查重复启动（见 AppUtils.handle）
     */
    public static boolean shouldHandle() {
        return true;
    }

    /**
     * Android 6.0 及以上需要运行时权限
     */
    public static boolean isAndroidMOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否支持透明状态栏（Android 4.4 及以上）
     */
    public static boolean isFullScreenDevice() {
        // Tests only for API level 19, the same threshold that setTransparentStatusBar uses.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isTransparentBarEnabled() {
        return isFullScreenDevice();
    }
}
