/*
 * Shows a modal progress dialog with a message and keeps at most one dialog per activity in a map
 * with weak keys. This lets show(activity, dialog) and dismiss(activity) be called from different
 * places without passing the dialog around. An entry leaves the map on dismiss(activity) and also
 * when the dialog's window detaches. The instance helpers (showLoading, hideLoading and their
 * aliases) call the Dialog methods directly and never touch the map.
 */
package app.resid.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import app.resid.ResourceIds;

/**
 * 加载中对话框, 布局layout_loading, 样式loading_dialog。
 */
public class LoadingDialog extends Dialog {

    /** show(activity, dialog) 显示的对话框, 按界面 */
    private static final Map<Activity, LoadingDialog> shown = new WeakHashMap<Activity, LoadingDialog>();

    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, context.getString(ResourceIds.StringRes.loading));
    }

    public LoadingDialog(Context context, String message) {
        super(context, ResourceIds.Style.loading_dialog);
        // setContentView has to run before findViewById, and messageView has to be assigned before
        // setMessage uses it.
        setContentView(ResourceIds.LayoutRes.layout_loading);
        setCanceledOnTouchOutside(false);
        messageView = (TextView) findViewById(ResourceIds.ViewId.tv_loading);
        setMessage(message);
    }

    public LoadingDialog(Context context, String message, boolean cancelable) {
        this(context, message);
        setCancelable(cancelable);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static void show(Activity activity, LoadingDialog dialog) {
        // For a finishing activity nothing is stored or shown.
        if (!activity.isFinishing()) {
            // A second dialog for the same activity replaces the first in the map but does not
            // close the first.
            shown.put(activity, dialog);
            dialog.show();
        }
    }

    /**
     * 关闭 show(activity, dialog) 在该界面上显示的对话框
     */
    public static void dismiss(Activity activity) {
        LoadingDialog dialog = shown.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes every map value equal to this dialog, because the dialog does not know which
        // activity key it was stored under.
        shown.values().removeAll(Collections.singleton(this));
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void showLoading() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void hideLoading() {
        dismiss();
    }

    public void dismissLoading() {
        dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }
}
