/*
 * Runs the first step of account sign-up: the user enters a phone number, a password twice and an
 * SMS verification code, then agrees to the protocol before continuing. Each input is checked when
 * it loses focus, and all of them are checked again in checkForm when Next or Back is pressed.
 * That same pass caches the values in the phone, password, repeatPassword and validCode fields,
 * which submitRegister then sends. Requesting a code starts a one-minute countdown on the get-code
 * button. The countdown is driven by timerHandler messages with what 7 and by the static
 * lastCodeSentTime, and onPause and onResume stop and restart it. A successful registration stores
 * the returned user in preferences and UserStore, then opens the photo-verification step.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;
import app.resid.util.JsonUtils;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.UserStore;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号注册（第一步，填写手机号、密码等个人信息）
 */
public class RegistStepOneActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * View references are assigned in bindViews, so initListeners and every later handler need
     * bindViews to have run first.
     */
    private Toolbar toolbar;
    private EditText phoneInput;
    private EditText pwdInput;
    private EditText repeatPwdInput;
    private EditText validCodeInput;
    private Button getCodeButton;
    private TextView voiceCodeText;
    private Button nextButton;
    private CheckBox agreeCheckBox;// 同意条款
    private TextView protocolText;
    private ImageView wrongPhoneIcon;
    private ImageView wrongCodeIcon;
    private ImageView wrongPwdIcon;
    private ImageView wrongRepeatPwdIcon;

    /**
     * Cached form values. checkForm fills all four and requestValidCode also sets phone;
     * submitRegister reads these fields instead of the inputs, so they must be refreshed right
     * before it is called.
     */
    private String phone;
    private String password;
    private String repeatPassword;
    private String validCode;

    /**
     * Shown only while the register request is in flight; it is dismissed in onSuccess and
     * onFailure of that request.
     */
    private LoadingDialog loadingDialog;
    /**
     * Dialog shown when the server reports the phone as already registered. Its left button opens
     * password retrieval and its right button closes this screen.
     */
    private CommonDialog retrieveDialog;
    /**
     * Message view inside retrieveDialog. Its text is rebuilt on each "ec0003" response so the
     * "xxx" placeholder can be replaced with the phone number.
     */
    private TextView registedTipView;

    private TextView cancelTipView;
    /**
     * Asks whether to abandon sign-up. It is shown by Back or the toolbar only when
     * checkForm(true) finds at least one valid field.
     */
    private CommonDialog cancelDialog;

    /**
     * Logging tag passed to Logger.log for the response and device-id messages.
     */
    private static final Object TAG = "RegistStepOneActivity";

    @Override
    protected int getLayoutId() {
        // Layout inflated for this screen, which supplies every view id looked up in bindViews.
        return R.layout.activity_regist_one;
    }

    @Override
    public void initView() {
        MyApplication.addActivity(this);
        // Must come before initListeners, because that method dereferences the view fields
        // straight away.
        bindViews();
        initListeners();
    }

    private void initListeners() {
        // 设置协议超链接字样
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Created once here and reused for every submit attempt.
        loadingDialog = new LoadingDialog(this, getString(R.string.registing));

        // 初始化已注册账号提示框
        View dialogView = View.inflate(this, R.layout.dialog_common_tips, null);
        registedTipView = (TextView) dialogView.findViewById(R.id.tv_content_tips);
        // Initial text only. The "xxx" placeholder is replaced with the actual phone number when
        // the dialog is actually shown.
        registedTipView.setText("\t\t" + getString(R.string.tel_registed));
        retrieveDialog = new CommonDialog(this, false);
        retrieveDialog.setButtonTexts(getString(R.string.retrieve_pwd),
                getString(R.string.comfirm));
        retrieveDialog.setCustomViewWithButtons(getString(R.string.tip),
                registedTipView, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onLeftClick() {
                        // Opens password retrieval without finishing this screen, so the user can
                        // come back to it.
                        openActivity(ForgetPwdActivity.class);
                    }
                }, new CommonDialog.RightButtonListener() {

                    @Override
                    public void onRightClick() {
                        // Confirming the notice leaves sign-up entirely.
                        finish();
                    }
                });

        // 初始化取消注册框
        View cancelDialogView = View.inflate(this, R.layout.dialog_common_tips, null);
        cancelTipView = (TextView) cancelDialogView.findViewById(R.id.tv_content_tips);
        cancelTipView.setText(getString(R.string.sure_cancel));
        cancelTipView.setGravity(Gravity.CENTER);
        cancelDialog = new CommonDialog(this, false);
        cancelDialog.setButtonTexts(getString(R.string.yes),
                getString(R.string.no));
        cancelDialog.setCustomViewWithButtons(getString(R.string.notice),
                cancelTipView, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onLeftClick() {
                        // "Yes" abandons the partially filled form.
                        finish();
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onRightClick() {
                        cancelDialog.dismiss();
                    }
                });

        // The toolbar back arrow follows the same rule as onBackPressed. If any field is valid,
        // the user confirms before leaving; otherwise the screen closes at once.
        ToolbarHelper.setupMapToolbar(this, toolbar,
                R.string.account_regist, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                if (checkForm(true)) {
                    cancelDialog.showTips();
                } else {
                    finish();
                }
            }
        });

        // The activity itself is the click listener, and widgetClick switches on these view ids.
        nextButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        // Starts disabled. It becomes usable only after a valid phone is seen on focus loss, by a
        // countdown tick, or in onResume or checkForm.
        getCodeButton.setEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(this);
        // The Next button stays clickable while unchecked, but widgetClick then only shows the
        // read_protocol toast.
        agreeCheckBox.setChecked(false);
        protocolText.setOnClickListener(this);

        // 增加焦点改变事件：手机
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus, not on every keystroke.
                if (!hasFocus) {
                    String phoneNumber = phoneInput.getText().toString();
                    if (StringUtils.isEmpty(phoneNumber)) {
                        getCodeButton.setEnabled(false);
                        wrongPhoneIcon.setVisibility(View.VISIBLE);
                        wrongPhoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                    } else if (StringUtils.isPhone(phoneNumber)) {
                        wrongPhoneIcon.setVisibility(View.GONE);
                        if (!isCounting) {
                            getCodeButton.setEnabled(true);
                        } else {
                            getCodeButton.setEnabled(false);
                        }
                    } else {
                        wrongPhoneIcon.setVisibility(View.VISIBLE);
                        wrongPhoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                        getCodeButton.setEnabled(false);
                    }
                }
            }
        });

        // 增加焦点改变事件：密码
        pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // This local variable shadows the password field, so the cached value is not
                    // updated here.
                    String password = pwdInput.getText().toString();
                    if (StringUtils.isEmpty(password)) {
                        wrongPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                        wrongPwdIcon.setVisibility(View.VISIBLE);
                    } else if (StringUtils.isValidPassword(password)) {
                        wrongPwdIcon.setVisibility(View.GONE);
                    } else {
                        //此处也得说是错误
                        wrongPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                        wrongPwdIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // 增加焦点改变事件：第二次输入密码
        repeatPwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String tempRepeatPwd = repeatPwdInput.getText().toString();
                    if (StringUtils.isEmpty(tempRepeatPwd)) {
                        wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                        wrongRepeatPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                    } else if (StringUtils.isValidPassword(tempRepeatPwd) && tempRepeatPwd.equals(pwdInput.getText().toString())) {
                        wrongRepeatPwdIcon.setVisibility(View.GONE);
                    } else {
                        //此处也表示错
                        wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                        wrongRepeatPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                    }
                }
            }
        });

        // 增加焦点改变事件：验证码
        validCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String code = validCodeInput.getText().toString();
                    if (StringUtils.isEmpty(code)) {
                        wrongCodeIcon.setVisibility(View.VISIBLE);
                        wrongCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                    } else if (StringUtils.isValidCode(code)) {
                        wrongCodeIcon.setVisibility(View.GONE);
                    } else {
                        wrongCodeIcon.setVisibility(View.VISIBLE);
                        wrongCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                    }
                }
            }
        });
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        phoneInput = (EditText) findView(R.id.et_phone);
        pwdInput = (EditText) findView(R.id.et_pwd);
        repeatPwdInput = (EditText) findView(R.id.et_reped_pwd);
        validCodeInput = (EditText) findView(R.id.et_valid_code);

        getCodeButton = (Button) findView(R.id.btn_get_valid_code);
        voiceCodeText = (TextView) findView(R.id.tv_voice_code2);
        nextButton = (Button) findView(R.id.btn_next);
        agreeCheckBox = (CheckBox) findView(R.id.cbx_agree_protocol);
        protocolText = (TextView) findView(R.id.tv_protocol);

        wrongPhoneIcon = (ImageView) findView(R.id.iv_wrong_phone);
        wrongCodeIcon = (ImageView) findView(R.id.iv_wrong_code);
        wrongPwdIcon = (ImageView) findView(R.id.iv_wrong_pwd);
        wrongRepeatPwdIcon = (ImageView) findView(R.id.iv_wrong_reped_pwd);

        // All wrong-input icons start hidden and appear only after a failed check.
        wrongPhoneIcon.setVisibility(View.GONE);
        wrongCodeIcon.setVisibility(View.GONE);
        wrongPwdIcon.setVisibility(View.GONE);
        wrongRepeatPwdIcon.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_valid_code: {
                // The button is disabled before the request to block repeated taps. onError and
                // onFailure re-enable it, and on success the countdown keeps it disabled. If
                // requestValidCode rejects the phone, no request is sent and the button stays
                // disabled until a focus change, tick or onResume re-enables it.
                getCodeButton.setEnabled(false);
                requestValidCode();
                break;
            }
            case R.id.btn_next: {// 下一步
                // validateInput shows its own toast and icons on failure. The protocol checkbox is
                // only consulted once all four fields pass.
                if (validateInput()) {
                    if (!agreeCheckBox.isChecked()) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.read_protocol));
                    } else {
                        submitRegister();
                    }
                }
                break;
            }
            case R.id.tv_protocol: {// 打开服务协议
                openActivity(ProtocolActivity.class);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 申请获取手机验证码
     */
    private void requestValidCode() {
        // Updates the cached phone. The number is checked after trimming, but the untrimmed text
        // is what gets sent.
        phone = phoneInput.getText().toString();
        if (!StringUtils.isEmpty(phone) && StringUtils.isPhone(phone.trim())) {
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("type", "0");

            NetHelper.request(this,
                    ApiUrls.GET_VALID_CODE, params, new ResponseCallback() {

                        @Override
                        public void onError(VolleyError error) {
                            getCodeButton.setEnabled(true);
                        }

                        @Override
                        public void onSuccess(String result) {
                            Logger.log(TAG, "获取校验码获得的数据：" + result);
                            ToastUtils.show(RegistStepOneActivity.this, getString(R.string.check_code));
                            // Stores the send time in the static field and schedules the first
                            // tick one second later. Each tick reschedules itself until a minute
                            // has passed.
                            lastCodeSentTime = System.currentTimeMillis();
                            timerHandler.sendEmptyMessageDelayed(7, 1000);

                        }

                        @Override
                        public void onFailure(String code, String message) {
                            getCodeButton.setEnabled(true);
                            if ("ec0003".equals(code)) {//手机号码是已注册用户
                                // Fills the "xxx" placeholder with the phone as formatted by
                                // StringUtils.formatPhone, then shows the dialog that offers
                                // password retrieval.
                                registedTipView.setText(("\t\t" + getString(R.string.tel_registed)).replace("xxx",
                                        StringUtils.formatPhone(phoneInput.getText().toString())));
                                retrieveDialog.showTips();
                            } else {
                                // Other failures produce a toast only when the server supplied a
                                // message.
                                if (!StringUtils.isEmpty(message)) {
                                    ToastUtils.show(RegistStepOneActivity.this, message);
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 进行注册
     */
    private void submitRegister() {
        // Relies on checkForm having just refreshed phone, password and validCode during
        // validateInput. The inputs are not reread here.
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("validCode", validCode);

        String dev_unique = MyApplication
                .getDeviceId(RegistStepOneActivity.this);

        Logger.log(TAG, dev_unique);

        // When no device id is available, only a log line is written. No request is sent and the
        // loading dialog is never shown.
        if (StringUtils.isEmpty(dev_unique)) {
            Logger.log(TAG, "设备唯一标示为null");
        } else {
            params.put("commonDevice", dev_unique);

            // Shown only once a request will actually be sent, which keeps the dialog paired with
            // the dismiss calls in the callbacks.
            loadingDialog.show();

            NetHelper.request(RegistStepOneActivity.this,
                    ApiUrls.REGISTER, params, new ResponseCallback() {

                        @Override
                        public void onError(VolleyError error) {

                        }

                        @Override
                        public void onSuccess(String result) {
                            loadingDialog.dismiss();
                            // An empty body, a body that does not parse, or a user without an id
                            // leaves the user on this screen with nothing further shown. The
                            // loading dialog has already been dismissed.
                            if (!StringUtils.isEmpty(result)) {
                                UserBean userBean = JsonUtils.fromJson(result,
                                        UserBean.class);

                                if (userBean != null
                                        && !StringUtils.isEmpty(userBean.id)) {
                                    ToastUtils.show(RegistStepOneActivity.this,
                                            getString(R.string.regist_success));

                                    // The raw response JSON is kept under "login_user". The
                                    // password itself is not stored, only whether isStrongPassword
                                    // rejected it, saved as "weak_pwd".
                                    PrefsUtils.putString(getApplicationContext(),
                                            "login_user", result);
                                    // 把注册的账号、密码是否过于简单保存到本地（不保存密码）
                                    PrefsUtils.putString(getApplicationContext(), "user_phone",
                                            phone);
                                    PrefsUtils.putBoolean(getApplicationContext(), "weak_pwd",
                                            !StringUtils.isStrongPassword(password));
                                    PrefsUtils.putString(getApplicationContext(), "user_login_token", userBean.loginToken);
                                    UserStore.saveUser(
                                            getApplicationContext(), userBean);

                                    // Extras for the next step. isComefromRegist and otherPicType
                                    // are always set, and the otherPic texts are added as well
                                    // whenever otherPicType is not exactly "0", a null type
                                    // included.
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isComefromRegist", true);
                                    bundle.putString("otherPicType", userBean.otherPicType);

                                    if (!"0".equals(userBean.otherPicType)) {// 设置检测图片相关信息的文字
                                        bundle.putString("otherPicDesc", userBean.otherPicDesc);
                                        bundle.putString("otherPicFist", userBean.otherPicFist);
                                        bundle.putString("otherPicFistContent", userBean.otherPicFistContent);
                                        bundle.putString("otherPicSecond", userBean.otherPicSecond);
                                        bundle.putString("otherPicSecondContent", userBean.otherPicSecondContent);
                                    }

                                    // 跳转到注册下一步界面
                                    if (AppUtils.isBeiQi(getApplicationContext())) {
                                        openActivity(IDRegister4BeiQiActivity.class, bundle);// 北汽验证照片
                                    } else {
                                        openActivity(IDRegisterActivity.class, bundle);// 验证照片
                                    }
                                    // Finishes this screen so that going back from the next step
                                    // does not return to a completed form.
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String code, String message) {
                            loadingDialog.dismiss();

                            // Same handling as when requesting a code, except the raw phone text
                            // replaces "xxx" with no formatting.
                            if ("ec0003".equals(code)) {//手机号码是已注册用户
                                registedTipView.setText(("\t\t" + getString(R.string.tel_registed))
                                        .replace("xxx", phoneInput.getText().toString()));
                                retrieveDialog.showTips();
                            } else {
                                // Unlike the code-request path, the toast is shown even when the
                                // message is empty.
                                ToastUtils.show(RegistStepOneActivity.this, message);
                            }
                        }
                    });
        }
    }

    /**
     * 校验各个输入框的值是否合法
     *
     * @return true:表示可以进行下一步; false:表示校验没通过！
     */
    private boolean validateInput() {
        // Submit mode: toasts and wrong icons are shown, and all four fields must be valid.
        return checkForm(false);
    }

    /**
     * Validates all four fields in order: phone, password, repeat, code. validCount counts the
     * ones that pass. In submit mode (isBack false), hasError lets only the first problem found
     * raise a toast, and wrong icons are shown; a valid field's icon is hidden in both modes. In
     * back mode, hasError starts true, so no toast or wrong icon appears. Back mode returns true
     * if any field is valid; submit mode needs all four. Example: a valid phone with the other
     * fields empty gives one please_full_info toast and false on submit, but true on back.
     */
    private boolean checkForm(boolean isBack) {
        int validCount = 0;
        boolean hasError = isBack;

        phone = phoneInput.getText().toString();
        password = pwdInput.getText().toString();
        repeatPassword = repeatPwdInput.getText().toString();
        // Refreshes the cached values on every call, including Back presses, so submitRegister
        // always sees what was last validated.
        validCode = validCodeInput.getText().toString();

        // Back mode skips the "fill everything" toast. In submit mode, any empty field produces
        // that single toast, and the per-field toasts below are then suppressed.
        if (isBack) {
            hasError = true;
        } else if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(password)
                || StringUtils.isEmpty(repeatPassword)
                || StringUtils.isEmpty(validCode)) {
            ToastUtils.show(getApplicationContext(), getString(R.string.please_full_info));
            hasError = true;//表示有错
        }

        if (!StringUtils.isEmpty(phone)) {
            if (StringUtils.isPhone(phone.trim())) {
                validCount++;
                // If a code was sent under a minute ago, a tick is queued and the button is
                // disabled. Otherwise, including a clock that moved backwards (elapsed time 0 or
                // less), the countdown is cleared and the button re-enabled.
                if (lastCodeSentTime > 0) {
                    long elapsedTime = System.currentTimeMillis() - lastCodeSentTime;
                    if (elapsedTime < codeIntervalMillis && elapsedTime > 0) {
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                        getCodeButton.setEnabled(false);
                    } else {
                        getCodeButton.setEnabled(true);
                        lastCodeSentTime = -1;
                    }
                }

                wrongPhoneIcon.setVisibility(View.GONE);
            } else {
                // Wrong icons and button disabling are left out in back mode so that leaving the
                // screen does not flash errors.
                if (!isBack) {
                    getCodeButton.setEnabled(false);

                    wrongPhoneIcon.setVisibility(View.VISIBLE);
                    wrongPhoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }
                if (!hasError) {
                    hasError = true;
                    ToastUtils.show(RegistStepOneActivity.this, getString(R.string.input_correct_phone));
                }
            }
        } else {
            if (!isBack) {
                getCodeButton.setEnabled(false);

                wrongPhoneIcon.setVisibility(View.VISIBLE);
                wrongPhoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
            }
            if (!hasError) {
                hasError = true;
                ToastUtils.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }
        }

        if (!StringUtils.isEmpty(password)) {
            if (StringUtils.isValidPassword(password)) {
                validCount++;
                wrongPwdIcon.setVisibility(View.GONE);
            } else {
                if (!isBack) {
                    wrongPwdIcon.setVisibility(View.VISIBLE);
                    wrongPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }
                if (!hasError) {
                    hasError = true;
                    ToastUtils.show(RegistStepOneActivity.this, getString(R.string.input_group_pwd));
                }
            }
        } else {
            if (!isBack) {
                wrongPwdIcon.setVisibility(View.VISIBLE);
                wrongPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
            }
            if (!hasError) {
                hasError = true;
                ToastUtils.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }
        }

        if (!StringUtils.isEmpty(repeatPassword)) {
            // The repeat counts as valid only if it meets the password rule and equals the cached
            // password from this same pass.
            if (StringUtils.isValidPassword(repeatPassword)
                    && repeatPassword.equals(password)) {
                validCount++;
                wrongRepeatPwdIcon.setVisibility(View.GONE);
            } else {
                if (!isBack) {
                    wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                    wrongRepeatPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }
                if (!hasError) {
                    hasError = true;
                    ToastUtils.show(RegistStepOneActivity.this, getString(R.string.twice_differ_pwd));
                }
            }
        } else {
            if (!isBack) {
                wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                wrongRepeatPwdIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
            }
            if (!hasError) {
                hasError = true;
                ToastUtils.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }
        }

        if (!StringUtils.isEmpty(validCode)) {
            // Only the code's format is checked here; the server verifies the code itself when
            // registering.
            if (StringUtils.isValidCode(validCode)) {
                validCount++;
                wrongCodeIcon.setVisibility(View.GONE);
            } else {
                if (!isBack) {
                    wrongCodeIcon.setVisibility(View.VISIBLE);
                    wrongCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
                }
                if (!hasError) {
                    hasError = true;
                    ToastUtils.show(RegistStepOneActivity.this, getString(R.string.input_correct_code));
                }
            }
        } else {
            if (!isBack) {
                wrongCodeIcon.setVisibility(View.VISIBLE);
                wrongCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_answer_wrong));
            }
            if (!hasError) {
                hasError = true;
                ToastUtils.show(RegistStepOneActivity.this, getString(R.string.please_full_info));
            }
        }

        // Back mode asks "did the user enter anything worth keeping?", while submit mode demands
        // that every field is valid.
        if (isBack) {
            return validCount > 0;
        } else {
            return validCount == 4;
        }
    }

    private static final long MILLIS_IN_MINUTE = 60 * 1000;

    /**
     * Send time of the last code in milliseconds, with -1 meaning no countdown. Being static, it
     * outlives pauses, so onResume can restart the countdown. onDestroy clears it, and the tick
     * handler clears it on expiry.
     */
    private static long lastCodeSentTime = -1;

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        // The checkbox only recolours the Next button. The agreement itself is checked again in
        // widgetClick.
        if (isChecked) {
            nextButton
                    .setBackgroundResource(R.drawable.touch_bg_green);
        } else {
            nextButton
                    .setBackgroundResource(R.drawable.touch_bg_gray);
        }
    }

    /**
     * The countdown runs on the thread that created the activity. Each what-7 message recomputes
     * the elapsed time from lastCodeSentTime rather than counting ticks, so the display stays
     * correct even after pauses.
     */
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7: {
                    long lastedMillis = System.currentTimeMillis() - lastCodeSentTime;
                    // The countdown ends when no send time is recorded, more than
                    // codeIntervalMillis has passed, or the clock went backwards. The label is
                    // then restored, and the button is enabled only for a non-empty valid phone.
                    if (lastCodeSentTime < 0 || lastedMillis > codeIntervalMillis || lastedMillis < 0) {
                        lastCodeSentTime = -1;
                        getCodeButton.setText(getString(R.string.get_valid_code));
                        String telStr = phoneInput.getText().toString();
                        if (!StringUtils.isEmpty(telStr)) {
                            if (StringUtils.isPhone(telStr)) {
                                getCodeButton.setEnabled(true);
                            } else {
                                getCodeButton.setEnabled(false);
                            }
                        } else {
                            getCodeButton.setEnabled(false);
                        }
                        // Lets the phone focus listener enable the button again.
                        isCounting = false;
                    } else {
                        // Whole seconds remaining, using integer division. For example, 12,500 ms
                        // elapsed gives 60 - 12 = 48. The 60 here must stay in step with
                        // codeIntervalMillis.
                        long seconds = 60 - lastedMillis / 1000;
                        getCodeButton.setEnabled(false);
                        getCodeButton.setText(seconds + getString(R.string.second_get));
                        // Reschedules itself for the next one-second update, keeping the chain
                        // going until the expiry branch runs.
                        timerHandler.sendEmptyMessageDelayed(7, 1000);
                        isCounting = true;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Length of the resend lockout, one minute. It is used by the tick handler, checkForm and
     * onResume.
     */
    private long codeIntervalMillis = MILLIS_IN_MINUTE * 1;
    /**
     * True only while countdown ticks are running; the phone focus listener reads it.
     */
    private boolean isCounting = false;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared here; the next tick sets it again if the countdown is still active.
        isCounting = false;
        if (lastCodeSentTime > 0) {
            long elapsedTime = System.currentTimeMillis() - lastCodeSentTime;
            // Pending ticks were removed in onPause, so a countdown that is still active is
            // restarted one second from now, and it resumes from the stored send time.
            if (elapsedTime < codeIntervalMillis && elapsedTime > 0) {
                timerHandler.sendEmptyMessageDelayed(7, 1000);
                getCodeButton.setEnabled(false);
            } else {
                resetGetCodeButton();
                lastCodeSentTime = -1;
            }
        } else {
            resetGetCodeButton();
        }
    }

    /**
     * Restores the default label and enables the button only if the phone text passes isPhone.
     */
    private void resetGetCodeButton() {
        getCodeButton.setText(getString(R.string.get_valid_code));
        String phoneStr = phoneInput.getText().toString();
        if (StringUtils.isPhone(phoneStr)) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }

    @Override
    public void onPause() {
        // Drops every queued tick so the countdown does not run while the screen is hidden;
        // onResume schedules it again.
        timerHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back arrow: confirm only when at least one field holds a valid
        // value.
        if (checkForm(true)) {
            cancelDialog.showTips();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared send time so a new instance of this screen starts without a countdown.
        lastCodeSentTime = -1;
        super.onDestroy();
    }
}
