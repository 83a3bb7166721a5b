/*
 * A reusable dialog whose single layout switches between text, text with an icon, and custom-view
 * modes. Each setter first resets the parts it does not use, then setButtons decides which buttons
 * and divider show and which listener each button calls. Per-button listeners are replaced on
 * every content call, while the ButtonListener persists until setButtonListener replaces it. The
 * left button tells that listener whether it was the only button, so one handler can route to
 * onCancel or onConfirm.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.handsomedog.R;

/**
 * 通用提示对话框：标题、可选图标、文字或自定义内容，一个或两个按钮。
 * 按钮文字为 null 时不显示该按钮，为空字符串时使用默认文字。
 * 按钮点击：设置了 LeftButtonListener / RightButtonListener 时调用它（由调用方关闭对话框）；
 * 否则关闭对话框并调用构造时或 setButtonListener 设置的 ButtonListener。
 */
public class CommonDialog extends Dialog {

    private final TextView titleText;
    private final ImageView iconView;
    private final TextView contentText;
    private final FrameLayout customLayout;
    private final Button leftButton;
    private final Button rightButton;
    private final View buttonDivider;

    /**
     * Kept across content calls and used only for a button whose Left/RightButtonListener is null.
     */
    private ButtonListener buttonListener;
    private LeftButtonListener leftListener;
    private RightButtonListener rightListener;
    /**
     * Read only by the custom-view setters, so setButtonTexts must be called before them to have
     * any effect.
     */
    private String leftText;
    private String rightText;

    public CommonDialog(Context context, boolean cancelable) {
        this(context, cancelable, null);
    }

