/*
 * Lists past invoice requests with a trailing footer row that shows either a loading spinner or a
 * no-more-data text. getItemCount adds one for the footer and getItemViewType marks the last
 * position as type 1; the footer's views are saved in fields when it is created. The footer
 * methods keep the no-more state in a flag and change views only once a footer exists, so they may
 * be called before the first layout. Rows show time, amount and a status label, with a forward
 * arrow on one status, and taps pass the adapter position to the listener.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.bean.InvoiceHistoryBean;
import app.resid.util.StringUtils;
import cn.zaldarix.handsomedog.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //数据集合
    private List<InvoiceHistoryBean> invoices;

    /**
     * Loaded once and given bounds from its minimum size, because setCompoundDrawables draws a
     * drawable at its existing bounds rather than sizing it.
     */
    private Drawable arrowDrawable;

    private Context context;
    private OnItemClickListener itemClickListener;

    private LinearLayout footerLoadingView;
    private TextView footerInfoText;
    /** "no more" kept for a footer row made after it was set (a short first page) */
    private boolean noMore;

    public InvoiceHistoryAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.invoices = new ArrayList<>();
        arrowDrawable = context.getResources().getDrawable(R.drawable.gonext_of_car_detail);
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
    }

    public List<InvoiceHistoryBean> getDataList() {
        return this.invoices;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 0 is an invoice row and type 1 the footer at the last position.
        if (viewType==0) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.invoice_history_item, parent, false);
            viewHolder = new InvoiceHistoryViewHolder(itemView);

        } else if (viewType==1) {
            View viewFooter = LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);

            // Kept in fields for the footer methods, which do nothing until the footer has been
            // created.
            this.footerInfoText = (TextView) viewFooter.findViewById(R.id.tv_info);
            this.footerLoadingView = (LinearLayout) viewFooter.findViewById(R.id.loading);

            // A newly created footer starts in the loading state, or in the kept "no more" one.
            if (noMore) setNoMoreData(); else onFirstPageLoaded();

            viewHolder=new FooterViewHolder(viewFooter);


        }

        return  viewHolder;
    }

    /**
     * Clears the kept flag, so a footer recreated later goes back to loading.
     */
    public void onFirstPageLoaded() {
        noMore = false;
        if (footerLoadingView == null) return; // no footer before the list is first laid out
        this.footerLoadingView.setVisibility(View.VISIBLE);
        this.footerInfoText.setVisibility(View.GONE);
    }


    public void setNoMoreData() {
        noMore = true;
        if (footerLoadingView == null) return; // no footer before the list is first laid out
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.VISIBLE);
        this.footerInfoText.setText("没有更多数据");
    }

    /**
     * Hides both footer views without touching the kept flag, so a footer made afterwards still
     * uses the last flag value.
     */
    public void onRefreshStarted() {
        if (footerLoadingView == null) return; // no footer before the list is first laid out
        this.footerLoadingView.setVisibility(View.GONE);
        this.footerInfoText.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 invoices getItemCount is 4, so position 3 is the footer and positions 0 to 2 are
        // rows.
        return (position + 1) == getItemCount() ? 1 : 0;
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders are skipped; their views change only through the footer methods.
        if (viewHolder instanceof InvoiceHistoryViewHolder) {
            InvoiceHistoryViewHolder mViewHolder = (InvoiceHistoryViewHolder) viewHolder;
            mViewHolder.bind(position);
        }
    }


    @Override
    public int getItemCount() {
        // The extra footer slot means an empty list still has one row, the footer.
        return invoices.size()+1;
    }



    class FooterViewHolder extends  RecyclerView.ViewHolder  {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }


    class InvoiceHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeText;
        TextView amountText;
        TextView statusText;

        public InvoiceHistoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            amountText = (TextView) itemView.findViewById(R.id.tv_money);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);

        }

        public void bind(int position) {
            InvoiceHistoryBean invoiceHistoryBean= invoices.get(position);
            if (invoiceHistoryBean!=null){

                // An empty time or amount is shown blank.
                if (!StringUtils.isEmpty(invoiceHistoryBean.createTime)){
                    timeText.setText(invoiceHistoryBean.createTime);
                }else {
                    timeText.setText("");
                }
                if (!StringUtils.isEmpty(invoiceHistoryBean.amount)){
                    amountText.setText("¥"+invoiceHistoryBean.amount);
                }else {
                    amountText.setText("");
                }

                // Status 0 shows commit_already and clears any arrow a recycled row had; 1 shows
                // dispose with the arrow on the right; any other value leaves the previous label
                // and drawable.
                if ("0".equals(invoiceHistoryBean.status)){
                    statusText.setText(R.string.commit_already);
                    statusText.setCompoundDrawables(null, null, null, null);

                }else if ("1".equals(invoiceHistoryBean.status)){
                    statusText.setText(R.string.dispose);
                    statusText.setCompoundDrawables(null, null, arrowDrawable, null);
                }

            }
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The position is read at tap time and indexes getDataList directly, since the
                // footer comes after all invoices.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
