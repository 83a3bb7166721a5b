/*
 * Feeds a RecyclerView with apply-history rows followed by one footer row. getItemCount adds one
 * slot for the footer, and getItemViewType marks the last position as type 1. onCreateViewHolder
 * inflates either a bound row holder or the footer, and for the footer it keeps its info, loading
 * and error views in adapter fields so showLoading and showNoMore can switch them later. Rows are
 * appended with addItems, and a row click reports its position to the OnItemClickListener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.bean.GovernmentApplyHistory;
import cn.zaldarix.handsomedog.R;

import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ApplyHistoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty and is never replaced: only addItems grows it and only clearItems empties it.
     */
    private List<GovernmentApplyHistory> items;
    private OnItemClickListener listener;

    public ApplyHistoryItemAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_apply_history, parent, false);
            holder = new ItemViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            // The footer views are stored on the adapter, so showLoading and showNoMore act on the
            // most recently created footer; each new footer starts in the loading state.
            infoText = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            errorText = (TextView) view.findViewById(R.id.tv_err);
            showLoading();
            holder = new FooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            // Rows occupy positions 0 to items.size()-1, so position indexes items directly; the
            // footer position gets a FooterHolder and skips this branch.
            GovernmentApplyHistory applyHistory = items.get(position);
            ((ItemViewHolder) holder).apply_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the position captured when this row was bound.
                    listener.onItemClick(v, position);
                }
            });
            ((ItemViewHolder) holder).apply_main.setTag(holder);
            ((ItemViewHolder) holder).apply_car_time_title.setText(applyHistory.applyDate);

            // Status "2", "1" and "3" map to passed, not passed and cancelled. Any other value
            // sets neither the status text nor its colour.
            if ("2".equals(applyHistory.status)) {
                ((ItemViewHolder) holder).apply_status.setText("通过");
                ((ItemViewHolder) holder).apply_status.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else if ("1".equals(applyHistory.status)) {
                ((ItemViewHolder) holder).apply_status.setText("未通过");
                ((ItemViewHolder) holder).apply_status.setTextColor(context.getResources().getColor(R.color.orange));
            } else if ("3".equals(applyHistory.status)) {
                ((ItemViewHolder) holder).apply_status.setText("已取消");
                ((ItemViewHolder) holder).apply_status.setTextColor(context.getResources().getColor(R.color.red));
            }

            ((ItemViewHolder) holder).apply_car_name.setText(applyHistory.carName);
            ((ItemViewHolder) holder).apply_license_num.setText(applyHistory.license);
            ((ItemViewHolder) holder).apply_car_time_from.setText(applyHistory.pickCarDate);
            ((ItemViewHolder) holder).apply_car_time_to.setText(applyHistory.returnCarDate);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 5 items give 6 positions, with 0 to 4 as rows and 5 as the footer; an empty
        // list still gives 1, the footer alone.
        return (items != null && items.size() > 0) ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer, type 1; every other position is a row, type 0.
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    public void addItems(List<GovernmentApplyHistory> items) {
        // Appends rather than replaces, so pages accumulate; the whole list is then redrawn.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            // Empties the list without notifying the RecyclerView, so the display changes on the
            // next notify, such as the one addItems sends.
            items.clear();
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.apply_car_time_title)
        TextView apply_car_time_title;
        @Bind(R.id.apply_status)
        TextView apply_status;
        @Bind(R.id.apply_car_name)
        TextView apply_car_name;
        @Bind(R.id.apply_license_num)
        TextView apply_license_num;
        @Bind(R.id.apply_car_time_from)
        TextView apply_car_time_from;
        @Bind(R.id.apply_car_time_to)
        TextView apply_car_time_to;
        @Bind(R.id.apply_main)
        PercentLinearLayout apply_main;

        public ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View v) {
            super(v);
        }
    }

    /**
     * These stay null until the first footer is inflated; the show methods skip null views, so
     * they may be called before then.
     */
    private TextView infoText;
    private TextView errorText;
    private LinearLayout loadingView;

    /**
     * Shows only the loading indicator and hides the info and error texts.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (infoText != null) {
            infoText.setVisibility(View.GONE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loading indicator and the error text, and shows the end-of-list message in the
     * info text.
     */
    public void showNoMore() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (infoText != null) {
            infoText.setText("没有更多申请历史...");
            infoText.setVisibility(View.VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }
}
