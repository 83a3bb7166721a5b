/*
 * Builds a list row from an inflated layout that holds a title, a value, a flag image and a bottom
 * line, all set up from XML attributes. The three constructors that take attributes inflate the
 * children first and then read the item_view styleable into colours, texts and visibility. The
 * constructor without attributes only inflates, so the layout defaults stay. Later, setItemValue
 * replaces the value text and setShowDeadlineBottom shows or removes the bottom line.
 */
package cn.zaldarix.app.views;

import app.resid.util.StringUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.res.ViewStyleables;
import cn.zaldarix.handsomedog.R;

public class ItemOfApplyFailView extends RelativeLayout {

    /**
     * The child view fields are assigned in initViews, and every other method depends on that
     * having run.
     */
    private TextView titleView;
    private TextView valueView;
    private ImageView flagView;

    private View deadlineView;
    /**
     * Used from code, this constructor reads no attributes, so no texts, colours or flags are
     * applied.
     */
    public ItemOfApplyFailView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews must come before applyAttributes, because applyAttributes writes into the
        // child views that initViews looks up.
        initViews(context);
        applyAttributes(context, attrs);
    }

    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(21)
    public ItemOfApplyFailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // Inflating with this as the parent attaches the layout's children to this RelativeLayout,
        // so the lookups below search inside this row.
        View root = View.inflate(context, R.layout.layout_item_of_apply_fail, this);
        titleView = (TextView) root.findViewById(R.id.tv_item_name);
        valueView = (TextView) root.findViewById(R.id.tv_item_value);
        flagView = (ImageView) root.findViewById(R.id.iv_flag);
        deadlineView = root.findViewById(R.id.deadline_bottom);
    }

    /**
     * A null or empty value clears the text instead of keeping the old one.
     */
    public void setItemValue(String value){
        if (!StringUtils.isEmpty(value)) {
            valueView.setText(value);
        }else{
            valueView.setText("");
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Slots as read here: 0 dashed line, 1 show line (default true), 2 show flag (default
        // false), 3 flag drawable, 4 title, 5 title colour, 6 value, 7 value colour, and both
        // colours default to color_black.
        TypedArray array = context.obtainStyledAttributes(attrs, ViewStyleables.item_view);
        Drawable drawable = array.getDrawable(3);
        String name = array.getString(4);
        String value = array.getString(6);
        boolean showFlag = array.getBoolean(2,false);
        boolean showDeadline = array.getBoolean(1, true);
        boolean dashDeadline = array.getBoolean(0, false);
        int titleColor = array.getColor(5, getResources().getColor(R.color.color_black));
        int valueColor = array.getColor(7, getResources().getColor(R.color.color_black));
        titleView.setTextColor(titleColor);
        valueView.setTextColor(valueColor);
        if (showFlag) {
            flagView.setVisibility(VISIBLE);
        }else{
            // INVISIBLE keeps the flag's space in the layout, so the value does not shift when the
            // flag is hidden.
            flagView.setVisibility(INVISIBLE);
        }

        if (showDeadline) {
            deadlineView.setVisibility(VISIBLE);
        }else{
            deadlineView.setVisibility(INVISIBLE);
        }

        // For a dashed line, the plain colour is set first and then replaced by a drawable:
        // dash_line on API 16 and above, deadline_dash below that.
        if (dashDeadline) {
            deadlineView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                deadlineView.setBackground(getResources().getDrawable(R.drawable.dash_line));
            } else {
                deadlineView.setBackgroundResource(R.drawable.deadline_dash);
            }

        }else{
            deadlineView.setBackgroundColor(getResources().getColor(R.color.deadline_color));
        }
        // The drawable is applied only when showFlag made the flag visible, so a drawable given
        // with the flag hidden is ignored.
        if (drawable != null && flagView.getVisibility() == VISIBLE) {
            flagView.setImageDrawable(drawable);
        }
        // A missing title attribute removes the title and sets the value's left margin to zero; an
        // empty title keeps the title view visible with empty text.
        if (name == null) {
            titleView.setVisibility(GONE);
            RelativeLayout.LayoutParams params = (LayoutParams) valueView.getLayoutParams();
            params.leftMargin = 0;
            valueView.setLayoutParams(params);
        }else{
            titleView.setVisibility(VISIBLE);
            // The visibility was just set to VISIBLE, so only the emptiness check decides which
            // text is used.
            if (!StringUtils.isEmpty(name)&& titleView.getVisibility() == VISIBLE) {
                titleView.setText(name);
            }else{
                titleView.setText("");
            }

        }


        // The value view's visibility is never changed in this class, so this test depends only on
        // the inflated layout.
        if (!StringUtils.isEmpty(value)&& valueView.getVisibility() == VISIBLE) {
            valueView.setText(value);
        }else{
            valueView.setText("");
        }

        // The TypedArray is recycled after the last read; nothing may be read from it after this
        // line.
        array.recycle();
    }

    /**
     * Hiding here uses GONE, which frees the line's space, unlike the INVISIBLE used when the
     * attribute is read.
     */
    public void setShowDeadlineBottom(boolean show){
        if (show) {
            deadlineView.setVisibility(VISIBLE);
        }else{
            deadlineView.setVisibility(GONE);
        }
    }
}
