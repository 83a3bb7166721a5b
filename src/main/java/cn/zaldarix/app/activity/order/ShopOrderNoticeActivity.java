/*
 * Shows a placed store-mode order: company, store, pickup address, store phone, and the rental
 * start, end and duration. The order arrives from the intent either as JSON or as an order id that
 * is fetched from the server. Both routes store the JSON in orderJson and end in parseOrderDetail,
 * which fills the views. If parsing fails, it posts a delayed message so the handler returns to
 * HomeActivity. Tapping the phone row reuses noticeDialog to offer a call, and the confirm button
 * goes home.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 门店模式 下单成功以后通知用车信息;
 */
public class ShopOrderNoticeActivity extends BaseActivity {
    /**
     * Object-typed tag passed to every Logger.log call in this class.
     */
    private static final Object TAG = "ShopOrderNoticeActivity";
    private TextView companyNameText;
    private TextView storeNameText;
    private TextView pickupAddressText;
    private TextView storePhoneText;
    private TextView startTimeText;
    private TextView holdTimeText;
    private TextView endTimeText;
    private Button confirmButton;
    private RelativeLayout storePhoneLayout;
    private Toolbar toolbar;
    private CommonDialog noticeDialog;
    private String orderJson;
    private OrderDetailBean orderDetail;
    private String orderId;
    private LoadingDialog loadingDialog;
    /**
     * Set only on the orderId route and never cleared, so onResume shows the unpaid notice on
     * every resume of this activity after that.
     */
    private boolean showUnpaidNotice = false;

    /**
     * Handles only message 0, which clears the stack back to HomeActivity; parseOrderDetail posts
     * it 1000 ms after a failed parse, following its toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openActivityClearTop(ShopOrderNoticeActivity.this, HomeActivity.class, null);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_notice;
    }


    @Override
    public void initView() {
        findViews();
        confirmButton.setOnClickListener(this);
        storePhoneLayout.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);

        // The listeners and texts here are placeholders; widgetClick sets new texts and a new
        // listener each time before showing the dialog.
        noticeDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        noticeDialog.setTexts("", "", "确定", null);


        // Must come after findViews and the LoadingDialog creation, because both routes fill views
        // and the id route shows the loading dialog.
        readIntentExtras();
        ToolbarHelper.addTitle(this, toolbar, R.string.store_order_notice);
    }

    /**
     * There are two ways in. If the "order" extra holds order JSON, it is shown directly.
     * Otherwise an "orderId" extra fetches the order from the server and marks it unpaid. With
     * neither extra, the views stay empty.
     */
    private void readIntentExtras() {

        Intent it = getIntent();
        if (it != null) {
            orderJson = it.getStringExtra("order");

            Logger.log(TAG, "ShopOrderNoticeActivity 接受到数据 : " + orderJson);

            if (!StringUtils.isEmpty(orderJson)) {
                parseOrderDetail();
            } else {//根据是否能够读取到 orderJson
                orderId = it.getStringExtra("orderId");
                if (!StringUtils.isEmpty(orderId)) {
                    // Set before the request starts, so the notice still appears in onResume if
                    // the fetch fails.
                    showUnpaidNotice = true;
                    loadOrderDetail();
                }
            }
        }
    }

    /**
     * Load order detail from the server.
     */
    public void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);

        loadingDialog.showLoading();
        NetHelper.request(this, ApiUrls.ORDER_DETAIL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.hideLoading();
                Logger.log(TAG, data);
                // The response body replaces orderJson and goes through the same parse as the
                // intent route, so it must have the OrderDetailBean shape.
                orderJson = data;
                parseOrderDetail();
            }

            @Override
            public void onFailure(String error, String msg) {
                loadingDialog.hideLoading();
                // The retry callback re-enters loadOrderDetail, which builds the params again from
                // the current orderId.
                showRequestError(error, msg, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadingDialog.showLoading();
                        loadOrderDetail();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showUnpaidNotice) {
            CommonDialog unpaidDialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
                @Override
                public void onLeftClick() {
                }

                @Override
                public void onRightClick() {

                }
            });
            // Only the right button has a label, and both listeners are empty.
            unpaidDialog .setTexts("温馨提示", "订单未支付，但已为您保留了此订单，请于租车前去门店完成支付", null, "确定");
            unpaidDialog .showTips();
        }
    }

    private void parseOrderDetail() {
        // A null result is the failure case below; a non-null bean is used to fill the views.
        orderDetail = JsonUtils.fromJson(orderJson, OrderDetailBean.class);
        if (orderDetail != null) {
            Logger.log(TAG, "获取到了订单详情信息,刷新界面显示");
            fillOrderViews();
        } else {
            ToastUtils.show(this, "app大姨妈了, 您体谅下!");

            // The 1000 ms delay is applied before message 0 sends the user home.
            handler.sendEmptyMessageDelayed(0, 1000L);
        }
    }

    private void fillOrderViews() {
        // Store phone text is the raw storeContract string; the number is extracted only when the
        // call button is pressed.
        setTextOrEmpty(companyNameText, orderDetail.companyName);
        setTextOrEmpty(storeNameText, orderDetail.storeName);
        setTextOrEmpty(pickupAddressText, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(storePhoneText, orderDetail.storeContract);


        // The times are set only when there is exactly one sub-price entry.
        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                && orderDetail.detailPrice.orderSonPrice.size() == 1 && orderDetail.detailPrice.orderSonPrice.get(0) != null) {
            OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
            if (sonPrice != null) {
                // Reformatting drops the century: a four-digit-year "yyyy-MM-dd HH:mm" value
                // becomes "yy-MM-dd HH:mm", with time unchanged.
                String startTime = DateFormatter.reformat(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String endTime = DateFormatter.reformat(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                // Duration is computed from the original full-year strings, not the reformatted
                // ones, so both must match "yyyy-MM-dd HH:mm".
                String holdTime = DateUtils.getDuration(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");//持有时长

                setTextOrEmpty(startTimeText, startTime);
                setTextOrEmpty(endTimeText, endTime);
                setTextOrEmpty(holdTimeText, holdTime);
            }
        }
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        companyNameText = (TextView) findView(R.id.tv_company_name_value);
        storeNameText = (TextView) findView(R.id.tv_shop_name_value);
        pickupAddressText = (TextView) findView(R.id.tv_shop_addr_value);
        storePhoneText = (TextView) findView(R.id.tv_shop_phone_value);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        holdTimeText = (TextView) findView(R.id.tv_hold_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        confirmButton = (Button) findView(R.id.btn_sure);
        storePhoneLayout = (RelativeLayout) findView(R.id.rl_shop_phone);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shop_phone:
                // Does nothing while orderDetail is null, which is the case before the fetch
                // returns, after a failed parse, or when the contact is empty.
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.storeContract)) {
                    // Null title, contact string as message, left button "later", right button
                    // "now".
                    noticeDialog.setTexts(null, orderDetail.storeContract, "稍后联系", "现在联系");
                    noticeDialog.setButtonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {
                            // The contact field may hold more than digits, so only the extracted
                            // number is dialed; an empty extraction makes no call.
                            String phoneNum = StringUtils.extractPhoneNumber(orderDetail.storeContract);
                            if (!StringUtils.isEmpty(phoneNum)) {
                                AppUtils.callPhone(ShopOrderNoticeActivity.this, phoneNum);
                            }
                        }
                    });
                    noticeDialog.showTips();
                }
                break;
            case R.id.btn_sure:
                // Same navigation as handler message 0, but immediate.
                openActivityClearTop(ShopOrderNoticeActivity.this, HomeActivity.class, null);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // back key is ignored on this screen
    }
}
