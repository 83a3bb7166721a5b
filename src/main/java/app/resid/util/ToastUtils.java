/*
 * Shows short or long toasts through the application context, so a toast does not hold the
 * activity that asked for it. Both the string and resource-id overloads end in showWithDuration.
 */
package app.resid.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showWithDuration(Context context, String msg, int duration) {
        Toast.makeText(context.getApplicationContext(), msg, duration).show();
    }

    public static void show(Context context, String msg) {
        showWithDuration(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        // The resource id is resolved to text with the caller's context before the toast is shown.
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showLong(Context context, String msg) {
        showWithDuration(context, msg, Toast.LENGTH_LONG);
    }
}
