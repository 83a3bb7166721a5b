/*
 * Shows the details of one past order. onCreate reads the order id extra, binds the views, creates
 * the loading dialog and JSON parser, and then posts the id to the order detail endpoint. A
 * successful response is parsed into HistoryOrdersDetailBean and rendered as one HTML-formatted
 * block in a single TextView. A server-reported error offers a retry that reruns the same request.
 * initViews must run before loadOrderDetail, because the request shows the dialog and the callback
 * uses the parser that initViews creates.
 */
package cn.zaldarix.app.activity.exiangxing;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.HistoryOrdersDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class HistoryOrdersDetailActivity extends BaseActivity {

    /**
     * Starts empty, but a missing extra makes getStringExtra return null, so this can be null when
     * it is sent as the request parameter.
     */
    private String orderId = "";
    private LoadingDialog progressDialog;
    private JsonUtils jsonParser;
    private HistoryOrdersDetailBean orderDetail;


    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tv_history_detail)
    TextView tv_history_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the toolbar and text view fields. initViews and showOrderDetail use them, so this
        // call must come first.
        ButterKnife.bind(this);
        loadOrderIdFromIntent();
        initViews();
        loadOrderDetail();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_orders_detail;
    }


    private void loadOrderIdFromIntent() {
        Intent intent = getIntent();
        // With no launching intent, orderId keeps its empty default.
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
        }
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);
        jsonParser = new JsonUtils();
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.exiangxing_history_orders_detail);
    }

    @Override
    public void initView() {

    }


    @Override
    public void widgetClick(View v) {

    }

    /**
     * Shows the dialog and then posts orderId. Every callback below hides the dialog again, so it
     * never stays up after a response.
     */
    private void loadOrderDetail() {
        progressDialog.showLoading();

        String url = ApiUrls.HISTORY_ORDERS_DETAIL_URL;
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        NetHelper.request(this, url, params, new ResponseCallback() {

            @Override
            public void onError(String requestId, String message) {
                progressDialog.hideLoading();
                // The retry calls this method again, which shows the dialog and resends the same
                // orderId.
                showRequestError(requestId, message, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        loadOrderDetail();
                    }
                });
            }

            @Override
            public void onComplete(String requestId) {
                progressDialog.hideLoading();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                // Transport failures only hide the dialog. No message or retry is offered here.
                progressDialog.hideLoading();
            }

            @Override
            public void onSuccess(String content) {
                progressDialog.hideLoading();
                Log.i("jfdsajf", content);
                // A null body shows nothing at all. A body that parses to null shows a toast
                // instead.
                if (content != null) {
                    orderDetail = jsonParser.fromJson(content, HistoryOrdersDetailBean.class);
                    if (orderDetail != null) {
                        showOrderDetail();
                    } else {
                        ToastUtils.show(getApplicationContext(), "content is null.");
                    }
                }
            }
        });
    }

    /**
     * Builds one HTML string with a label and a black font value per row, separated by blank
     * lines. The use period joins the pick-up and return times, mileage gets a kilometre suffix,
     * and the amount gets a yuan sign prefix. Html.fromHtml turns it into styled text.
     */
    private void showOrderDetail() {

        tv_history_detail.setText(Html.fromHtml(
                "订单编号：" + "<font color=" + "\"#000000\""+">" + orderDetail.orderNumber + "</font>" + "<br><br>" +
                        "车牌照号：" + "<font color=" + "\"#000000\""+">" +  orderDetail.license + "</font>"+ "<br><br>" +
                        "用车时间：" + "<font color=" + "\"#000000\""+">" + orderDetail.pickCarTime + "至" + orderDetail.returnCarTime + "</font>"+"<br><br>" +
                        "取车网点：" + "<font color=" + "\"#000000\""+">" + orderDetail.pickCarAddress + "</font>" + "<br><br>" +
                        "还车网点：" + "<font color=" + "\"#000000\""+">" + orderDetail.returnCarAddress + "</font>" + "<br><br>" +
                        "行驶里程：" + "<font color=" + "\"#000000\""+">" + orderDetail.mileage + "公里" + "</font>" + "<br><br>" +
                        "租车类型：" + "<font color=" + "\"#000000\""+">" + orderDetail.leaseType + "</font>" + "<br><br>" +
                        "结算金额：" + "<font color=" + "\"#000000\""+">" + "¥" + orderDetail.balanceAmount + "</font>" +"<br><br>" +
                        "订单状态：" + "<font color=" + "\"#000000\""+">" + orderDetail.status
        ));
    }



    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the base class finishes its own teardown.
        ButterKnife.unbind(this);
        super.onDestroy();

    }
}
