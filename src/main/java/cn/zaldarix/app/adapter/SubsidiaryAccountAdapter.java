/*
 * Lists account transactions, each row with a transaction type, a time and a signed amount, and
 * passes row taps to the OnItemClickListener given to the constructor. Callers fill the list from
 * getAccounts and notify the adapter. The holder colours the amount by its leading sign and maps a
 * numeric type code to a label.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.SubsidiaryAccountListBean;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class SubsidiaryAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<SubsidiaryAccountListBean> accounts;

    /**
     * May be null; taps then do nothing.
     */
    private OnItemClickListener listener;

    public SubsidiaryAccountAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        accounts = new ArrayList<SubsidiaryAccountListBean>();
    }

    /**
     * Returns the adapter's own list, so edits made through it show once the adapter is notified.
     */
    public List<SubsidiaryAccountListBean> getAccounts() {
        return accounts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_subsidiary_account, parent, false);
        RecyclerView.ViewHolder holder = new SubsidiaryAccountViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SubsidiaryAccountViewHolder) {
            ((SubsidiaryAccountViewHolder) holder).bindAccount(position);
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    class SubsidiaryAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView typeText, timeText, priceText;

        public SubsidiaryAccountViewHolder(View itemView) {
            super(itemView);
            // Registered once per holder; the position is looked up only when the row is tapped.
            itemView.setOnClickListener(this);

            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
        }

        public void bindAccount(int position) {
            SubsidiaryAccountListBean account = accounts.get(position);
            // A null entry binds nothing, so the holder keeps the texts of its previous row.
            if (account != null) {
                timeText.setText(account.dealTime);
                // The colour comes from the amount's first character: "-" and "+" each get their
                // own colour, and an amount with neither keeps the colour last set on this view.
                if (account.dealFee.startsWith("-")) {
                    priceText.setTextColor(Color.parseColor("#FF814A"));
                } else if (account.dealFee.startsWith("+")) {
                    priceText.setTextColor(Color.parseColor("#8FBE3D"));
                }
                // The amount is shown as given, with its sign.
                priceText.setText(account.dealFee);
                // Type codes 1 to 5 mean recharge bonus, car-use spending, manual decrease, manual
                // increase and system reset to zero. Other codes leave the label unchanged, and a
                // null code makes the string switch throw NullPointerException.
                switch (account.dealType) {
                    case "1":
                        typeText.setText("充值送");
                        break;

                    case "2":
                        typeText.setText("用车消费");
                        break;

                    case "3":
                        typeText.setText("手动减少");
                        break;

                    case "4":
                        typeText.setText("手动增加");
                        break;

                    case "5":
                        typeText.setText("系统清零");
                        break;
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // getAdapterPosition gives the row's current index, which can be
                // RecyclerView.NO_POSITION while an update is pending.
                listener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
