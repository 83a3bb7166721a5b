/*
 * Hosts the SMS verification-code login screen with data binding. initViews inflates the layout,
 * creates an SMSLoginPresenter and binds it to the layout, sets up the titled toolbar and the
 * loading dialog, then hands the presenter the application context and this activity. onResume and
 * onDestroy are forwarded to the presenter. The presenter can call back to show or hide loading,
 * close every tracked activity, or open the agreement screen.
 */
package cn.zaldarix.app.activity.login.smslogin;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

public class SMSLoginActivity extends VMBaseActivity {

    private SMSLoginPresenter presenter;
    private ViewDataBinding binding;
    private LoadingDialog loadingDialog;

    public SMSLoginActivity() {

    }

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sms_login);
        presenter = new SMSLoginPresenter();
        binding.setVariable(1, presenter);
        ToolbarHelper.setupTitleToolbar(this, (Toolbar) findView(R.id.toolbar), R.string.sms_valid_code_login);
        loadingDialog = new LoadingDialog(this);
        // init comes last so the presenter receives an activity whose binding and loading dialog
        // already exist.
        presenter.init(getApplicationContext(), this);
    }

    public void showLoading() {
        // runOnUiThread lets these be called from any thread, because the dialog has to be shown
        // and dismissed on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    public void finishAllActivities() {
        ActivityStack.getInstance().finishAll();
    }

    public void jumpToProtocol(String phone, String code) {
        Logger.debug(TAG,"jump2ProtocolPage");
        Bundle bundle = new Bundle();
        // The agreement screen receives isFastLogin set to true plus the phone and code, which
        // marks the request as coming from SMS login.
        bundle.putBoolean("isFastLogin", true);
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        openActivity(ProtocolActivity.class, bundle);
    }
}
