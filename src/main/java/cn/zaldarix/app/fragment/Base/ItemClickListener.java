/*
 * Callback for a list row click, receiving the row view and its item.
 */
package cn.zaldarix.app.fragment.Base;

import android.view.View;

/**
 * 列表项点击，传入被点击的数据
 */
public interface ItemClickListener<T> {
    void onItemClick(View view, T item);
}
