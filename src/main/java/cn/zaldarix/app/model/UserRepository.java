package cn.zaldarix.app.model;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.net.ResponseCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

/**
 * 用户数据：用户信息、退出登录、芝麻信用授权
 */
public interface UserRepository {

    /**
     * 加载当前登录用户信息，成功返回用户json
     */
    void loadUser(Context context, ResponseCallback callback);

    /**
     * 退出登录
     */
    void logout(Context context, ResponseCallback callback);

    /**
     * 获取芝麻信用授权参数（sign、params），已授权时返回芝麻分
     */
    void getZhiMaParams(Context context, String phone, ResponseCallback callback);

    /**
     * 调起芝麻信用SDK授权
     */
    void startCreditAuth(Activity activity, CreditApp creditApp, String sign, String params, ICreditListener listener);

    /**
     * 提交SDK返回的授权结果，成功返回芝麻分
     */
    void submitAuthorization(Context context, Map<String, String> params, ResponseCallback callback);
}
