/*
 * Asks the user to confirm ownership of a phone number before moving on to code entry. `initView`
 * first reads phone, password, target and the isLastPhone flag from the launching intent, then
 * finds the views, then shows the number in three groups. Next passes those four values on to
 * InputValidCodeActivity. The new-phone link opens a tip dialog whose left button dials the
 * company contact held by UserManager.
 */
package cn.zaldarix.app.activity.login;

import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

/**
 * 验证电话号码所属人用户界面
 */
public class ValidPhoneActivity extends BaseActivity {

    private static final Object TAG = "ValidPhoneActivity";
    private Toolbar toolbar;
    private Button btnNext;
    private String phone;
    private String pwd;
    private String target; // 最终需要跳转到的目标界面
    private boolean isLastPhone;
    private TextView tvPhone;
    private TextView tvNewPhone;
    private CommonDialog tipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_valid_phone;
    }

    @Override
    public void initView() {
        // Order matters: the display step reads `phone` and the view fields, so extras and views
        // must be set first, or it would use null fields.
        readIntentExtras();
        initViews();
        initPhoneDisplay();
    }

    private void initPhoneDisplay() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.valid_phone);
        // An empty or invalid number only shows a toast and leaves `tvPhone` unchanged. The click
        // listeners below are set in both cases.
        if (StringUtils.isEmpty(phone)
                || !StringUtils.isValidPhone(phone)) {
            ToastUtils.showToast(this, getString(R.string.error_phone_num));
        } else {

            // Each placeholder group is replaced by a slice of the number. For example,
            // "13812345678" gives "138", "1234" and "5678", shown as "138 1234 5678".
            // `substring(7)` takes everything after the seventh digit.
            String tipTemplate = "111 2222 3333";
            String phoneNumDisplay = tipTemplate.
                    replace("111", phone.substring(0, 3))
                    .replace("2222", phone.substring(3, 7))
                    .replace("3333", phone.substring(7));
            tvPhone.setText(phoneNumDisplay);
        }
        tvNewPhone.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        btnNext = (Button) findView(R.id.btn);
        tvPhone = (TextView) findView(R.id.tv_phone);
        tvNewPhone = (TextView) findView(R.id.tv_new_phone);
        // The left button opens the dialer for the stored company contact. The right button has no
        // action of its own.
        tipDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                String companyContact = UserManager.getInstance(ValidPhoneActivity.this).getUserInfo().getCompanyContact();
                callPhone(companyContact);
            }

            @Override
            public void onRightClick() {
            }
        });
        tipDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString(R.string.phone_changed), getString(R.string.contact_with_waitress), getString(R.string.cancel1));
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Missing keys leave the strings null and `isLastPhone` false.
                phone = bundle.getString("phone");
                pwd = bundle.getString("pwd");
                target = bundle.getString("target");
                isLastPhone = bundle.getBoolean("isLastPhone");
                Logger.info(TAG, "传递过来的lastPhone =  " + isLastPhone);
                Logger.info(TAG, "target = = " + target);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The button is disabled only while the next screen is being opened and is
                // re-enabled as soon as `openActivity` returns.
                btnNext.setEnabled(false);

                // 跳转到输入验证码界面
                Bundle bundle = new Bundle();
                // The same four keys are forwarded unchanged, so the code-entry screen reads them
                // under identical names.
                bundle.putString("phone", phone);
                bundle.putString("pwd", pwd);
                bundle.putString("target", target);
                bundle.putBoolean("isLastPhone", isLastPhone);
                openActivity(InputValidCodeActivity.class, bundle);
                btnNext.setEnabled(true);
                break;
            case R.id.tv_new_phone:
                tipDialog.show();
                break;
        }
    }

    /**
     * 打开拨号界面并填入号码
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL only fills in the number in a dialer; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        // If no app can handle the intent, nothing is started, which avoids the exception
        // `startActivity` would otherwise throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
