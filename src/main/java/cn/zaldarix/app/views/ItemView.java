/*
 * Builds a list row from the item_view layout, with an icon, a title and a bottom line.
 * Constructors that get attributes read the icon from slot 3 and the title from slot 8 of the
 * item_view styleable. hideDeadline removes the bottom line afterwards.
 */
package cn.zaldarix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.res.ViewStyleables;
import cn.zaldarix.handsomedog.R;

public class ItemView extends RelativeLayout {


    private TextView titleView;

    private ImageView iconView;

    private View deadlineView;
    /**
     * Created from code, the row reads no attributes, so the icon and title keep the layout's
     * values.
     */
    public ItemView(Context context) {
        super(context);
        initViews(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs);
    }

    @TargetApi(21)
    public ItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        applyAttributes(context, attrs);
    }

    private void initViews(Context context) {
        // The children are attached to this row, so the lookups below find the icon, title and
        // line inside it.
        View root = View.inflate(context, R.layout.item_view, this);
        titleView = (TextView) root.findViewById(R.id.tv);
        iconView = (ImageView) root.findViewById(R.id.iv);
        deadlineView = root.findViewById(R.id.view_deadline);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, ViewStyleables.item_view);
        Drawable drawable = array.getDrawable(3);
        // The title comes from slot 8, while ItemOfApplyFailView reads its title from slot 4 of
        // the same styleable.
        String name = array.getString(8);
        // Missing attributes leave the inflated icon and text unchanged rather than clearing them.
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        if(name != null){
            titleView.setText(name);
        }
        array.recycle();
    }

    public void hideDeadline(){
        // GONE also takes the line out of the layout, so the row gives up that space.
        deadlineView.setVisibility(GONE);
    }
}
