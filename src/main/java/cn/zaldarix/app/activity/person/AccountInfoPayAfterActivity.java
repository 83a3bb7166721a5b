/*
 * Account screen showing main, subsidiary and credit-line balances. It has entries for recharge,
 * the subsidiary account, the credit account, bill records, invoices and a prepayment notice.
 * Views come from ButterKnife binding in onCreate, after which initViews attaches click handling.
 * Each onResume fetches account info unless a fetch is pending, and the success callback stores
 * four strings and calls showFunds. The instructions text from that response is later forwarded to
 * the notice screen, and a tap on the main account runs the same recharge-eligibility request as
 * AccountInfoActivity.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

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

public class AccountInfoPayAfterActivity extends BaseActivity {

    /**
     * Fields are package-private because the generated binder assigns them directly; they hold
     * views only between bind in onCreate and unbind in onDestroy.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_zhu)
    TextView tv_zhu;
    @Bind(R.id.tv_fu)
    TextView tv_fu;
    @Bind(R.id.tv_grant)
    TextView tv_grant;

    @Bind(R.id.ll_zhu)
    LinearLayout ll_zhu;
    @Bind(R.id.ll_fu)
    LinearLayout ll_fu;

    @Bind(R.id.rl_grant)
    RelativeLayout rl_grant;
    @Bind(R.id.rl_refund)
    RelativeLayout rl_refund;
    @Bind(R.id.iv_notice)
    ImageView iv_notice;
    @Bind(R.id.rl_invoice)
    RelativeLayout rl_invoice;

    /**
     * These start empty, so a value used before the first successful load, such as the
     * instructions extra, is an empty string instead of null.
     */
    private String availableFunds = "";
    private String freezingFunds = "";
    private String subsidiaryFunds = "";
    private String instructions = "";   //预付款说明
    private LoadingDialog loader;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding follows super.onCreate and precedes initViews, which dereferences the bound
        // fields to set listeners.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!loading) {
            loadAccountInfo();
            loading = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_info_pay_after;
    }

    /**
     * Left empty; view setup happens in initViews, called from onCreate after binding.
     */
    @Override
    public void initView() {
    }

    private void initViews() {
        loader = new LoadingDialog(this);
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.my_account);
        ll_zhu.setOnClickListener(this);
        ll_fu.setOnClickListener(this);
        rl_grant.setOnClickListener(this);
        rl_refund.setOnClickListener(this);
        rl_invoice.setOnClickListener(this);
        iv_notice.setOnClickListener(this);
    }


    private void loadAccountInfo() {
        loader.showLoading();
        NetHelper.request(this, ApiUrls.ACCOUNT_INFO, null, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                loader.dismissLoading();
                loading = false;
                // A null body is ignored; missing keys come back from optString as empty strings,
                // so showFunds may print a bare currency sign.
                if (result != null) {
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        availableFunds = dataJson.optString("availableFunds");
                        freezingFunds = dataJson.optString("freezingFunds");
                        subsidiaryFunds = dataJson.optString("subsidiaryFunds");
                        instructions = dataJson.optString("instructions");
                        showFunds();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failure only hides the dialog and clears the loading flag; no message or retry is
            // offered here.
            @Override
            public void onFailure(String errorNo, String strMsg) {
                loader.dismissLoading();
                loading = false;
            }
        });
    }

    private void showFunds() {
        // The main balance goes to tv_zhu, frozen funds to tv_grant and subsidiary funds to tv_fu;
        // e.g. freezingFunds "300.00" shows ¥300.00 in the credit-line row.
        tv_zhu.setText("¥" + availableFunds);
        tv_grant.setText("¥" + freezingFunds);
        tv_fu.setText("¥" + subsidiaryFunds);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhu:// 主账户
                checkRecharge();
                break;
            case R.id.ll_fu:// 副账户
                openActivity(SubsidiaryAccountActivity.class);
                break;
            case R.id.rl_grant:// 授信账户
                openActivity(BailActivity.class);
                break;
            case R.id.rl_refund:// 账单记录
                openActivity(MyBillAvtivity.class);
                break;
            case R.id.rl_invoice:  //发票管理
                openActivity(InvoiceListActivity.class);
                break;
            case R.id.iv_notice:  //预付款事项说明
                // Passes whatever instructions text the last account load returned, or an empty
                // string if none has completed.
                Intent itt = new Intent(this, Direction4SubsidiaryAccountActivity.class);
                itt.putExtra("instructions",instructions);
                startActivity(itt);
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
                        // A missing or non-boolean "recharge" reads as false, so nothing opens and
                        // no message is shown.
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
                if (!StringUtils.isEmpty(strMsg)) {
                    ToastUtils.show(AccountInfoPayAfterActivity.this, strMsg);
                }
            }

            @Override
            public void onError(VolleyError error) {
                loading = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields through the generated binder's unbind before the base
        // teardown runs.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
