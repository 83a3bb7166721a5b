/*
 * Presents another RecyclerView adapter unchanged. Holder creation, binding, view types and item
 * count all pass straight through, so positions match the inner adapter one for one. An observer
 * registered on the inner adapter during construction repeats each of its change notifications on
 * the wrapper. A RecyclerView bound to the wrapper therefore refreshes whenever the inner data
 * changes.
 */
package cn.zaldarix.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 包装另一个 RecyclerView.Adapter：行的创建、绑定和数量都交给被包装的 adapter，
 * 被包装 adapter 的数据变化通知会转发给 RecyclerView。
 */
public class AdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private RecyclerView.Adapter<VH> adapter;
    private RecyclerView recyclerView;

    public AdapterWrapper(RecyclerView.Adapter<VH> adapter, RecyclerView recyclerView) {
        this.adapter = adapter;
        this.recyclerView = recyclerView;
        // The observer is registered once and never removed, so the inner adapter holds a
        // reference to this wrapper for as long as it lives.
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            // A move is passed on as a full data change rather than as a move.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }
}
