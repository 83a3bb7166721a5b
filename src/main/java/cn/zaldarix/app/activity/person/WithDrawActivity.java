/*
 * Shows the details of one withdrawal record. The activity reads the order and refund ids from its
 * launch extras, shows a loading dialog, and posts both ids to the refund-detail API. On success
 * it builds a list header showing the total amount and order info, parses the JSON with Gson, and
 * refills the shared refundDetails list that the anonymous adapter draws. The adapter picks one of
 * two row layouts by account type and turns each row's refund status into text, and for one layout
 * also into a line colour and a check icon. Tapping the header's order row opens the order detail
 * screen for the same order.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.UserRefundDetail;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.PayTypeNames;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现详情页面
 */
public class WithDrawActivity extends BaseActivity {


    /**
     * The header views are null until initHeader runs inside the success callback, so nothing may
     * touch them before a response arrives.
     */
    private TextView amountText;
    private TextView carNameText;
    private TextView orderNumberText;
    /**
     * Shown in initView and dismissed on each of the three callback paths, so it never outlives
     * the request.
     */
    private LoadingDialog loadingDialog;
    /**
     * 提现记录id
     */
    private String refundId;
    /**
     * 订单id
     */
    private String orderId;
    private ListView listView;
    private Toolbar toolbar;
    private LinearLayout orderInfoLayout;
    private RelativeLayout orderLayout;
    /**
     * Backing list shared with the adapter; it is filled only by clearing and re-adding in
     * onSuccess, followed by notifyDataSetChanged.
     */
    private List<UserRefundDetail.Detail> refundDetails = new ArrayList<>();
    /**
     * Parsed from the response's consumerType (0 when empty) and passed on to the order screen as
     * rentType + 1.
     */
    private int rentType = 0;


