/*
 * Splits order payment between a view and a presenter. The view owns the UI, the WeChat API and
 * the shared request parameters. The presenter places the WeChat order and asks the server to
 * confirm Alipay or WeChat results, reporting the outcome through onPayFinished.
 */
package cn.zaldarix.app.activity.pay;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * 订单支付页的 MVP 约定：微信下单、支付宝/微信支付结果的服务端确认由 presenter 负责
 */
public interface PayContract {

    interface PayView {
        void setPresenter(PayPresenter presenter);

        void showToast(String message);

        void showLoading(String message);

        void hideLoading();

        /**
         * 保存并注册微信 appId，返回微信 api
         */
        IWXAPI createWxApi(String appId);

        /**
         * 支付相关的公共参数：accountType, consumType, orderId, sorId
         */
        Map<String, String> buildPayParams();

        /**
         * 支付完成（经服务端确认）
         */
        void onPayFinished(boolean success);
    }

    interface PayPresenter {
        /**
         * 向服务端获取微信预支付订单并调起微信支付
         */
        void requestWechatPay();

        /**
         * 支付宝支付完成后向服务端确认支付结果
         */
        void verifyAlipayResult();

        /**
         * 微信支付完成后向服务端确认支付结果
         */
        void verifyWechatPay();
    }
}
