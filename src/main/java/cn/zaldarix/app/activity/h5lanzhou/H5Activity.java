/*
 * Hosts a web app in a WebView and bridges it to native code scanning. onCreate enables
 * JavaScript, geolocation and a JavaScript interface, then fetches an H5 config whose token is
 * appended to every page URL. Before any scan, the config loads the home page. When page script
 * calls getScanResult, CaptureActivity runs. A returned code is stored, scanned is set, and the
 * config is fetched again so the charger page for that code opens with a fresh token. The back key
 * walks WebView history before leaving the activity.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.H5Bean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class H5Activity extends BaseActivity {
    private LoadingDialog progressDialog;
    @Bind(R.id.webView)
    WebView webView;
    /**
     * Null until a config response parses. The two page loaders read its token, so they are only
     * called after a non-null parse.
     */
    private H5Bean h5Bean = null;
    private String homeUrl = "https://wechat.charging.example/home/map";
    private String chargersUrl = "https://wechat.charging.example/chargers/";
    private String serialNumber = "";
    /**
     * Never reset once true, so every later config load opens the charger page instead of home.
     */
    private boolean scanned = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initWebView();
        loadH5Config();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View v) {

    }


    private void initWebView() {
        progressDialog = new LoadingDialog(this);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);//开JS支持，辅助定位
        webSettings.setGeolocationEnabled(true);
        //使得webView和js交互
        webView.addJavascriptInterface(this, "WebViewAppInterface");

        // A plain client keeps link navigation inside this WebView rather than handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());

        //辅助定位功能需要设置
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants location to every requesting origin, with retain false, so the grant is
                // not remembered across prompts.
                callback.invoke(origin, true, false);
            }
        });

    }

    /**
     * Called by page script. It starts the scanner with request code 1, and onActivityResult picks
     * up the scanned code.
     */
    @JavascriptInterface
    public void getScanResult() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    @JavascriptInterface
    public void backToNative() {
        finish();
    }

    private void loadH5Config() {
        progressDialog.showLoading();
        String url = ApiUrls.H5_CONFIG_URL;
        // Sent with no parameters.
        Map<String, String> params = new HashMap();
        NetHelper.request(this, url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                progressDialog.hideLoading();
                // A null body or a null parse shows a toast and loads no page.
                if (data != null) {
                    Log.i("h5data:", data);
                    h5Bean = JsonUtils.fromJson(data, H5Bean.class);
                    if (h5Bean == null) {
                        ToastUtils.show(getApplicationContext(), "h5Bean is null.");
                    } else {
                        if(scanned) {
                            loadChargerPage();
                        }else {
                            loadHomePage();
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "data is null.");
                }
            }

            // Both failure paths hide the dialog and show a toast. No page loads and no retry is
            // offered.
            @Override
            public void onError(String requestId, String message) {
                progressDialog.hideLoading();
                ToastUtils.show(H5Activity.this, requestId + ":" + message);
            }

            @Override
            public void onVolleyError(VolleyError error) {
                progressDialog.hideLoading();
                ToastUtils.show(H5Activity.this, error.toString());
            }
        });
    }

    private void loadChargerPage() {
        // The serial is URL-encoded as a path segment, so "A 1" becomes "A%201". The token is
        // appended as a query parameter without encoding.
        webView.loadUrl(chargersUrl + Uri.encode(serialNumber) + "?token=" + h5Bean.token);
    }

    private void loadHomePage() {
        ToastUtils.show(getApplicationContext(), "数据加载中");
        webView.loadUrl(homeUrl + "?token=" + h5Bean.token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scanner result of 1 with request code 1 triggers the charger flow. Other results
        // leave the current page in place.
        if (resultCode == 1 && requestCode == 1) {
            serialNumber = data.getStringExtra("Data");
            scanned = true;
            loadH5Config();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isBack = false;
        //点击返回按钮的时候判断有没有上一页
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //返回上一页面
            webView.goBack();
            isBack = true;
        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    @Override
    protected void onDestroy() {
        // Clears the WebView field after the base class's onDestroy has run.
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
