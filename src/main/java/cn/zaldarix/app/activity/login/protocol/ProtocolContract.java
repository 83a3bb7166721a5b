/*
 * Defines the two sides of the terms-of-service screen. The view shows loading, errors, the terms
 * HTML and a registered-phone tip, and can move to registration with extras; the presenter loads
 * the terms, decides whether the agree buttons appear and handles agreement.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.os.Bundle;

/**
 * 服务条款界面的契约：View 为 ProtocolFragment，Presenter 为 ProtocolPresenter
 */
public interface ProtocolContract {

    interface ProtocolView {
        void showLoading();

        void hideLoading();

        void showError(String msg);

        /**
         * 显示条款的html内容
         */
        void loadHtml(String html);

        void setPresenter(ProtocolPresenter presenter);

        /**
         * 手机号已注册的提示
         */
        void showPhoneTip(String phone);

        /**
         * 跳转到证件上传界面
         */
        void jumpToRegister(Bundle extras);
    }

    interface ProtocolPresenter {
        /**
         * 加载条款内容
         */
        void start();

        /**
         * 是否显示“同意/不同意”按钮
         */
        boolean shouldShowButtons();

        /**
         * 点击同意
         */
        void onAgree();
    }
}
