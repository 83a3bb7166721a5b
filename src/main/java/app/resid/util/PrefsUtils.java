/*
 * Reads and writes string and boolean settings in one private preferences file named "config",
 * looking the file up through prefs(context) on every call. The get/put overloads only forward to
 * getString, getBoolean, putString and putBoolean, and each write is committed before the call
 * returns.
 */
package app.resid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置(登录信息、开关等), 与SharedPrefsUtils共用同一个文件。
 */
public class PrefsUtils {

    public static final String PREFS_NAME = "config";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit() stores the change synchronously, so a read straight after sees it; its success
        // flag is not returned to the caller.
        prefs(context).edit().putString(key, value).commit();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }
}
