/*
 * Provides static view helpers: a typed view lookup, text setting that turns null or empty into
 * "", hiding the soft keyboard, and appending a thin divider line.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.resid.util.DisplayHelper;
import app.resid.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.handsomedog.R;

public class ViewUtils {
    @SuppressWarnings("unchecked")
    public static <T> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * 设置值 如果为null 设置 ""
     */
    public static void setTextOrEmpty(TextView view, String text) {
        if (!StringUtils.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }

    public static void hideKeyboard(Activity activity, EditText editText){
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the edit text's window token. The flag 0 passes no extra hide options.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    public static void addDivider(Activity activity, boolean left, ViewGroup layout) {
        View view = new View(activity);
        view.setBackgroundColor(activity.getResources().getColor(R.color.deadline_color));
        // The view is added first so that the parent gives it layout params. The cast then
        // requires the parent to be a LinearLayout, or it throws ClassCastException.
        layout.addView(view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
                .getLayoutParams();
        // -1 is MATCH_PARENT, and the height is half a dp. When left is true, a 12dp left margin
        // indents the line.
        layoutParams.width = -1;
        layoutParams.height = DisplayHelper.getInstance(activity).dpToPx(
                .5f);
        if (left) {
            layoutParams.leftMargin = DisplayHelper.getInstance(activity).dpToPx(
                    12f);
        }
        view.setLayoutParams(layoutParams);
    }
}
