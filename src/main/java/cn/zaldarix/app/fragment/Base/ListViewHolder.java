/*
 * Base row holder for a generic list adapter; subclasses implement bind, which receives the
 * position and the whole list rather than a single item.
 */
package cn.zaldarix.app.fragment.Base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * ItemListAdapter 的 ViewHolder，bind 时传入位置和整个列表
 */
public abstract class ListViewHolder<T> extends RecyclerView.ViewHolder {

    public ListViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(int position, List<T> items);
}
