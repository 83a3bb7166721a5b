/*
 * Shows the app name with its version and the company contact number from the stored user info,
 * dials that number on tap, opens the user protocol, and runs a manual update check. The check
 * calls a remote app-group API. Neither its callbacks nor handleUpdateResponse touch the UI
 * directly; they post numbered messages to updateHandler, which closes the loading dialog, shows
 * toasts or opens the update dialog. Accepting an update downloads at once on Wi-Fi, or asks a
 * second time through another dialog on other networks. The dialogs are created once in setupViews
 * and reused.
 */
package cn.zaldarix.app.activity;

import app.resid.net.NetworkUtils;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiClient;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.download.Downloader;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 联系客户经理
 */
public class WaitressActivity extends BaseActivity {
    private TextView tvProtocol;
    private TextView tvCheckUpdate;
    private TextView tvVersion;
    private RelativeLayout rlPhoneToGo;
    private TextView tvContactPhone;
    /**
     * Created in setupViews and shown when a check starts; it is closed only by handler message 2.
     */
    private LoadingDialog progressDialog;

    /**
     * Both dialogs are built once; every show binds fresh texts and button listeners to the same
     * instance.
     */
    private CommonDialog updateDialog;
    private CommonDialog mobileDataDialog;

    /**
     * Created together with the activity, so its default looper is the main thread's, and UI work
     * from the network callbacks runs there.
     */
    private final WaitressActivity.UpdateHandler updateHandler = new WaitressActivity.UpdateHandler(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitress;
    }

    @Override
    public void initView() {
        // Views must be bound first, because setupViews reads and configures them.
        findViews();
        setupViews();
    }

    private void setupViews() {
        progressDialog = new LoadingDialog(this, "更新中...");
        // 获取当前版本号
        String version = ((MyApplication) getApplication()).getVersionName();
        String app_name = getResources().getString(R.string.app_name);
        // The app name and version string are joined with no separator.
        tvVersion.setText(app_name + version);
        tvContactPhone.setText(UserManager.getInstance(this).getUserInfo().getCompanyContact());
        tvProtocol.setOnClickListener(this);
        tvCheckUpdate.setOnClickListener(this);
        tvCheckUpdate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rlPhoneToGo.setOnClickListener(this);
        updateDialog = new CommonDialog(this, false);
        mobileDataDialog = new CommonDialog(this, false);
    }

