/*
 * Handles password reset by SMS code. Four input fields have text watchers that cache their values
 * and toggle a right/wrong icon through updateIconStatus. The code request is gated by
 * canRequestCode and starts a 60-second countdown that is kept in the static countDownStartTime. A
 * Handler ticks once a second to update the button label. onPause stops the ticks and onResume
 * restarts them from the stored start time, so the countdown carries on across pauses and across
 * new instances of this screen. The "next" button runs checkInput, then submitReset, and on
 * success a dialog sends the user to LoginActivity.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.HttpCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActivity {
    private static final Object TAG = "ForgetPwdActivity";
    // 控件

    // 表头
    private Toolbar toolbar;
    // 手机号
    private ImageView phoneIcon;
    private EditText phoneEdit;
    // 验证码
    private ImageView validCodeIcon;
    private EditText validCodeEdit;
    private Button getCodeButton;
    /**
     * Countdown length in milliseconds, 60000 ms = 60 s. It is compared with the elapsed
     * wall-clock time in onResume and in the COUNTING handler case.
     */
    private long countDownDuration = 60000;  // 倒计时总时长
    // 新密码
    private ImageView passwordIcon;
    private EditText passwordEdit;
    // 确认密码
    private ImageView confirmIcon;
    private EditText confirmPasswordEdit;

    private Button nextButton;
    // 倒计时开始时间
    private static long countDownStartTime = -1;
    /**
     * True while COUNTING ticks are active. The phone watcher reads it so that editing the phone
     * number does not re-enable the button mid-countdown.
     */
    private boolean isCounting = false; // 是否在倒计时
    private boolean fromHomePage = false; // 最顶部, 返回上层

    // 变量
    // 手机号, 验证码, 密码, 密码确认
    private String phone, validCode, password, confirmPassword;

    private static int requestCount = 0;  // 请求次数
    private static final int CANNOT_REQUEST_CODE = 5;   // 不能请求验证码
    private static final int COUNTING_COMPLETE = 6;     // 倒计时结束 可以请求验证码
    private static final int COUNTING = 7;              // 读秒 不可以请求验证码
    private static long lastRequestTime = -1;           // 上次发送时间
    private static int countdownSeconds = 0;           // 倒计时剩余秒数

    /**
     * Checked by requestValidCode before it sends anything. It is cleared on a successful request
     * and set again when the countdown expires.
     */
    private boolean canRequestCode = true; //是否能请求验证码

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    public void initView() {
        // bindViews must run before setupViews, because setupViews uses toolbar, getCodeButton and
        // nextButton, which would still be null.
        readIntent();
        bindViews();
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // When opened with back2homePage (as BeenLogoutActivity does), back clears the stack up to
        // HomeActivity instead of returning to the previous screen.
        if (fromHomePage) {
            // 第一个Activity.class 跳转目的地, 第二个Activity.class 自己
            openActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Defaults to false, so a start without this extra behaves as a normal pushed
                // screen.
                fromHomePage = bundle.getBoolean("back2homePage", false);
            }
        }
    }

    private void setupViews() {
        ToolbarHelper.setupMapToolbar(this, toolbar, R.string.forget_pwd2, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                if (fromHomePage) {
                    // 第一个Activity.class 跳转目的地, 第二个Activity.class 自己
                    openActivityClearTop(ForgetPwdActivity.this, HomeActivity.class, null);
                } else {
                    finish();
                }
            }
        });
        // Clicks on both buttons are handled in widgetClick, which switches on the view id.
        getCodeButton.setOnClickListener(this);

        // The button starts disabled and is enabled by the phone watcher, or by setValidBtnStatus,
        // only once the field holds a valid phone number.
        getCodeButton.setEnabled(false);

        nextButton.setOnClickListener(this);
    }

    private void bindViews() {
        // 表头
        toolbar = (Toolbar) findView(R.id.toolbar); // 绑定toolbar
        // 手机号
        phoneEdit = (EditText) findView(R.id.et_phone); // 账号编辑框
        // 验证码
        validCodeEdit = (EditText) findView(R.id.et_valid_code);
        getCodeButton = (Button) findView(R.id.btn_get_valid_code); // 获取验证码按钮
        nextButton = (Button) findView(R.id.btn_next); // 下一步
        // 图标与密码
        phoneIcon = (ImageView) findView(R.id.iv_phone);
        validCodeIcon = (ImageView) findView(R.id.iv_valid_code);
        passwordEdit = (EditText) findView(R.id.et_pwd); // 密码编辑框
        // 密码确认
        confirmPasswordEdit = (EditText) findView(R.id.et_newpwd); // 确认密码编辑框
        //图标
        passwordIcon = (ImageView) findView(R.id.iv_pwd_new);
        confirmIcon = (ImageView) findView(R.id.iv_pwd_new1);


        //手机号 添加改变监听器
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phone = s.toString(); // 获取输入内容
                // updateIconStatus returns true only for a non-empty, valid phone. The button is
                // then enabled only if no countdown is running; for example, typing a valid number
                // 30 s into a countdown keeps it disabled.
                boolean icon = updateIconStatus(s, StringUtils.isPhone(s.toString()), phoneIcon);
                if (icon) {
                    getCodeButton.setEnabled(true);
                    if (!isCounting) {
                        getCodeButton.setEnabled(true);
                    } else {
                        getCodeButton.setEnabled(false);
                    }
                } else {
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //验证码 添加改变监听器
        validCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validCode = s.toString(); // 获取输入内容
                // Only the icon is updated here; the code's validity is checked again in
                // checkInput.
                updateIconStatus(s, StringUtils.isValidCode(s.toString()), validCodeIcon);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //新密码 添加改变监听器
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString(); // 获取输入内容
                // The password icon reflects the format of the new password alone. Below, a match
                // with the confirmation also resets both icons to the hidden "right" state.
                updateIconStatus(s, StringUtils.isValidPassword(s.toString()), passwordIcon);
                //判断新密码 与确认密码是否一致
                if (!StringUtils.isEmpty(password) && !StringUtils.isEmpty(confirmPassword))
                {
                    if (password.equals(confirmPassword)) {
                        // 新密码确认密码一致
                        confirmIcon.setImageResource(R.drawable.icon_answer_right);
                        confirmIcon.setVisibility(View.INVISIBLE);
                        passwordIcon.setImageResource(R.drawable.icon_answer_right);
                        passwordIcon.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //新确认密码 添加改变监听器
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cached confirmPassword is updated only for non-null text.
                if (s != null)
                    confirmPassword = s.toString(); // 获取输入内容
                // The confirmation counts as valid only once a new password has been entered, so
                // typing it first shows the wrong icon.
                updateIconStatus(s, s != null && StringUtils.isValidPassword(s.toString()) && !StringUtils.isEmpty(password), confirmIcon);

                //判断新密码 与确认密码是否一致
                if (!StringUtils.isEmpty(confirmPassword) && !StringUtils.isEmpty(password)) {
                    // This check is stricter than the one in the password watcher: the
                    // confirmation must both match and pass the format check, otherwise the wrong
                    // icon is shown.
                    if (password.equals(confirmPassword) && StringUtils.isValidPassword(confirmPassword)) {
                        // 符合格式, 并且新密码确认密码一致
                        confirmIcon.setImageResource(R.drawable.icon_answer_right);
                        confirmIcon.setVisibility(View.INVISIBLE);
                    } else {
                        // 不符合格式, 新密码确认密码不一致
                        confirmIcon.setImageResource(R.drawable.icon_answer_wrong);
                        confirmIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 判断是否符合格式, 同时更新pic的图片和可见性
     *
     * @return 符合格式且非空时为true
     */
    private boolean updateIconStatus(CharSequence s, boolean e, ImageView imageView) {
        // The "right" image is always set invisible, so valid input shows no icon. Examples:
        // e=true, s="abc" returns true and hides the icon; e=true, s="" returns false but still
        // hides it; e=false gives the visible wrong icon and false. Passing s=null, as checkInput
        // does, always returns false, and the icon then depends on e alone.
        boolean icon = false;
        if (e && s != null && !StringUtils.isEmpty(s.toString())) {
            // 符合格式, 并且非空
            icon = true;
            imageView.setImageResource(R.drawable.icon_answer_right);
            imageView.setVisibility(View.INVISIBLE);
        } else if (e) {
            // 符合格式, 空字符串
            imageView.setImageResource(R.drawable.icon_answer_right);
            imageView.setVisibility(View.INVISIBLE);
        } else {
            // 不符合格式
            imageView.setImageResource(R.drawable.icon_answer_wrong);
            imageView.setVisibility(View.VISIBLE);
        }
        return icon;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_get_valid_code:

                // The button is disabled before the request so repeated taps cannot send several
                // requests. The error, failure and network callbacks re-enable it; success leaves
                // it to the countdown.
                getCodeButton.setEnabled(false);

                requestValidCode();

                break;

            case R.id.btn_next:

                // The reset is submitted only when all three checks (phone, code, matching
                // passwords) pass.
                if (checkInput()) {
                    submitReset();
                }
                break;

            default:
                break;

        }
    }


    /**
     * 显示禁用dialog
     */
    private void showForbidDialog() {
        // 创建dialog
        final Dialog dialog = new Dialog(this, R.style.update_dialog);
        // 设置页面布局
        dialog.setContentView(R.layout.dialog_forbid);
        // 控件
        // 确认按钮
        Button btn_ok = (Button) dialog.findViewById(R.id.bt_ok);
        // 按钮监听
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消dialog
                dialog.dismiss();
            }
        });
        // Not cancelable, so back or an outside tap cannot dismiss the dialog; only its OK button
        // closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 请求验证码
     */
    private void requestValidCode() {

        // 填充常用属性
        phone = phoneEdit.getText().toString();
        validCode = validCodeEdit.getText().toString();

        // While a countdown is active this returns at once, and the button disabled in widgetClick
        // stays disabled.
        if (canRequestCode) {
        } else {
            return;
        }


        // 填充url所携带数据
        Map<String, String> map = new HashMap<>();
        // url所携带数据 手机号 填写类型
        map.put("phone", phone);
        map.put("type", "1");
        // 回调
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtils.show(ForgetPwdActivity.this, getString(R.string.check_code));
                // Recording the start time makes onResume and the COUNTING ticks compute the
                // remaining time from the wall clock. The first tick comes after 1 s.
                countDownStartTime = System.currentTimeMillis();
                handler.sendEmptyMessageDelayed(COUNTING, 1000);
                canRequestCode = false;
            }

            @Override
            public void onError(String code, String message) {
                // Any error re-enables the button so the user can retry.
                getCodeButton.setEnabled(true);
                if (code.equals("ec00046")) { // ec00046 用户已禁用
                    showForbidDialog();
                } else {
                    ToastUtils.show(getApplicationContext(), message);
                }
            }

            @Override
            public void onFailure(String msg) {
                getCodeButton.setEnabled(true);
            }

            @Override
            public void onNetworkError(VolleyError error) {
                getCodeButton.setEnabled(true);
            }

        };

        // 发送
        NetHelper.request(ForgetPwdActivity.this, ApiUrls.GET_VALID_CODE, map, callback);


    }

    /**
     * 恢复验证码请求倒计时
     */
    @Override
    public void onResume() {
        super.onResume();
        // 没有倒计时
        isCounting = false;
        if (countDownStartTime > 0) {
            // 如果设置了读秒模式的开始时间,则自动重新设置读秒
            Logger.debug(TAG, "countDownStartTimeStramp : "
                    + countDownStartTime);
            // Elapsed milliseconds since the code was sent. For example, a request 20000 ms ago
            // gives 20000 < 60000, so ticking resumes, and the next tick shows 60 - 20 = 40.
            long second = System.currentTimeMillis() - countDownStartTime;
            // The second > 0 check sends a clock that has moved backwards to the reset branch
            // rather than to an endless countdown.
            if (second < countDownDuration && second > 0) {
                // 在倒计时时长内, 继续倒计时
                handler.sendEmptyMessageDelayed(COUNTING, 1000);
                getCodeButton.setEnabled(false);
            } else {
                // 超出倒计时时长
                setValidBtnStatus();
                // The expired start time is cleared so later resumes take the else branch
                // directly.
                countDownStartTime = -1;
                canRequestCode = true;
            }
        } else {

            Logger.debug(TAG, "countDownStartTimeStramp <= 0 ");
            setValidBtnStatus();
        }

    }

    /**
     * Restores the default label and enables the button only for a valid phone number in the
     * field.
     */
    private void setValidBtnStatus() {
        Logger.debug(TAG, "setValidBtnStatus");
        getCodeButton.setText(getString(R.string.get_valid_code));
        if (StringUtils.isPhone(phoneEdit.getText().toString())) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }


    /**
     * Created during construction on the main thread, so the Handler is bound to the main looper
     * and handleMessage can touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 发送验证码后, 初始化倒计时, 更改按钮状态
                case CANNOT_REQUEST_CODE:
                    canRequestCode = false;
                    getCodeButton.setClickable(false);

                    getCodeButton.setTextColor(getResources().getColor(R.color.color_grays));
                    getCodeButton.setText(countdownSeconds + getString(R.string.second_get));
                    break;
                // 倒计时结束
                case COUNTING_COMPLETE:
                    getCodeButton.setClickable(true);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setBackgroundResource(R.drawable.selector_btn_green);
                    canRequestCode = true;
                    requestCount = 0;

                    getCodeButton.setTextColor(getResources().getColor(R.color.white));
                    getCodeButton.setText(getString(R.string.get_valid_code));
                    lastRequestTime = -1;
                    break;
                // 倒计时
                case COUNTING:
                    // The remaining time is computed from the wall clock on each tick, so late
                    // ticks do not make the countdown drift.
                    long second = System.currentTimeMillis() - countDownStartTime;

                    // The countdown ends when no start time is set, when 60000 ms have passed, or
                    // when the clock has moved backwards. The button is then re-enabled only for a
                    // valid phone number.
                    if (countDownStartTime < 0 || second > countDownDuration || second < 0) {
                        // 超出倒计时时长
                        countDownStartTime = -1;
                        getCodeButton.setText(getString(R.string.get_valid_code));

                        if (StringUtils.isEmpty(phoneEdit.getText().toString())
                                || !StringUtils.isPhone(phoneEdit.getText().toString())) {
                            getCodeButton.setEnabled(false);
                        } else {
                            getCodeButton.setEnabled(true);
                        }
                        canRequestCode = true;
                        isCounting = false;
                    } else {
                        // 在倒计时时长内, 继续倒计时
                        int countdown = 60 - (int) (second / 1000);
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(countdown + getString(R.string.second_get));
                        // Each tick schedules the next one, so the loop runs until the expiry
                        // branch or onPause stops it.
                        handler.sendEmptyMessageDelayed(COUNTING, 1000);
                        isCounting = true;
                    }
                    break;

            }
        }

    };

    /**
     * Activity将要消失的时候停止掉handler的消息回收
     */
    @Override
    public void onPause() {
        // Passing null removes every pending message for this handler, including queued COUNTING
        // ticks, so nothing updates the views while the screen is hidden.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    /**
     * 校验输入内容
     *
     * @return 全部正确时为true
     */
    private boolean checkInput() {
        // If any field is empty, all four icons are refreshed and a single toast is shown.
        // Otherwise phone, code and password pair are checked in order. isError lets only the
        // first error raise a toast, and each passing check adds one to correctItems. Example:
        // valid phone, invalid code and matching passwords give correctItems = 2, so the method
        // returns false.
        boolean isRightInput = false;

        // 获取 输入内容
        phone = phoneEdit.getText().toString();
        validCode = validCodeEdit.getText().toString();

        if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(validCode)
                || StringUtils.isEmpty(confirmPassword) || StringUtils.isEmpty(password)) {
            // 如果有任何一项为空, 则有错误信息
            updateIconStatus(null, StringUtils.isValidPassword(confirmPassword), confirmIcon);
            updateIconStatus(null, StringUtils.isValidPassword(password), passwordIcon);
            updateIconStatus(null, StringUtils.isPhone(phone), phoneIcon);
            updateIconStatus(null, StringUtils.isValidCode(validCode), validCodeIcon);
            ToastUtils.show(this, getString(R.string.please_full_info));
            return false;
        }

        // 错误状态, 错误信息
        boolean isError = false;
        // 正确项数量
        int correctItems = 0;

        if (StringUtils.isPhone(phone)) {
            correctItems += 1;
        } else {
            // 错误
            isError = true;
            ToastUtils.show(ForgetPwdActivity.this, getString(R.string.input_correct_phone));
        }
        // 验证码
        if (!StringUtils.isEmpty(validCode)) {
            // 验证码不为空
            if (StringUtils.isValidCode(validCode)) {
                // 正确
                correctItems += 1;
            } else if (!isError) {
                // 错误
                isError = true;
                ToastUtils.show(this, getString(R.string.six_code));
            }
        } else if (!isError) {
            isError = true;
            ToastUtils.show(this, getString(R.string.hint_input_valid_code));
        }

        // 密码
        if (checkPasswords(password, confirmPassword, isError)) {
            // 符合规范才会进一步检验
            if (password.trim().equals(confirmPassword.trim())) {
                // 密码确认成功
                correctItems += 1;
            } else if (!isError) {
                ToastUtils.show(this, getString(R.string.twice_differ_pwd));
            }
        }
        if (correctItems == 3) {
            isRightInput = true;
        }

        return isRightInput;
    }

    private void submitReset() {
        // 填充url所携带数据
        Map<String, String> map = new HashMap<>();
        // url所携带数据 手机号 验证码 密码 设备
        map.put("phone", phone);
        map.put("validCode", validCode);
        map.put("password", password);
        // The device id goes with the reset request along with the phone number, code and new
        // password.
        map.put("commonDevice", MyApplication.getDeviceId(ForgetPwdActivity.this));

        // 回调
        HttpCallback callback = new HttpCallback() {

            @Override
            public void onSuccess(String result) {

                System.out.println(result);
                showSuccessDialog();
            }

            @Override
            public void onNetworkError(VolleyError error) {

            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(ForgetPwdActivity.this, msg);

            }


        };
        NetHelper.request(this, ApiUrls.RESET_PWD, map, callback);
    }

    private void showSuccessDialog() {
        // Confirming opens LoginActivity with CLEAR_TOP and the phone number in its "phone" extra,
        // then finishes this screen.
        CommonDialog dialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                // 点击区域, 确认按钮, 跳转到登陆界面

                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(ForgetPwdActivity.this, LoginActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        // A null fourth text is passed, so the dialog is given no cancel button label.
        dialog.setTexts(getString(R.string.notice),
                getString(R.string.pwd_modify_success),
                getString(R.string.login_now), null);
        dialog.show();
    }

    /**
     * 检验密码
     *
     * @param password        新密码
     * @param confirmPassword 确认密码
     * @param isError         之前是否已发生错误, 为true时不再提示
     * @return 密码符合规范时为true
     */
    public boolean checkPasswords(String password, String confirmPassword, boolean isError) {
        // Checks run in order: new password empty, confirmation empty, new password format. Each
        // failure returns false at once. The confirmation's format is not checked here, and
        // whether the two match is left to checkInput. isError only suppresses the toast; it does
        // not change the result.
        boolean result = false;

        if (StringUtils.isEmpty(password)) {
            // 新密码为空, 报错
            if (!isError) {
                ToastUtils.show(this, getString(R.string.hint_input_pwd));
            }
            return result;
        }

        if (StringUtils.isEmpty(confirmPassword)) {
            // 确认密码为空, 报错
            if (!isError) {
                ToastUtils.show(this, getString(R.string.hint_input_comfird_pwd));
            }
            return result;
        }

        if (!StringUtils.isValidPassword(password)) {
            if (!isError) {
                ToastUtils.show(this, getString(R.string.input_group_pwd));
            }
            return result;
        }
        result = true;
        return result;
    }


    /**
     * Opens ViolationActivity. The View parameter gives it the signature of a click handler.
     */
    public void test(View view) {
        openActivity(ViolationActivity.class);
    }
}
