/*
 * Generic RecyclerView adapter over a list it shares with its creator: it inflates each row from
 * getLayoutId, hands the view to a subclass-made ListViewHolder, and on bind attaches a click on
 * the row's main view before letting the holder fill itself.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.handsomedog.R;

import java.util.List;

public abstract class ItemListAdapter<T>
        extends RecyclerView.Adapter {
    protected List<T> items;
    protected Context context;
    private ItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ItemListAdapter(Context context, List<T> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    public abstract int getLayoutId(int viewType);

    public ListViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return newViewHolder(view, viewType);
    }

    protected abstract ListViewHolder newViewHolder(View view, int viewType);

    /**
     * A non-empty list gets one extra position for the footer, which subclasses detect as the last
     * index; an empty list shows no rows at all, not even the footer.
     */
    @Override
    public int getItemCount() {
        // 有数据时多出一行作为列表底部
        return items.size() == 0 ? 0 : items.size() + 1;
    }

    /**
     * The click handler uses the position captured at this bind to fetch the item; rows whose
     * layout has no view with id main get no click handler.
     */
    public void bindItem(final ListViewHolder holder, final int position) {
        View main = holder.itemView.findViewById(R.id.main);
        if (main != null) {
            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.itemView, items.get(position));
                }
            });
        }
        holder.bind(position, items);
    }

}
