/*
 * Shows a user's past orders, one row per HistoryOrdersListBean in the list callers fill through
 * getOrders. Each row shows the order number and status as given, then the licence, time span and
 * pick-up and return stations behind fixed Chinese labels. There is no footer, so getItemCount is
 * the list size and positions map straight to list indices, and a row tap passes its adapter
 * position to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.HistoryOrdersListBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Data
    //数据集合
    private List<HistoryOrdersListBean> orders;

    // ACtivity
    private Context context;
    /**
     * May be null; onClick then ignores taps.
     */
    private OnItemClickListener itemClickListener;

    public HistoryOrdersAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.orders = new ArrayList<>();

    }

    public List<HistoryOrdersListBean> getOrders() {
        return this.orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's own layout params apply.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_history_orders, parent, false);
        return new HistoryOrderViewHolder(itemView);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HistoryOrderViewHolder) {
            HistoryOrderViewHolder mViewHolder = (HistoryOrderViewHolder) viewHolder;
            mViewHolder.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return  orders.size();
    }


    class HistoryOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView orderCodeText;

        TextView statusText;
        TextView licenseText;
        TextView timeText;
        TextView pickStationText;
        TextView returnStationText;

        public HistoryOrderViewHolder(View itemView) {
            super(itemView);
            // The holder itself is the click listener, so each tap reads the row's position at tap
            // time, not at bind time.
            itemView.setOnClickListener(this);
            orderCodeText = (TextView) itemView.findViewById(R.id.tv_code);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
            licenseText = (TextView) itemView.findViewById(R.id.tv_license);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            pickStationText = (TextView) itemView.findViewById(R.id.tv_take_station);
            returnStationText = (TextView) itemView.findViewById(R.id.tv_return_station);

        }

        public void bind(int position) {
            HistoryOrdersListBean historyOrdersListBean= orders.get(position);
            if (historyOrdersListBean!=null){
                orderCodeText.setText(historyOrdersListBean.orderNumber);
                statusText.setText(historyOrdersListBean.status);
                licenseText.setText("车辆牌照："+historyOrdersListBean.license);
                // The use period joins pick-up and return times with 至, for example 10:00至12:00.
                timeText.setText("用车时间："+historyOrdersListBean.pickCarTime+"至"+historyOrdersListBean.returnCarTime);
                pickStationText.setText("取车网点："+historyOrdersListBean.pickCarAddress);
                returnStationText.setText("还车网点："+historyOrdersListBean.returnCarAddress);
            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position passed indexes getOrders directly, as there is no footer offset.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }



}
