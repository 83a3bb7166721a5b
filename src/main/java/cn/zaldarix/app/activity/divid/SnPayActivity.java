/*
 * Shows a payment page in a WebView and reports the outcome to the server when the user leaves.
 * initView binds the views and then calls loadIntentParams, which builds url from the intent
 * extras. setupWebView runs after that because it needs url both for the cookie and for the load.
 * The back button, the finish button and the hardware back key, once the WebView has no history,
 * all go through reportPayAndFinish. That method posts a PayResult on the default EventBus and
 * closes the screen whatever the server answers.
 */
package cn.zaldarix.app.activity.divid;

import app.resid.util.LoadingDialog;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SnPayActivity extends BaseActivity {
    @Bind(R.id.sn_toolbar)
    Toolbar sn_toolbar;
    @Bind(R.id.sn_back)
    TextView sn_back;
    @Bind(R.id.sn_finish)
    TextView sn_finish;
    @Bind(R.id.wb)
    WebView mWebView;

    private String orderId;// 订单id
    private String consumType;// 消费类型
    private String sorId;
    private String money;// 支付金额
    /**
     * 支付来源
     */
    private String payFrom;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sn_pay;
    }

    @Override
    public void initView() {
        ButterKnife.bind(this);
        loadIntentParams();
        setupWebView();
    }

    private String url;
    private StringBuilder urlBuilder;

    /**
     * 加载传参的内容
     */
    private void loadIntentParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payFrom = extras.getString("payFrom", "");
            orderId = extras.getString("orderId", "");
            consumType = extras.getString("consumType", "");
            sorId = extras.getString("sorId", "");
            money = extras.getString("money", "");
        }

        // Only the exact value normal_pay_from selects the normal URL. With no extras payFrom
        // stays null, and equals on the constant then simply returns false, so the other URL is
        // used.
        url = "normal_pay_from".equals(payFrom) ? ApiUrls.SN_PAY_NORMAL_URL
                : ApiUrls.SN_PAY_OTHER_URL;
        urlBuilder = new StringBuilder(url);
        // Example: orderId=A1, sorId empty, money=9.9 gives url?orderId=A1&money=9.9. The later
        // parameters are appended with '&' after this '?'.
        if (!StringUtils.isEmpty(orderId)) { //订单Id
            urlBuilder.append("?orderId=").append(orderId);
        }
        // consumType is added only for the normal payment source, even when the other source
        // passes one.
        if (!StringUtils.isEmpty(consumType) && "normal_pay_from".equals(payFrom))
            urlBuilder.append("&consumType=").append(consumType);
        if (!StringUtils.isEmpty(sorId))
            urlBuilder.append("&sorId=").append(sorId);
        if (!StringUtils.isEmpty(money))
            urlBuilder.append("&money=").append(money);
        url = urlBuilder.toString();
    }

    private void setupWebView() {
        loadingDialog = new LoadingDialog(this, "正在加载...");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Puts the cookie string stored under the "cookie" preference onto the page URL, so the
        // page request carries it.
        cookieManager.setCookie(url, PrefsUtils.getString(SnPayActivity.this, "cookie", ""));
        // Before Lollipop, cookie changes reach the WebView only after a CookieSyncManager sync;
        // newer versions do not need this step.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this).sync();
        }
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);
        webSetting.setSavePassword(false);
        // Removes JavaScript interfaces that some older system WebViews register by themselves, so
        // page scripts cannot reach them while JavaScript is on.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不再继续加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The dialog is shown for every page start, including redirects, and is dismissed
                // in onPageFinished.
                loadingDialog.show();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
                super.onPageFinished(view, url);

            }
        });
    }


    @OnClick(R.id.sn_back)
    void back() {
        reportPayAndFinish();
    }

    @OnClick(R.id.sn_finish)
    void payfinish() {
        reportPayAndFinish();
    }

    /**
     * With no intent extras, orderId and consumType are null and are still put into the map; sorId
     * is sent only when non-empty.
     */
    private void reportPayAndFinish() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("consumType", consumType);
        if (!StringUtils.isEmpty(sorId))
            params.put("sorId", sorId);
        loadingDialog.show();
        // Each of the three outcomes dismisses the dialog, posts a PayResult and finishes. The
        // result is true only on success, so listeners learn the result even when the report
        // request fails.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new PayResult(true));
                finish();
            }

            @Override
            public void onFailure(String datz, String error) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new PayResult(false));
                finish();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
                EventBus.getDefault().post(new PayResult(false));
                finish();
            }
        };
        NetHelper.request(this, ApiUrls.SN_PAY_RESULT_URL, params, callback);
    }

    @Override
    public void widgetClick(View v) {

    }


    /**
     * Back first walks the WebView history, and only with no history left does it report and
     * finish. Both back cases return true to consume the key, and any other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportPayAndFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and nulls the bound view fields through the generated binder.
        ButterKnife.unbind(this);
    }
}
