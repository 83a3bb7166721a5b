/*
 * Lists the fee lines of an order, one row per ItemInfo, with no footer and no click handling.
 * Callers fill the list returned by getFeeList and the adapter shows exactly its size; each bind
 * sets the item name and a ¥-prefixed price.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.bean.ItemInfo;
import app.resid.util.StringUtils;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class FeeItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //订单费用条目数据集合
    private List<ItemInfo> feeList;
    // Activity
    private Context context;

    public FeeItemAdapter(Context context) {
        this.context = context;
        this.feeList = new ArrayList<>();

    }

    /**
     * Returns the adapter's own list, so entries added through it are the ones shown.
     */
    public List<ItemInfo> getFeeList() {
        return this.feeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fee_item, parent, false);

        return new FeeItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only one view type exists, so every holder created here passes this check.
        if (viewHolder instanceof FeeItemViewHolder) {
            FeeItemViewHolder mViewHolder = (FeeItemViewHolder) viewHolder;
            mViewHolder.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return feeList.size();
    }

    class FeeItemViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView priceText;

        public FeeItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_item_title);
            priceText = (TextView) itemView.findViewById(R.id.tv_item_price);

        }

        public void bind(int position) {
            ItemInfo itemInfo= feeList.get(position);
            // A null entry leaves the row's views as they were.
            if (itemInfo!=null){
                titleText.setText(itemInfo.itemName);
                // A missing or empty price shows 未知 instead of a bare ¥.
                if (!StringUtils.isEmpty(itemInfo.price)){
                    priceText.setText("¥"+itemInfo.price);
                }else {
                    priceText.setText("未知");
                }
            }

        }

    }
}
