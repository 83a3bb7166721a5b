// Part of the aakira expandable-layout stand-ins (no vendor counterpart): the open/closed state of an
// expandable layout. A closed layout measures 0 x 0 (its children stay, clipped); a layout starts closed
// unless it has app:ael_expanded="true". The listener hears a change on the next main-loop turn, so one
// set right after expand() or collapse() still hears it.
package com.github.aakira.expandablelayout;

import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

final class Expander {
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpandableLayoutListener listener;
    private boolean expanded;

    Expander(View view, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("ael_expanded".equals(attrs.getAttributeName(i))) {
                    expanded = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    boolean isExpanded() {
        return expanded;
    }

    void move(final boolean open) {
        expanded = open;
        view.requestLayout();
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
