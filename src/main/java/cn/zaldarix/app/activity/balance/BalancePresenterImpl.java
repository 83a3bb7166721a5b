/*
 * Presenter for recharging. start fetches recharge info into a CouponBean for the view,
 * onItemSelected copies the chosen option's amount and description to the view, and payOrder
 * creates an order on the server and hands the reply to the Alipay, UnionPay or WeChat SDK.
 * Network replies arrive through NetHelper callbacks, and outcomes reach the view as success,
 * failure or a toast. Alipay runs on a worker thread and reports back through a main-looper
 * Handler.
 */
package cn.zaldarix.app.activity.balance;

import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.zaldarix.app.activity.pay.PayPresenterImpl;
import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.bean.UnionBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值页 presenter：加载充值选项，按支付方式下单并调起支付。
 * 银联结果回到 BalanceActivity.onActivityResult，微信/苏宁结果通过 EventBus 的 PayResult 返回。
 */
public class BalancePresenterImpl implements BalanceContract.BalancePresenter {
    /**
     * 充值的消费类型
     */
    private static final String CONSUM_TYPE_RECHARGE = "1";

    private Activity activity;
    private BalanceContract.BalanceView view;
    /**
     * Bound to the main looper, so view updates coming from the Alipay worker thread run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public BalancePresenterImpl(Activity activity, BalanceContract.BalanceView view) {
        this.activity = activity;
        this.view = view;
        // Registers itself with the view at construction, so no separate wiring step is needed.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        NetHelper.request(activity, ApiUrls.RECHARGE_INFO, null, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                view.hideLoading();
                // A reply that JsonUtils cannot turn into a CouponBean leaves the view unchanged,
                // apart from hiding loading.
                CouponBean coupon = JsonUtils.fromJson(json, CouponBean.class);
                if (coupon != null) {
                    view.showCouponInfo(coupon);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                // Empty server messages are not toasted; loading is hidden either way.
                if (!StringUtils.isEmpty(msg)) {
                    view.showToast(msg);
                }
            }
        });
    }

    @Override
    public void onItemSelected(List<RechargeTypeBean> rechargeTypes, int position) {
        // A null list or an out-of-range position is ignored, e.g. position 3 on a three-item
        // list.
        if (rechargeTypes == null || position < 0 || position >= rechargeTypes.size()) {
            return;
        }
        RechargeTypeBean item = rechargeTypes.get(position);
        view.setMoneyText(item.money);
        view.showChargeItem(item.description);
    }

    @Override
    public void beforePay() {
        view.showLoading();
    }

    @Override
    public void payOrder(int payType, String money) {
        // Codes 1, 2 and 12 need a server order first; code 6 opens the Suning flow in the view
        // directly; any other code just clears the loading shown by beforePay.
        switch (payType) {
            case 1://支付宝
                requestPayInfo(ApiUrls.ALIPAY_ORDER_INFO, payType, money);
                break;
            case 2://银联
                requestPayInfo(ApiUrls.UNION_PAY_TN, payType, money);
                break;
            case 12://微信
                requestPayInfo(ApiUrls.WECHAT_PAY_ORDER, payType, money);
                break;
            case 6://苏宁
                view.hideLoading();
                view.startSnPay();
                break;
            default:
                view.hideLoading();
                break;
        }
    }

    /**
     * 向服务端下充值单，返回的数据交给对应的支付SDK
     */
    private void requestPayInfo(String url, final int payType, String money) {
        Map<String, String> params = new HashMap<>();
        // The pay type is sent as its decimal string, e.g. 12 becomes "12".
        params.put("accountType", payType + "");
        params.put("consumType", CONSUM_TYPE_RECHARGE);
        params.put("money", money);
        NetHelper.request(activity, url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                view.hideLoading();
                // An empty reply counts as a failed payment, since no SDK can start without order
                // data.
                if (StringUtils.isEmpty(json)) {
                    view.showPayFailed();
                    return;
                }
                // Only codes 1, 2 and 12 reach this request, so these three branches cover every
                // call.
                if (payType == 1) {
                    startAlipay(json);
                } else if (payType == 2) {
                    startUnionPay(json);
                } else if (payType == 12) {
                    startWechatPay(json);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                view.hideLoading();
                if (!StringUtils.isEmpty(msg)) {
                    view.showToast(msg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Network errors only hide loading, with no toast.
                view.hideLoading();
            }
        });
    }

    /**
     * 支付宝：pay 会阻塞到支付结束，放在子线程；resultStatus 为 9000 才算支付成功
     */
    private void startAlipay(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                try {
                    // An exception from the SDK leaves result null, which is reported as failure.
                    result = new PayTask(activity).pay(payInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs the literal resultStatus={9000} in the returned string; any other
                // status shows failure.
                final boolean success = result != null && result.contains("resultStatus={9000}");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            view.showPaySuccess();
                        } else {
                            view.showPayFailed();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 银联：结果由控件回到 BalanceActivity.onActivityResult 的 pay_result
     */
    private void startUnionPay(String json) {
        UnionBean unionBean = JsonUtils.fromJson(json, UnionBean.class);
        // Without a tn value the control cannot be started, so this reports failure.
        if (unionBean == null || StringUtils.isEmpty(unionBean.tn)) {
            view.showPayFailed();
            return;
        }
        int result = UPPayAssistEx.startPay(activity, null, null, unionBean.tn, ApiUrls.UNION_PAY_MODE);
        // 2：控件需要升级，-1：控件未安装
        if (result == 2 || result == -1) {
            view.showToast("完成充值需要安装银联支付控件");
            UPPayAssistEx.installUPPayPlugin(activity);
        }
    }

    /**
     * 微信：用服务端返回的预支付单调起微信，结果由 WXPayEntryActivity 以 PayResult 发回
     */
    private void startWechatPay(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // optString yields "" when appid is absent, and that value is still used to register.
            String appId = jo.optString("appid");
            PayReq req = PayPresenterImpl.wechatPayReq(jo);
            IWXAPI api = view.registerWeChat(appId);
            // sendReq returning false means the request did not reach WeChat, so failure is shown
            // at once; otherwise the result comes back later.
            if (!api.sendReq(req)) {
                view.showPayFailed();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            view.showPayFailed();
        }
    }
}
