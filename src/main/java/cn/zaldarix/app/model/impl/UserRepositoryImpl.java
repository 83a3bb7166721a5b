/*
 * Implements the user repository by sending most calls to NetHelper with a fixed endpoint from
 * ApiUrls. Credit authorisation is the exception: it is handed to the credit SDK, which reports
 * through the ICreditListener rather than a ResponseCallback.
 */
package cn.zaldarix.app.model.impl;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.model.UserRepository;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据的网络实现
 */
public class UserRepositoryImpl implements UserRepository {

    @Override
    public void loadUser(Context context, ResponseCallback callback) {
        NetHelper.request(context, ApiUrls.USER_INFO, null, callback);
    }

    @Override
    public void logout(Context context, ResponseCallback callback) {
        NetHelper.request(context, ApiUrls.LOGOUT, null, callback);
    }

    @Override
    public void getZhiMaParams(Context context, String phone, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The phone number is the only form field, and it is put into the map exactly as passed,
        // including null.
        params.put("phone", phone);
        NetHelper.request(context, ApiUrls.ZHIMA_AUTH_PARAMS, params, callback);
    }

    /**
     * authenticate takes params before sign, the reverse of this method's parameter order, and its
     * remaining arguments are passed as null.
     */
    @Override
    public void startCreditAuth(Activity activity, CreditApp creditApp, String sign, String params, ICreditListener listener) {
        // 授权结果通过 listener 返回，页面的 onActivityResult 需转给 CreditApp
        creditApp.authenticate(activity, null, null, params, sign, null, listener);
    }

    @Override
    public void submitAuthorization(Context context, Map<String, String> params, ResponseCallback callback) {
        NetHelper.request(context, ApiUrls.ZHIMA_AUTH_SUBMIT, params, callback);
    }
}
