/*
 * Linear layout manager that never scrolls vertically, whatever its orientation, so that an
 * enclosing scroll container moves the list instead.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 嵌在 ScrollView 中、按全部内容高度显示的列表布局，不单独滚动。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
