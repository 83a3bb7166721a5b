/*
 * Forwards to android.util.Log at the debug, verbose, info, warn and error levels. Tag and message
 * are converted with String.valueOf, so any object, null included, is accepted. The longer-named
 * methods are aliases of the one-letter ones.
 */
package app.resid.util;

import android.util.Log;

/**
 * 日志输出, tag可以是字符串或任意对象。
 */
public class Logger {

    public static void d(Object tag, Object msg) {
        // A null tag or message becomes the text "null"; for example, d(this, 5) logs this
        // object's toString as the tag and "5" as the message.
        Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void debug(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void log(Object tag, Object msg) {
        d(tag, msg);
    }

    public static void v(Object tag, Object msg) {
        Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(Object tag, Object msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void info(Object tag, Object msg) {
        i(tag, msg);
    }

    public static void logInfo(Object tag, Object msg) {
        i(tag, msg);
    }

    public static void w(Object tag, Object msg) {
        Log.w(String.valueOf(tag), String.valueOf(msg));
    }

    public static void warn(Object tag, Object msg) {
        w(tag, msg);
    }

    public static void logWarn(Object tag, Object msg) {
        w(tag, msg);
    }

    public static void e(Object tag, Object msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void error(Object tag, Object msg) {
        e(tag, msg);
    }
}