    public CommonDialog(Context context, boolean cancelable, ButtonListener listener) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.dialog_common);
        setCancelable(cancelable);
        // Back press and an outside tap are tied to the same flag.
        setCanceledOnTouchOutside(cancelable);
        this.buttonListener = listener;
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        iconView = (ImageView) findViewById(R.id.iv_dialog_icon);
        contentText = (TextView) findViewById(R.id.tv_dialog_content);
        customLayout = (FrameLayout) findViewById(R.id.fl_dialog_custom);
        leftButton = (Button) findViewById(R.id.btn_dialog_left);
        rightButton = (Button) findViewById(R.id.btn_dialog_right);
        buttonDivider = findViewById(R.id.v_dialog_divider);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A per-button listener takes over completely: the dialog stays open and the
                // ButtonListener is not called.
                if (leftListener != null) {
                    leftListener.onClick();
                } else {
                    dismiss();
                    if (buttonListener != null) {
                        // Computed at click time from the right button's visibility; e.g.
                        // setTexts(t, c, "", null) hides the right button, so a left tap sets
                        // single and reaches onConfirm.
                        buttonListener.single = rightButton.getVisibility() != View.VISIBLE;
                        buttonListener.onLeftClick();
                    }
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick();
                } else {
                    dismiss();
                    if (buttonListener != null) {
                        buttonListener.onRightClick();
                    }
                }
            }
        });
    }

    public void setButtonListener(ButtonListener listener) {
        this.buttonListener = listener;
    }

    /**
     * 按钮文字，用于之后的 setCustomView / setCustomViewWithButtons
     */
    public void setButtonTexts(String left, String right) {
        this.leftText = left;
        this.rightText = right;
    }

    // ----------------------------------------------------------------- 文字内容

    public void setTexts(String title, String content, String left, String right) {
        // Passing null listeners clears any set by an earlier setContent or setCustomView, so taps
        // go back to the dismiss-and-ButtonListener path.
        setTextsWithListeners(title, content, left, right, null, null);
    }

    public void setContent(String title, String content, String left, String right) {
        setTexts(title, content, left, right);
    }

    public void setContent(String title, String content, String left, String right,
                           LeftButtonListener leftListener, RightButtonListener rightListener) {
        setTextsWithListeners(title, content, left, right, leftListener, rightListener);
    }

    public void setTextsWithListeners(String title, String content, String left, String right,
                                      LeftButtonListener leftListener, RightButtonListener rightListener) {
        setTitle(title);
        iconView.setVisibility(View.GONE);
        contentText.setVisibility(View.VISIBLE);
        contentText.setText(content);
        // Removes any view left over from a previous custom-view call.
        customLayout.removeAllViews();
        customLayout.setVisibility(View.GONE);
        setButtons(left, right, leftListener, rightListener);
    }

    /**
     * 带图标的提示
     */
    public void setTextsWithIcon(String title, int iconRes, String content, String left, String right) {
        setTexts(title, content, left, right);
        // Order matters: setTexts hides the icon, so it must run before the icon is shown.
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
    }

    public void setIconContent(String title, int iconRes, String content, String left, String right) {
        setTextsWithIcon(title, iconRes, content, left, right);
    }

    // ----------------------------------------------------------------- 自定义内容

    /**
     * 自定义内容，一个按钮
     */
    public void setCustomView(String title, View view, LeftButtonListener leftListener) {
        setCustomContent(title, view);
        // Only the left button is used here; the right button is hidden and rightText is ignored.
        // An unset leftText becomes "", which shows the default OK text.
        setButtons(leftText == null ? "" : leftText, null, leftListener, null);
    }

    /**
     * 自定义内容，两个按钮
     */
    public void setCustomView(String title, View view, LeftButtonListener leftListener,
                              RightButtonListener rightListener) {
        setCustomContent(title, view);
        // Null stored texts become "", so both buttons always show here, falling back to the
        // cancel and OK default strings.
        setButtons(leftText == null ? "" : leftText, rightText == null ? "" : rightText,
                leftListener, rightListener);
    }

    public void setCustomViewWithButtons(String title, View view, LeftButtonListener leftListener,
                                         RightButtonListener rightListener) {
        setCustomView(title, view, leftListener, rightListener);
    }

    public void setTitleAndView(String title, View view, LeftButtonListener leftListener) {
        setCustomView(title, view, leftListener);
    }

    private void setCustomContent(String title, View view) {
        setTitle(title);
        iconView.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        customLayout.removeAllViews();
        if (view != null) {
            // 传入的 View 可能还在别的布局中
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // addView throws IllegalStateException for a view that still has a parent, which is
            // why the view is detached first.
            customLayout.addView(view);
        }
        // The container is shown even for a null view, in which case it is empty.
        customLayout.setVisibility(View.VISIBLE);
    }

    // ----------------------------------------------------------------- 公共部分

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Dialog.setTitle without calling super, so only the layout's title text
        // changes; a null or empty title hides it.
        if (title == null || title.length() == 0) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    private void setButtons(String left, String right, LeftButtonListener leftListener,
                            RightButtonListener rightListener) {
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        // Null hides a button, while "" shows it with the default text.
        boolean hasLeft = left != null;
        boolean hasRight = right != null;
        leftButton.setVisibility(hasLeft ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(hasRight ? View.VISIBLE : View.GONE);
        buttonDivider.setVisibility(hasLeft && hasRight ? View.VISIBLE : View.GONE);
        if (hasLeft) {
            // A lone left button defaults to OK, and a left button beside a right one defaults to
            // Cancel; the right button always defaults to OK.
            leftButton.setText(left.length() > 0 ? left
                    : getContext().getString(hasRight ? R.string.common_dialog_cancel : R.string.common_dialog_ok));
        }
        if (hasRight) {
            rightButton.setText(right.length() > 0 ? right : getContext().getString(R.string.common_dialog_ok));
        }
    }

    /**
     * showTips and showIconDialog only call show(); the content comes from whichever setters were
     * called before.
     */
    public void showTips() {
        show();
    }

    public void showIconDialog() {
        show();
    }

    /**
     * 左右按钮的回调。onLeftClick/onRightClick 与 onCancel/onConfirm 是两套名字：
     * 左按钮为取消、右按钮为确认；只有一个按钮时它就是确认。
     */
    public static abstract class ButtonListener {

        /**
         * Written by the dialog only before onLeftClick, so it reflects the most recent left tap.
         */
        boolean single;

        /**
         * Example: with both buttons visible a left tap gives onCancel; with only the left button
         * it gives onConfirm.
         */
        public void onLeftClick() {
            if (single) {
                onConfirm();
            } else {
                onCancel();
            }
        }

        public void onRightClick() {
            onConfirm();
        }

        public void onCancel() {
        }

        public void onConfirm() {
        }
    }

    /**
     * 左按钮回调，onClick 与 onLeftClick 为同一回调的两个名字
     */
    public static abstract class LeftButtonListener {

        /**
         * The dialog calls onClick; overriding it bypasses onLeftClick entirely.
         */
        public void onClick() {
            onLeftClick();
        }

        public void onLeftClick() {
        }
    }

    /**
     * 右按钮回调，onClick 与 onRightClick 为同一回调的两个名字
     */
    public static abstract class RightButtonListener {

        /**
         * Same pattern as the left listener: the dialog calls onClick, which forwards to
         * onRightClick unless overridden.
         */
        public void onClick() {
            onRightClick();
        }

        public void onRightClick() {
        }
    }
}
