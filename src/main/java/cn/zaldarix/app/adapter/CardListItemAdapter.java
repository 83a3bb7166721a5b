/*
 * Lists card numbers as selectable rows followed by a footer that shows the end-of-list message.
 * selectedPosition marks one row as checked and coloured, and setSelectedPosition moves that mark
 * and redraws. A tap on a row's container is passed to the OnItemClickListener together with the
 * holder's current adapter position. Any change of selection is left to the caller through
 * setSelectedPosition. Rows come from addItems, and the footer views are kept in adapter fields.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resid.util.StringUtils;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class CardListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private List<CardInfo> items;
    /**
     * -1 matches no position, so no row is checked; the constructor overwrites it with the
     * caller's value.
     */
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    public CardListItemAdapter(Context context, OnItemClickListener listener, int selectedPosition) {
        this.context = context;
        this.items = new ArrayList<>();
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_card_number, parent, false);
            holder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            infoText = (TextView) view.findViewById(R.id.tv_info);
            loadingView = (LinearLayout) view.findViewById(R.id.loading);
            errorText = (TextView) view.findViewById(R.id.tv_err);
            // This footer starts in the end-of-list state; the adapter has no loading state.
            showNoMore();
            holder = new FooterHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // A row is highlighted only when its position equals selectedPosition, and the else
            // branch resets recycled rows that were highlighted before.
            if (selectedPosition == position) {
                ((ItemViewHolder) holder).checkbox.setChecked(true);
                ((ItemViewHolder) holder).card_number.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                ((ItemViewHolder) holder).checkbox.setChecked(false);
                ((ItemViewHolder) holder).card_number.setTextColor(context.getResources().getColor(R.color.color_black));
            }
            ((ItemViewHolder) holder).itemRl.setOnClickListener(this);
            ((ItemViewHolder) holder).itemRl.setTag(holder);
            // A null item or an empty card number shows a placeholder instead of the number.
            CardInfo item = items.get(position);
            if (item != null && !StringUtils.isEmpty(item.cardNum)) {
                ((ItemViewHolder) holder).card_number.setText("卡号：" + items.get(position).cardNum);
            } else {
                ((ItemViewHolder) holder).card_number.setText("卡号：未知");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer; an empty list still shows the footer alone.
        return (items != null && items.size() > 0) ? items.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws only when the selection actually changes; passing the current value does
        // nothing.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemRl://选择
                if (listener != null) {
                    // The holder comes from the tag set in onBindViewHolder, and
                    // getAdapterPosition gives the row's current position rather than the one it
                    // was bound at.
                    ItemViewHolder holder = (ItemViewHolder) v.getTag();
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
                break;
            default:
                break;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.itemRl)
        RelativeLayout itemRl;
        @Bind(R.id.card_choose)
        CheckBox checkbox;
        @Bind(R.id.card_number)
        TextView card_number;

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

    private TextView infoText;
    private TextView errorText;
    private LinearLayout loadingView;

    /**
     * Hides the loading and error views and shows the end-of-list text; views not yet inflated are
     * skipped.
     */
    public void showNoMore() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (infoText != null) {
            infoText.setText("没有更多卡号...");
            infoText.setVisibility(View.VISIBLE);
        }
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    public void addItems(List<CardInfo> items) {
        // Appends to the existing cards and redraws; selectedPosition is not adjusted.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        // Empties the list without a notify.
        if (items != null) {
            items.clear();
        }
    }
}
