/*
 * Stores string payloads in the private "cache" preferences file. Each key is paired with a second
 * key, suffixed "#time", that holds the epoch milliseconds of its last put. get reads both values
 * back, and isValid checks that time against a limit in minutes.
 */
package app.resid.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 接口数据缓存: 按key保存数据和保存时间。
 */
public class CacheManager {

    public static class CacheEntry {
        public String data;
        public long time;
    }

    private final SharedPreferences prefs;

    public CacheManager(Context context) {
        prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /** 没有缓存时返回null */
    public CacheEntry get(String key) {
        if (!prefs.contains(key)) {
            return null;
        }
        CacheEntry entry = new CacheEntry();
        entry.data = prefs.getString(key, null);
        // A missing time entry reads as 0, so isValid treats that entry as stale.
        entry.time = prefs.getLong(key + "#time", 0);
        return entry;
    }

    public void put(String key, String data) {
        prefs.edit().putString(key, data).putLong(key + "#time", System.currentTimeMillis()).commit();
    }

    /** 缓存存在且未超过minutes分钟 */
    public static boolean isValid(CacheEntry entry, int minutes) {
        return entry != null && !StringUtils.isEmpty(entry.data)
                && System.currentTimeMillis() - entry.time < minutes * 60 * 1000L;
    }
}
