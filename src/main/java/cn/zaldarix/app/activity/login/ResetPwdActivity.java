/*
 * Lets a user change their password through a form with old, new and repeated password fields.
 * Each field is checked when it loses focus and again on submit, and each check shows or hides an
 * error icon beside the field. A valid submit sends the old and new passwords to the
 * modify-password endpoint. On success it stores whether the new password is weak and shows a
 * dialog whose confirm button logs out on the server, clears local login info and opens the login
 * screen. The back key never leaves directly; it opens a confirmation that calls
 * ActivityStack.finishAll.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

public class ResetPwdActivity extends BaseActivity implements View.OnFocusChangeListener {

    private static final Object TAG = "ResetPwdActivity";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_reset_info)
    TextView tvResetInfo;
    @Bind(R.id.et_reset_old_pwd)
    EditText etResetOldPwd;
    @Bind(R.id.et_reset_new_pwd)
    EditText etResetNewPwd;
    @Bind(R.id.et_reset_repeat_pwd)
    EditText etResetRepeatPwd;
    @Bind(R.id.iv_et_reset_old_pwd)
    ImageView ivEtResetOldPwd;
    @Bind(R.id.iv_et_reset_new_pwd)
    ImageView ivEtResetNewPwd;
    @Bind(R.id.iv_et_reset_repeat_pwd)
    ImageView ivEtResetRepeatPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    private LoadingDialog loadingDialog;
    private CommonDialog successDialog;
    private CommonDialog logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initView() {
        // Binding must happen before any annotated view field below is touched; it is undone in
        // onDestroy.
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        ToolbarHelper.addTitle(this, toolbar, R.string.reset_pwd);

        // Built as HTML so the two strings render in different colours, the first in light grey
        // and the second in near-black.
        String tipInfo = "<span><font color=\"#999999\">"
                + getString(R.string.reset_simple_pwd)
                + "</font><font color='#333333'>"
                + getString(R.string.reset_simple_pwd1)
                + "</font></span>";

        tvResetInfo.setText(Html.fromHtml(tipInfo));

        btnCommit.setOnClickListener(this);

        // All three fields share this activity's onFocusChange, so leaving any of them re-runs its
        // check.
        etResetOldPwd.setOnFocusChangeListener(this);
        etResetNewPwd.setOnFocusChangeListener(this);
        etResetRepeatPwd.setOnFocusChangeListener(this);

        // 重新设置密码成功后的提示对话框
        successDialog = new CommonDialog(this, false);
        // Only a left button is given, so confirming is the single way out of this dialog, and it
        // is the only caller of logout().
        successDialog.setTextsWithListeners(null, getString(R.string.pwd_modify_success_relogin), getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                Logger.info(TAG, "successDialog -> confirm");
                successDialog.dismiss();
                logout();
            }
        }, null);

        // 按返回键时弹出的退出确认对话框
        logoutDialog = new CommonDialog(this, false);
        // Confirm dismisses and finishes every activity in ActivityStack; cancel only dismisses
        // and leaves the user on this screen.
        logoutDialog.setTextsWithListeners(null, getString(R.string.pwd_simple_logout), getString(R.string.comfirm), getString(R.string.cancel1), new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                logoutDialog.dismiss();
                ActivityStack.getInstance().finishAll();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                logoutDialog.dismiss();
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:

                // Each field is validated in its own statement rather than chained with &&, so
                // every icon is refreshed even when an earlier field fails. For example, an empty
                // old password still lets the new and repeat fields show their own results.
                boolean isOldValid = validateField(etResetOldPwd);
                boolean isNewValid = validateField(etResetNewPwd);
                boolean isRepeatValid = validateField(etResetRepeatPwd);

                // 3个输入框都校验成功了, 发起网络请求
                if (isOldValid && isNewValid && isRepeatValid) {
                    submitNewPwd();
                } else {
                    Logger.info(TAG, "输入内容校验失败,不能发起重新设置密码网络请求");
                }

                break;
        }
    }

    private void submitNewPwd() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        // The repeated password is never sent; it only matters for the local match check.
        params.put("oldPwd", etResetOldPwd.getText().toString());
        params.put("newPwd", etResetNewPwd.getText().toString());
        NetHelper.request(this, ApiUrls.MODIFY_PWD, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                super.onSuccess(response);
                // Saves true under "weak_pwd" when the new password fails isStrongPassword, even
                // though it already passed isPwdStrengthValid to get here. The text is read from
                // the field again at response time.
                PrefsUtils.put(getApplicationContext(), "weak_pwd", !StringUtils.isStrongPassword(etResetNewPwd.getText().toString()));
                Logger.info(TAG, "设置密码成功, 然后需要显示确认对话框, 将用户退出登录,然后跳转到登录界面");
                // No navigation happens here; leaving waits for the dialog's confirm.
                successDialog.showTips();
            }

            @Override
            public void onError(String errorCode, String message) {
                loadingDialog.dismiss();
                super.onError(errorCode, message);
                Logger.info(TAG, "设置密码失败");
                // A failure with an empty message gives no toast, only the log line.
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.showToast(getApplicationContext(), message);
                }
            }
        });
    }

    // 将用户退出
    private void logout() {
        loadingDialog.show();
        // Logout sends no parameters.
        NetHelper.request(this, ApiUrls.LOGOUT, null, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                Logger.info(TAG, "用户退出登录成功,跳转到登录界面让用户重新登录");
                // Local login info is cleared only after the server logout succeeds; on error the
                // user stays here and may see a toast.
                MyApplication.clearLoginInfo((Context) ResetPwdActivity.this);
                Bundle bundle = new Bundle();
                // LoginActivity receives a "back2homePage" flag and the HomeActivity class name
                // under "target".
                bundle.putBoolean("back2homePage", true);
                bundle.putString("target", "cn.zaldarix.app.activity.HomeActivity");
                openActivityAndFinish(LoginActivity.class, bundle);
            }

            @Override
            public void onError(String errorCode, String message) {
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(message))
                    ToastUtils.showToast(ResetPwdActivity.this, message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super releases the view references while the activity is being torn
        // down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validates only on focus loss, so typing does not flash the error icon.
        if (!hasFocus) {
            validateField(v);
        }
    }

    /**
     * Any view other than the three password fields falls through and returns false without
     * touching an icon.
     */
    private boolean validateField(View v) {
        boolean isValid = false;

        switch (v.getId()) {
            case R.id.et_reset_old_pwd:
                Logger.info(TAG, "et_reset_old_pwd");
                isValid = isOldPwdValid();
                updateValidIcon(ivEtResetOldPwd, isValid);
                break;

            case R.id.et_reset_new_pwd:
                Logger.info(TAG, "et_reset_new_pwd");
                isValid = isNewPwdValid();
                updateValidIcon(ivEtResetNewPwd, isValid);
                break;

            case R.id.et_reset_repeat_pwd:
                Logger.info(TAG, "et_reset_repeat_pwd");
                isValid = isRepeatPwdValid();
                updateValidIcon(ivEtResetRepeatPwd, isValid);
                break;

        }
        return isValid;
    }

    private void updateValidIcon(ImageView iv, boolean isValid) {
        if (isValid) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
            // validity changes.
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.icon_answer_wrong);
        }
    }

    private boolean isOldPwdValid() {
        String oldPwd = etResetOldPwd.getText().toString();
        // The old password is checked only for non-empty text and format, not strength, unlike the
        // new and repeated fields.
        boolean isValid = !StringUtils.isEmpty(oldPwd) && StringUtils.isPwdFormatValid(oldPwd);
        return isValid;
    }

    private boolean isNewPwdValid() {
        String newPwd = etResetNewPwd.getText().toString();
        return isPwdValid(newPwd);
    }

    private boolean isRepeatPwdValid() {
        String newPwd = etResetNewPwd.getText().toString();
        String repeatPwd = etResetRepeatPwd.getText().toString();
        // If the two strings differ, && skips the strength check. For example, "abc1" against
        // "abc2" returns false immediately.
        boolean isSame = newPwd.equals(repeatPwd);
        return isSame && isPwdValid(repeatPwd);
    }

    private boolean isPwdValid(String pwd) {
        boolean isValid = !StringUtils.isEmpty(pwd) && StringUtils.isPwdStrengthValid(pwd);
        return isValid;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only shows the logout confirmation.
        logoutDialog.showTips();
    }
}
