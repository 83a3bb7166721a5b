/*
 * Lists refund and reduction entries as RecyclerView rows, each with a label and an amount taken
 * from the ExtraRefundsBean at its position. Callers fill getBeans and notify the adapter; rows
 * take no clicks.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.ExtraRefundsBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款减免
 */

public class ExtraRefundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<ExtraRefundsBean> beans;

    public ExtraRefundAdapter(Context context) {
        this.context = context;
        // Starts empty; this list object is the one getBeans returns.
        beans = new ArrayList<>();
    }

    public List<ExtraRefundsBean> getBeans() {
        return beans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.derate_item, parent, false);

        return new ExtraRefundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ExtraRefundViewHolder) {
            ((ExtraRefundViewHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    class ExtraRefundViewHolder extends RecyclerView.ViewHolder {

        TextView nameView, valueView;

        public ExtraRefundViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.tv_item_name);
            valueView = (TextView) view.findViewById(R.id.tv_item_value);
        }

        /**
         * A null bean or null fields leave the row's views as they were, which on a reused row
         * means the text of an earlier entry.
         */
        public void bind(int position) {
            ExtraRefundsBean bean = beans.get(position);
            if (bean != null) {
                if (bean.refundType != null) {
                    // refundType "1" labels the row 退款 and "2" labels it 减免; any other value sets
                    // no label.
                    if (bean.refundType.equals("1")) {
                        nameView.setText("退款");
                    } else if (bean.refundType.equals("2")) {
                        nameView.setText("减免");
                    }
                }
                if (bean.refundMoney != null) {
                    // For example, refundMoney "12.50" shows "¥12.50"; the value is shown as
                    // given, with no formatting.
                    valueView.setText("¥" + bean.refundMoney);
                }
            }
        }
    }
}
