/*
 * Reads the display metrics from the given context's resources to convert dp to pixels and to
 * report the screen width. getInstance builds a new helper on every call and caches nothing.
 */
package app.resid.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与dp换算。
 */
public class DisplayHelper {

    private final DisplayMetrics metrics;

    private DisplayHelper(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayHelper getInstance(Context context) {
        return new DisplayHelper(context);
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // which becomes 11.
        return (int) (dp * metrics.density + 0.5f);
    }

    public int dpToPx(float dp) {
        return dp2px(dp);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getWidth() {
        return getScreenWidth();
    }
}
