/*
 * A single-line TextView that scrolls its text as an endless marquee, set up entirely in the
 * constructor.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 单行自动滚动（跑马灯）显示的 TextView
 */
public class AutoTextView extends AppCompatTextView {

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
        // A marquee only runs on a selected or focused view, so selecting it here starts the
        // scrolling.
        setSelected(true);
    }

    @Override
    public boolean isFocused() {
        // 不获得焦点也滚动
        return true;
    }
}
