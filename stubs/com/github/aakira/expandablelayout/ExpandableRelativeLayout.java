// Stand-in for aakira expandable-layout's ExpandableRelativeLayout: a RelativeLayout that expands (full
// size) and collapses (0 x 0, its children stay, clipped); closed at first unless app:ael_expanded="true".
// The listener hears a change on the next main-loop turn, so one set right after expand() or collapse()
// still hears it.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExpandableRelativeLayout extends RelativeLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpandableLayoutListener listener;
    private boolean expanded;

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ael_expanded".equals(attrs.getAttributeName(i))) {
                expanded = attrs.getAttributeBooleanValue(i, false);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(0, 0);
        }
    }

    public void expand() {
        move(true);
    }

    public void collapse() {
        move(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    private void move(final boolean open) {
        expanded = open;
        requestLayout();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ExpandableLayoutListener l = listener;
                if (l == null) {
                    return;
                }
                if (open) {
                    l.onPreOpen();
                } else {
                    l.onPreClose();
                }
                // No animation runs here, so start and end come back to back; the library animates
                // between them.
                l.onAnimationStart();
                l.onAnimationEnd();
                if (open) {
                    l.onOpened();
                } else {
                    l.onClosed();
                }
            }
        });
    }
}
