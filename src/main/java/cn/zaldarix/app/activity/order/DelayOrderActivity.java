/*
 * Lets the user extend an active rental order: it loads the order's scheduled return time, checks
 * it against the server clock, prices the extension and submits it for payment. Startup reads the
 * intent extras, then fetches the order detail, then the server time, and the server time feeds
 * updateDelayDate. updateDelayDate may replace the return time with the current time. For order
 * type "2" it fixes the new return time at 24 hours later and prices it at once. Other types let
 * the user choose the new time in a TimeSelector, and each choice is priced through the same
 * CALC_DELAY call. All steps share the date strings held in fields, and submitDelayOrder sends the
 * chosen times and hands the server's reply to DividTimePayActivity.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.DateUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.CalDelayInfo;
import cn.zaldarix.app.bean.DelayOrderBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.MoneyFormatter;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

public class DelayOrderActivity extends BaseActivity {
    private RelativeLayout confirmLayout;
    /**
     * The car time, mileage and insurance texts live in the inflated carPriceView, not in the
     * activity layout; the others are bound from the activity layout in bindViews.
     */
    private TextView orderNumberText, returnTimeText, newReturnTimeText, titleText, carTimePriceText, carMilePriceText, rentDepositText;
    /**
     * overtimeTimePriceText and overtimeMilePriceText belong to the inflated overtimePriceView and
     * are filled only when a pricing reply carries a type "3" block.
     */
    private TextView realPayText, serviceFeeText, overtimeTimePriceText, overtimeMilePriceText;
    private TextView insuranceText, serviceFeeFlagView;
    private RelativeLayout priceDetailLayout, overtimeLayout;
    private View overtimePriceView, returnTimeLayout, carPriceView;
    /**
     * carPriceDialog is one dialog shared by the rental and overtime breakdowns; widgetClick swaps
     * its custom view before each show.
     */
    private CommonDialog carPriceDialog, noticeDialog;
    /**
     * loadingDialog covers the order detail, pricing and submit requests; queryDialog is dismissed
     * by every outcome of the server time request.
     */
    private LoadingDialog loadingDialog, queryDialog;
    private Toolbar toolbar;
    /**
     * Created on the first showTimeSelector call and reused afterwards, so its allowed range is
     * the one computed on that first call.
     */
    private TimeSelector timeSelector;
    /**
     * returnCarDate is a "yyyy-MM-dd HH:mm" string from the order detail; updateDelayDate
     * overwrites it with the server time when that time is already past it.
     */
    private String orderId, returnCarDate;
    /**
     * All three come from the intent as strings: renewalExist is compared with "true", orderType
     * with "2", and rentHours must parse as an integer number of hours.
     */
    private String renewalExist, rentHours, orderType;
    /**
     * newReturnTime is the extended return time sent to the server; delayTime is the time the
     * extension is counted from and is set to returnCarDate at the end of updateDelayDate.
     */
    private String newReturnTime, delayTime;
    /**
     * newDelayDate holds the parsed server time; returnCarDateTime is re-parsed from returnCarDate
     * each time it is needed.
     */
    private Date returnCarDateTime, newDelayDate;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_delay;
    }

    @Override
    public void initView() {
        bindViews();
        initListeners();
    }

    @Override
    protected void initData() {
        // readIntentExtras must run first because loadOrderDetail reads orderType and sends
        // orderId.
        readIntentExtras();
        loadOrderDetail();
    }

    private void initListeners() {
        // Built once and reused for both fee breakdowns; the flag passed is false here, as it is
        // for noticeDialog.
        carPriceDialog = new CommonDialog(this, false);
        loadingDialog = new LoadingDialog(this, "请稍后...");
        // Not cancelable, so the user cannot dismiss the spinner while a request is running; every
        // callback dismisses it instead.
        loadingDialog.setCancelable(false);
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.title_avtivity_delay);
        confirmLayout.setOnClickListener(this);
        returnTimeLayout.setOnClickListener(this);
        serviceFeeFlagView.setOnClickListener(this);

        // Holds the renewal notice that updateDelayDate shows when renewalExist is not "true".
        noticeDialog = new CommonDialog(this, false, null);
        rentDepositText.setOnClickListener(this);
        serviceFeeText.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        orderNumberText = (TextView) findView(R.id.text_ordernum);
        returnTimeLayout = (View) findView(R.id.in_return_car_time);
        titleText = (TextView) findView(R.id.tv_title);
        returnTimeText = (TextView) findView(R.id.tv_car_time);
        newReturnTimeText = (TextView) findView(R.id.tv_car_time1);
        serviceFeeText = (TextView) findView(R.id.tv_csf);
        realPayText = (TextView) findView(R.id.realPay);
        confirmLayout = (RelativeLayout) findView(R.id.tv_confirm);
        rentDepositText = (TextView) findView(R.id.carzujin);
        overtimeLayout = (RelativeLayout) findView(R.id.fram2);
        priceDetailLayout = (RelativeLayout) findView(R.id.fram4);
        serviceFeeFlagView = (TextView) findView(R.id.flag_csf);

        // The dialog content views are inflated once here and kept, so the fields filled by a
        // pricing reply remain when the dialog is reopened.
        carPriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price1, null);
        carTimePriceText = (TextView) carPriceView.findViewById(R.id.tv_time_price);
        carMilePriceText = (TextView) carPriceView.findViewById(R.id.tv_mile_price);
        insuranceText = (TextView) carPriceView.findViewById(R.id.tv_jbbx);

        overtimePriceView = View.inflate(this, R.layout.dialog_tips_contents_car_price, null);
        overtimeTimePriceText = (TextView) overtimePriceView.findViewById(R.id.tv_time_price);
        overtimeMilePriceText = (TextView) overtimePriceView.findViewById(R.id.tv_mile_price);

        // queryDialog is replaced with a fresh LoadingDialog after each successful server time
        // parse.
        queryDialog = new LoadingDialog(this);
    }

    @Override
    public void widgetClick(View v) {
        // Routes the views registered in initListeners: confirm submits, the rent and overtime
        // totals open their breakdowns, and the return time row opens the selector.
        switch (v.getId()) {
            case R.id.tv_confirm:
                submitDelayOrder();
                break;
            case R.id.carzujin:
                // The same dialog is reused; setting the custom view replaces whichever breakdown
                // was shown last.
                carPriceDialog.setCustomView("车辆租金", carPriceView, null);
                carPriceDialog.showTips();
                break;
            case R.id.tv_csf:
                carPriceDialog.setCustomView("超时费", overtimePriceView, null);
                carPriceDialog.showTips();
                break;
            case R.id.in_return_car_time:
                // For order type "2", loadOrderDetail makes this row non-clickable, so the
                // selector opens only for other types.
                showTimeSelector();
                break;
            case R.id.kefu:
                openActivity(WaitressActivity.class);
                break;

        }
    }

    /**
     * Asks the server for its current time so the overdue check in updateDelayDate does not depend
     * on the device clock.
     */
    private void fetchServerTime() {
        NetHelper.request(this, ApiUrls.SERVER_TIME, null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                queryDialog.dismiss();
                // The reply must be exactly minute-precision "yyyy-MM-dd HH:mm". If parsing fails,
                // the stack trace is printed and updateDelayDate is never reached, so the fixed
                // extension, the notice and delayTime are not set.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    Date parse = sdf.parse(response);
                    newDelayDate = parse;
                    updateDelayDate(newDelayDate);
                    queryDialog = new LoadingDialog(DelayOrderActivity.this);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                queryDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                queryDialog.dismiss();
            }
        });
    }


    /**
     * 当前时间与还车时间进行比较，若当前时间大于还车时间，则也计费
     *
     * @param currentDate
     */
    private void updateDelayDate(Date currentDate) {
        // returnCarDate is non-empty here, because loadOrderDetail calls fetchServerTime only
        // after checking that.
        returnCarDateTime = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
        // If the order is already overdue, the extension starts from now. For example, a return
        // time of 10:00 and a server time of 11:30 relabel the row as current time and make
        // returnCarDate 11:30, which then becomes delayTime.
        if (currentDate.getTime() > returnCarDateTime.getTime()) {
            titleText.setText("当前时间");
            returnTimeText.setText(DateUtils.format(currentDate, "yyyy-MM-dd HH:mm"));
            returnCarDate = DateUtils.format(currentDate, "yyyy-MM-dd HH:mm");
        }
        // Type "2" orders get no time choice: the new return time is always returnCarDate plus 24
        // hours, priced right away.
        if ("2".equalsIgnoreCase(orderType)) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm"));
            // Adding 24 to HOUR_OF_DAY rolls over into the next day, so 11:30 becomes 11:30 on the
            // following day.
            calendar.add(Calendar.HOUR_OF_DAY, 24);
            Date modifyDate = calendar.getTime();
            newReturnTimeText.setText(DateUtils.format(modifyDate, "yyyy-MM-dd HH:mm"));
            newReturnTime = newReturnTimeText.getText().toString();
            Map<String, String> param = new HashMap<>();
            param.put("orderId", orderId);
            param.put("newReturnTime", newReturnTimeText.getText().toString());
            // Here delayTime is sent as returnCarDate, which already holds the server time if the
            // order was overdue.
            param.put("delayTime", returnCarDate);

            loadingDialog.show();
            // The request runs asynchronously, so the notice and the delayTime assignment below
            // run before this reply arrives.
            NetHelper.request(this, ApiUrls.CALC_DELAY, param, new ApiCallback() {
                @Override
                public void onError(String errorCode, String errorMessage) {
                    loadingDialog.dismiss();
                    // Code ec00047 closes the screen. Code ec00048 reloads the order detail and
                    // asks the user to pick again. In every case a non-empty server message is
                    // also toasted.
                    if (errorCode.equalsIgnoreCase("ec00047")) {
                        finish();
                    } else if ("ec00048".equalsIgnoreCase(errorCode)) {
                        loadOrderDetail();
                        ToastUtils.show(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
                    }
                    if (!StringUtils.isEmpty(errorMessage)) {
                        ToastUtils.show(DelayOrderActivity.this, errorMessage);
                    }
                }

                @Override
                public void onSuccess(String response) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        CalDelayInfo calDelayInfo = gson.fromJson(response, CalDelayInfo.class);
                        // orderRentCount is the total to pay and is shown without passing through
                        // MoneyFormatter.
                        realPayText.setText("¥" + calDelayInfo.orderRentCount);
                        System.out.println(calDelayInfo);
                        // Each priceInfo block is dispatched by its type string: "2" fills the
                        // rental total and its breakdown, "3" fills the overtime total and its
                        // breakdown, and any other type is ignored.
                        for (CalDelayInfo.PriceInfo priceInfo : calDelayInfo.priceInfo) {
                            String type = priceInfo.type;
                            String price = priceInfo.totalPrice;
                            String hours = priceInfo.duration;
                            ArrayList<CalDelayInfo.PriceInfo.PriceItem> itemArrayList = priceInfo.priceItem;
                            switch (type) {
                                case "2":
                                    rentDepositText.setText("¥" + price);
                                    if (itemArrayList != null && itemArrayList.size() != 0) {
                                        String itemPrice = "";
                                        for (CalDelayInfo.PriceInfo.PriceItem priceItem : itemArrayList) {
                                            if (!StringUtils.isEmpty(priceItem.amount)) {
                                                // The amount is formatted through BigDecimal, so a
                                                // non-numeric amount string throws
                                                // NumberFormatException here.
                                                itemPrice = MoneyFormatter.format(new BigDecimal(priceItem.amount));
                                            }
                                            switch (priceItem.itemCode) {
                                                case "ORDERRENT":
                                                    carTimePriceText.setText("¥" + itemPrice);
                                                    break;
                                                case "ORDERMILEAGE":
                                                    carMilePriceText.setText("¥" + itemPrice);
                                                    break;
                                                case "ORDERINSURANCE":
                                                    // A zero insurance fee is detected by comparing the
                                                    // formatted string with its common zero spellings,
                                                    // and is shown as the gift label instead of a price.
                                                    if ("0.00".equals(itemPrice) || "0.0".equals(itemPrice) || "0".equals(itemPrice)) {

                                                        insuranceText.setText("赠送");
                                                    } else {
                                                        insuranceText.setText("¥" + itemPrice);
                                                    }
                                                    break;
                                            }
                                        }
                                    }

                                    break;
                                case "3":
                                    // The overtime row is only made visible when the reply
                                    // contains a type "3" block.
                                    overtimeLayout.setVisibility(View.VISIBLE);
                                    serviceFeeText.setText("¥" + price);
                                    if (itemArrayList != null && itemArrayList.size() != 0) {
                                        String itemPrice;
                                        for (CalDelayInfo.PriceInfo.PriceItem priceItem : itemArrayList) {

                                            if (!StringUtils.isEmpty(priceItem.amount)) {
                                                itemPrice = MoneyFormatter.format(new BigDecimal(priceItem.amount));
                                                // The formatted value is written back into the item,
                                                // so the switch below reads priceItem.amount; an
                                                // empty amount is shown as received.
                                                priceItem.amount = itemPrice;
                                            }
                                            switch (priceItem.itemCode) {
                                                case "ORDERRENT":
                                                    overtimeTimePriceText.setText("¥" + priceItem.amount);
                                                    break;
                                                case "ORDERMILEAGE":
                                                    overtimeMilePriceText.setText("¥" + priceItem.amount);
                                                    break;
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    // The price detail section is revealed after any successful reply, including
                    // an empty one that filled nothing.
                    priceDetailLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFail(String errorMessage) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(errorMessage)) {
                        ToastUtils.show(DelayOrderActivity.this, errorMessage);
                    }
                }

                @Override
                public void onVolleyError(VolleyError error) {
                    loadingDialog.dismiss();
                }
            });
        }
        // The notice about the two-renewal limit and the payment window is shown unless the caller
        // passed renewalExist "true".
        if (!"true".equals(renewalExist)) {
            noticeDialog.setTextsWithListeners("温馨提示", "每个订单仅可续租两次，请您在10分钟内支付完毕，给您带来的不便敬请谅解！", "我知道了", null
                    , new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            noticeDialog.dismiss();
                        }
                    }, null);
            noticeDialog.showTips();
        }
        //未进行计费时 延时时间为和还车时间一致
        delayTime = returnCarDate;
    }

    /**
     * Sends the extension for the current order and, on a non-empty reply, opens the payment
     * screen.
     */
    private void submitDelayOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        // source and useRemainingPay are fixed values sent with every submit request.
        map.put("source", "1");
        map.put("useRemainingPay", "false");
        // newReturnTime is set either by the type "2" path in updateDelayDate or by a selector
        // choice; before either, it is still null.
        map.put("newReturnTime", newReturnTime);
        // If updateDelayDate has not run yet, delayTime is empty and the extension falls back to
        // returnCarDate.
        map.put("delayTime", StringUtils.isEmpty(delayTime) ? returnCarDate : delayTime);
        loadingDialog.show();
        NetHelper.request(this, ApiUrls.SUBMIT_DELAY, map, new ApiCallback() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                if (!StringUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(DelayOrderActivity.this, errorMessage);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    // Only orderId, needPay, sonRenewalId and sonTimeOutId are copied into a
                    // DividOrderBean, serialised to JSON and passed under the key "order".
                    DelayOrderBean delayOrderBean = gson.fromJson(response, DelayOrderBean.class);
                    DividOrderBean dividOrderBean = new DividOrderBean();
                    dividOrderBean.orderId = delayOrderBean.orderId;
                    dividOrderBean.needPay = delayOrderBean.needPay;
                    dividOrderBean.sonRenewalId = delayOrderBean.sonRenewalId;
                    dividOrderBean.sonTimeOutId = delayOrderBean.sonTimeOutId;
                    String order = gson.toJson(dividOrderBean);
                    Bundle bundle = new Bundle();
                    bundle.putString("order", order);
                    openActivity(DividTimePayActivity.class, bundle);
                    // Finishing here removes this screen, so going back from the payment screen
                    // does not show the submitted extension form again.
                    finish();
                }
            }

            @Override
            public void onFail(String errorMessage) {
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(errorMessage)) {
                    ToastUtils.show(DelayOrderActivity.this, errorMessage);
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Loads the order's return time; it also runs again after an ec00048 pricing error, which
     * resets the times from the server.
     */
    private void loadOrderDetail() {
        // For type "2" orders the return time row is made non-clickable and its compound drawables
        // are cleared, since the new time is fixed.
        if ("2".equalsIgnoreCase(orderType)) {
            returnTimeLayout.setClickable(false);
            newReturnTimeText.setCompoundDrawables(null, null, null, null);
        }
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        NetHelper.request(this, ApiUrls.ORDER_DETAIL, map, new ApiCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                // A reply that is empty or the literal text "null" is treated as no order, and
                // nothing further happens.
                if (!StringUtils.isEmpty(response) && !"null".equalsIgnoreCase(response)) {
                    Gson gson = new Gson();
                    OrderDetailBean orderDetail = gson.fromJson(response, OrderDetailBean.class);
                    returnCarDate = orderDetail.returnCarDate;
                    // Without a return time there is nothing to extend from, so the flow stops
                    // here with a toast and the server time is not requested.
                    if (StringUtils.isEmpty(returnCarDate)) {
                        ToastUtils.show(getApplicationContext(), "原还车时间为null");
                    } else {
                        returnTimeText.setText(orderDetail.returnCarDate);
                        orderNumberText.setText(orderDetail.orderNumber);
                        loadingDialog.dismiss();
                        //服务器时间对比
                        fetchServerTime();
                    }
                }
            }

            @Override
            public void onFail(String errorMessage) {
                loadingDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Reads the launch extras. The intent must carry extras, since the returned bundle is used
     * without a null check; orderId has no default.
     */
    public void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        renewalExist = bundle.getString("renewalExist", "false");
        orderType = bundle.getString("type", "3");
        // The defaults are "false" for renewalExist, "3" for type and "24" for rentHour, so a
        // missing rentHour allows up to a 24 hour extension.
        rentHours = bundle.getString("rentHour", "24");

    }


    private void showTimeSelector() {
        Calendar min = Calendar.getInstance();
        // Uses the current returnCarDate, which is the server time if updateDelayDate found the
        // order overdue.
        returnCarDateTime = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
        min.setTime(returnCarDateTime);
        Calendar max = Calendar.getInstance();
        max.setTime(min.getTime());
        // The earliest choice is one minute after the base time, so the current return time itself
        // cannot be selected.
        min.add(Calendar.MINUTE, 1);
        // The latest choice is rentHours after the base time. For example, a base of 10:00 with
        // rentHours "24" allows 10:01 up to 10:00 the next day.
        max.add(Calendar.HOUR_OF_DAY, Integer.parseInt(rentHours));
        // The selector is built only once; on later calls the range above is computed but the
        // existing selector keeps its first range.
        if (timeSelector == null) {
            timeSelector = new TimeSelector(DelayOrderActivity.this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {

                    newReturnTimeText.setText(time);
                    newReturnTime = time;
                    Map<String, String> param = new HashMap<>();
                    param.put("orderId", orderId);
                    param.put("newReturnTime", time);
                    // The selected time is sent as the new return time, counted from delayTime, or
                    // from returnCarDate if delayTime is still empty.
                    param.put("delayTime", StringUtils.isEmpty(delayTime) ? returnCarDate : delayTime);
                    loadingDialog.show();
                    NetHelper.request(DelayOrderActivity.this, ApiUrls.CALC_DELAY, param, new ApiCallback() {
                        @Override
                        public void onError(String errorCode, String errorMessage) {
                            loadingDialog.dismiss();
                            // Handles error codes the same way as the fixed-extension pricing in
                            // updateDelayDate.
                            if (errorCode.equalsIgnoreCase("ec00047")) {
                                finish();
                            } else if ("ec00048".equalsIgnoreCase(errorCode)) {
                                loadOrderDetail();
                                ToastUtils.show(DelayOrderActivity.this, "续租时间不正确，请重新选择还车时间");
                            }
                            if (!StringUtils.isEmpty(errorMessage)) {
                                ToastUtils.show(DelayOrderActivity.this, errorMessage);
                            }
                        }

                        @Override
                        public void onSuccess(String response) {
                            loadingDialog.dismiss();
                            if (!StringUtils.isEmpty(response)) {
                                Gson gson = new Gson();
                                CalDelayInfo calDelayInfo = gson.fromJson(response, CalDelayInfo.class);
                                realPayText.setText("¥" + calDelayInfo.orderRentCount);
                                for (CalDelayInfo.PriceInfo priceInfo : calDelayInfo.priceInfo) {
                                    String type = priceInfo.type;
                                    String price = priceInfo.totalPrice;
                                    // A missing item list is replaced with an empty one, so the
                                    // type blocks below can loop without a null check.
                                    ArrayList<CalDelayInfo.PriceInfo.PriceItem> itemArrayList = priceInfo.priceItem != null ? priceInfo.priceItem : new ArrayList<CalDelayInfo.PriceInfo.PriceItem>();
                                    switch (type) {
                                        case "2":
                                            rentDepositText.setText("¥" + price);
                                            String itemPrice = "";
                                            for (CalDelayInfo.PriceInfo.PriceItem priceItem : itemArrayList) {
                                                if (!StringUtils.isEmpty(priceItem.amount)) {
                                                    itemPrice = MoneyFormatter.format(new BigDecimal(priceItem.amount));
                                                }
                                                switch (priceItem.itemCode) {
                                                    case "ORDERRENT":
                                                        carTimePriceText.setText("¥" + itemPrice);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        carMilePriceText.setText("¥" + itemPrice);
                                                        break;
                                                    case "ORDERINSURANCE":
                                                        // Zero insurance is again recognised by its
                                                        // formatted string and shown as the gift label.
                                                        if ("0.00".equals(itemPrice) || "0.0".equals(itemPrice) || "0".equals(itemPrice)) {

                                                            insuranceText.setText("赠送");
                                                        } else {
                                                            insuranceText.setText("¥" + itemPrice);
                                                        }
                                                        break;
                                                }
                                            }
                                            break;
                                        case "3":
                                            overtimeLayout.setVisibility(View.VISIBLE);
                                            serviceFeeText.setText("¥" + price);
                                            for (CalDelayInfo.PriceInfo.PriceItem priceItem : itemArrayList) {

                                                if (!StringUtils.isEmpty(priceItem.amount)) {
                                                    itemPrice = MoneyFormatter.format(new BigDecimal(priceItem.amount));
                                                    // As in updateDelayDate, the formatted overtime
                                                    // amount replaces the raw one before it is
                                                    // displayed.
                                                    priceItem.amount = itemPrice;
                                                }
                                                switch (priceItem.itemCode) {
                                                    case "ORDERRENT":
                                                        overtimeTimePriceText.setText("¥" + priceItem.amount);
                                                        break;
                                                    case "ORDERMILEAGE":
                                                        overtimeMilePriceText.setText("¥" + priceItem.amount);
                                                        break;
                                                }
                                            }
                                            break;
                                    }
                                }
                            }
                            // The price section is shown after every successful pricing reply,
                            // even if no block matched.
                            priceDetailLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFail(String errorMessage) {
                            loadingDialog.dismiss();
                            if (!StringUtils.isEmpty(errorMessage)) {
                                ToastUtils.show(DelayOrderActivity.this, errorMessage);
                            }
                        }

                        @Override
                        public void onVolleyError(VolleyError error) {
                            loadingDialog.dismiss();
                        }
                    });
                }
            }, DateUtils.format(min.getTime(), "yyyy-MM-dd HH:mm"), DateUtils.format(max.getTime(), "yyyy-MM-dd HH:mm"));
        }
        // Looping is turned off before each show.
        timeSelector.setIsLoop(false);
        timeSelector.show();
    }

}
