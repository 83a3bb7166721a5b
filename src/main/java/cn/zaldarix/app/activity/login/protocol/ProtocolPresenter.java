/*
 * Shows the service terms and, for a new user coming from SMS login, registers that user with the
 * phone and code from that login. The constructor hands itself to the fragment, start(boolean,
 * String, String) must store the login data before onAgree runs, and start() fetches the terms
 * HTML. On successful registration it saves the user in UserStore and in the "config" preferences
 * under the same keys SMSLoginPresenter writes, then asks the view to open the next screen with a
 * Bundle.
 */
package cn.zaldarix.app.activity.login.protocol;

import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;

import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.UserStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务条款：加载条款内容；短信快捷登录的新用户（isFastLogin）同意条款后用手机号+验证码注册，
 * 成功后进入证件上传界面。
 */
public class ProtocolPresenter implements ProtocolContract.ProtocolPresenter {

    private static final Object TAG = "ProtocolPresenter";

    private ProtocolActivity activity;
    private ProtocolContract.ProtocolView view;
    private boolean isFastLogin = false;// 是否来自短信快捷登录
    private String phone;
    private String code;

    public ProtocolPresenter(ProtocolActivity activity, ProtocolFragment view) {
        this.activity = activity;
        this.view = view;
        // fragment在onResume里就要用到presenter
        view.setPresenter(this);
    }

    /**
     * 保存快捷登录的参数，内容在界面onResume时通过start()加载
     */
    public void start(boolean isFastLogin, String phone, String code) {
        this.isFastLogin = isFastLogin;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void start() {
        view.showLoading();
        // No params are sent, and the reply body goes to the view unparsed as the HTML to show.
        NetHelper.request(activity, ApiUrls.USER_PROTOCOL, null, new ResponseCallback() {
            @Override
            public void onSuccess(String html) {
                view.hideLoading();
                view.loadHtml(html);
            }

            @Override
            public void onFailure(String result, String msg) {
                view.hideLoading();
                view.showError(msg);
            }
        });
    }

    @Override
    public boolean shouldShowButtons() {
        // False unless start(true, ...) was called first.
        return isFastLogin;
    }

    @Override
    public void onAgree() {
        // phone and code are whatever start(boolean, ...) stored; before that call both are null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("validCode", code);
        params.put("commonDevice", MyApplication.getCommonDevice(activity));
        params.put("deviceType", MyApplication.getDeviceType(activity));
        view.showLoading();
        NetHelper.request(activity, ApiUrls.SMS_REGISTER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                view.hideLoading();
                UserBean userBean = JsonUtils.fromJson(response, UserBean.class);
                // On an unreadable reply the loading view is already hidden, so the user stays on
                // the terms with only a log entry.
                if (userBean == null || StringUtils.isEmpty(userBean.id)) {
                    Logger.error(TAG, "注册成功,解析UserBean 失败");
                    return;
                }
                UserStore.save(activity.getApplication(), userBean);
                // 与密码登录一样保存登录信息（快捷登录没有密码）
                PrefsUtils.put(activity, "login_user", response);
                PrefsUtils.put(activity, "user_phone", phone);
                PrefsUtils.put(activity, "weak_pwd", false);
                PrefsUtils.put(activity, "user_login_token", userBean.loginToken != null ? userBean.loginToken : "");
                PrefsUtils.put(activity, "bluetoothInfo", "");

                Bundle bundle = new Bundle();
                bundle.putBoolean("isComefromRegist", true);
                bundle.putString("otherPicType", userBean.otherPicType);
                // Any value but "0", null included, adds the five picture texts; for "0" the next
                // screen gets only otherPicType and isComefromRegist.
                if (!"0".equals(userBean.otherPicType)) {// 设置检测图片相关信息的文字
                    bundle.putString("otherPicDesc", userBean.otherPicDesc);
                    bundle.putString("otherPicFist", userBean.otherPicFist);
                    bundle.putString("otherPicFistContent", userBean.otherPicFistContent);
                    bundle.putString("otherPicSecond", userBean.otherPicSecond);
                    bundle.putString("otherPicSecondContent", userBean.otherPicSecondContent);
                }
                view.jumpToRegister(bundle);
            }

            @Override
            public void onFailure(String result, String msg) {
                view.hideLoading();
                // This code gets its own tip built from the phone; every other failure shows the
                // server message.
                if ("ec0003".equals(result)) {// 手机号码已注册
                    view.showPhoneTip(phone);
                } else {
                    view.showError(msg);
                }
            }
        });
    }
}
