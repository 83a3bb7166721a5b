/*
 * Shows the detail page of one campaign passed in as a serialized GiftsBean, and offers a menu
 * action that depends on the campaign type. initView reads the bean and decides whether the menu
 * shows. Each onResume posts the campaign id and company code to the detail endpoint with OkHttp.
 * The HTML reply arrives on a background thread and is handed through messageHandler to the main
 * thread, where it is loaded into the WebView. A menu tap routes by campaign type, sometimes after
 * a login check or a recharge query.
 */
package cn.zaldarix.app.activity.actmsg;

import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.ShareActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActDetailActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.webview)
    WebView webview;

    @Bind(R.id.tv_menu)
    TextView mTvMenu;

    /**
     * Read once in initView; requestDetail and widgetClick rely on it, and requestDetail only logs
     * when it is null.
     */
    private GiftsBean giftsBean;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_detail;
    }

    @Override
    public void initView() {
        // Binding must come first, since setMenuVisible below uses mTvMenu.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {

                // The "giftsBean" key matches what ActFragment puts in the bundle when an item is
                // tapped.
                giftsBean = (GiftsBean) bundle.getSerializable("giftsBean");
                Logger.debug(TAG, "GiftsBean : " + giftsBean.toString());

            }
        }


        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.act_detail);

        // The menu is offered only for status 1 with campaign type "1", "3", "4" or "5"; any other
        // type or status, or a missing bean, hides it.
        if (giftsBean != null && giftsBean.status == 1 &&
                (giftsBean.campaignType.equals("1") ||
                        giftsBean.campaignType.equals("3") ||
                        giftsBean.campaignType.equals("4") ||
                        giftsBean.campaignType.equals("5"))) {
            setMenuVisible(true);
        } else {
            setMenuVisible(false);
        }


    }

    /**
     * Hiding uses INVISIBLE, so the view keeps its space in the toolbar, and removes the listener
     * so a hidden menu cannot react.
     */
    private void setMenuVisible(boolean visible) {
        if (visible) {
            mTvMenu.setVisibility(View.VISIBLE);
            mTvMenu.setClickable(true);
            mTvMenu.setOnClickListener(this);
        } else {
            mTvMenu.setVisibility(View.INVISIBLE);
            mTvMenu.setClickable(false);
            mTvMenu.setOnClickListener(null);
        }
    }


    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }


    /**
     * Only taps on tv_menu are handled; the branches mirror the types that initView allowed to
     * show the menu.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu: {
                // Types "1" and "5" need a logged-in user, judged by a non-empty "login_user"
                // preference; otherwise the login screen opens instead.
                if (giftsBean.campaignType.equals("1") ||
                        giftsBean.campaignType.equals("5")) {
                    String login_user = PrefsUtils.getString(getApplicationContext(), "login_user", "");

                    if (!StringUtils.isEmpty(login_user)) {
                        checkLoginAndNavigate();
                    } else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                } else if (giftsBean.campaignType.equals("3")) {
                    String login_user = PrefsUtils.getString(getApplicationContext(), "login_user", "");
                    if (!StringUtils.isEmpty(login_user)) {
                        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        // The extra key is spelled "campaginId"; ShareActivity must read that
                        // exact key.
                        bundle.putString("campaginId", giftsBean.campaignId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }

                } else if (giftsBean.campaignType.equals("4")) {
                    // Type "4" opens MimeActivity with no login check.
                    startActivity(new Intent(getApplicationContext(), MimeActivity.class));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the page is fetched again each time the user returns to this
        // screen.
        requestDetail();

    }

    /**
     * Asks the server whether the user should recharge and opens the matching screen. A "recharge"
     * value of true opens BalanceActivity. Otherwise the "orderChargeType" preference decides: "0"
     * or unset opens AccountInfoActivity, "1" opens AccountInfoActivity for any prepay check that
     * passes and AccountInfoPayAfterActivity otherwise. Any other value opens nothing.
     */
    private void checkLoginAndNavigate() {

        NetHelper.request(this, ApiUrls.CHECK_RECHARGE, null, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        // optBoolean yields false when the key is missing, which falls into the
                        // charge-type branch.
                        boolean recharge = obj.optBoolean("recharge");
                        if (recharge) {
                            openActivity(BalanceActivity.class);
                        } else {
                            if (PrefsUtils.getString(getApplicationContext(), "orderChargeType", "0").equals("0")) {
                                openActivity(AccountInfoActivity.class);
                            } else if (PrefsUtils.getString(getApplicationContext(), "orderChargeType", "0").equals("1")) {
                                if (AppUtils.isPrepayCompany(MyApplication.getInstance())
                                        || AppUtils.isPrepayFlavor(MyApplication.getInstance())
                                        || AppUtils.isPrepayBrand(MyApplication.getInstance())
                                        || AppUtils.isPrepayPartner(MyApplication.getInstance())
                                        || AppUtils.isPrepayClient(MyApplication.getInstance())
                                        || AppUtils.isPrepayTenant(MyApplication.getInstance())) {
                                    openActivity(AccountInfoActivity.class);
                                } else {
                                    openActivity(AccountInfoPayAfterActivity.class);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network errors are ignored, so nothing opens and no message shows.
            @Override
            public void onError(VolleyError volleyError) {

            }

            @Override
            public void onFail(String code, String msg) {
                // Server failures show the server's message only when it is non-empty.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(getApplicationContext(), msg);
                }
            }
        });
    }


    /**
     * Builds a client with 15 second connect, write and read timeouts and posts the campaign id
     * plus the company code as a form.
     */
    private void requestDetail() {
        if (giftsBean != null) {
            OkHttpClient httpclient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();

            // 准备数据

            Request build = new Request.Builder()
                    .url(ApiUrls.CAMPAIGN_DETAIL)
                    .post(new FormBody.Builder()
                            .add("id", giftsBean.campaignId)
                            .add("comCode", AppUtils.getComCode(ActDetailActivity.this))
                            .build())
                    .build();

            // enqueue runs the call off the main thread, so the callbacks must not touch views
            // directly.
            httpclient.newCall(build).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Logger.error(TAG, "OKHttpClient onFailure() e: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Non-2xx responses and onFailure only log, so the WebView keeps whatever it
                    // showed before.
                    if (response.isSuccessful()) {
                        String s = response.body().string();
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = s;
                        // what = 0 is the only case handleMessage acts on.
                        messageHandler.sendMessage(msg);
                    }
                }
            });
        } else {
            Logger.error(TAG, "bean is null. reqNet fail");
        }

    }

    private void showDataOnWebview2(String msg) {
        // Loads only when the WebView exists and lifecycleState is below 3; otherwise it logs and
        // drops the page.
        if (webview != null && ActDetailActivity.this != null && ActDetailActivity.this.lifecycleState < 3) {
            if (!StringUtils.isEmpty(msg)) {
                // Removes these three named JavaScript interfaces from the WebView before any
                // content is loaded.
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
                WebSettings webSettings = webview.getSettings();
                // The server HTML is shown with JavaScript turned off, so scripts in the page do
                // not run.
                webSettings.setJavaScriptEnabled(false);
                Logger.debug(TAG, "allData :" + msg);
                // Relative links and images in the HTML resolve against the API base URL.
                webview.loadDataWithBaseURL(ApiUrls.getBaseUrl(), msg, "text/html", "utf-8", null);
            }

        } else {
            Logger.debug(TAG, "webview is null. or activity is destoryed showDataOnWebview() fail.");
        }
    }

    // 在主线程中显示请求到的页面
    private Handler messageHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so this runs on the UI
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showDataOnWebview2((String) msg.obj);
                    break;
            }
        }
    };

}
