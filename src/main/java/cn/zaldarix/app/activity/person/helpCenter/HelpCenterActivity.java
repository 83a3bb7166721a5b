/*
 * Shows help pages in a WebView below a toolbar whose title follows the page title. The page
 * address comes from a urlStr extra if one is given; otherwise it is built from the help-center
 * URL with the company code and a token encrypted from that code. The toolbar back arrow and the
 * hardware back key share goBackOrFinish, which steps back through the web history before it
 * closes the screen.
 */
package cn.zaldarix.app.activity.person.helpCenter;

import app.resid.util.Logger;
import app.resid.util.StringUtils;

import android.net.http.SslError;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.EncryptToken;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import java.util.HashMap;
import java.util.Map;

public class HelpCenterActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar  toolbar;
    @Bind(R.id.webview)
    WebView  webView;
    private TextView titleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_help_center;
    }

    @Override
    public void initView() {
        // Must come first, because toolbar and webView are null until bound.
        ButterKnife.bind(this);
        // The title view returned here is the one onReceivedTitle later updates.
        titleView = ToolbarHelper.setupMapToolbar(this, toolbar, R.string.help_center,
                new ToolbarHelper.ToolbarBackListener() {


                    @Override
                    public void onBack() {
                        goBackOrFinish();
                    }
        });
        titleView.setSingleLine(true);
        String urlStr = getIntent().getStringExtra("urlStr");

        if (!StringUtils.isEmpty(urlStr)) {
            url = urlStr;
        } else {
            String comCode = AppUtils.getComCode(getApplication());
            // The validateToken is the encryption of the exact string "comCode=" plus the code,
            // which is the same pair sent in the query.
            url = ApiUrls.HELP_CENTER+"?comCode="+comCode+"&validateToken="+ EncryptToken.getInstance().encrypt("comCode="+comCode);
        }
        Logger.log("nihao", url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                    SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书有误时不加载页面
                super.onReceivedSslError(view, handler, error);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (titleView != null) {
                    // The title is changed only while the inherited lifecycleState is 0; empty
                    // titles keep the current text.
                    if (lifecycleState == 0) {
                        if (!StringUtils.isEmpty(title)) {
                            // Long titles keep their first 10 characters plus "..": a 14-character
                            // title is shown as 12 characters.
                            if (title.length() > 10) {
                                StringBuilder sb = new StringBuilder(title.substring(0, 10));
                                sb.append("..");
                                title = sb.toString();
                            }
                            titleView.setText(title);
                        }
                    }
                }
            }
        });
        Map<String, String> header = new HashMap<>();
        // Sent as an extra HTTP header on this load request only.
        header.put("versionCode", "55");

        webView.loadUrl(url, header);

    }

    /**
     * Steps back one page while the WebView has history, and finishes the activity only once none
     * is left.
     */
    private    void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound views before the base class tears down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Replaced in initView before any load; the empty string is only the initial value.
     */
    private String url = "";

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }
}
