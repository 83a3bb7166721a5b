/*
 * Shows a list of instalment payments, each row with an amount, a due date and a payment status.
 * Callers fill the list returned by getInstalments and then notify the adapter; getItemCount and
 * the holder read that same list. Binding is handed to the holder, which picks text and colours
 * from string codes on each Instalments item.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.resid.util.StringUtils;
import cn.zaldarix.app.bean.Instalments;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

// 分期适配器
public class InstalmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Created empty here and filled by callers through getInstalments.
     */
    private List<Instalments> instalments;

    public InstalmentsAdapter(Context context) {
        this.context = context;
        instalments = new ArrayList<Instalments>();
    }

    /**
     * Returns the adapter's own list, so edits made through it change what is shown once the
     * adapter is notified.
     */
    public List<Instalments> getInstalments() {
        return instalments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.stages_item, parent, false);
        RecyclerView.ViewHolder holder = new InstalmentsViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder only makes InstalmentsViewHolder, so this check always passes.
        if (holder instanceof InstalmentsViewHolder) {
            ((InstalmentsViewHolder) holder).bindInstalment(position);
        }
    }

    @Override
    public int getItemCount() {
        return instalments.size();
    }

    class InstalmentsViewHolder extends RecyclerView.ViewHolder {

        TextView priceText, dateText, statusText;

        public InstalmentsViewHolder(View itemView) {
            super(itemView);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }

        /**
         * A null entry sets nothing, so a recycled holder keeps the texts of the row it showed
         * before.
         */
        public void bindInstalment(int position) {
            Instalments instalment = instalments.get(position);
            if (instalment != null) {
                // 金额
                if (!StringUtils.isEmpty(instalment.money)) {
                    // The amount gets a currency sign in front; a missing or empty amount is
                    // masked as stars.
                    priceText.setText("\u00a5" + instalment.money);
                } else {
                    priceText.setText("\u00a5***");
                }

                // 日期
                if (!StringUtils.isEmpty(instalment.deadLineTime)) {
                    // With an empty status, or a status other than "0" and "1", no date text or
                    // colour is set and the view keeps what it showed last. Code "1" appends an
                    // overdue note and uses the highlight colour.
                    if (!StringUtils.isEmpty(instalment.deadLineStatus)) {
                        if (instalment.deadLineStatus.equals("0")) {
                            dateText.setText("(" + instalment.deadLineTime + ")");
                            dateText.setTextColor(Color.parseColor("#333333"));
                        } else if (instalment.deadLineStatus.equals("1")) {
                            dateText.setText("(" + instalment.deadLineTime + "，已逾期)");
                            dateText.setTextColor(Color.parseColor("#ff8341"));
                        }
                    }
                } else {
                    dateText.setText("(***)");
                }

                // 状态，0、待还款 ；1、已还款
                if (!StringUtils.isEmpty(instalment.payStatus)) {
                    // Any other status code leaves the status text and colour unchanged.
                    if (instalment.payStatus.equals("0")) {
                        statusText.setText(context.getString(R.string.pay_not));
                        statusText.setTextColor(Color.parseColor("#ff8341"));
                    } else if (instalment.payStatus.equals("1")) {
                        statusText.setText(context.getString(R.string.pay_already));
                        statusText.setTextColor(Color.parseColor("#999999"));
                    }
                }
            }
        }
    }
}
