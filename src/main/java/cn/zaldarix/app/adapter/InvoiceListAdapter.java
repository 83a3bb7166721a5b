/*
 * Lists orders that can be chosen for an invoice, each row with a check box, start and stop times
 * and an amount, followed by one footer row for paging state. getItemCount adds the footer and
 * getItemViewType marks the last position as type 1. The footer methods keep a no-more flag and
 * touch the footer views only after onCreateViewHolder has stored them, so the host may call them
 * at any time. The check box mirrors each bean's isSelect when bound, and a row tap passes the
 * adapter position to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.InvoiceListBean;
import app.resid.util.StringUtils;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //数据集合
    private List<InvoiceListBean> invoices;


    private Context context;
    /**
     * May be null, in which case row taps do nothing.
     */
    private OnItemClickListener itemClickListener;

    private LinearLayout footerLoadingView;
    private TextView footerInfoText;
    /** "no more" kept for a footer row made after it was set (a short first page) */
    private boolean noMore;

    public InvoiceListAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.invoices = new ArrayList<>();
    }

    public List<InvoiceListBean> getData() {
        return this.invoices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 builds an invoice row, type 1 the footer.
        if (viewType==0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.invoice_item, parent, false);
            viewHolder = new InvoiceViewHolder(itemView);

        } else if (viewType==1) {
            View viewFooter = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);

            this.footerInfoText = (TextView) viewFooter.findViewById(R.id.tv_info);
            this.footerLoadingView = (LinearLayout) viewFooter.findViewById(R.id.loading);

            // A newly created footer starts in the loading state, or in the kept "no more" one.
            if (noMore) showNoMore(); else resetLoadState();

            viewHolder=new FooterViewHolder(viewFooter);


        }

        return  viewHolder;
    }

    /**
     * Clears the kept flag so a footer created later starts in loading, then shows the spinner if
     * a footer exists.
     */
    public void resetLoadState() {
        noMore = false;
        if (footerLoadingView == null) return; // no footer before the list is first laid out
        this.footerLoadingView.setVisibility(View.VISIBLE);
        this.footerInfoText.setVisibility(View.GONE);
    }


    public void showNoMore() {
        noMore = true;
        if (footerLoadingView == null) return; // no footer before the list is first laid out
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.VISIBLE);
        this.footerInfoText.setText("没有更多数据");
    }

    /**
     * Hides both views but leaves the flag, so a recreated footer still returns to whichever of
     * the two states was last set.
     */
    public void clearFooter() {
        if (footerLoadingView == null) return; // no footer before the list is first laid out
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: 0 invoices give a count of 1, and position 0 is
        // the footer.
        return (position + 1) == getItemCount() ? 1 : 0;
    }





    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof InvoiceViewHolder) {
            InvoiceViewHolder mViewHolder = (InvoiceViewHolder) viewHolder;
            mViewHolder.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        return invoices.size()+1;
    }



    class FooterViewHolder extends  RecyclerView.ViewHolder  {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    class InvoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Only the row view gets a click listener here; the check box just shows isSelect as set
         * on the bean.
         */
        CheckBox checkBox;
        TextView startTimeText;
        TextView stopTimeText;
        TextView amountText;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_checked);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_start);
            stopTimeText = (TextView) itemView.findViewById(R.id.tv_stop);
            amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            InvoiceListBean invoiceListBean= invoices.get(position);
            if (invoiceListBean!=null){
                
                // Both branches set the box, so a recycled row never keeps another item's check
                // state.
                if (invoiceListBean.isSelect){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }


                // An empty time or amount is shown blank.
                if (!StringUtils.isEmpty(invoiceListBean.pickTime)){
                    startTimeText.setText(invoiceListBean.pickTime);
                }else {
                    startTimeText.setText("");
                }
                if (!StringUtils.isEmpty(invoiceListBean.returnTime)){
                    stopTimeText.setText(invoiceListBean.returnTime);
                }else {
                    stopTimeText.setText("");
                }


                // An amount of 12.5 shows as ¥12.5, with no lone ¥ when it is empty.
                if (!StringUtils.isEmpty(invoiceListBean.amount)){
                    amountText.setText("¥"+invoiceListBean.amount);
                }else {
                    amountText.setText("");
                }




            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The adapter position indexes getData directly, since the footer comes after all
                // invoices.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
