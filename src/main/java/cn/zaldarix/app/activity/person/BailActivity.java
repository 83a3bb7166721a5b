/*
 * Shows the user's deposit state and lets them pay it online or request a refund. Each onResume
 * calls loadBailInfo, which parses the paid amount, required amount and payment type and passes
 * them to showBailState. That method sets the amount text, the action label in tvValue and a hint.
 * widgetClick reads the action label back to choose between starting a payment order and
 * confirming a refund through refundBail, which reloads the state on success. A BailChargeEvent
 * received over EventBus updates canRecharge and chargeMoney, which change what showBailState
 * shows for an unpaid online deposit.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class BailActivity extends BaseActivity {
    private LoadingDialog loader;


    private Toolbar toolbar;
    private TextView tvValue;
    private TextView tvBail;
    /**
     * Holds whichever CommonDialog is currently shown; the button listeners dismiss through this
     * field, so each new dialog replaces the previous reference.
     */
    private CommonDialog dialog;
    /**
     * Raw strings from the last bail-info response; needPay is reused as the payment amount when
     * the user chooses to top up.
     */
    private String paied;
    private String needPay;
    private TextView tvInfo;
    private String bondPaymentType;
    /**
     * Written by onEventMainThread: a successful charge event sets canRecharge false and records
     * the charged amount, which showBailState then displays instead of a recharge link.
     */
    private boolean canRecharge = true;
    private String chargeMoney = "0.00";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bail;
    }

    @Override
    public void initView() {
        // Registration here is paired with unregister in onDestroy and lets posted
        // BailChargeEvents reach onEventMainThread.
        EventBus.getDefault().register(this);
        initLoader();
        initViews();
    }

    private void initLoader() {
        loader = new LoadingDialog(this);
    }

    @Override
    protected void onResume() {
        // There is no pending-request guard, so returning from the payment or orders screen always
        // refreshes the deposit state.
        loadBailInfo();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadBailInfo() {
        loader.showLoading();
        NetHelper.request(this, ApiUrls.BAIL_INFO, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                loader.dismissLoading();

                try {
                    // -1 marks a value that could not be parsed; all three parses are skipped when
                    // bondPaymentType is empty, so an empty type always ends in the server-error
                    // toast.
                    double parsedPaid = -1;
                    double parsedNeedPay = -1;
                    int parsedBondPayType = -1;

                    JSONObject dataJson = new JSONObject(result);
                    paied = dataJson.optString("paied");
                    needPay = dataJson.optString("needPay");
                    bondPaymentType = dataJson.optString("bondPaymentType");
                    if (!StringUtils.isEmpty(bondPaymentType)) {
                        if (StringUtils.isNumeric(paied)) {
                            parsedPaid = StringUtils.toDouble(paied);
                        }
                    }

                    if (!StringUtils.isEmpty(bondPaymentType)) {
                        if (StringUtils.isNumeric(needPay)) {
                            parsedNeedPay = StringUtils.toDouble(needPay);
                        }
                    }

                    if (!StringUtils.isEmpty(bondPaymentType)) {
                        if (StringUtils.isNumeric(bondPaymentType)) {
                            Integer integer = StringUtils.toInteger(bondPaymentType);
                            // toInteger may return null, which maps to the same -1 marker.
                            parsedBondPayType = integer == null ? -1 : integer.intValue();
                        }
                    }

                    // Any unparsed field stops the display. E.g. paied "50", needPay "100" and
                    // bondPaymentType "1" give showBailState(50.0, 100.0, 1), while a non-numeric
                    // needPay shows the server-error toast. A real value of -1 is treated the same
                    // as an unparsed one.
                    if ((parsedPaid == -1) || (parsedNeedPay == -1) || (parsedBondPayType == -1)) {
                        ToastUtils.show(getApplicationContext(), getString(R.string.server_error));
                    } else {
                        showBailState(parsedPaid, parsedNeedPay, parsedBondPayType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                loader.dismissLoading();
                ToastUtils.show(getApplicationContext(), strMsg);
            }
        });
    }

    /**
     * 展示保证金界面状态
     */
    public void showBailState(double paid, double needPay, int payType) {

        // Starts from a neutral state, with the paid amount shown, no action label and no click
        // handler; only the online branches below make tvValue clickable.
        String amount = StringUtils.formatMoney(paid);
        setAmountText(amount, "");
        tvValue.setOnClickListener(null);
        if (1 == payType) {    //线上支付
            // Example: type 1, paid 0, needPay 200 and canRecharge true show the add-more-money
            // label and the app recharge hint. After a successful charge event canRecharge is
            // false, so the charged amount is shown and the hint is cleared.
            if (paid == 0) {
                if (needPay > 0 && canRecharge) {
                    setAmountText(amount, getString(R.string.add_more_money));
                    tvValue.setOnClickListener(this);
                    this.showHint(PayAction.ONLINE_PAY_RECHARGE);
                } else {
                    setAmountText(chargeMoney, "");
                    tvInfo.setText("");
                }
            } else if (paid > 0) {
                setAmountText(amount, getString(R.string.refund));
                tvValue.setOnClickListener(this);
                this.showHint(PayAction.ONLINE_PAY_REFUND);
            }
        } else if (payType == 0) { //线下支付
            if (paid == 0) {
                this.showHint(PayAction.OFFLINE_PAY_RECHARGE);
            } else if (paid > 0) {
                this.showHint(PayAction.OFFLINE_PAY_REFUND);
            }
        }
    }

    public void showHint(PayAction payAction) {
        // -1 means no hint string was chosen, and tvInfo is then left unchanged.
        int resource = -1;
        switch (payAction) {
            case ONLINE_PAY_RECHARGE:  //APP端线上充值
                resource = R.string.bond_app_recharge;
                break;
            case ONLINE_PAY_REFUND:    //退款
                resource = R.string.bond_app_refund;
                break;
            case OFFLINE_PAY_RECHARGE: //现场充值
                resource = R.string.bond_shop_recharge;
                break;
            case OFFLINE_PAY_REFUND:   //现场退款
                resource = R.string.bond_shop_refund;
            default:
                break;
        }
        if (-1 != resource) {
            tvInfo.setText(resource);
        }
    }

    /**
     * Combines the payment channel (online in the app, offline at the shop) with the action the
     * hint describes.
     */
    private enum PayAction {OFFLINE_PAY_RECHARGE, OFFLINE_PAY_REFUND, ONLINE_PAY_RECHARGE, ONLINE_PAY_REFUND,}

    private void setAmountText(String amount, String text) {
        // tvBail shows the amount with a ￥ prefix; tvValue doubles as the action label that
        // widgetClick reads back.
        tvBail.setText("￥" + amount);
        tvValue.setText(text);
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.setupBackIconToolbar(this, toolbar, R.string.bail);
        tvValue = (TextView) findView(R.id.tv_value);
        tvBail = (TextView) findView(R.id.tv_bail);
        tvInfo = (TextView) findView(R.id.tv_info);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_value:// 充值或退款
                // The action is chosen by comparing the label with the same string resources
                // showBailState used, so those labels must stay distinct.
                String text = tvValue.getText().toString();
                if (text.equals(getString(R.string.add_more_money))) {
                    // Builds a payment order of type 8 whose needPay and orderAmount are the raw
                    // needPay string from the last load, serialized to JSON under the "order" key
                    // for DividTimePayActivity.
                    DividOrderBean bean = new DividOrderBean();
                    bean.orderType = 8;
                    bean.needPay = needPay;
                    bean.orderAmount = bean.needPay;
                    Bundle bundle = new Bundle();
                    bundle.putString("order", JsonUtils.toJson(bean));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, DividTimePayActivity.class);
                    startActivity(intent);
                } else if (text.equals(getString(R.string.refund))) {
                    dialog = new CommonDialog(this, true);
                    dialog.setTextsWithListeners(getString(R.string.notice),
                            getString(R.string.content2),
                            getString(R.string.cancel1), getString(R.string.comfirm),
                            new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            }, new CommonDialog.RightButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                    // Only the confirming button sends the refund; the other
                                    // button just closes the dialog.
                                    refundBail();
                                }
                            });
                    dialog.showTips();

                }
                break;

        }
    }

    private void refundBail() {
        loader.showLoading();
        NetHelper.request(this, ApiUrls.BAIL_REFUND, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Logger.debug(">>>>>>>", result);
                loader.dismissLoading();
                // Reloads the state so the amount and labels update after the refund, then shows a
                // notice that appends the company contact from the stored user info.
                loadBailInfo();
                dialog = new CommonDialog(BailActivity.this, true);
                dialog.setTextsWithListeners(getString(R.string.notice),
                        getString(R.string.content1) + UserManager.getInstance(BailActivity.this).getUserInfo().getCompanyContact(), "",
                        getString(R.string.comfirm), new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                dialog.dismiss();
                            }
                        }, null);
                dialog.showTips();
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                loader.dismissLoading();
                // ec00061 offers a button that opens OrdersManageActivity with the "bail" flag
                // set; each other error code, ec00064 included, is shown as a toast of the server
                // message.
                if (errorNo.equals("ec00061")) {
                    dialog = new CommonDialog(BailActivity.this, true);
                    dialog.setTextsWithListeners(getString(R.string.notice),
                            strMsg, getString(R.string.check), getString(R.string.comfirm),

                            new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                    Intent intent = new Intent(BailActivity.this, OrdersManageActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("bail", true);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }, new CommonDialog.RightButtonListener() {
                                @Override
                                public void onClick() {
                                    dialog.dismiss();
                                }
                            });
                    dialog.showTips();
                } else if (errorNo.equals("ec00064")) {
                    ToastUtils.show(getApplicationContext(), strMsg);
                } else {
                    ToastUtils.show(getApplicationContext(), strMsg);
                }
            }
        });
    }

    /**
     * EventBus calls this on the main thread for each posted BailChargeEvent; the new values take
     * effect at the next showBailState, which the following onResume triggers.
     */
    public void onEventMainThread(BailChargeEvent event) {
        this.canRecharge = !event.isSuccess;
        this.chargeMoney = event.chargeMoney;
    }
}
