/*
 * Scroller whose animations always last mDuration milliseconds: both startScroll overloads drop
 * any caller duration and pass the stored value, so a pager using it flips pages at one fixed
 * speed.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的Scroller，用于控制ViewPager翻页的速度
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Default of 250 ms; setDuration changes it only for scrolls started afterwards.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // 忽略传入的时长，使用固定时长
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override the four-argument form would use the Scroller's built-in default
        // duration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
