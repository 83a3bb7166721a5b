/*
 * Talks to the server for the pay-later car detail screen and turns each reply into view calls.
 * loadCarDetail fetches the car and picks exactly one price display. loadReturnStations opens the
 * station map only for a non-empty list. createOrder checks the stored login, submits the view's
 * order parameters and picks the next page by the amount due. Each request shows a loading message
 * that all of its callbacks hide; requests use the view's host activity, while preferences use the
 * constructor's context.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import app.resid.util.JsonUtils;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 先租后付车辆详情：加载车辆详情、还车网点，提交订单
 */
public class PayAfterCarDetailPresenter implements PayAfterCarContract.CarDetailPresenter {
    private Context context;
    private PayAfterCarContract.CarDetailView view;

    public PayAfterCarDetailPresenter(Context context, PayAfterCarContract.CarDetailView view) {
        this.context = context;
        this.view = view;
        // The fragment calls loadCarDetail from its initView, so it needs this reference first.
        view.setPresenter(this);
    }

    /**
     * 加载车辆详情。comboId为空时不传，type为业务类型：3-时租，2-日租
     */
    @Override
    public void loadCarDetail(final String carId, final String comboId, String businessType) {
        // An empty carId returns before any loading is shown or any request is sent.
        if (StringUtils.isEmpty(carId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        if (!StringUtils.isEmpty(comboId)) {
            params.put("comboId", comboId);
        }
        // type is always sent, even when businessType is null.
        params.put("type", businessType);
        view.showLoading("详情加载中...");
        NetHelper.request(view.getHostActivity(), ApiUrls.CAR_DETAIL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // A success clears any no-network panel left by an earlier failed attempt before
                // the result is shown.
                view.showNoNetState(false);
                view.hideLoading();
                DividCarDetailBean2 carDetail = JsonUtils.fromJson(data, DividCarDetailBean2.class);
                // An unparseable body is reported with the generic network message.
                if (carDetail == null) {
                    view.showToast("网络连接不可用，请稍后重试！");
                    return;
                }
                view.showCarDetail(carDetail);
                // 套餐价 / 地区价 / 普通价，三者只显示一种
                if (!StringUtils.isEmpty(comboId) && carDetail.comboInfo != null) {
                    // The combo price needs both a requested comboId and comboInfo in the reply; a
                    // comboId with no comboInfo falls through to the regional or normal price.
                    view.showComboPrice(carDetail.comboInfo);
                } else if (view.hasRegionalId()) {
                    view.showAreaPrice(carDetail);
                } else {
                    view.showNormalPrice(carDetail);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                // Codes -1 to -5 are the network failures; they show the retry panel.
                if ("-1".equals(errorCode) || "-2".equals(errorCode) || "-3".equals(errorCode)
                        || "-4".equals(errorCode) || "-5".equals(errorCode)) {
                    // Only these codes switch to the retry panel; any other code shows the server
                    // message when there is one and otherwise shows nothing.
                    view.showNoNetState(true);
                } else if (!StringUtils.isEmpty(errorMsg)) {
                    view.showToast(errorMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("网络连接不可用，请稍后重试！");
                // A transport error also sets the title to "未知", which the failure callback does
                // not do.
                view.setTitle("未知");
            }
        });
    }

    /**
     * 还车网点
     */
    @Override
    public void loadReturnStations(String carId) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        view.showLoading("获取还车网点信息...");
        NetHelper.request(view.getHostActivity(), ApiUrls.RETURN_STATIONS, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                if (!StringUtils.isEmpty(data)) {
                    List<StationListBean> stations = JsonUtils.fromJsonArray(data, StationListBean[].class);
                    // An empty list opens nothing; the raw json is handed on.
                    if (stations != null && stations.size() > 0) {
                        view.openStationMap(data);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                // A failure with an empty message only hides the loading indicator.
                if (!StringUtils.isEmpty(errorMsg)) {
                    view.showToast(errorMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("网络连接不可用，请稍后重试！");
            }
        });
    }

    /**
     * 提交订单。未登录先去登录；需支付金额为0进入订单详情，大于0进入支付
     */
    @Override
    public void createOrder() {
        // Login is judged only by a non-empty "login_user" preference. Without it the user is sent
        // to log in and no order is submitted.
        if (StringUtils.isEmpty(PrefsUtils.getString(context, "login_user", ""))) {
            view.goLogin();
            return;
        }
        Map<String, String> params = view.buildOrderParams();
        view.showLoading("订单提交中...");
        NetHelper.request(view.getHostActivity(), ApiUrls.SUBMIT_ORDER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                DividOrderBean order = JsonUtils.fromJson(data, DividOrderBean.class);
                if (order == null || StringUtils.toDouble(order.needPay) == null) {
                    view.showToast("网络连接不可用，请稍后重试！");
                    return;
                }
                // Written only after a usable reply and before the next page is chosen.
                PrefsUtils.putBoolean(context, "currentOrder", false);
                Bundle bundle = new Bundle();
                // For example, a needPay of "0" gives 0.0, so the order goes straight to its
                // detail page with isClear set, while "12.5" gives 12.5 and leads to payment. A
                // negative value matches neither branch, so no page opens.
                if (StringUtils.toDouble(order.needPay) == 0.0) {
                    bundle.putString("orderId", order.orderId);
                    bundle.putBoolean("isClear", true);
                    // Per the contract, 1 closes all earlier pages once the new one opens.
                    view.navigate(1, PostPayOrderDetailsActivity.class, bundle);
                } else if (StringUtils.toDouble(order.needPay) > 0.0) {
                    // Set before serialising, so the payment page receives orderType 1 inside the
                    // "order" json.
                    order.orderType = 1;
                    bundle.putBoolean("newOrder", true);
                    bundle.putString("order", JsonUtils.toJson(order));
                    view.navigate(1, DividTimePayActivity.class, bundle);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                view.hideLoading();
                if (!StringUtils.isEmpty(errorMsg)) {
                    view.showToast(errorMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("网络连接不可用，请稍后重试！");
            }
        });
    }
}
