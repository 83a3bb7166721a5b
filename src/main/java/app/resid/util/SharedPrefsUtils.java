/*
 * Wraps the preferences that PrefsUtils.prefs returns. Every change is written synchronously with
 * commit, and each write method reports whether the change was stored.
 */
package app.resid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PrefsUtils的实例形式, 同一个配置文件。
 */
public class SharedPrefsUtils {

    private final SharedPreferences prefs;

    public SharedPrefsUtils(Context context) {
        prefs = PrefsUtils.prefs(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean putString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /** 结果: -1 失败, 0 没有这个key, 1 删除成功 */
    public short removeKey(String key) {
        // The key is checked first so that a missing key returns 0 instead of counting as a
        // successful commit that changed nothing.
        if (!prefs.contains(key)) {
            return 0;
        }
        return (short) (prefs.edit().remove(key).commit() ? 1 : -1);
    }

    public boolean clear() {
        return prefs.edit().clear().commit();
    }
}
