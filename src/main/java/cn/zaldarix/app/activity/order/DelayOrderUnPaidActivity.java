/*
 * Shows an unpaid renewal order and lets the user cancel it or go on to pay it. The order arrives
 * as a JSON string in the "data" extra, with the display number in "orderNum". initView finds the
 * views, then parses that JSON into fields, then writes those fields into the views. Price items
 * for the renewal, and for an optional timeout part, fill two detached views that a shared tips
 * dialog shows when the matching amount is tapped. Confirm packs the order id, total and sub-order
 * ids as JSON for DividTimePayActivity, and cancel posts the order id to the cancel endpoint.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：待支付续租订单详情
 */
public class DelayOrderUnPaidActivity extends BaseActivity {

    /**
     * Total for the whole order: shown as the amount to pay and passed on as needPay when paying.
     */
    private String priceSum;
    private TextView orderNumText;
    private String orderNum;
    private String orderId;
    private TextView startTimeText;
    private String startDate;
    private TextView endTimeText;
    private String endDate;
    private TextView rentDepositText;
    private TextView serviceFeeText;
    private TextView realPayText;
    /**
     * Renewal amount and sub-order id come from the "renewal" object, and timeout ones from
     * "timeout"; the timeout fields stay null when the order has no timeout object.
     */
    private String renewalAmount;
    private String renewalSonId;
    private String timeoutSonId;
    private String timeoutAmount;
    /**
     * Detached price views, never added to this layout; the tips dialog shows them as its content.
     */
    private View renewalPriceView;
    private View timeoutPriceView;
    private RelativeLayout timeoutLayout;
    private Toolbar toolbar;
    private TextView confirmButton;
    private CommonDialog tipsDialog;
    /**
     * Price item arrays, read by position rather than by any key in the items.
     */
    private JSONArray renewalPriceArray;
    private TextView renewalTimePriceText;
    private TextView renewalMileagePriceText;
    private JSONArray timeoutPriceArray;
    private TextView timeoutTimePriceText;
    private TextView timeoutMileagePriceText;
    private LoadingDialog loadingDialog;
    private TextView cancelButton;
    private TextView renewalInsuranceText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay_unpaid;
    }

    @Override
    public void initView() {
        // Order matters: parsing fills the fields that the next step writes into views, and
        // populating also uses the views found first.
        findViews();
        parseOrderData();
        populateViews();
    }

    private void populateViews() {

        // The activity itself is the click listener for these four views; widgetClick tells them
        // apart by view id.
        rentDepositText.setOnClickListener(this);
        serviceFeeText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.title_avtivity_delay);

        startTimeText.setText(startDate);
        endTimeText.setText(endDate);
        realPayText.setText("¥" + priceSum);
        orderNumText.setText(orderNum);
        rentDepositText.setText("¥" + renewalAmount);
        // Items map by index: 0 is the time price, 1 insurance, 2 mileage; any further items are
        // ignored. Example: amounts "120", "20", "35" give "¥120", "¥20", "¥35". If the array is
        // null, the exception is caught and the texts keep their layout values.
        try {
            for (int i = 0; i < renewalPriceArray.length(); i++) {
                String amount = renewalPriceArray.getJSONObject(i).optString("amount", "");
                switch (i) {
                    case 0:
                        renewalTimePriceText.setText("¥" + amount);
                        break;
                    case 1:
                        renewalInsuranceText.setText("¥" + amount);
                        break;
                    case 2:
                        renewalMileagePriceText.setText("¥" + amount);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty timeout amount hides the whole timeout row, so its price items are never shown.
        if (StringUtils.isEmpty(timeoutAmount)) {
            timeoutLayout.setVisibility(View.GONE);
        } else {
            timeoutLayout.setVisibility(View.VISIBLE);
            serviceFeeText.setText(timeoutAmount);
            try {
                // The timeout list maps only two positions: 0 is the time price and 1 the mileage
                // price.
                for (int i = 0; i < timeoutPriceArray.length(); i++) {
                    String amount = timeoutPriceArray.getJSONObject(i).optString("amount", "");
                    switch (i) {
                        case 0:
                            timeoutTimePriceText.setText("¥" + amount);
                            break;
                        case 1:
                            timeoutMileagePriceText.setText("¥" + amount);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Created here so that the cancel click, which shows it before the request, always finds
        // it.
        loadingDialog = new LoadingDialog(this, "请稍后", false);
    }

    private void findViews() {
        confirmButton = findView(R.id.tv_confirm);
        timeoutLayout = findView(R.id.fram2);
        toolbar = findView(R.id.toolbar);
        orderNumText = findView(R.id.text_ordernum);
        startTimeText = findView(R.id.tv_car_time);
        endTimeText = findView(R.id.tv_car_time1);
        rentDepositText = findView(R.id.carzujin);
        serviceFeeText = findView(R.id.tv_csf);
        realPayText = findView(R.id.realPay);
        cancelButton = findView(R.id.cancle);
        orderNumText = findView(R.id.text_ordernum);
        // Inflated with no parent so they stay detached. The same instances are reused for every
        // dialog, which keeps the texts set in populateViews.
        renewalPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        timeoutPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        renewalTimePriceText = (TextView) renewalPriceView.findViewById(R.id.tv_time_price);
        renewalMileagePriceText = (TextView) renewalPriceView.findViewById(R.id.tv_mile_price);
        renewalInsuranceText = (TextView) renewalPriceView.findViewById(R.id.tv_jbbx);

        timeoutTimePriceText = (TextView) timeoutPriceView.findViewById(R.id.tv_time_price);
        timeoutMileagePriceText = (TextView) timeoutPriceView.findViewById(R.id.tv_mile_price);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.carzujin:
                // One dialog is created lazily and shared by both price rows; setCustomView swaps
                // in the right content before each show.
                if (tipsDialog == null) {
                    tipsDialog = new CommonDialog(this, false);
                }
                tipsDialog.setCustomView("温馨提示", renewalPriceView, null);
                tipsDialog.showTips();
                break;
            case R.id.tv_csf:
                if (tipsDialog == null) {
                    tipsDialog = new CommonDialog(this, false);
                }
                tipsDialog.setCustomView("温馨提示", timeoutPriceView, null);
                tipsDialog.showTips();
                break;
            case R.id.cancle:
                // Shown before the request starts; each callback in cancelOrder dismisses it.
                loadingDialog.show();
                cancelOrder();
                break;
            case R.id.tv_confirm:
                // timeoutSonId stays null when there is no timeout part; Gson leaves null fields
                // out of the JSON by default. This screen finishes so that back from the payment
                // screen does not return here.
                DividOrderBean bean = new DividOrderBean();
                bean.orderId = orderId;
                bean.needPay = priceSum;
                bean.sonRenewalId = renewalSonId;
                bean.sonTimeOutId = timeoutSonId;
                String order = new Gson().toJson(bean);
                Bundle bundle = new Bundle();
                bundle.putString("order", order);
                openActivity(DividTimePayActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Cancels the renewal order by orderId. Every outcome dismisses the loading dialog. Only
     * onSuccess shows the cancellation toast and closes this screen.
     */
    private void cancelOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.request(this, ApiUrls.CANCEL_RENEWAL_ORDER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String jsData) {
                loadingDialog.dismiss();
                ToastUtils.show(DelayOrderUnPaidActivity.this, "续租订单已取消");
                finish();
            }

            @Override
            public void onFailure(String jsData, String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * optString gives "" for missing keys, so absent values show as empty text rather than "null".
     */
    public void parseOrderData() {
        Bundle bundle = getIntent().getExtras();
        String data = bundle.getString("data");
        orderNum = bundle.getString("orderNum");
        try {
            JSONObject orderInfo = new JSONObject(data);
            System.out.println(orderInfo);
            orderId = orderInfo.optString("orderId");
            startDate = orderInfo.optString("startDate");
            endDate = orderInfo.optString("endDate");
            priceSum = orderInfo.optString("priceSum");
            JSONObject renewalObj = orderInfo.optJSONObject("renewal");
            renewalPriceArray = renewalObj.optJSONArray("orderSonPriceEntities");
            renewalAmount = renewalObj.optString("expectAmount");
            renewalSonId = renewalObj.optString("orderSonId");

            // The timeout object is optional; when absent, its three fields stay null and
            // populateViews hides the timeout row.
            JSONObject timeoutObj = orderInfo.optJSONObject("timeout");
            if (timeoutObj != null) {
                timeoutPriceArray = timeoutObj.optJSONArray("orderSonPriceEntities");
                timeoutAmount = timeoutObj.optString("expectAmount");
                timeoutSonId = timeoutObj.optString("orderSonId");
            }
        } catch (JSONException e) {
            // Malformed data is only printed; every field not yet set stays null.
            e.printStackTrace();
        }
    }
}
