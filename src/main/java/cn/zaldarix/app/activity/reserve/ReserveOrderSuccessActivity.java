/*
 * Shows the details of a reservation that has just been placed, parsed from a JSON string in the
 * launching intent's "data" extra, and offers follow-up actions. onCreate binds the views, then
 * loadIntentData parses the JSON into orderDetail and fills the text views, and then the phone
 * dialog is created. orderDetail is the state every click handler reads. It stays null when the
 * extra is missing or blank or parsing yields null; onConfirm, the two map handlers and the phone
 * handler then do nothing. The home button and the system back key both lead to HomeActivity
 * through openActivityClearTop.
 */
package cn.zaldarix.app.activity.reserve;

import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.handsomedog.R;

/**
 * 预约订单成功
 */
public class ReserveOrderSuccessActivity extends BaseActivity {
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    @Bind(R.id.tv_company_name_value)
    TextView tv_company_name_value;
    @Bind(R.id.tv_shop_name_value)
    TextView tv_shop_name_value;
    @Bind(R.id.tv_shop_addr_value)
    TextView tv_shop_addr_value;
    @Bind(R.id.tv_shop_phone_value)
    TextView tv_shop_phone_value;
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    @Bind(R.id.tv_hold_time)
    TextView tv_hold_time;
    @Bind(R.id.tv_end_time)
    TextView tv_end_time;

    /**
     * Null unless parseOrder produced a non-null bean.
     */
    private OrderDetailBean orderDetail;
    private CommonDialog confirmDialog;//确认提示框

    @Override
    protected int getLayoutId() {
        // onCreate here never calls setContentView itself, yet ButterKnife.bind needs this
        // layout's views to exist by the time it runs.
        return R.layout.activity_reserve_order_success;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before loadIntentData, because showOrderInfo writes into the bound
        // text views.
        ButterKnife.bind(this);
        loadIntentData();
        initDialog();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            // A missing or blank extra skips parsing, so orderDetail stays null and the views keep
            // their layout text.
            if (!StringUtils.isBlank(data)) {
                parseOrder(data);
            }
        }
    }

    private void initDialog() {
        confirmDialog = new CommonDialog(this, false);
    }

    private void parseOrder(String orderData) {
        orderDetail = JsonUtils.fromJson(orderData, OrderDetailBean.class);
        if (orderDetail != null) {
            showOrderInfo();
        }
    }

    /**
     * 展示订单信息
     */
    private void showOrderInfo() {
        setTextOrEmpty(tv_car_type, orderDetail.carTypeName);
        setTextOrEmpty(tv_company_name_value, orderDetail.companyName);
        setTextOrEmpty(tv_shop_name_value, orderDetail.storeName);
        setTextOrEmpty(tv_shop_addr_value, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(tv_shop_phone_value, orderDetail.storeContract);
        // Times are shown only when there is exactly one sub-price entry and it is non-null. With
        // zero entries or several, the start, hold and end views are not set.
        if (orderDetail.detailPrice != null
                && orderDetail.detailPrice.orderSonPrice != null
                && orderDetail.detailPrice.orderSonPrice.size() == 1
                && orderDetail.detailPrice.orderSonPrice.get(0) != null) {
            OrderSonPrice promotion = orderDetail.detailPrice.orderSonPrice.get(0);
            if (promotion != null) {
                String originStart = promotion.startTime;
                String originEnd = promotion.endTime;
                // Start and end are reformatted from a four-digit year to a two-digit year. The
                // duration is computed from the original strings, using the same source pattern.
                String start = DateFormatter.reformat(originStart, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String end = DateFormatter.reformat(originEnd, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String duration = DateUtils.formatDuration(originStart, originEnd, "yyyy-MM-dd HH:mm");
                setTextOrEmpty(tv_start_time, start);
                setTextOrEmpty(tv_end_time, end);
                setTextOrEmpty(tv_hold_time, duration);
            }
        }
    }

    @OnClick(R.id.reserve_home)
    public void onBack() {
        // Started from the application context rather than from this activity.
        openActivityClearTop(getApplicationContext(), HomeActivity.class, null);
    }

    @OnClick(R.id.reserve_confirm)
    public void onConfirm() {
        // Every confirm passes rentType 2 and isClear true to OrderDetailActivity unchanged, along
        // with the order id.
        if (orderDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderDetail.orderId);
            bundle.putInt("rentType", 2);
            bundle.putBoolean("isClear", true);
            openActivity(OrderDetailActivity.class, bundle);
        }
    }

    @OnClick(R.id.rl_shop_name)
    public void onToShopName() {
        if (orderDetail != null) {
            // Both coordinates must be non-blank, or a toast reports that the pickup store has no
            // location. onToCarLoc below makes the same check and opens the same screen with the
            // same extras.
            if (StringUtils.isBlank(orderDetail.pickCarStoreLatitude)
                    || StringUtils.isBlank(orderDetail.pickCarStoreLongitude)) {
                ToastUtils.show(getApplicationContext(), "没有取车门店的地理位置信息");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "0");
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            }
        }
    }

    @OnClick(R.id.rl_get_car_loc)
    public void onToCarLoc() {
        if (orderDetail != null) {
            if (StringUtils.isBlank(orderDetail.pickCarStoreLatitude)
                    || StringUtils.isBlank(orderDetail.pickCarStoreLongitude)) {
                ToastUtils.show(getApplicationContext(), "没有取车门店的地理位置信息");
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "0");
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            }
        }
    }

    @OnClick(R.id.rl_shop_phone)
    public void onTelShopPhone() {
        // The CommonDialog built in initDialog is reused: each tap replaces its texts and
        // listeners, then shows it.
        if (orderDetail != null && !StringUtils.isBlank(orderDetail.storeContract)) {
            confirmDialog.setTextsWithListeners("", orderDetail.storeContract, "取消", "呼出", new CommonDialog.LeftButtonListener() {

                @Override
                public void onLeftClick() {
                    confirmDialog.dismiss();
                }
            }, new CommonDialog.RightButtonListener() {

                @Override
                public void onRightClick() {
                    // The dialog is dismissed before the call to the store number starts.
                    confirmDialog.dismiss();
                    AppUtils.callPhone(ReserveOrderSuccessActivity.this, orderDetail.storeContract);
                }
            });
            confirmDialog.showTips();
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, then onBack opens HomeActivity, so
        // pressing back also ends on the home screen.
        super.onBackPressed();
        onBack();
    }
}
