/*
 * Shows the summary of a just-booked order from the JSON passed in the "data" extra, then sends
 * the user on to pay in store, pay online, view a store on a map, or open the order detail.
 * initView binds views and keeps the extra; onResume parses it into an OrderDetailBean on every
 * resume, fills the views, and saves the order id with a notice flag in preferences. If parsing
 * fails, a toast appears and a second later HomeActivity opens with clear-top. Click listeners are
 * attached only when the price list holds exactly one non-null entry, so widgetClick can rely on
 * that entry existing.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 预约成功后的界面
 */
public class PreOrderSuccessActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout getCarLocLayout, returnCarLocLayout, orderNumberLayout;
    private TextView carTypeView, orderNumberView, pickCarStoreView, returnCarStoreView, orderAmountView, startTimeView, endTimeView, holdTimeView;
    private Button shopPayButton, onlinePayButton;
    /**
     * Kept as the raw JSON string so the in-store payment screen receives it unchanged.
     */
    private String orderData;
    private static final Object TAG16 = PreOrderSuccessActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preorder_success;
    }

    @Override
    public void initView() {
        bindViews();
        readIntentData();
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.preorder_success);
    }


    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String data = intent.getStringExtra("data");
            Logger.log(TAG16, "在PreOrderSuccessActivity界面接受的data : " + data);
            // An empty extra leaves orderData null, so onResume neither fills the views nor saves
            // preferences.
            if (!StringUtils.isEmpty(data)) {
                orderData = data;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parsing happens on every resume, so orderDetail is rebuilt each time the screen comes
        // back.
        if (!StringUtils.isEmpty(orderData)) {
            showOrderDetail();
            if (orderDetail != null) {
                // The id is saved under "longOrderId" and "longOrderNotice" is turned on; choosing
                // in-store payment turns the flag off again.
                PrefsUtils.putString(this, "longOrderId", orderDetail.orderId);
                PrefsUtils.putBoolean(this, "longOrderNotice", true);
            }

        }
    }

    private OrderDetailBean orderDetail;

    private void showOrderDetail() {
        orderDetail = JsonUtils.fromJson(orderData, OrderDetailBean.class);
        if (orderDetail != null) {
            Logger.log(TAG16, "获取到了订单详情信息,刷新界面显示");
            fillOrderDetail();
        } else {
            ToastUtils.show(this, "app大姨妈了, 您体谅下!");
            // The jump home is delayed by 1000 ms, so the toast is visible before the screen
            // changes.
            jumpHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    private Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages 0 and 1 both go to HomeActivity with clear-top; this class sends only 0.
            switch (msg.what) {
                case 0://返回首页
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
                case 1:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
            }
        }
    };

    private void fillOrderDetail() {

        setTextOrEmpty(carTypeView, orderDetail.carTypeName);
        setTextOrEmpty(orderNumberView, orderDetail.orderNumber);
        setTextOrEmpty(pickCarStoreView, orderDetail.pickCarStoreName);
        setTextOrEmpty(returnCarStoreView, orderDetail.returnCarStoreName);
        // Needs exactly one price entry: with none, several or a null one, the amount and time
        // views keep their layout text and no click listener is attached.
        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null &&
                orderDetail.detailPrice.orderSonPrice.size() == 1) {
            if (orderDetail.detailPrice.orderSonPrice.get(0) != null) {
                OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
                // Input times use the "yyyy-MM-dd HH:mm" pattern and are shown with a two-digit
                // year.
                String startTime = DateFormatter.format(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                String endTime = DateFormatter.format(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                // The held duration is computed from the same two strings with the same input
                // pattern.
                String dateDiffer = DateUtils.getDuration(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");

                // An empty amount is shown as ¥0.00 rather than left blank.
                if (!StringUtils.isEmpty(sonPrice.actuallyAmount)) {
                    setTextOrEmpty(orderAmountView, "¥" + sonPrice.actuallyAmount);
                } else {
                    setTextOrEmpty(orderAmountView, "¥0.00");
                }
                setTextOrEmpty(startTimeView, startTime);
                setTextOrEmpty(endTimeView, endTime);
                setTextOrEmpty(holdTimeView, dateDiffer);

                // Listeners are attached here, not in bindViews, so no button acts before the
                // order detail has been filled in.
                onlinePayButton.setOnClickListener(this);
                shopPayButton.setOnClickListener(this);
                getCarLocLayout.setOnClickListener(this);
                returnCarLocLayout.setOnClickListener(this);
                orderNumberLayout.setOnClickListener(this);
            }
        }
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        carTypeView = (TextView) findView(R.id.tv_car_type);
        orderNumberView = (TextView) findView(R.id.tv_order_number_value);
        pickCarStoreView = (TextView) findView(R.id.tv_get_car_loc);
        returnCarStoreView = (TextView) findView(R.id.tv_return_car_loc);
        orderAmountView = (TextView) findView(R.id.tv_order_amount);
        startTimeView = (TextView) findView(R.id.tv_start_time);
        endTimeView = (TextView) findView(R.id.tv_end_time);
        holdTimeView = (TextView) findView(R.id.tv_hold_time);
        shopPayButton = (Button) findView(R.id.btn_shop_pay);
        onlinePayButton = (Button) findView(R.id.btn_online_pay);
        getCarLocLayout = (RelativeLayout) findView(R.id.rl_get_car_loc);
        returnCarLocLayout = (RelativeLayout) findView(R.id.rl_return_car_loc);
        orderNumberLayout = (RelativeLayout) findView(R.id.rl_order_number);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shop_pay://到店支付
                // Turns off the notice flag set in onResume and forwards the untouched order JSON
                // under "order".
                PrefsUtils.putBoolean(this, "longOrderNotice", false);
                Bundle shopPayBundle = new Bundle();
                shopPayBundle.putString("order", orderData);
                openActivity(ShopOrderNoticeActivity.class, shopPayBundle);
                break;
            case R.id.btn_online_pay://线上支付
                // Builds the payment request from the single price entry, with the amount still
                // due equal to the full amount and orderType 7; this screen finishes once payment
                // opens.
                DividOrderBean dividOrder = new DividOrderBean();
                dividOrder.orderId = orderDetail.orderId;
                dividOrder.orderAmount = orderDetail.detailPrice.orderSonPrice.get(0).actuallyAmount;
                dividOrder.needPay = dividOrder.orderAmount;
                dividOrder.orderType = 7;
                dividOrder.orderNumber = orderDetail.orderNumber;
                Bundle onlinePayBundle = new Bundle();
                onlinePayBundle.putString("order", JsonUtils.toJson(dividOrder));
                onlinePayBundle.putBoolean("comeFromPreOrderSuccessActivity", true);
                openActivityAndFinish(DividTimePayActivity.class, onlinePayBundle);
                break;
            case R.id.rl_get_car_loc://取车门店地址
                if (orderDetail != null) {
                    if (!StringUtils.isEmpty(orderDetail.pickCarStoreLatitude) && !StringUtils.isEmpty(orderDetail.pickCarStoreLongitude)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                        bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                        // Both store entries open the same map screen with type "1"; stationType
                        // is "0" for the pick-up store and "1" for the return store, and the
                        // address always goes under "pickCarAddress".
                        bundle.putString("type", "1");
                        bundle.putString("stationType", "0");
                        bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    } else {
                        // Shown when either coordinate is empty, so the map never opens with half
                        // a location.
                        ToastUtils.show(getApplicationContext(), "没有取车门店的地理位置信息");
                    }
                }

                break;
            case R.id.rl_return_car_loc://还车门店地址
                if (orderDetail != null) {
                    if (!StringUtils.isEmpty(orderDetail.returnCarStoreLatitude) && !StringUtils.isEmpty(orderDetail.returnCarStoreLongitude)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("latitude", orderDetail.returnCarStoreLatitude);
                        bundle.putString("longitude", orderDetail.returnCarStoreLongitude);
                        bundle.putString("type", "1");
                        bundle.putString("stationType", "1");
                        bundle.putString("pickCarAddress", orderDetail.returnCarStoreAddress);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    } else {
                        ToastUtils.show(getApplicationContext(), "没有还车门店的地理位置信息");
                    }
                }
                break;
            case R.id.rl_order_number:
                Bundle rlBundle = new Bundle();//点击订单编号
                // Opens the order detail with rentType 2 and finishes this screen, so going back
                // from the detail skips this summary.
                rlBundle.putString("orderId", orderDetail.orderId);
                rlBundle.putInt("rentType", 2);
                openActivityAndFinish(OrderDetailActivity.class, rlBundle);
                break;

        }
    }
}
