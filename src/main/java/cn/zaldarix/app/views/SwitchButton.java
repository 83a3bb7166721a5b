/*
 * A SwitchCompat that reports whether its thumb animation may still be running. setChecked raises
 * a busy flag for a real state change, and a delayed Runnable clears it.
 */
package cn.zaldarix.app.views;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * 开关按钮。切换时滑块有一段动画，动画进行中 isBusy() 为 true。
 */
public class SwitchButton extends SwitchCompat {

    /** 与 SwitchCompat 的滑块动画时长一致 */
    private static final long ANIMATION_DURATION = 250;

    /**
     * True from a visible toggle until the idle Runnable runs.
     */
    private boolean busy;

    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            busy = false;
        }
    };

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a real change on an attached, laid-out view counts as animating. Any other call
        // leaves busy as it is.
        if (checked != isChecked() && isAttachedToWindow() && isLaidOut()) {
            busy = true;
            // Removing the pending clear restarts the timer, so rapid toggles stay busy until 250
            // ms after the last one.
            removeCallbacks(idle);
            postDelayed(idle, ANIMATION_DURATION);
        }
        // busy is set before super.setChecked, so listeners notified by it already see isBusy() as
        // true.
        super.setChecked(checked);
    }

    /**
     * 是否正在切换
     */
    public boolean isBusy() {
        return busy;
    }
}
