/*
 * Shows a full-screen, untitled notice after the user has been logged out, with the message taken
 * from the "msg" extra of the starting intent. initView builds a tips dialog with two buttons: the
 * left one opens LoginActivity with the saved phone number, and the right one opens
 * ForgetPwdActivity. onResume shows the dialog once, reads the stored phone number and then clears
 * the saved user info. The back key is swallowed, so the user can leave only through the dialog
 * buttons.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.handsomedog.R;

/**
 * 被登出页面
 */
public class BeenLogoutActivity extends BaseActivity {
    /**
     * Built in initView and shown in onResume; the onResume null check covers the case where it
     * was never built.
     */
    private CommonDialog tipsDialog;
    private static final Object TAG = "BeenLogoutActivity";
    private String userPhone;
    /**
     * Per-instance guard so that showing the dialog and clearing user info happen once, not on
     * every return to the foreground.
     */
    private boolean hasShownDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_been_logout);
    }

    @Override
    public void initView() {
        // 获取发生事件, 设置不同的content
        String msg = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                msg = bundle.getString("msg");
                // A missing or empty "msg" becomes "", so the dialog text is only the indent and
                // never the string "null".
                if (StringUtils.isEmpty(msg)) {
                    msg = "";
                }
            }
        }
        View customView = View.inflate(this, R.layout.dialog_common_tips, null);
        final TextView contentView = (TextView) customView.findViewById(R.id.tv_content_tips);
        // 文字前加缩进
        contentView.setText("\t\t\t" + msg);
        tipsDialog = new CommonDialog(this, false);
        tipsDialog.setButtonTexts("确定", "修改密码");
        // The TextView itself is passed as the dialog's custom view, not the inflated layout that
        // contains it.
        tipsDialog.setCustomViewWithButtons("提示", contentView, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                bundle.putString("user_phone", userPhone);
                // userPhone is filled in onResume before the dialog is shown, so it is available
                // by the time a button can be pressed.
                openActivityAndFinish(LoginActivity.class, bundle);
                tipsDialog.dismiss();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                // The "back2homePage" flag makes ForgetPwdActivity return to HomeActivity on back,
                // instead of to this finished screen.
                openActivityAndFinish(ForgetPwdActivity.class, bundle);
                tipsDialog.dismiss();
            }
        });
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasShownDialog && tipsDialog != null) {
            tipsDialog.showTips();
            // 取出user_phone
            userPhone = PrefsUtils.getString(this, "user_phone", "");
            Logger.info(TAG, "获取用户的手机号" + userPhone+", 之后清空保存的用户信息");
            // 清空保存的用户信息
            MyApplication.clearUserInfo(BeenLogoutActivity.this);
            hasShownDialog = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Left empty on purpose: pressing back does nothing.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回
    }

}
