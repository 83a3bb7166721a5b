/*
 * Grid layout manager whose vertical scrolling can be switched off at runtime, so an outer
 * scrolling parent gets the gestures instead.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌在 ScrollView 中、按全部内容高度显示的网格布局，可以关闭自身滚动。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = true;

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling needs both conditions: disabling always wins, and enabling still gives false
        // for a horizontal grid.
        return scrollEnabled && super.canScrollVertically();
    }
}
