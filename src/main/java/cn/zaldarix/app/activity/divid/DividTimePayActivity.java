/*
 * Shows the payment screen for one order that arrives as JSON in the intent. The user picks one of
 * the payment channels the server allows, and the payment goes through balance, Alipay, UnionPay,
 * WeChat (through the presenter) or a separate activity. parseIntentData normalises the shared
 * order bean's orderType once, and that type then sets the consume type, the id prefix and the
 * sorId of each payment request. A commit click checks login and certificate status, then
 * submitPay may ask the server whether payment is allowed before the chosen channel runs. Results
 * return through network callbacks, payHandler, onActivityResult or EventBus, and each ends in
 * onPaySuccess or a failure message.
 */
package cn.zaldarix.app.activity.divid;

import app.resid.util.ImageSaver;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.alipay.PayResultParser;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.activity.evaluate.EvaluateDialog;
import cn.zaldarix.app.activity.pay.PayContract;
import cn.zaldarix.app.activity.pay.PayPresenterImpl;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ShopOrderNoticeActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.CarDamageBean;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ImageUtils;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DividTimePayActivity extends BaseActivity implements PayContract.PayView {

    private RelativeLayout rootLayout;
    private RelativeLayout rlBalancePay;
    private CheckBox cbBalance;
    private CheckBox cbAlipay;
    private CheckBox cbUnionPay;
    /**
     * Created and registered in createWxApi when the presenter asks for it, and keeps the last
     * WeChat API instance.
     */
    private IWXAPI wxApi;

    private Button btnCommit;
    private TextView tvAmount;
    private TextView tvTip1;
    private CommonDialog payMethodDialog;
    /**
     * Code of the selected channel, shared by the row clicks, applyPayMethods and the request
     * builders: 1 Alipay, 2 UnionPay, 3 the visa row, 5 balance, 10 the row opened through
     * gotoSnPay, 12 WeChat. It starts at 5, so balance is the default until the user or
     * applyPayMethods picks another.
     */
    private int payType = 5;

    /**
     * Parsed from the intent in parseIntentData; almost every method after that reads it.
     */
    private DividOrderBean order;
    private LoadingDialog loadingDialog;
    private RelativeLayout rlWechatPay;
    private CheckBox cbWechat;
    private RelativeLayout rlUnionPay;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlSnPay;
    private CheckBox cbSnPay;
    private View tipsView;
    private TextView tvTipsContent;
    private CommonDialog tipsDialog;
    private TextView tvTip2;
    /**
     * Assigned in initView and also through setPresenter; used to start WeChat payment and to
     * verify Alipay and WeChat results.
     */
    private PayContract.PayPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_pay;
    }

    @Override
    public void initView() {
        // Paired with the unregister in onDestroy; this registration is what lets
        // onEventMainThread receive PayResult events.
        EventBus.getDefault().register(this);
        // The order of these calls matters. parseIntentData must run first because loadPayMethods
        // reads order.orderId, and refreshPriceView needs both the order and the views bound by
        // initToolbarAndViews.
        parseIntentData();
        initToolbarAndViews();
        refreshPriceView();
        // One shared, non-cancelable loading dialog; most requests below show it before sending
        // and dismiss it in their callbacks.
        loadingDialog = new LoadingDialog(this,"请稍后...");
        loadingDialog.setCancelable(false);
        loadPayMethods();
        // Created after the channel request is sent; it is only needed once the user starts a
        // payment.
        presenter = new PayPresenterImpl(getApplicationContext(),this);
    }

    /**
     * 获取可支持的支付方式列表
     */
    private void loadPayMethods() {
        // The request carries the order id and the consume type of the order; the reply is a JSON
        // array of channel codes as strings, such as ["1","12"].
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", order.orderId);
        params.put("isAppPay", "true");

        params.put("consumType",getConsumeType()+"");
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                if (!StringUtils.isEmpty(json)) {
                    applyPayMethods(json);
                } else {
                    // An empty reply is treated like a failure: the notice dialog says some
                    // channels are unavailable, and for a type 8 order the balance row and the
                    // commit button are hidden, so nothing can be paid.
                    payMethodDialog.showTips();
                    if(8==order.orderType){
                        rlBalancePay.setVisibility(View.GONE);
                        btnCommit.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(String json, String msg) {
                // The server message is shown only when present; after that the handling matches
                // the empty-reply case.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(getApplicationContext(), msg);
                }
                payMethodDialog.showTips();
                if(8==order.orderType){
                    rlBalancePay.setVisibility(View.GONE);
                    btnCommit.setVisibility(View.GONE);
                }
            }

            // Transport errors change nothing, so no row is hidden and payType keeps its default.
            @Override
            public void onError(VolleyError volleyError) {

            }
        };
        NetHelper.request(this.getApplicationContext(), ApiUrls.PAY_METHOD_LIST,
                params, responseCallback);


    }

    /**
     * Unchecks the five channel boxes that applyPayMethods manages and checks the given one; the
     * visa box is not touched.
     */
    private void selectCheckBox(CheckBox cb){
        cbWechat.setChecked(false);
        cbSnPay.setChecked(false);
        cbBalance.setChecked(false);
        cbAlipay.setChecked(false);
        cbUnionPay.setChecked(false);
        cb.setChecked(true);

    }

    /**
     * 根据后台返回的支付列表初始化界面，只显示后台支持的支付方式
     *
     * @param json 可用支付方式的json字符串
     */
    private void applyPayMethods(String json) {
        // Codes are compared as strings below, so "12" matches only if the server sends the string
        // form.
        List<String> payList = JsonUtils.fromJsonList(json, String[].class);
        //余额支付不可用且订单类型为8时，隐藏余额支付并默认选中一种可用方式
        if(!payList.contains("5")&& 8==order.orderType){
            rlBalancePay.setVisibility(View.GONE);
            // Each later if overrides the earlier ones, so the default pick goes to WeChat first,
            // then Alipay, then UnionPay, then the code 10 channel. Example: codes ["2","10"] end
            // with payType 2 and the UnionPay box checked. If none of the four codes is listed,
            // the WeChat box is checked while payType keeps its earlier value.
            CheckBox cb = cbWechat;
            if(payList.contains("10")){
                payType = Integer.parseInt("10");
                cb = cbSnPay;
            }
            //银联
            if(payList.contains("2")){
                payType = 2;
                cb = cbUnionPay;
            }
            //支付宝
            if(payList.contains("1")){
                payType = 1;
                cb = cbAlipay;
            }
            //微信
            if(payList.contains(String.valueOf(12))){
                payType = 12;
                cb = cbWechat;
            }
            selectCheckBox(cb);
        }else{
            // In every other case the balance row is shown, even when the server did not list code
            // 5, and the current selection is left as it was.
            rlBalancePay.setVisibility(View.VISIBLE);
        }
        // Each remaining row is shown only when its own code is in the list, regardless of which
        // default was picked above.
        if (payList.contains("1")) { // 支付宝
            rlAlipay.setVisibility(View.VISIBLE);
        } else {
            rlAlipay.setVisibility(View.GONE);
        }
        if (payList.contains("2")) { // 银联
            rlUnionPay.setVisibility(View.VISIBLE);
        } else {
            rlUnionPay.setVisibility(View.GONE);
        }
        if (payList.contains(String.valueOf(12))) { // 微信
            rlWechatPay.setVisibility(View.VISIBLE);
        } else {
            rlWechatPay.setVisibility(View.GONE);
        }
        if (payList.contains("10")) {
            rlSnPay.setVisibility(View.VISIBLE);
        } else {
            rlSnPay.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新支付金额
     */
    private void refreshPriceView() {
        if (order != null) {
            // The two tip lines are shown only for order types 1, 2 and 3; normalisation in
            // parseIntentData has already turned renewal orders into type 3.
            if((order.orderType == 1 || order.orderType == 2
                    || order.orderType == 3 )){
                tvTip1.setVisibility(View.VISIBLE);
                tvTip2.setVisibility(View.VISIBLE);

            }else {
                tvTip1.setVisibility(View.GONE);
                tvTip2.setVisibility(View.GONE);
            }

        }
        // When needPay is empty the amount text keeps its layout value.
        if(order!=null && !StringUtils.isEmpty(order.needPay)){
            tvAmount.setText("￥"+ StringUtils.formatMoney(order.needPay));
        }
    }

    /**
     * Set from the newOrder extra. When it is true, confirming the back dialog opens order detail
     * with rentType 1 instead of only finishing.
     */
    @Deprecated
    private boolean isNewOrder = false;

    /**
     * 解析intent传过来的参数并初始化本页面数据
     */
    private void parseIntentData() {
        // Reads the order JSON, the delay marker, the derate suffix and the flag for arriving from
        // the pre-order success screen; without extras, order stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNewOrder = bundle.getBoolean("newOrder", false);
            //订单实体json字符串
            String orderJson = bundle.getString("order");
            String fromeDelay = bundle.getString("fromeDelay");
            derateStr = bundle.getString("derateStr","");
            comeFromPreOrderSuccessActivity =bundle.getBoolean("comeFromPreOrderSuccessActivity",false);

            // Any non-empty fromeDelay marks this as a renewal payment, which changes how sorId is
            // built in every channel.
            if(!StringUtils.isEmpty(fromeDelay)){
                isDelay = true;
            }
            if (!StringUtils.isEmpty(orderJson)) {
                order = JsonUtils.fromJson(orderJson,
                        DividOrderBean.class);

                //类型8的订单号为空时，使用登录用户id
                if(StringUtils.isEmpty(order.orderId)
                        && order.orderType == 8){
                    // May still be null when no user is stored; see getLoginUserId.
                    order.orderId = getLoginUserId(this);
                }

                if(StringUtils.isEmpty(order.orderNumber)){
                    // Keeps orderNumber filled for the evaluation dialog, which receives it after
                    // a type 9 payment.
                    order.orderNumber = order.orderId;
                }

                //续租id或者超时id不为空时，按类型3处理
                if (!StringUtils.isEmpty(order.sonRenewalId)
                        || !StringUtils.isEmpty(order.sonTimeOutId) || 3==order.orderType) {
                    // Type 3 always implies isDelay, so later requests for such an order use the
                    // renewal form of sorId.
                    isDelay = true;
                    order.orderType = 3;
                }

                //违章记录id不为空时，按类型5处理
                if (!StringUtils.isEmpty(order.illegalRecordId)) {
                    // Runs after the renewal rule, so an order that has both a renewal or timeout
                    // id and an illegalRecordId ends as type 5 while isDelay stays true.
                    order.orderType = 5;
                }
            }
        }
    }

    /**
     * Marks a renewal payment. It is set from the fromeDelay extra or from the renewal and timeout
     * ids in parseIntentData.
     */
    private boolean isDelay = false;
    /**
     * From the intent; it is read only when the user confirms leaving in onBackPressed.
     */
    private boolean comeFromPreOrderSuccessActivity;
    @Override
    public void onBackPressed() {
        // While no evaluation dialog exists, the user must confirm leaving. After a type 9 payment
        // has opened one, back goes straight to order detail without asking.
        if (evaluateDialog == null) {
            final CommonDialog dialog = new CommonDialog(this, false, null);
            dialog.setTextsWithListeners("温馨提示", "是否放弃本次支付?", "取消", "确定",
                    new CommonDialog.LeftButtonListener() {

                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    }, new CommonDialog.RightButtonListener() {

                        @Override
                        public void onClick() {
                            dialog.dismiss();
                            String id = PrefsUtils.getString(getApplicationContext(), "longOrderId", "");

                            // Goes to the shop notice screen only when the page came from the
                            // pre-order success screen and the saved longOrderId is this order;
                            // that route opens the screen without finishing this one.
                            if(comeFromPreOrderSuccessActivity && !StringUtils.isEmpty(id)
                                    && order.orderId.equals(id)){
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", order.orderId);
                                openActivity(ShopOrderNoticeActivity.class, bundle);
                            }else{
                                // Otherwise type 9 is checked first, then isNewOrder, and a plain
                                // finish applies when neither matches.
                                if (9 == order.orderType){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", order.orderId);
                                    bundle.putBoolean("isClear",true);
                                    openActivityAndFinish(OrderDetailActivity.class, bundle);
                                }else if(isNewOrder){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("orderId", order.orderId);
                                    bundle.putInt("rentType",1);
                                    openActivityAndFinish(OrderDetailActivity.class, bundle);
                                }else{
                                    finish();
                                }
                            }
                        }
                    });
            dialog.showTips();
        } else {
            backToOrderDetail();
        }
    }


    /**
     * 初始化标题栏，绑定控件，初始化对话框
     */
    private void initToolbarAndViews() {
        // The toolbar back arrow goes through onBackPressed, so both exits share the confirmation
        // dialog.
        ToolbarHelper.ToolbarBackListener toolbarBackListener = new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                DividTimePayActivity.this.onBackPressed();
            }
        };
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        if (toolbar != null) {
            ToolbarHelper.setupMapToolbar(this, toolbar, R.string.pay, toolbarBackListener);
        }
        rootLayout = (RelativeLayout) findView(R.id.prl_root_pay);

        tvAmount = (TextView) findView(R.id.tv_amount);

        btnCommit = (Button) findView(R.id.btn_commit); // 支付按钮
        // The commit button and the channel rows use this activity as their listener, which sends
        // their clicks to widgetClick.
        btnCommit.setOnClickListener(this);
        cbVisa = (CheckBox) findView(R.id.cb_visa);
        rlWechatPay = (RelativeLayout) findView(R.id.rl_wechatpay);
        cbWechat = (CheckBox) findView(R.id.cb_wechat);
        rlWechatPay.setOnClickListener(this);
        rlAlipay = (RelativeLayout) findView(R.id.rl_alipay);
        rlAlipay.setOnClickListener(this);
        rlUnionPay = (RelativeLayout) findView(R.id.rl_unionpay);
        rlUnionPay.setOnClickListener(this);
        cbAlipay = (CheckBox) findView(R.id.cb_yes_no);
        // These checked-change listeners do nothing; the selection is driven by the row clicks in
        // widgetClick.
        cbAlipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        cbUnionPay = (CheckBox) findView(R.id.cb_yes_no1);
        cbUnionPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        rlBalancePay = (RelativeLayout) findView(R.id.rl_balance_pay); // 余额支付
        cbBalance = (CheckBox) findView(R.id.cb_yes_no0);
        rlBalancePay.setOnClickListener(this);
        rlSnPay = (RelativeLayout) findView(R.id.rl_snpay);
        rlSnPay.setOnClickListener(this);
        cbSnPay = (CheckBox) findView(R.id.cb_sn_yes_no);

        ((RelativeLayout) findView(R.id.rl_deposit_pay)).setVisibility(View.GONE);
        tvTip1 = (TextView) findView(R.id.tv_tip1);
        tvTip2 = (TextView) findView(R.id.tv_tip2);
        // Created once here and reused by showTipsDialog for the certificate notices.
        tipsDialog = new CommonDialog(this,false);

        // Shown by loadPayMethods when the channel list is empty or the request fails; its single
        // left button only dismisses it.
        payMethodDialog = new CommonDialog(this,false);
        payMethodDialog.setTextsWithListeners("温馨提示", "部分支付方式遇到了问题，如用其他支付方式请稍后再试。", "确定", null, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                payMethodDialog.dismiss();
            }
        },null);
    }

    @Override
    public void widgetClick(View v) {
        // Each row click sets payType to that row's code and leaves only that row's box checked
        // among all six, which keeps payType and the checkboxes in step.
        switch (v.getId()) {
            case R.id.btn_commit:
                onCommitClick();
                break;
            case R.id.rl_wechatpay: // 微信支付
                payType = 12;
                cbWechat.setChecked(true);
                cbSnPay.setChecked(false);
                cbBalance.setChecked(false);
                cbAlipay.setChecked(false);
                cbUnionPay.setChecked(false);
                cbVisa.setChecked(false);
                break;
            case R.id.rl_alipay: // 支付宝
                payType = 1;
                cbSnPay.setChecked(false);
                cbWechat.setChecked(false);
                cbBalance.setChecked(false);
                cbAlipay.setChecked(true);
                cbUnionPay.setChecked(false);
                cbVisa.setChecked(false);
                break;
            case R.id.rl_unionpay:
                payType = 2;
                cbSnPay.setChecked(false);
                cbWechat.setChecked(false);
                cbBalance.setChecked(false);
                cbAlipay.setChecked(false);
                cbUnionPay.setChecked(true);
                cbVisa.setChecked(false);
                break;
            case R.id.rl_balance_pay:
                payType = 5;
                cbSnPay.setChecked(false);
                cbWechat.setChecked(false);
                cbBalance.setChecked(true);
                cbAlipay.setChecked(false);
                cbUnionPay.setChecked(false);
                cbVisa.setChecked(false);
                break;
            case R.id.rl_snpay:

                // Integer.parseInt("10") is the value 10, the same code that applyPayMethods,
                // submitPay and queryPayAllowed use for this row.
                payType = Integer.parseInt("10");
                cbSnPay.setChecked(true);
                cbWechat.setChecked(false);
                cbBalance.setChecked(false);
                cbAlipay.setChecked(false);
                cbUnionPay.setChecked(false);
                cbVisa.setChecked(false);
                break;
            case R.id.rl_visa:
                payType = 3;
                cbSnPay.setChecked(false);
                cbWechat.setChecked(false);
                cbBalance.setChecked(false);
                cbAlipay.setChecked(false);
                cbUnionPay.setChecked(false);
                cbVisa.setChecked(true);
                break;
            default:
                break;
        }
    }

    private CheckBox cbVisa;
    /**
     * Request code that onActivityResult matches to a photo taken for the evaluation dialog.
     */
    private int photoRequestCode = 1010;

    /**
     * Passed unchanged to UPPayAssistEx.startPay as its mode argument.
     */
    private final String unionPayMode = ApiUrls.UNION_PAY_MODE; // 银联支付模式

    /**
     * Suffix from the derateStr extra, appended to the sorId of a type 9 balance payment.
     */
    private String derateStr = "";


    /**
     * 按订单类型和支付方式提交支付
     */
    private void submitPay() {
        if (order != null) {
            // Types 1 to 3 and 7 always ask the server first, whatever the channel. Other types
            // ask first only for Alipay, code 10 and WeChat; UnionPay and balance go straight to
            // their request, and code 3 does nothing. Example: a type 5 order with payType 5 calls
            // payByBalance directly.
            if (order.orderType <= 3 || order.orderType == 7) {
                queryPayAllowed(payType);
            } else {
                switch (payType) {
                    case 1:
                    case 10:
                    case 12:
                        queryPayAllowed(payType);
                        break;
                    case 2:
                        payByUnionPay();
                        break;
                    case 5:
                        payByBalance();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 查询是否可以付款
     */
    private void queryPayAllowed(final int type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", order.orderId);
        params.put("consumType",getConsumeType() +"");
        // sorId is built without a prefix here. Type 3 sends the renewal id, joined as renewal +
        // "AND" + timeout when both exist, and types 5 and 6 send the illegal record id. The key
        // is left out when nothing was built. Example: renewal R1 and timeout T2 give R1ANDT2; a
        // timeout id alone is never sent.
        StringBuilder sorbuild = new StringBuilder();
        if (order.orderType == 3) {
            if (!StringUtils.isEmpty(order.sonRenewalId)) {
                sorbuild.append(order.sonRenewalId);
                if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                    sorbuild.append("AND" + order.sonTimeOutId);
                }
            }
        } else if (order.orderType == 5
                || order.orderType == 6) {
            if (!StringUtils.isEmpty(order.illegalRecordId)) {
                sorbuild.append(order.illegalRecordId);
            }
        }
        if (sorbuild.length() > 0) {
            params.put("sorId", sorbuild.toString());
        }
        Logger.debug("PayActivity", "查询是否可以支付 , 参数列表:");
        Logger.debug("PayActivity", params);
        // Each of the four callbacks dismisses it, so the dialog does not stay up after the check.
        loadingDialog.show();
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onFailure(String json, String msg) {
                loadingDialog.dismiss();
                // The code is compared with the json argument, ignoring case. The toast then
                // reports the order as cancelled, order detail opens with activities above it
                // cleared, and this screen finishes.
                if ("ec00030".equalsIgnoreCase(json)) {
                    ToastUtils.show(getApplicationContext(), "您的订单已经取消");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", order.orderId);
                    bundle.putBoolean("delay", true);
                    if(order.orderType==7){
                        bundle.putInt("rentType", 2);
                    }
                    openActivityClearTop(DividTimePayActivity.this, OrderDetailActivity.class,
                            bundle);

                    finish();

                } else {
                    // 在明确提供错误信息时才弹
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(getApplicationContext(), msg);
                    }
                }
            }

            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                // The check passed, so the call dispatches on the type captured when it was sent;
                // code 3 has no branch here and nothing happens.
                if (type == 1) { // 支付宝
                    requestAlipayOrder();
                } else if (type == 2) { // 银联支付
                    payByUnionPay();
                } else if (type == 12) { // 微信支付
                    // WeChat payment is handed to the presenter created in initView.
                    presenter.requestWechatPay();
                }else if (type == 5) { //余额支付
                    payByBalance();
                }else if(type == Integer.parseInt("10")) {

                    gotoSnPay();
                }
            }

            @Override
            public void onNoData(String json) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        };

        NetHelper.request(this, ApiUrls.CHECK_PAY_ALLOWED, params, callback);

    }


    /** 请求支付宝支付 */
    private void requestAlipayOrder() {
        Map<String, String> params = new HashMap<String, String>();
        // Only reached with payType 1 from queryPayAllowed, so accountType is 1 here.
        params.put("accountType", payType + ""); // 支付宝支付类型为1
        params.put("versionCode", ((MyApplication)getApplication()).getVersionCode() + "");
        params.put("consumType", getConsumeType() +"");
        if (order != null && !StringUtils.isEmpty(order.orderId)) {
            params.put("orderId", order.orderId);
            // For renewals sorId is always sent, as the empty string when there is no renewal id.
            // Types 5 and 6 send the illegal record id only when present. Unlike payByBalance, no
            // prefix is added.
            if (isDelay) {
                StringBuilder sorbuild = new StringBuilder();
                if (!StringUtils.isEmpty(order.sonRenewalId)) {
                    sorbuild.append(order.sonRenewalId);
                    if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                        sorbuild.append("AND" + order.sonTimeOutId);
                    }
                }
                params.put("sorId", sorbuild.toString());
            } else if (order.orderType == 5
                    || order.orderType == 6) {
                if (!StringUtils.isEmpty(order.illegalRecordId)) {
                    params.put("sorId", order.illegalRecordId);
                }
            }
            loadingDialog.show();
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(json)) {
                        // The reply body is the order string passed as it is to the Alipay SDK in
                        // startAlipay.
                        startAlipay(json);
                    }
                }

                @Override
                public void onFailure(String json, String msg) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DividTimePayActivity.this, msg);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                }
            };
            NetHelper.request(this.getApplicationContext(), ApiUrls.ALIPAY_ORDER_INFO, params, callback);

        } else {
            // Reached when the order or its id is missing, before any request is made.
            ToastUtils.show(this, "无网络");
        }
    }


    /**
     * 余额支付
     */
    private void payByBalance() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // The branches are tested in this order. Types 8 and 7 send the bare order id,
            // renewals send the bare id plus the prefixed sorId from buildSorIdParam, and the rest
            // send the prefixed id. Example: a type 9 order 123 with extrafees X and derateStr D
            // sends orderId C123 and sorId XD.
            if(order.orderType == 8
            || order.orderType == 7){
                params.put("orderId", order.orderId);
            }else if (isDelay) {
                params.put("orderId", order.orderId);
                // For a type 3 order with renewal R1 and timeout T2 this gives BR1ANDT2.
                params.put("sorId", ""+ buildSorIdParam().toString());
            } else if (order.orderType == 5
                    || order.orderType == 6) {
                params.put("orderId", getOrderPrefix() + order.orderId);
                params.put("sorId", order.illegalRecordId);
            } else if (order.orderType == 4) {
                params.put("orderId", getOrderPrefix() + order.orderId);

                if(!StringUtils.isEmpty(order.extrafees)){
                    params.put("sorId", order.extrafees);
                }
            } else if (order.orderType == 9) {

                params.put("orderId", getOrderPrefix() + order.orderId);

                if(!StringUtils.isEmpty(order.extrafees)){
                    params.put("sorId", order.extrafees +derateStr);
                }else {
                    params.put("sorId", derateStr);
                }

            } else {
                params.put("orderId", getOrderPrefix() + order.orderId);

            }

            params.put("consumType", getConsumeType()+"");
            Logger.debug("PayActivity", "余额支付 : 参数列表: ");
            Logger.debug("PayActivity", params);
            loadingDialog.show();
            NetHelper.request(this, ApiUrls.BALANCE_PAY, params, new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    loadingDialog.dismiss();
                    onPaySuccess();
                }

                @Override
                public void onFailure(String json, String msg) {
                    loadingDialog.dismiss();
                    // The message is shown through payHandler.post, so it runs on the thread that
                    // owns payHandler.
                    payHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(DividTimePayActivity.this, msg);
                        }
                    });
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    payHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPayFailToast();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Any exception thrown while the request is built or sent ends here, and its message
            // is shown as a toast.
            e.printStackTrace();
            ToastUtils.show(this, e.getMessage());
        }

    }


    private void gotoSnPay() {
        // Opens the separate payment screen for code 10 without finishing this one; consumType is
        // passed as a string, and sorId falls back to the empty string.
        Bundle bundle = new Bundle();
        bundle.putString("payFrom", "normal_pay_from");
        bundle.putString("orderId", order.orderId);
        bundle.putString("consumType", getConsumeType()+"");
        bundle.putString("sorId", !StringUtils.isEmpty(order.extrafees)?order.extrafees:"");

        openActivity(SnPayActivity.class,bundle);
    }

    /**
     * 支付成功后的处理
     */
    private void onPaySuccess() {
        // Shared end point of every successful channel. It re-enables the commit button and then
        // leaves according to the order type.
        ToastUtils.show(this, "支付成功！");
        setCommitEnabled(true);
        Bundle bundle = new Bundle();
        // Both branches put the same order id; renewals only add a second toast.
        if (isDelay) {
            bundle.putString("orderId", order.orderId);
            ToastUtils.show(getApplicationContext(), "续租成功");
        } else {
            bundle.putString("orderId", order.orderId);
        }
        // Violation payments return to the order's violation list when the record came from an
        // order, otherwise to the violation center, with activities above it cleared.
        if (order.orderType == 5) { //跳转违章页面
            if(order.illegalRecordFromOrder){ //来自订单
                Bundle violationBundle = new Bundle();
                violationBundle.putString("orderId",order.orderId);
                openActivityClearTop(getApplicationContext(), ViolationActivity.class, violationBundle);
            }else{
                openActivityClearTop(getApplicationContext(), ViolationCenterActivity.class, null);
            }
        } else if (order.orderType == 8) {
            // Only Alipay and UnionPay post the deposit refresh event with the paid amount; other
            // channels finish without it.
            if(payType==1
                    ||payType ==2){ //支付宝或银联支付
                //通知刷新押金
                EventBus.getDefault().post(new BailChargeEvent(true,order.needPay));
            }
            finish();
        }
        else if (order.orderType == 9 &&order.isShowEvaluate==true) {//弹出评价对话框
        	 ToastUtils.show(getApplicationContext(), "支付成功");
             // The activity stays open here. evaluateDialog being set now makes onBackPressed skip
             // its confirmation and lets onActivityResult pass photos to the dialog.
             evaluateDialog = new EvaluateDialog(this,rootLayout,order.orderId,order.orderNumber);
     	    
     	    evaluateDialog.show();
        }
        else {
            //跳回订单详情时，清空本地保存的longOrderId
            String id = PrefsUtils.getString(this, "longOrderId", "");
            // The saved reminder id is cleared only when it belongs to this order, so a reminder
            // for another order survives.
            if(!StringUtils.isEmpty(id) && order.orderId.equals(id)){
                PrefsUtils.putString(this, "longOrderId", "");
                PrefsUtils.putBoolean(this,"longOrderNotice",false);
            }
            if(order.orderType==7){
                bundle.putInt("rentType", 2);
            }
            if(order.orderType==1||order.orderType==2){
                bundle.putBoolean("isNormalOrder",true);
            }

            // Order detail receives isClear and delay, plus rentType 2 for type 7 or isNormalOrder
            // for types 1 and 2; FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing order
            // detail screen in the task.
            bundle.putBoolean("isClear", true);
            bundle.putBoolean("delay",true);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            intent.setClass(this, OrderDetailActivity.class);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Changes clickability only when it differs from the requested state; every call in this class
     * passes true.
     */
    private void setCommitEnabled(boolean enabled) {
        if (enabled && !btnCommit.isClickable()) {
            btnCommit.setClickable(true);
        } else if (!enabled && btnCommit.isClickable()) {
            btnCommit.setClickable(false);
        }

    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it uses the
     * main looper and handleMessage runs on the UI thread. The Alipay worker thread sends what 1
     * with the raw result, what 2 shows the memo as a toast, and what 100 opens the failure
     * dialog.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object is parsed as a result string before the switch, for every
            // message.
            PayResultParser payResult = new PayResultParser((String) msg.obj);
            switch (msg.what) {
                case 1: {
                    // The memo is compared with two cancellation texts; any other memo is passed
                    // to the presenter for verification.
                    if (payResult.getMemo().equals("用户取消")
                            || payResult.getMemo().equals("操作已经取消。")) {
                        ToastUtils.show(getApplicationContext(), "用户已取消支付！");
                    } else {
                        presenter.verifyAlipayResult();
                    }

                }
                break;
                case 2:
                    Toast.makeText(DividTimePayActivity.this, payResult.getMemo(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 100:
                    showPayFailDialog();
                    break;
                default: {
                } break;
            }
        }
    };

    /**
     * 获取登陆的用户id
     */
    public static String getLoginUserId(BaseActivity activity) {
        UserBean userBean = null;
        // Returns the id from the user JSON stored under login_user, or null when nothing is
        // stored or the parsed bean is null.
        String loginUserJson = PrefsUtils.getString(activity, "login_user", null);
        if (!StringUtils.isEmpty(loginUserJson)) {
            userBean = JsonUtils.fromJson(loginUserJson, UserBean.class);
            if (userBean != null) {
                return userBean.id;
            }
        }
        return null;
    }

    /**
     * @return 六位随机数字串
     */
    public static String generateRandomCode() {
        // Math.random() * 1000000 truncates to 0..999999, and zeros are then prepended up to six
        // characters; for example, 4213 becomes 004213.
        String code = String.valueOf((int) (Math.random() * 1000000));
        while (code.length() < 6) {
            code = "0" + code;
        }
        return code;
    }

    /**
     * 根据订单类型，返回订单前缀
     */
    private String getOrderPrefix() {
        // Types 1 and 2 share A, and 4 and 9 share C; any other type returns null.
        String prefix = null;// 订单前缀
        switch (order.orderType) {
            case 1:
                prefix = "A";
                break;
            case 2:
                prefix = "A";
                break;
            case 3:
                prefix = "B";
                break;
            case 4:
            case 9:
                prefix = "C";
                break;
            case 5:
                prefix = "D";
                break;
            case 6:
                prefix = "E";
                break;
            case 7:
                prefix = "F";
                break;
            case 8:
                prefix = "G";
                break;
            default:
                break;
        }
        return prefix;
    }

    /**
     * 组装sorId参数
     */
    private Object buildSorIdParam() {
        // Returns the StringBuilder itself as an Object, and payByBalance calls toString on it.
        // Types 4, 8 and 9 can append a random six-digit code, so two calls may give different
        // values.
        StringBuilder params = new StringBuilder();
        String prefix = getOrderPrefix();
        if (order.orderType == 3) {
            if (!StringUtils.isEmpty(order.sonRenewalId)) {
                params.append(prefix).append(order.sonRenewalId);
                if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                    params.append("AND").append(order.sonTimeOutId);
                }
            }
        } else if (order.orderType == 4) {
            if ( !StringUtils.isEmpty(order.extrafees)) {
                params.append(prefix).append(order.orderId).append("AND").append(order.extrafees);
            }else{//否则随机生成
                // Example: a type 4 order 55 without extrafees gives C55AND followed by six
                // digits, such as C55AND004213.
                params.append(prefix).append(order.orderId).append("AND").append(generateRandomCode());
            }
        } else if (order.orderType == 5) {
            if (!StringUtils.isEmpty(order.illegalRecordId)) {
                params.append(prefix).append(order.illegalRecordId);
            }
        } else if (order.orderType == 8) {
            // Type 8 uses the logged-in user id instead of the order id, and builds nothing when
            // no user is stored.
            String userId = getLoginUserId(this);
            if (!StringUtils.isEmpty(userId)) {
                params.append(prefix).append(userId).append("AND").append(generateRandomCode());
            }
        } else if(order.orderType == 9){
            if (!StringUtils.isEmpty(order.extrafees)) {
                params.append(prefix).append(order.orderId).append("AND").append(order.extrafees);
            }else{//否则随机生成
                params.append(prefix).append(order.orderId).append("AND").append(generateRandomCode());
            }
        }else {
            // Types 1, 2, 6 and 7 reach this branch: the prefix plus the order id, for example F77
            // for type 7 order 77.
            params.append(prefix).append(order.orderId);
        }
        return params;
    }

    /** 回到订单明细界面 */
    private void backToOrderDetail() {

        // When an order detail screen is already on the activity stack, it gets the order id over
        // EventBus and this screen finishes; otherwise a new one is opened with isClear.
        Activity activity = ActivityStack.getInstance().getActivity(OrderDetailActivity.class);
        if(activity==null){
            Bundle bundle = new Bundle();
            bundle.putString("orderId", order.orderId);
            bundle.putBoolean("isClear", true);
            openActivityAndFinish(OrderDetailActivity.class, bundle);
            finish();
        }else{
            EventBus.getDefault().post(order.orderId);
            finish();
        }
    }

    private CommonDialog payFailDialog;

    /**
     * 显示支付失败的dialog
     */
    private void showPayFailDialog() {
        // The dialog is shown only while lifecycleState is 0. Dismissing it re-enables commit.
        if(this!=null && lifecycleState == 0){
            // Kept in a field so its own button listener can dismiss it.
            payFailDialog = new CommonDialog(this, false, null);
            payFailDialog.setTextsWithListeners("提示", "支付失败", "确定", null,
                    new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            payFailDialog.dismiss();
                            setCommitEnabled(true);
                        }
                    }, null);
            payFailDialog.showTips();
        }
    }

    private void showPayFailToast(){
        ToastUtils.show(this,"支付失败");
    }

    // ---------------------------------------银联相关---------------------------------
    public void startUnionPay(final Activity act, String tn, String mode) {
        // The payment outcome is read later in onActivityResult from the pay_result extra; the
        // returned code only tells whether the plugin could start.
        final int paymentResult = UPPayAssistEx.startPay(act, null, null, tn, mode);
        // 2：控件需要升级，-1：控件未安装
        if (paymentResult == 2
                || paymentResult == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(DividTimePayActivity.this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The negative button installs the plugin, and the positive one only closes the
            // dialog.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UPPayAssistEx.installUPPayPlugin(DividTimePayActivity.this);
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    // 支付宝支付
    private void startAlipay(final String payInfo) {
        try {
            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the
            // result goes back to payHandler as what 1.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    try {
                        PayTask alipay = new PayTask(DividTimePayActivity.this);
                        String version = alipay.getVersion();
                        System.out.println(version);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(payInfo,true);
                        loadingDialog.dismiss();
                        Logger.info("\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b", result);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    } catch (Exception e) {
                        // Any SDK exception on the worker thread becomes the failure toast, posted
                        // to payHandler's thread.
                        loadingDialog.dismiss();
                        payHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showPayFailToast();
                            }
                        });
                    }
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } catch (Exception e) {
            loadingDialog.dismiss();
            payHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPayFailToast();
                }
            });
            e.printStackTrace();
        }

    }

    private boolean isRecharge = false;
    /**
     * Stays null until a type 9 payment succeeds with isShowEvaluate; after that, back navigation
     * and photo results depend on it.
     */
    private EvaluateDialog evaluateDialog = null;

    // 银联
    private void payByUnionPay() {
        Map<String, String> params = new HashMap<String, String>();
        if (order != null && !StringUtils.isEmpty(order.orderId)) {
            params.put("orderId", order.orderId);
            // Builds sorId the same way as requestAlipayOrder, then fixes accountType at 2.
            if (isDelay) {
                StringBuilder sorbuild = new StringBuilder();
                if (!StringUtils.isEmpty(order.sonRenewalId)) {
                    sorbuild.append(order.sonRenewalId);
                    if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                        sorbuild.append("AND" + order.sonTimeOutId);
                    }
                }
                params.put("sorId", sorbuild.toString());
            } else if (order.orderType == 5
                    || order.orderType == 6) {
                if (!StringUtils.isEmpty(order.illegalRecordId)) {
                    params.put("sorId", order.illegalRecordId);
                }
            }
            params.put("accountType", "2");
            params.put("consumType", getConsumeType()+"");
            Logger.debug("PayActivity", params);
            String url = ApiUrls.UNION_PAY_TN;
            loadingDialog.show();
            NetHelper.request(this, url, params, new ResponseCallback() {
                @Override
                public void onSuccess(String json) {
                    loadingDialog.dismiss();
                    System.out.println(json);
                    if (!StringUtils.isEmpty(json)) {
                        // The reply carries the transaction number tn, which startUnionPay passes
                        // to the UnionPay plugin with unionPayMode.
                        UnionBean unionBean = JsonUtils.fromJson(json, UnionBean.class);
                        String tn = unionBean.tn;
                        startUnionPay(DividTimePayActivity.this, tn, unionPayMode);
                    }
                }

                @Override
                public void onFailure(String json, String msg) {
                    loadingDialog.dismiss();
                    ToastUtils.show(DividTimePayActivity.this, msg);
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    payHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showPayFailToast();
                    }});
                }
            });

        } else {
            ToastUtils.show(this, "无网络");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including photo results and cancellations.
        setCommitEnabled(true);
        // Photo branch: it applies only to request code 1010 with RESULT_OK and uses the
        // evaluateDialog created in onPaySuccess.
        if (resultCode == Activity.RESULT_OK && requestCode == photoRequestCode) {
            // The taken picture is decoded through ImageUtils.decodeBitmap with 600 and 800, and
            // the dialog's temporary photo file is then deleted.
            Bitmap bitmap = ImageUtils.decodeBitmap(evaluateDialog.photoPath,
                    600,
                    800);
            if (evaluateDialog.photoFile!=null) {
                boolean delete = evaluateDialog.photoFile.delete();
                if (!delete) {
                }
            }


            // picMode 0 saves a new file under the root dir, the image dir and a name made of the
            // image dir name plus a generated file name. picMode 1 strips the external storage
            // path from picPath and saves over that file.
            String result_path = null;
            //"0":新增图片     "1":修改已有的图片
            if (evaluateDialog.picMode.equals("0")) {
                result_path = ImageSaver
                        .save(bitmap, File.separator
                                + MyApplication.rootDirName
                                + File.separator
                                + MyApplication.imageDirName
                                + File.separator
                                + MyApplication.imageDirName
                                + ImageSaver.createFileName());
            } else if (evaluateDialog.picMode.equals("1")) {
                //如果是修改已有的图片
                String filePath = evaluateDialog.picPath
                        .replace(
                                Environment.getExternalStorageDirectory()
                                        .getPath() + "/", "");
                result_path = ImageSaver.save(bitmap, filePath);
            }

            // The bitmap is decoded again from the saved file, so the list shows what was written.
            bitmap = ImageUtils.decodeBitmap(result_path,
                    600,
                    800);

            CarDamageBean damageBean = new CarDamageBean();
            damageBean.picBitmap = bitmap;
            damageBean.picPath = result_path;

            if (evaluateDialog.picMode.equals("0")) {
                //添加到图片列表中
                evaluateDialog.carDamages.add(damageBean);

            } else if (evaluateDialog.picMode.equals("1")) {
                // Replacing removes the selected entry and appends the new one, so an edited photo
                // moves to the end of the list.
                evaluateDialog.carDamages.remove(evaluateDialog.selectedIndex);
                evaluateDialog.carDamages.add(damageBean);
            }
            evaluateDialog.picAdapter.notifyDataSetChanged();
        }

        //银联客户端
        if (data == null || data.getExtras() == null) {
            return;
        }
        // UnionPay branch: results without extras or without a pay_result value have already
        // returned above.
        String str = data.getExtras().getString("pay_result");
        if (str == null) {
            return;
        }
        System.out.println("2222222222222222222222222" + str);
        String merchantOrderId = data.getExtras().getString("merchantOrderId");
        Log.v("zftphone", "2 " + merchantOrderId);
        // A "success" value, in any letter case, is confirmed with the server when payType is 2
        // and counts as paid at once for other types; any other value shows the failure toast.
        if (str.equalsIgnoreCase("success")) {
            if(payType ==2){ //银联
                queryPayResult();
            }else{
                onPaySuccess();
            }
        } else {
            ToastUtils.show(getApplicationContext(),"支付失败");
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in initView, so no events are delivered after destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus calls this on the main thread for each posted PayResult. A successful event while
     * WeChat is selected is first verified by the presenter; other successes finish directly.
     */
    public void onEventMainThread(PayResult event) {
        if(payType ==12 && event.isFlag()){ //微信支付成功，交由presenter处理
            presenter.verifyWechatPay();
        }else if(event.isFlag()){//支付成功
            onPaySuccess();
        }else{//失败
            showPayFailToast();
        }
    }

    /**
     * Lets the presenter replace the instance created in initView.
     */
    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(final String message) {
        // Posts to the UI thread, so the presenter can call it from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(MyApplication.getContext(),message);
            }
        });
    }

    @Override
    public void showLoading(String message) {
        // The message is set first, and the dialog is dismissed if visible and then shown again.
        loadingDialog.setMessage(message);
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog!=null &&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }


    @Override
    public IWXAPI createWxApi(String appId) {
        // The app id is stored under wechat_appId in preferences before the API object is created
        // and registered.
        PrefsUtils.putString(getApplicationContext(),"wechat_appId",appId);
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        return wxApi;
    }

    @Override
    public Map<String, String> buildPayParams() {
        // Builds parameters for the presenter and for queryPayResult. accountType is the current
        // payType, renewals send the renewal sorId, and otherwise extrafees becomes sorId when
        // present. Example: a type 4 order with extrafees X and no renewal gives sorId X. Illegal
        // record ids are not sent here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accountType", payType + "");
        params.put("consumType", getConsumeType()+ "");
        if (order != null && !StringUtils.isEmpty(order.orderId)) {
            params.put("orderId", order.orderId);
        }
        if (isDelay) {
            StringBuilder sorbuild = new StringBuilder();
            if (order != null && !StringUtils.isEmpty(order.sonRenewalId)) {

                sorbuild.append(order.sonRenewalId);
                if (!StringUtils.isEmpty(order.sonTimeOutId)) {
                    sorbuild.append("AND" + order.sonTimeOutId);
                }
            }
            params.put("sorId", sorbuild.toString());
        } else if (order != null && !StringUtils.isEmpty(order.extrafees)) {

            params.put("sorId", order.extrafees);
        }
        return params;
    }

    @Override
    public void onPayFinished(boolean success) {
        // Result reported by the presenter; success ends in the same path as the direct channels.
        if(success){
            onPaySuccess();
        }else{
            showPayFailToast();
        }
    }



    /**
     * 支付结果查询
     */
    private void queryPayResult(){
        // Uses its own loading dialog instead of the shared one; any failure or error counts as
        // not paid.
        final LoadingDialog loading = new LoadingDialog(DividTimePayActivity.this);
        loading.setMessage("支付结果确认中...");
        loading.show();
        // Called only after a UnionPay success result while payType is 2, so accountType is 2.
        Map<String, String> params = buildPayParams();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                loading.dismiss();
                onPaySuccess();
            }

            @Override
            public void onFailure(String json, String msg) {
                loading.dismiss();
                showPayFailToast();
            }

            @Override
            public void onError(VolleyError error) {
                loading.dismiss();
                showPayFailToast();
            }
        };
        NetHelper.request(this, ApiUrls.PAY_RESULT_QUERY, params, callback);
    }


    private int getConsumeType(){
        // Types 1 and 2 give 5, 3 gives 6, 4 and 9 give 7, 5 gives 8, 6 gives 9, 7 gives 10, 8
        // gives 16, and any other type keeps -1. The value is sent as consumType in each payment
        // request.
        int consumeType = -1;
        switch (order.orderType){
            case 1:
            case 2:
                consumeType =5;
                break;
            case 3:
                consumeType =6;
                break;
            case 4:
            case 9:
                consumeType =7;
                break;
            case 5:
                consumeType =8;
                break;
            case 6:
                consumeType =9;
                break;
            case 7:
                consumeType = 10;
                break;
            case 8:
                consumeType =16;
                break;
        }
        return consumeType;
    }

    /**
     * 未登录时跳转登录，否则校验证件状态后提交支付
     */
    private void onCommitClick() {
        // An empty login_user preference means no user is logged in, so the login screen opens and
        // nothing is paid.
        if (StringUtils.isEmpty(PrefsUtils.getString(getApplicationContext(), "login_user", ""))) {
            openActivity(LoginActivity.class);
        } else {
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onFailure(String json, String msg) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(DividTimePayActivity.this, msg);
                    }
                }

                @Override
                public void onSuccess(String json) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(json)) {
                        UserDetailBean userDetail = JsonUtils.fromJson(json, UserDetailBean.class);
                        if (userDetail != null && checkCertificateStatus(userDetail)) {
                            submitPay();
                        }
                    }
                }
            };
            loadingDialog.show();
            // User details are fetched fresh without parameters; submitPay runs only when the
            // reply parses and the certificate check passes.
            NetHelper.request(this, ApiUrls.USER_DETAIL, null, callback);
        }
    }

    /**
     * 校验证件审核状态，未通过时弹出提示
     *
     * @return 证件状态允许支付时返回true
     */
    private boolean checkCertificateStatus(UserDetailBean userDetail) {
        boolean passed = false;
        // idStatus and driverStatus are checked together in this order: 2 in either means
        // rejected, then 0 means under review, then 3 means incomplete. Each case shows its own
        // notice and returns false; example: idStatus 1 with driverStatus 0 gives the under-review
        // notice. Any other pair passes.
        if (!"2".equals(userDetail.idStatus) && !"2".equals(userDetail.driverStatus)) {
            if (!"0".equals(userDetail.idStatus) && !"0".equals(userDetail.driverStatus)) {
                if (!"3".equals(userDetail.idStatus) && !"3".equals(userDetail.driverStatus)) {
                    passed = true;
                } else {
                    // The gravity 3 equals Gravity.LEFT, and the contact text comes from the
                    // company info held by UserManager.
                    showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                            "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                                    + UserManager.getInstance(this).getCompanyInfo().getCompanyContact(), 3, null);
                }
            } else {
                showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                        "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                                + UserManager.getInstance(this).getCompanyInfo().getCompanyContact(), 3, null);
            }
        } else {
            showTipsDialog(getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服："
                            + UserManager.getInstance(this).getCompanyInfo().getCompanyContact(), 3, null);
        }
        return passed;
    }

    private void showTipsDialog(String title, String content, int gravity, CommonDialog.LeftButtonListener listener) {
        if (tipsDialog != null) {
            // The tips view is inflated once and then reused by later calls, each setting its text.
            if (tipsView == null) {
                tipsView = View.inflate(this, R.layout.dialog_common_tips, null);
                tvTipsContent = (TextView) tipsView.findViewById(R.id.tv_content_tips);
                // Gravity is applied only when the view is first inflated, so the gravity of later
                // calls is ignored.
                tvTipsContent.setGravity(gravity);
            }
            tvTipsContent.setText(content);
            tipsDialog.setTitleAndView(title, tipsView, listener);
            tipsDialog.showTips();
        }
    }


}
