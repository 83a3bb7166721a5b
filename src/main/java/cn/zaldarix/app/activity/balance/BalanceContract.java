/*
 * Pairs the recharge screen with its presenter: the presenter registers itself through
 * setPresenter, drives loading, coupon and result display through BalanceView, and asks the view
 * for a WeChat API handle.
 */
package cn.zaldarix.app.activity.balance;

import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * 充值页 view / presenter 约定
 */
public interface BalanceContract {

    interface BalanceView {
        void setPresenter(BalancePresenter presenter);

        void showCouponInfo(CouponBean coupon);

        void setMoneyText(String money);

        void showPayFailed();

        void showPaySuccess();

        void startSnPay();

        void showChargeItem(String msg);

        /**
         * Returns the WeChat API object that the presenter uses to send the payment request.
         */
        IWXAPI registerWeChat(String appid);

        String getMoney();

        void setExtraAmount(String money);

        String getExtraAmount();

        void showLoading();

        void hideLoading();

        void showToast(String msg);
    }

    interface BalancePresenter {
        /**
         * 加载充值金额和支付方式
         */
        void start();

        void onItemSelected(List<RechargeTypeBean> rechargeTypes, int position);

        /**
         * Shows loading; every payOrder branch in BalancePresenterImpl hides it again, so call
         * this first.
         */
        void beforePay();

        /**
         * @param payType 1支付宝 2银联 6苏宁 12微信
         */
        void payOrder(int payType, String money);
    }
}
