/*
 * Handles the second step of a password reset. It reads the phone number and verification code
 * from the launching intent's extras, has the user type a new password twice, and posts these with
 * the device id to the forget-password endpoint. Two text watchers keep the latest text of each
 * field in password and confirmPwd, and each watcher recomputes the next button's state, because
 * either field may be edited last. The button is enabled only while both entries are equal and
 * pass StringUtils.isValidPassword. A successful response opens a dialog whose confirm action
 * leads to the login screen.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.HttpCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivityStep2 extends BaseActivity {

    private Toolbar toolbar;

    private static final Object TAG10 = "ForgetPwdActivitySetp2";

    private EditText pwdEdit;
    private EditText newPwdEdit;
    private Button nextButton;
    private String phone;
    private String validCode;
    /**
     * password and confirmPwd stay null until their field is first edited, so each watcher's
     * equals check fails until both fields have text.
     */
    private String password;
    private String confirmPwd;

    /**
     * newPwdStatusIcon shows whether the first field is valid on its own; newPwdStatusIcon1 shows
     * whether the confirmation is valid and also matches the first field.
     */
    private ImageView newPwdStatusIcon, newPwdStatusIcon1;

    @Override
    protected void initData() {
        // Both extras are read once here and sent unchanged by submitNewPassword; Bundle.getString
        // returns null for a missing key, and that null then goes into the request map.
        Bundle b = getIntent().getExtras();
        phone = b.getString("phone");
        validCode = b.getString("validCode");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd_step2;
    }

    @Override
    public void initView() {
        bindViews();
        initToolbarAndListeners();
    }

    private void initToolbarAndListeners() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.title_setNewPwd);
        // The activity itself is registered as the listener; widgetClick below picks out btn_next
        // by its id.
        nextButton.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        pwdEdit = ((EditText) findView(R.id.et_pwd));
        newPwdEdit = ((EditText) findView(R.id.et_newpwd));
        nextButton = ((Button) findView(R.id.btn_next));
        newPwdStatusIcon1 = ((ImageView) findView(R.id.iv_pwd_new1));
        newPwdStatusIcon = ((ImageView) findView(R.id.iv_pwd_new));
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                // The match is checked here as well, because the confirmation may be typed first:
                // with the confirmation at "abc123" and the first field going from "abc12" to
                // "abc123", the button turns on at the last keystroke if isValidPassword accepts
                // the text.
                if (StringUtils.isValidPassword(password) && password.equals(confirmPwd)){
                    nextButton.setBackgroundResource(R.drawable.selector_btn_green);
                    nextButton.setEnabled(true);
                }else {
                    nextButton.setBackgroundResource(R.drawable.selector_btn_newgray);
                    nextButton.setEnabled(false);
                }
                // This icon reflects validity alone, so a valid password that differs from the
                // confirmation still shows the right mark here.
                if (StringUtils.isValidPassword(s.toString())) {
                    newPwdStatusIcon.setImageResource(R.drawable.icon_answer_right);
                } else {
                    newPwdStatusIcon.setImageResource(R.drawable.icon_answer_wrong);
                }
                // INVISIBLE hides the icon but keeps its layout space, so the field does not shift
                // as the user clears and retypes.
                if (!StringUtils.isEmpty(s.toString())) {
                    newPwdStatusIcon.setVisibility(View.VISIBLE);
                } else {
                    newPwdStatusIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPwd = s.toString();
                // If password is still null, equals returns false. A valid confirmation that
                // differs from the first field therefore shows the wrong mark and disables the
                // button.
                if (StringUtils.isValidPassword(s.toString())&&confirmPwd.equals(password)) {
                    newPwdStatusIcon1.setImageResource(R.drawable.icon_answer_right);
                    nextButton.setBackgroundResource(R.drawable.selector_btn_green);
                    nextButton.setEnabled(true);
                } else {
                    newPwdStatusIcon1.setImageResource(R.drawable.icon_answer_wrong);
                    nextButton.setBackgroundResource(R.drawable.selector_btn_newgray);
                    nextButton.setEnabled(false);
                }
                if (!StringUtils.isEmpty(s.toString())) {
                    newPwdStatusIcon1.setVisibility(View.VISIBLE);
                } else {
                    newPwdStatusIcon1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitNewPassword();
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 忘记密码请求 提交新密码
     */
    private void submitNewPassword()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("validCode", validCode);
        // Only the first field's text is sent; the button can be clicked only while it is enabled,
        // and it is enabled only when both fields hold the same valid text.
        map.put("password", password);
        map.put("commonDevice", MyApplication.getDeviceId(this));
        HttpCallback callback = new HttpCallback()
        {
            @Override
            public void onSuccess(String jsonBody)
            {
                System.out.println(jsonBody);
                showSuccessDialog();
            }

            @Override
            public void onFailure(String jsonBody)
            {
                // The failure body is shown to the user as is.
                ToastUtils.show(ForgetPwdActivityStep2.this, jsonBody);
            }

            // A network error shows no message and leaves the form as it was, so the user can tap
            // again.
            @Override
            public void onError(VolleyError error)
            {
            }
        };
        NetHelper.request(this, ApiUrls.FORGET_PASSWORD, map, callback);

    }

    private void showSuccessDialog()
    {
        final CommonDialog dialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                // Finishing after opening LoginActivity removes this step from the back stack.
                openActivityClearTop(ForgetPwdActivityStep2.this, LoginActivity.class, null);
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        // The arguments are the title, a message that the password was changed, a confirm label
        // inviting the user to log in now, and null as the fourth text.
        dialog.setTexts("温馨提示", "密码修改成功", "现在登录", null);
        dialog.show();
    }

}
