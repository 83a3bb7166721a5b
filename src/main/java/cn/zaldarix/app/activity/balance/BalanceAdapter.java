/*
 * Shows recharge amounts as selectable tiles in a RecyclerView and reports taps to an
 * OnItemClickListener. setItems replaces the adapter's own copy of the list. onBindViewHolder
 * fills each tile's amount and optional bonus text, and highlights the tile at selectedPosition.
 * onClick moves that selection and redraws every tile. The holder is stored as the tile's tag so
 * the one shared click handler can tell which position was tapped.
 */
package cn.zaldarix.app.activity.balance;

import app.resid.util.StringUtils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private List<RechargeTypeBean> items;
    /**
     * Index of the highlighted tile. It starts at 0, so the first item is highlighted as soon as
     * items arrive, and only onClick changes it.
     */
    private int selectedPosition = 0;
    private OnItemClickListener listener;

    public BalanceAdapter(Context context,OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBalanceViewHolder((BalanceViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBalanceViewHolder(parent,viewType);
    }

    public BalanceViewHolder createBalanceViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_balance, parent, false);
        BalanceViewHolder holder  = new BalanceViewHolder(view);
        return holder;
    }

    public void bindBalanceViewHolder(BalanceViewHolder holder, int position) {
        if (items != null && items.size() > 0){
            RechargeTypeBean bean = items.get(position);
            holder.money.setText(bean.money);
            // The bonus line is hidden when msg is empty, so tiles without a bonus show only the
            // amount.
            if (!StringUtils.isEmpty(bean.msg)){
                holder.presentMoney.setVisibility(View.VISIBLE);
                holder.presentMoney.setText(bean.msg);
            } else {
                holder.presentMoney.setVisibility(View.GONE);
            }
            // Every bind sets both text colours and the background, which recycled holders need:
            // without the else branch, a tile reused from the highlighted position would keep the
            // highlight.
            if (position == selectedPosition) {
                holder.money.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.presentMoney.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.balance_item_rl.setBackgroundResource(R.drawable.balance_item_border);
            } else {
                holder.money.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.presentMoney.setTextColor(context.getResources().getColor(R.color.color_grays));
                holder.balance_item_rl.setBackgroundResource(R.drawable.shape_bg_gray);
            }
            holder.balance_item_rl.setOnClickListener(this);
            // The tag links the tile back to its holder, so onClick reads the holder's current
            // adapter position instead of the position captured at bind time.
            holder.balance_item_rl.setTag(holder);
        }

    }

    @Override
    public int getItemCount() {
        return items != null && items.size() > 0 ? items.size() : 0;
    }


    public void setItems(List<RechargeTypeBean> items) {
        // A null or empty list is ignored, so the items already shown stay on screen.
        if (items != null && items.size() > 0){
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.balance_item_rl:
                if (listener!= null){
                    BalanceViewHolder holder = (BalanceViewHolder) v.getTag();
                    // Selection only moves when a listener exists. notifyDataSetChanged then
                    // rebinds all tiles, so the old tile loses the highlight and the new one gains
                    // it.
                    selectedPosition = holder.getAdapterPosition();
                    listener.onItemClick(v,holder.getAdapterPosition());
                    notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    public class BalanceViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.money)
        TextView money;
        @Bind(R.id.presentMoney)
        TextView presentMoney;
        @Bind(R.id.balance_item_rl)
        RelativeLayout balance_item_rl;


        public BalanceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
