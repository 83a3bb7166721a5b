/*
 * Runs payment for the pay screen. requestWechatPay posts the view's pay parameters to get a
 * prepay order, turns it into a request with wechatPayReq and sends it through the API the view
 * creates for the returned appid. Both verify methods share queryPayResult, which sends the same
 * parameters to the server and maps the success callback to onPayFinished(true) and the failure or
 * error callback to false. Each request shows a loading message, and each callback hides it first.
 */
package cn.zaldarix.app.activity.pay;

import app.resid.util.Logger;
import app.resid.util.StringUtils;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 支付页 presenter：微信下单并调起微信，支付宝/微信支付结果向服务端查询确认
 */
public class PayPresenterImpl implements PayContract.PayPresenter {

    private Context context;
    private PayContract.PayView view;

    public PayPresenterImpl(Context context, PayContract.PayView view) {
        this.context = context;
        this.view = view;
        // Registers itself with the view before any request can start.
        view.setPresenter(this);
    }

    @Override
    public void requestWechatPay() {
        // Parameters are built anew for every request rather than cached, here and in
        // queryPayResult.
        Map<String, String> params = view.buildPayParams();
        Logger.debug("PayPresenterImpl", params);
        view.showLoading("请稍后...");
        NetHelper.request(context, ApiUrls.WECHAT_PAY_ORDER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                view.hideLoading();
                if (StringUtils.isEmpty(json)) {
                    view.showToast("支付失败");
                    return;
                }
                try {
                    // 服务端返回的微信预支付订单
                    JSONObject jo = new JSONObject(json);
                    // appid is read here and again in wechatPayReq; a missing key gives an empty
                    // string from optString.
                    String appId = jo.optString("appid");
                    PayReq req = wechatPayReq(jo);
                    IWXAPI api = view.createWxApi(appId);
                    // 支付结果由 WXPayEntryActivity 通过 EventBus 的 PayResult 返回
                    if (!api.sendReq(req)) {
                        view.showToast("支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast("支付失败");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                // A failure with an empty message only closes the loading indicator.
                if (!StringUtils.isEmpty(msg)) {
                    view.showToast(msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.showToast("支付失败");
            }
        });
    }

    @Override
    public void verifyAlipayResult() {
        queryPayResult();
    }

    @Override
    public void verifyWechatPay() {
        queryPayResult();
    }

    /**
     * 支付结果以服务端为准：查询成功即已支付
     */
    private void queryPayResult() {
        view.showLoading("支付结果确认中...");
        NetHelper.request(context, ApiUrls.PAY_RESULT_QUERY, view.buildPayParams(), new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                view.hideLoading();
                view.onPayFinished(true);
            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                view.onPayFinished(false);
            }

            @Override
            public void onError(VolleyError error) {
                view.hideLoading();
                view.onPayFinished(false);
            }
        });
    }

    /** 服务端返回的微信预支付订单 -> 调起微信的支付请求 */
    public static PayReq wechatPayReq(JSONObject jo) {
        // Copies the server's lowercase keys onto PayReq fields one to one. "package" goes to
        // packageValue because package is a Java keyword, and any absent key becomes an empty
        // string.
        PayReq req = new PayReq();
        req.appId = jo.optString("appid");
        req.partnerId = jo.optString("partnerid");
        req.prepayId = jo.optString("prepayid");
        req.packageValue = jo.optString("package");
        req.nonceStr = jo.optString("noncestr");
        req.timeStamp = jo.optString("timestamp");
        req.sign = jo.optString("sign");
        return req;
    }
}
