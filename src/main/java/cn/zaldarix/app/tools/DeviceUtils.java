/*
 * Returns true on API 19 (KitKat) and above, the level that translucent status bars need.
 */
package cn.zaldarix.app.tools;

import android.os.Build;

/**
 * 设备能力判断
 */
public class DeviceUtils {

    /**
     * 是否支持透明状态栏（Android 4.4 起）
     */
    public static boolean supportsTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
