/*
 * Shows the account's available and frozen funds, which are fetched from the account-info endpoint
 * when the screen resumes. Taps go to bill details, the deposit screen or the invoice list, or to
 * a server-side eligibility check before the balance top-up screen opens. initView looks up the
 * views and builds the toolbar and loading dialog. onResume then starts loadAccountInfo, whose
 * success callback stores the two amounts and calls showFunds. The loading flag, shared by the
 * request callbacks, stops onResume from starting a second account request while one is pending.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息界面
 */
public class AccountInfoActivity extends BaseActivity {
    /**
     * Log tag passed to Logger when the raw account-info response is printed.
     */
    private static final Object TAG = AccountInfoActivity.class.getSimpleName();

    private TextView tvMoneyCanGet;
    private TextView tvMoneyCannotGet;
    private TextView tvTradeDetail;
    /**
     * Raw amount strings from the last successful account-info response; optString yields an empty
     * string for a missing key, and showFunds then skips that value.
     */
    private String availableFunds;
    private String freezingFunds;
    private TextView tvInvoice;
    private LinearLayout llBail;

    private LinearLayout llBalance;

    private Toolbar toolbar;
    private LoadingDialog loader;
    /**
     * Set true by onResume right after a request starts and cleared in the callbacks below, so
     * resuming again while a request is in flight does not start another.
     */
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void initView() {
        // initViews must run first, because initToolbar passes the toolbar field it finds to
        // ToolbarHelper, which would otherwise receive null.
        initViews();
        initToolbar();
    }

    private void initToolbar() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.my_account);
        // The loading dialog is created here, so loadAccountInfo, which shows it, can only run
        // after initView.
        loader = new LoadingDialog(this);
    }

    private void initViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        tvMoneyCanGet = (TextView) findView(R.id.tv_money_can_get_value);
        tvMoneyCannotGet = (TextView) findView(R.id.tv_money_cannot_get_value);
        // The trade-detail view gets its click listener only in showFunds, so tapping it does
        // nothing until account info has loaded once.
        tvTradeDetail = (TextView) findView(R.id.tv_trade_detail);
        llBail = (LinearLayout) findView(R.id.ll_bail);
        llBail.setOnClickListener(this);
        llBalance = (LinearLayout) findView(R.id.balance_ll);
        llBalance.setOnClickListener(this);
        tvInvoice = (TextView) findView(R.id.tv_invoice);
        tvInvoice.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trade_detail:// 明细
                openActivity(MyBillAvtivity.class);
                break;
            case R.id.ll_bail:// 保证金
                openActivity(BailActivity.class);
                break;
            case R.id.tv_invoice:
                openActivity(InvoiceListActivity.class);
                break;
            // Top-up is not opened directly; checkRecharge asks the server first and opens
            // BalanceActivity only when it is allowed.
            case R.id.balance_ll:// 充值
                checkRecharge();
                break;
        }

    }

    private void checkRecharge() {
        NetHelper.request(this, ApiUrls.CHECK_RECHARGE, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                loading = false;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        // optBoolean returns false when the key is missing or not a boolean, so an
                        // absent "recharge" field leaves the user on this screen with no message.
                        boolean canRecharge = dataJson.optBoolean("recharge");
                        //是否能充值
                        if (canRecharge) {
                            openActivity(BalanceActivity.class);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                loading = false;
                // The failure message is toasted only when the server supplied a non-empty one.
                if (!StringUtils.isEmpty(strMsg)) {
                    ToastUtils.show(AccountInfoActivity.this, strMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!loading) {
            loadAccountInfo();
            loading = true;
        }
    }

    private void loadAccountInfo() {
        loader.showLoading();
        NetHelper.request(this, ApiUrls.ACCOUNT_INFO, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                loader.dismissLoading();
                loading = false;
                Logger.debug(TAG, result);
                try {
                    JSONObject dataJson = new JSONObject(result);
                    availableFunds = dataJson.optString("availableFunds");
                    freezingFunds = dataJson.optString("freezingFunds");
                    showFunds();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg) {
                loader.dismissLoading();
                loading = false;
                // Retry reissues the same request and shows the loading dialog again, going
                // straight to loadAccountInfo without the loading check in onResume.
                showRequestError(errorNo, strMsg, new OnRetryListener() {

                    @Override
                    public void onRetry(View v) {
                        loadAccountInfo();
                    }
                });
            }
        });
    }

    /**
     * Writes each amount with a ￥ prefix, e.g. availableFunds "128.50" shows as ￥128.50; an empty
     * value leaves that text view as it was.
     */
    private void showFunds() {

        tvTradeDetail.setOnClickListener(this);
        if (!StringUtils.isEmpty(availableFunds)) {

            tvMoneyCanGet.setText("￥" + availableFunds);
        }

        if (!StringUtils.isEmpty(freezingFunds)) {
            tvMoneyCannotGet.setText("￥" + freezingFunds);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
