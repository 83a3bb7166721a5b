/*
 * Full-screen prompt that asks the user to install a new app version and starts the download.
 * initView reads the apk name and force flag from the intent, builds the download link and shows a
 * dialog whose buttons depend on the flag. Choosing to update checks for WiFi; off WiFi, a second
 * dialog asks again before downloading. With a forced update, every choice ends by closing the
 * whole app, with or without the download; an optional update only finishes this activity.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.resid.net.NetworkUtils;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.download.Downloader;
import cn.zaldarix.handsomedog.R;

public class UpdateActivity extends BaseActivity {
    /**
     * Created in initView; startDownload and checkWifiAndDownload dismiss it, so they must only
     * run after initView.
     */
    private CommonDialog confirmDialog;
    private boolean forceUpdate = false;
    private String appName;//apk名字
    private String downloadUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, which is why the layout is set
        // last.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update);
    }

    @Override
    public void initView() {
        String aId = getResources().getString(R.string.aId);
        String key = ApiUrls.pgyerApiKey;

        //获取bundle数据
        Intent intent = this.getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                appName = bundle.getString("appName");
                // Missing extras leave forceUpdate false and appName null.
                forceUpdate = bundle.getBoolean("forceUpdate", false);
            }
        }

        // The download link combines the distribution app id from resources with the API key.
        downloadUrl = "https://www.pgyer.com/apiv1/app/install?aId=" + aId + "&_api_key=" + key;

        confirmDialog = new CommonDialog(this, false);
        //根据是否强制更新来添加按钮
        if (forceUpdate) {//强制更新
            confirmDialog.setContent(getString(R.string.update_title), getString(R.string.update_content),
                    getString(R.string.update_rightnow), null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            checkWifiAndDownload();
                        }
                    }, null);
        } else {
            confirmDialog.setContent(getString(R.string.update_title), getString(R.string.update_content),
                    getString(R.string.update_notnow), getString(R.string.update_rightnow),
                    new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            confirmDialog.dismiss();
                            UpdateActivity.this.finish();
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            checkWifiAndDownload();
                        }
                    });
        }
        confirmDialog.show();
    }

    /***
     * 启动下载
     */
    private void startDownload() {
        // The Downloader gets the link, an in-progress title and the apk name, then the dialog
        // closes. A forced update then closes the whole app, an optional one only this page.
        Downloader.getInstance().download(downloadUrl, getString(R.string.updating), appName);
        confirmDialog.dismiss();
        if (forceUpdate) {
            ActivityStack.getInstance().exitApp(getApplicationContext());
        } else {
            UpdateActivity.this.finish();
        }
    }

    /**
     * 检查是否是wifi状态,决定是否显示弹窗提示
     */
    private void checkWifiAndDownload() {
        // On WiFi the download starts at once; otherwise the first dialog is replaced by a second
        // one asking whether to download anyway.
        boolean isWifi = NetworkUtils.isWifi(getApplicationContext());
        if (isWifi) {//wifi状态
            startDownload();
        } else {//非wifi状态
            confirmDialog.dismiss();
            CommonDialog notWifiDialog = new CommonDialog(UpdateActivity.this, false);
            notWifiDialog.setContent(getString(R.string.notice), getString(R.string.update_notwifi_content),
                    getString(R.string.choose_not), getString(R.string.choose_yes),
                    new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            // Declining follows the same rule as startDownload: exit the app when
                            // the update is forced, otherwise close this page.
                            if (forceUpdate) {
                                ActivityStack.getInstance().exitApp(getApplicationContext());
                            } else {
                                finish();
                            }
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            startDownload();
                        }
                    });
            notWifiDialog.show();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The back key does nothing here, so the dialog buttons are the only way to leave this screen.
     */
    @Override
    public void onBackPressed() {

    }


}