    private void findViews() {
        ToolbarHelper.setupTitleToolbar(this, findView(R.id.toolbar), R.string.contact_with_waitress);
        tvProtocol = findView(R.id.tv_protocol);
        tvCheckUpdate = findView(R.id.check_update);
        tvVersion = findView(R.id.tv_version);
        rlPhoneToGo = findView(R.id.rl_phone_togo);
        tvContactPhone = findView(R.id.tv_contact_phone);
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.rl_phone_togo:
            // 直接调用接口拨打电话
            AppUtils.callPhone(WaitressActivity.this, UserManager.getInstance(WaitressActivity.this).getUserInfo()
                    .getCompanyContact());
            break;

        case R.id.tv_protocol:
            Bundle bundle = new Bundle();
            bundle.putBoolean("user_protocol", true);
            openActivity(ProtocolActivity.class, bundle);
            break;
        case R.id.check_update:// 检测版本更新
            // Without a network, no request is made and the loading dialog is never shown; message
            // 3 only shows a toast.
            if (NetworkUtils.isNetworkAvailable(this)) {
                progressDialog.show();
                ApiClient.getInstance().requestPgyApi("http://www.pgyer.com/apiv1/app/viewGroup",
                        getString(R.string.aId), ApiUrls.PGY_API_KEY, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Message 2 is queued before parsing, so the loading dialog closes even
                        // when no app is found, and it is handled before any message 1 or 4 that
                        // the parse queues.
                        updateHandler.sendEmptyMessage(2);
                        handleUpdateResponse(response);
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On failure the loading dialog only closes, and no error is reported to
                        // the user.
                        updateHandler.sendEmptyMessage(2);
                    }
                });
            } else {
                updateHandler.sendEmptyMessage(3);
            }
            break;
        }

    }

    /**
     * Holds the activity through a soft reference so that queued messages do not keep it strongly
     * reachable; every case checks for null in case it was collected.
     */
    private static class UpdateHandler extends Handler {
        private final SoftReference<WaitressActivity> activityRef;

        public UpdateHandler(WaitressActivity activity) {
            activityRef = new SoftReference<WaitressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WaitressActivity activity = activityRef.get();
            // Code 3 reports that there is no network, code 4 opens the update dialog with the app
            // name carried in obj, and any other code is ignored.
            switch (msg.what) {
            case 1:// 已经是最新版本
                if (activity != null) {
                    ToastUtils.show(activity, "已经是最新版本！");
                }
                break;
            case 2:// 关闭加载框
                if (activity != null) {
                    activity.progressDialog.dismiss();
                }
                break;
            case 3:
                if (activity != null) {
                    ToastUtils.show(activity, "当前网络不可用，请检查网络！");
                }
                break;
            case 4:
                if (activity != null) {
                    activity.showUpdateDialog((String) msg.obj);
                }
                break;
            default:
                break;
            }

        }
    }

    /* GOT THE VERSION */
    private void handleUpdateResponse(String response) {
        // A null or empty parsed list posts nothing, so the user sees only the loading dialog
        // close.
        if (!StringUtils.isEmpty(response)) {
            PgyAppGroupItem app = null;
            List<PgyAppGroupItem> apps = JsonUtils.parseArray(response, PgyAppGroupItem[].class);
            if (apps != null && apps.size() > 0) {
                // Only the last entry of the returned list is compared with the installed build.
                app = apps.get(apps.size() - 1);
            }
            if (app != null) {
                int vCode = ((MyApplication) getApplication()).getVersionCode();
                String vName = ((MyApplication) getApplication()).getVersionName();
                // Any mismatch in either value offers an update, not only a newer build. Example:
                // version code 12 becomes "12"; against appVersionNo "13" message 4 is sent, while
                // "12" with an equal name sends message 1.
                if (!((vCode + "").equals(app.appVersionNo)) || !vName.equals(app.appVersion)) {
                    Message msg = new Message();
                    msg.what = 4;
                    // The remote app name travels in obj and becomes the file name for the
                    // download.
                    msg.obj = app.appName;
                    updateHandler.sendMessage(msg);
                } else {
                    updateHandler.sendEmptyMessage(1);
                }
            }
        }
    }

    /* SHOWS THE UPDATE DIALOG */
    private void showUpdateDialog(final String fileName) {
        // 应用安装的链接
        final String downloadUrl = "https://www.pgyer.com/apiv1/app/install?aId="
                + getResources().getString(R.string.aId) + "&_api_key=" + ApiUrls.PGY_API_KEY;
        // The left button only closes the dialog; the right button downloads or asks again, then
        // closes this dialog either way.
        updateDialog.setTextsWithListeners("版本有更新", "检测到新版本，是否更新？", "下次再说", "马上更新",
                new CommonDialog.LeftButtonListener() {

                    @Override
                    public void onLeftClick() {
                        updateDialog.dismiss();
                    }
                }, new CommonDialog.RightButtonListener() {

                    @Override
                    public void onRightClick() {
                        // The network type is checked at click time, not when the update check
                        // ran.
                        if (NetworkUtils.isWifi(WaitressActivity.this)) {
                            Downloader.getInstance().download(downloadUrl, "下载", fileName);
                        } else {
                            showMobileDataDialog(downloadUrl, fileName);
                        }
                        updateDialog.dismiss();
                    }
                });
        updateDialog.showTips();
    }

    /**
     * This second prompt is used only when not on Wi-Fi. Confirming starts the same download with
     * the same URL and name, and cancelling drops it.
     */
    private void showMobileDataDialog(final String url, final String name) {
        mobileDataDialog.setTextsWithListeners("更新提示",
                "当前网络变更为非wifi环境，继续下载会耗费手机流量，确定继续吗？", "取消", "确定",
                new CommonDialog.LeftButtonListener() {

                    @Override
                    public void onLeftClick() {
                        mobileDataDialog.dismiss();
                    }
                }, new CommonDialog.RightButtonListener() {

                    @Override
                    public void onRightClick() {
                        Downloader.getInstance().download(url, "下载", name);
                        mobileDataDialog.dismiss();
                    }
                });
        mobileDataDialog.showTips();
    }
}
