/*
 * Drives the personal-centre view. It reads the stored login record to decide login state, loads
 * the user through UserRepository, performs logout and runs the credit authorization flow.
 * Authorization first asks the repository for parameters. If a score comes back it is shown at
 * once; otherwise the credit SDK is started and its result is sent back through
 * submitAuthorization. Each public request shows the loading dialog before calling the repository,
 * and all results reach the screen only through the view interface.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import app.resid.util.JsonUtils;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.AuthorizeBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.model.UserRepository;
import cn.zaldarix.app.model.impl.UserRepositoryImpl;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;
import java.util.Map;

public class MimePresenter implements MimeContract.Presenter {
    private MimeContract.View view;
    private Context context;
    private UserRepository repository;
    private final String tag = "MimePresenter";
    private CreditApp creditApp;

    /**
     * MimeActivity keeps no reference to this object, so the view's presenter field is what keeps
     * it in use.
     */
    public MimePresenter(Context context, MimeContract.View view, CreditApp creditApp) {
        this.context = context;
        this.view = view;
        this.creditApp = creditApp;
        this.repository = new UserRepositoryImpl();
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        updateLoginState();
    }

    private void updateLoginState() {
        // Login is inferred from a non-empty login_user preference; loadUserInfo overwrites it
        // with each successful response.
        boolean loggedIn = !StringUtils.isEmpty(PrefsUtils.getString(context, "login_user", ""));
        view.updateLoginState(loggedIn);
        if (loggedIn) {/*加载人信息*/
            loadUserInfo();
        }
    }

    @Override
    public void loadUserInfo() {
        view.showLoading();
        repository.loadUser(context, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                // A response that does not parse to a user clears the login info and runs
                // updateLoginState again, so the view shows whatever login record is left.
                UserBean user = JsonUtils.fromJson(result, UserBean.class);
                if (user != null) {
                    PrefsUtils.putString(context, "login_user", result);
                    view.showUserInfo(user);
                } else {
                    view.showToast(context.getString(R.string.user_info_not_full));
                    MyApplication.clearLoginInfo(context);
                    updateLoginState();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                view.showErrorDialog(code, msg);
                // Only failure code ec0002 re-checks login state; any other code only shows the
                // retry dialog.
                if ("ec0002".equals(code)) {
                    updateLoginState();
                }
            }
        });
    }

    @Override
    public void logout() {
        view.showLoading();
        repository.logout(context, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                MyApplication.clearLoginInfo(context);
                view.navigateHome();
            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void authorizeZhiMa(final String phone) {
        view.showLoading();
        repository.getZhiMaParams(context, phone, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                view.hideLoading();
                AuthorizeBean authorizeBean = JsonUtils.fromJson(result, AuthorizeBean.class);
                // Captured here because the SDK callbacks run later and need it for their result
                // screens.
                final String scoreLine = authorizeBean.scoreLine;
                // A non-empty zmScore means a score is already available, so the SDK step is
                // skipped. In both branches loading is already hidden.
                if (!StringUtils.isEmpty(authorizeBean.zmScore)) {
                    view.showZhiMaResult(authorizeBean.zmScore, authorizeBean.scoreLine, "授权成功", true);
                } else {//启动授权
                    startCreditAuth(view.getHostActivity(), authorizeBean.sign, authorizeBean.params, phone, scoreLine);
                }

            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }

    private void startCreditAuth(Activity activity, String sign, String params, final String phone, final String scoreLine) {
        repository.startCreditAuth(activity, creditApp, sign, params, new ICreditListener() {
            @Override
            public void onComplete(Bundle bundle) {
                Map<String, String> map = new HashMap<>();
                // Copies every SDK result value into a string map and adds the phone; for example,
                // a bundle with two keys becomes a three-entry request.
                for (String key : bundle.keySet()) {
                    map.put(key, bundle.getString(key));
                }
                map.put("phone", phone);
                submitAuthorization(map, scoreLine);
            }

            @Override
            public void onError(Bundle bundle) {
                view.hideLoading();
                StringBuilder errorBuilder = new StringBuilder();
                for (String key : bundle.keySet()) {
                    // Every error value is followed by a semicolon; for example, values a and b
                    // give "a;b;". An empty bundle gives an empty message, shown with score "0".
                    errorBuilder.append(bundle.getString(key)).append(";");
                }
                view.showZhiMaResult("0", scoreLine, StringUtils.isEmpty(errorBuilder.toString())?"":errorBuilder.toString(), false);
            }

            @Override
            public void onCancel() {
                // Cancelling only hides the loading dialog; no result screen opens.
                view.hideLoading();
            }
        });
    }

    private void submitAuthorization(Map<String, String> params, final String scoreLine) {
        repository.submitAuthorization(context, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                // The score and score line are taken from the submit response, not from the
                // earlier parameter request.
                AuthorizeBean bean = JsonUtils.fromJson(result, AuthorizeBean.class);
                view.hideLoading();
                view.showZhiMaResult(bean.zmScore, bean.scoreLine, "授权成功", true);

            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                //如果授权失败
                if ("ec00117".equals(code)) {
                    view.showZhiMaResult("0", scoreLine, msg, false);
                } else {
                    view.showToast(msg);
                }
            }
        });
    }


}
