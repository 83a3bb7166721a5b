/*
 * Implements the ListView view-holder pattern once for all subclasses. getView inflates a row only
 * when no recycled view is offered, then creates a holder of holderClass through its no-argument
 * constructor. It lets initHolder wire the holder and keeps it as the view's tag. Every call then
 * passes the holder and the row's item to bindData.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView 通用适配器：每行用 itemLayoutId 布局，holder 由 holderClass 反射创建（需要无参构造），
 * 子类在 initHolder 里找控件，在 bindData 里填数据。
 */
public abstract class HolderListAdapter<T, H> extends BaseAdapter {
    protected List<T> data;
    protected Context context;
    private Class<H> holderClass;
    private int itemLayoutId;

    public HolderListAdapter(List<T> data, Context context, Class<H> holderClass, int itemLayoutId) {
        this.data = data;
        this.context = context;
        this.holderClass = holderClass;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
            try {
                // A holder class without an accessible no-argument constructor fails here on the
                // first row, wrapped in a RuntimeException.
                holder = holderClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            initHolder(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        // Runs for recycled rows too, so bindData must set every field it uses, or values from an
        // earlier row will show.
        bindData(holder, getItem(position));
        return convertView;
    }

    protected abstract void bindData(H holder, T item);

    protected abstract void initHolder(View view, H holder);
}
