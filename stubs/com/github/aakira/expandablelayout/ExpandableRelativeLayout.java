// Stand-in for aakira expandable-layout's ExpandableRelativeLayout: a RelativeLayout that expands (full size) and collapses
// (0 x 0); closed at first unless app:ael_expanded="true".
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    private final Expander expander;

    public ExpandableRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expander = new Expander(this, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expander.isExpanded()) {
            setMeasuredDimension(0, 0);
        }
    }

    public void expand() {
        expander.move(true);
    }

    public void collapse() {
        expander.move(false);
    }

    public boolean isExpanded() {
        return expander.isExpanded();
    }

    public void setListener(ExpandableLayoutListener listener) {
        expander.setListener(listener);
    }
}
