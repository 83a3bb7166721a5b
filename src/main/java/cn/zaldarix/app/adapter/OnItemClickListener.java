/*
 * Receives the clicked view and its adapter position.
 */
package cn.zaldarix.app.adapter;

import android.view.View;

/**
 * RecyclerView 列表项点击
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
