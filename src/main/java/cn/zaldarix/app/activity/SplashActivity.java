/*
 * Launch screen that routes the user to the guide or home page after an optional version check.
 * With a network connection it starts the update check and a user-info load; without one, a dialog
 * offers to continue or to open the WiFi settings. The update response sets forceUpdate, and after
 * a one-second delay the app moves on and, if the server reported an update, starts the update
 * flow with that flag. Request errors and failures also move on after one second, so each
 * connected path ends in goNextPage.
 */
package cn.zaldarix.app.activity;

import app.resid.net.NetworkUtils;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.bean.UpdateBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiClient;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.AppUtils2;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.handsomedog.R;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import rx.Observable;
import rx.functions.Action1;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/***
 * 应用启动页面
 */
public class SplashActivity extends BaseActivity {
    private CommonDialog networkDialog = null;
    private UpdateBean updateBean = null;
    /**
     * Set only from the update response and passed on to the update check.
     */
    private boolean forceUpdate = false;//是否强制更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils2.shouldHandle()) {
            AppUtils.handle(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        // A launch that only brings the app's existing task to the front closes the splash at
        // once, so the screens already open are shown instead of starting over.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // The push service is initialised with debug logging off before any network work.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);

        //查看是否有网络
        if (!NetworkUtils.isConnected(this)) {
            showNetworkDialog();
        } else {
            //有网络的时候，进行检查更新和获取用户信息
            checkUpdate();
            UserManager.getInstance(this).loadUserInfo();
        }
    }

    /**
     * 检查是否有新的版本
     */
    private void checkUpdate() {
        Map<String, String> param = new HashMap<>();
        int currentVersion = ((MyApplication) getApplication()).getVersionCode();
        // The server expects systemType 1 for Android and the installed version code as a decimal
        // string.
        param.put("systemType", "1");//1：Android
        param.put("currentVersion", currentVersion + "");

        NetHelper.request(this, ApiUrls.checkUpdateUrl, param, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.log("updateData", data);

                Gson gson = new Gson();
                updateBean = gson.fromJson(data, UpdateBean.class);
                handleUpdate();
            }

            @Override
            public void onError(VolleyError error) {
                // On a request error, wait one second and continue without updating.
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                goNextPage();
                            }
                        });
            }

            @Override
            public void onFailed(String errorMsg) {
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                goNextPage();
                            }
                        });
            }
        });
    }

    private void handleUpdate() {
        //先判断是否有更新
        if (null == updateBean || StringUtils.isEmpty(updateBean.forceUpdate)) {
            goNextPage();
            return;
        }

        //查看是否强制更新
        if (updateBean.forceUpdate.equalsIgnoreCase("true")) {
            forceUpdate = true;
        } else {
            forceUpdate = false;
        }

        Observable.timer(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // The next page opens first, and the update check then starts with the
                        // application context rather than this activity.
                        goNextPage();
                        ApiClient.getInstance().checkUpdate(getApplicationContext(), "https://www.pgyer.com/apiv1/app/viewGroup", getResources().getString(R.string.aId), ApiUrls.pgyerApiKey, forceUpdate);
                    }
                });
    }

    @Override
    public void widgetClick(View v) {

    }

    private void showNetworkDialog() {
        // The left button continues to the next page even without a network; the right button
        // opens the system WiFi settings screen.
        networkDialog = new CommonDialog(this, false, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
                goNextPage();
            }

            @Override
            public void onRightClick() {
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
            }
        });
        networkDialog.setIconContent("系统提示", R.drawable.tip_red, "未连接网络，请检查WIFI或数据是否开启", "取消", "设置");
        networkDialog.showIconDialog();
    }

    /***
     * 进入引导页面或首页
     */
    public void goNextPage() {
        // The flag defaults to "0" and is written as "1" before the guide opens, so the guide
        // appears only on the first run and later calls go to the home page.
        String isHave = PrefsUtils.getString(this, "show_guide_page", "0");
        if (isHave.equals("0")) {//如果没有就进入 引导页
            PrefsUtils.putString(this, "show_guide_page", "1");
            openActivity(GuideActivity.class);
        } else {
            openActivity(HomeActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
