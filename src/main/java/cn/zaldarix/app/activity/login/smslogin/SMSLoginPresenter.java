/*
 * Backs the SMS login screen through data-binding fields: the text watchers keep phone and code
 * and enable the send and login buttons, onSendCode asks the server for a code and starts a 60 s
 * countdown, and onSubmit logs in. The countdown runs on timerHandler, which reposts itself every
 * second and reads the static lastSendTime, so a new presenter picks it up again in onResume. init
 * must come first because the methods use the context. A successful login is stored like a
 * registration and leads to HomeActivity; an unknown phone is handed to the terms screen instead.
 */
package cn.zaldarix.app.activity.login.smslogin;

import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.databinding.ObservableField;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.UserStore;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码登录（activity_sms_login 绑定的 presenter）：
 * 手机号 + 验证码登录；手机号未注册（ec0002）时先进入服务条款，同意后注册。
 */
public class SMSLoginPresenter {

    private static final Object TAG = "SMSLoginPresenter";
    private static final int COUNTING = 7;
    /**
     * handleMessage subtracts elapsed seconds from a literal 60, so this bound decides when
     * counting stops but not the number shown.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    /**
     * 获取验证码按钮是否可用
     */
    public final ObservableField<Boolean> canSend = new ObservableField<Boolean>(false);
    /**
     * 获取验证码按钮的文字（倒计时）
     */
    public final ObservableField<String> codeText = new ObservableField<String>();
    /**
     * 登录按钮是否可用
     */
    public final ObservableField<Boolean> canSubmit = new ObservableField<Boolean>(false);

    // 上次发送验证码的时间，离开界面再回来时继续倒计时
    private static long lastSendTime = -1;

    private Context context;
    private SMSLoginActivity activity;
    private String phone = "";
    private String code = "";
    /**
     * True from the first tick until stopCounting; onPhoneChanged reads it so typing a valid phone
     * cannot re-enable sending mid-countdown.
     */
    private boolean isCounting = false;

    public void init(Context context, SMSLoginActivity activity) {
        this.context = context;
        this.activity = activity;
        codeText.set(context.getString(R.string.get_valid_code));
    }

    public void onResume() {
        // lastSendTime is static and outlives this presenter: with a code sent 20 s ago, timeSpan
        // is 20000, below 60000, and the countdown resumes at 40; a negative span, from a clock
        // set back, resets instead.
        if (lastSendTime > 0) {
            long timeSpan = System.currentTimeMillis() - lastSendTime;
            if (timeSpan < COUNT_DOWN_MILLIS && timeSpan > 0) {// 未超时，计时继续
                timerHandler.sendEmptyMessage(COUNTING);
                return;
            }
        }
        stopCounting();
    }

    public void onDestroy() {
        // Pending ticks are dropped so the handler no longer updates fields after the screen is
        // gone.
        timerHandler.removeCallbacksAndMessages(null);
        activity = null;
    }

    public void onPhoneChanged(Editable s) {
        phone = s.toString().trim();
        canSend.set(!isCounting && StringUtils.isPhone(phone));
        updateSubmit();
    }

    public void onCodeChanged(Editable s) {
        code = s.toString().trim();
        updateSubmit();
    }

    private void updateSubmit() {
        canSubmit.set(StringUtils.isPhone(phone) && StringUtils.isValidCode(code));
    }

    /**
     * 请求后台发送验证码
     */
    public void onSendCode() {
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(context, context.getString(R.string.err_phone));
            return;
        }
        // Disabled while the request runs; on success the countdown keeps it off, and on failure
        // it comes back if the phone is still valid.
        canSend.set(false);// 请求中不能重复点击
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("type", "3");// 验证码类型：短信登录
        NetHelper.request(activity, ApiUrls.SEND_VALID_CODE, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug(TAG, "获取校验码获得的数据：" + response);
                ToastUtils.show(context, context.getString(R.string.check_code));
                // Recorded before the first tick so that tick computes a span near 0 and shows 60.
                lastSendTime = System.currentTimeMillis();
                timerHandler.sendEmptyMessage(COUNTING);// 验证码已发送，倒计时
            }

            @Override
            public void onFailure(String result, String msg) {
                canSend.set(StringUtils.isPhone(phone));
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(context, msg);
                }
            }
        });
    }

    /**
     * 手机号 + 验证码登录
     */
    public void onSubmit() {
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show(context, context.getString(R.string.err_phone));
            return;
        }
        if (!StringUtils.isValidCode(code)) {
            ToastUtils.show(context, context.getString(R.string.input_correct_code));
            return;
        }
        // Copies are taken so edits during the request do not change what is saved or passed to
        // the terms screen.
        final String loginPhone = phone;
        final String loginCode = code;
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", loginPhone);
        params.put("validCode", loginCode);
        params.put("commonDevice", MyApplication.getCommonDevice(context));
        params.put("deviceType", MyApplication.getDeviceType(context));
        // Both callbacks hide it again.
        activity.showLoading();
        NetHelper.request(activity, ApiUrls.SMS_LOGIN, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                activity.hideLoading();
                UserBean userBean = JsonUtils.fromJson(response, UserBean.class);
                if (userBean == null || StringUtils.isEmpty(userBean.id)) {
                    Logger.error(TAG, "登录成功,解析UserBean 失败");
                    return;
                }
                UserStore.save(activity.getApplication(), userBean);
                // 与密码登录一样保存登录信息（短信登录没有密码）
                PrefsUtils.put(context, "login_user", response);
                PrefsUtils.put(context, "user_phone", loginPhone);
                PrefsUtils.put(context, "weak_pwd", false);
                PrefsUtils.put(context, "user_login_token", userBean.loginToken != null ? userBean.loginToken : "");
                PrefsUtils.put(context, "bluetoothInfo", "");
                ToastUtils.show(context, context.getString(R.string.login_success));
                // 回到主页，关闭其它界面
                activity.openActivity(HomeActivity.class);
                activity.finishAllActivities();
            }

            @Override
            public void onFailure(String result, String msg) {
                activity.hideLoading();
                if ("ec0002".equals(result)) {// 手机号未注册：先同意服务条款再注册
                    activity.jumpToProtocol(loginPhone, loginCode);
                } else if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(context, msg);
                }
            }
        });
    }

    private void stopCounting() {
        isCounting = false;
        codeText.set(context.getString(R.string.get_valid_code));
        canSend.set(StringUtils.isPhone(phone));
    }

    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != COUNTING) {
                return;
            }
            long timeSpan = System.currentTimeMillis() - lastSendTime;
            // Counting ends when no send is recorded, 60 s have passed or the clock went back;
            // clearing lastSendTime stops onResume from restarting it.
            if (lastSendTime < 0 || timeSpan >= COUNT_DOWN_MILLIS || timeSpan < 0) {// 倒计时结束
                lastSendTime = -1;
                stopCounting();
                return;
            }
            isCounting = true;
            canSend.set(false);
            // Whole seconds by integer division: 12345 ms elapsed gives 12, so 48 is shown before
            // the second_get text.
            codeText.set((60 - timeSpan / 1000) + context.getString(R.string.second_get));
            // Each tick schedules the next one second later until the end check above stops it.
            sendEmptyMessageDelayed(COUNTING, 1000);
        }
    };
}
