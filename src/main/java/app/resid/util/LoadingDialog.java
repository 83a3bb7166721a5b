package app.resid.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.resid.ResourceIds;

/**
 * 加载中对话框, 布局layout_loading, 样式loading_dialog。
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        this(context, context.getString(ResourceIds.StringRes.loading));
    }

    public LoadingDialog(Context context, String message) {
        super(context, ResourceIds.Style.loading_dialog);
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
        if (!activity.isFinishing()) {
            dialog.show();
        }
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