    @Override
    public void initView() {
        // The dialog is shown before the extras are read so it covers the whole load; every
        // callback path dismisses it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        readIntentExtras();
        bindViews();
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.withdraw);
        // Must run after readIntentExtras, because the request sends orderId and refundId as
        // parameters.
        loadRefundDetail();
    }

    /**
     * 加载提现详情
     */
    private void loadRefundDetail() {
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("refundId", refundId);
        NetHelper.request(this, ApiUrls.USER_REFUND_DETAIL, param, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The header and the adapter are attached only here, so after a failure or error
                // the list stays empty with no header.
                initHeader();
                UserRefundDetail refundDetail = new Gson().fromJson(response, UserRefundDetail.class);
                // An empty consumerType falls back to "0". For example, "1" gives rentType 1, and
                // the order screen then receives 2.
                rentType = Integer.parseInt(StringUtils.isEmpty(refundDetail.consumerType) ? "0" : refundDetail.consumerType);
                // The fullwidth yen/yuan sign is prefixed to the amount exactly as the server
                // sends it.
                amountText.setText("\uffe5" + refundDetail.totalRefund);
                // Without an order number, the whole order block in the header is hidden, and the
                // car name and number are left unset.
                if (StringUtils.isEmpty(refundDetail.orderNumber)) {
                    orderInfoLayout.setVisibility(View.GONE);
                } else {
                    carNameText.setText(refundDetail.carName);
                    orderNumberText.setText(refundDetail.orderNumber);
                }
                List<UserRefundDetail.Detail> details = refundDetail.details;
                // Clearing first keeps rows from being duplicated if the response is delivered
                // again.
                refundDetails.clear();
                refundDetails.addAll(details);
                adapter.notifyDataSetChanged();
                loadingDialog.dismiss();

            }

            @Override
            public void onFailure(String code, String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Both ids default to an empty string when the extra is missing, and are still sent in the
        // request.
        orderId = extras.getString("orderId", "");
        refundId = extras.getString("refundId", "");
    }

    private void initHeader() {
        View header = View.inflate(this, R.layout.header_withdraw, null);
        orderInfoLayout = (LinearLayout) header.findViewById(R.id.layout);
        orderLayout = (RelativeLayout) header.findViewById(R.id.dingdan);
        amountText = (TextView) header.findViewById(R.id.tv_amount);
        carNameText = (TextView) header.findViewById(R.id.tv_accountType);
        orderNumberText = (TextView) header.findViewById(R.id.ddbh);
        // The header must be added before setAdapter, so the list wraps the adapter together with
        // its header from the start.
        listView.addHeaderView(header);
        // adapter is a field initializer, so it already exists here even though it is declared
        // lower in the class.
        listView.setAdapter(adapter);
        orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                // The stored rentType is shifted up by one for the order detail screen; for
                // example, 0 becomes 1.
                bundle.putInt("rentType", rentType + 1);
                openActivityClearTop(WithDrawActivity.this, OrderDetailActivity.class, bundle);
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        listView = (ListView) findView(R.id.listview);
    }


    @Override
    protected int getLayoutId() {
        // Supplies the toolbar and listview that bindViews looks up.
        return R.layout.activity_withdraw_detail;
    }


    @Override
    public void widgetClick(View v) {

    }


    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public Object getItem(int position) {
            return getDetail(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Account type "5" uses the compact layout item_withdraw_info_yue (type 0); every
            // other value, including null, uses item_withdraw_info (type 1).
            return "5".equals(getDetail(position).accountType) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            // Two types make the ListView recycle a row only into a position of the same type, so
            // the tag cast in getView matches the holder class.
            return 2;
        }

        @Override
        public int getCount() {
            return refundDetails.size();
        }


        public UserRefundDetail.Detail getDetail(int position) {

            return refundDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only the holder that matches the row's type is set; the other stays null and is
            // never read.
            ItemViewHolder holder = null;
            BalanceItemViewHolder balanceItemViewHolder = null;
            int type = getItemViewType(position);
            if (convertView != null) {
                switch (type) {
                    case 0:
                        balanceItemViewHolder = (BalanceItemViewHolder) convertView.getTag();
                        break;
                    case 1:
                        holder = (ItemViewHolder) convertView.getTag();
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        convertView = View.inflate(WithDrawActivity.this, R.layout.item_withdraw_info_yue, null);
                        balanceItemViewHolder = new BalanceItemViewHolder();

                        balanceItemViewHolder.accountText = (TextView) convertView.findViewById(R.id.yinhang);
                        balanceItemViewHolder.priceText = (TextView) convertView.findViewById(R.id.price);
                        balanceItemViewHolder.stateText = (TextView) convertView.findViewById(R.id.state);
                        balanceItemViewHolder.timeText = (TextView) convertView.findViewById(R.id.time);
                        convertView.setTag(balanceItemViewHolder);
                        break;
                    case 1:
                        convertView = View.inflate(WithDrawActivity.this, R.layout.item_withdraw_info, null);
                        holder = new ItemViewHolder();
                        holder.accountText = (TextView) convertView.findViewById(R.id.yinhang);
                        holder.priceText = (TextView) convertView.findViewById(R.id.price);
                        holder.stateText = (TextView) convertView.findViewById(R.id.state);
                        holder.startTimeText = (TextView) convertView.findViewById(R.id.tv_start_time);
                        holder.successTimeText = (TextView) convertView.findViewById(R.id.suctime);
                        holder.line = convertView.findViewById(R.id.line);
                        holder.checkIcon = (ImageView) convertView.findViewById(R.id.right);
                        convertView.setTag(holder);
                        break;
                }

            }

            UserRefundDetail.Detail refundDetail = getDetail(position);
            // Both branches show the account name, the amount and the creation time; they differ
            // only in how the refund status is shown.
            switch (type) {
                case 0:
                    bindAccountType(balanceItemViewHolder.accountText, refundDetail.accountType);
                    balanceItemViewHolder.priceText.setText("\uffe5" + refundDetail.refundPrice);
                    balanceItemViewHolder.timeText.setText(refundDetail.createTime);
                    if (!StringUtils.isEmpty(refundDetail.refundStatus)) {
                        // Status "1" or "2" means applied, "3" means failed and "4" means
                        // succeeded; only these values set text in this layout.
                        if (refundDetail.refundStatus.equals("1") || refundDetail.refundStatus.equals("2")) {
                            balanceItemViewHolder.stateText.setText(getString(R.string.already_apply));
                        } else if (refundDetail.refundStatus.equals("3")) {
                            balanceItemViewHolder.stateText.setText(getString(R.string.refund_failed));
                        } else if (refundDetail.refundStatus.equals("4")) {
                            balanceItemViewHolder.stateText.setText(getString(R.string.refund_success));
                        }
                    }


                    break;
                case 1:
                    bindAccountType(holder.accountText, refundDetail.accountType);
                    holder.priceText.setText("\uffe5" + refundDetail.refundPrice);
                    holder.startTimeText.setText(refundDetail.createTime);
                    // Applied rows show the waiting-period text with a grey line and grey check
                    // icon; succeeded rows show successTime with green ones; failed rows clear the
                    // time and use grey.
                    if (!StringUtils.isEmpty(refundDetail.refundStatus) && (refundDetail.refundStatus.equals("1") || refundDetail.refundStatus.equals("2"))) {
                        holder.stateText.setText(getString(R.string.already_apply));
                        holder.successTimeText.setText(getString(R.string.fifteen_need));
                        holder.line.setBackgroundColor(WithDrawActivity.this.getResources().getColor(R.color.color_grays));
                        holder.checkIcon.setBackgroundResource(R.drawable.greygou);
                    } else if (!StringUtils.isEmpty(refundDetail.refundStatus) && refundDetail.refundStatus.equals("4")) {

                        holder.stateText.setText(getString(R.string.refund_success));
                        holder.successTimeText.setText(refundDetail.successTime);
                        holder.line.setBackgroundColor(WithDrawActivity.this.getResources().getColor(R.color.green));
                        holder.checkIcon.setBackgroundResource(R.drawable.checked);
                    } else if (!StringUtils.isEmpty(refundDetail.refundStatus) && refundDetail.refundStatus.equals("3")) {
                        holder.stateText.setText(getString(R.string.refund_failed));
                        holder.successTimeText.setText("");
                        holder.line.setBackgroundColor(WithDrawActivity.this.getResources().getColor(R.color.color_grays));
                        holder.checkIcon.setBackgroundResource(R.drawable.greygou);
                    } else {
                        holder.stateText.setText(getString(R.string.refund_success));
                        holder.successTimeText.setText(getString(R.string.fifteen_need));
                    }
                    break;
            }


            return convertView;
        }

        // Looks up the display name for the pay type code in the shared PayTypeNames map. An empty
        // code, or one with no mapped name, falls back to the name stored under "0"; for example,
        // an unknown code "9" shows the "0" entry.
        private void bindAccountType(TextView textView, String code) {
            String status = null;
            if (!StringUtils.isEmpty(code)) {
                status = (String) PayTypeNames.getInstance().getNameMap().get(code);
            }

            textView.setText(StringUtils.isEmpty(status) ? (String) PayTypeNames.getInstance().getNameMap().get("0") : status);


        }

    };


    /**
     * Holds the four text views of a type-0 row; it is stored as the row's tag so a recycled view
     * needs no new lookups.
     */
    class BalanceItemViewHolder {
        public TextView accountText;
        public TextView priceText;
        public TextView stateText;
        public TextView timeText;
    }

    /**
     * Holds the views of a type-1 row, including the status line and the check icon that are
     * recoloured per status.
     */
    private static class ItemViewHolder {
        public TextView accountText;
        public TextView priceText;
        public TextView stateText;
        public TextView startTimeText;
        public TextView successTimeText;
        public View line;
        public ImageView checkIcon;
    }


}
