/*
 * Lets the user pick a recharge amount and a payment method, then hands the choice to a
 * BalanceContract.BalancePresenter. showCouponInfo fills the amount grid, sets the price on the
 * commit button, and decides which pay-method rows appear and which one is ticked. Tapping a tile
 * goes to presenter.onItemSelected, and tapping a row changes payType. The throttled commit button
 * calls presenter.beforePay and then payOrder with payType and money. The presenter must be set
 * through setPresenter before initViews, because initViews calls presenter.start().
 */
package cn.zaldarix.app.activity.balance;

import app.resid.util.LoadingDialog;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.handsomedog.R;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class BalanceFragment extends MvpBaseFragment implements BalanceContract.BalanceView, OnItemClickListener {
    @Bind(R.id.balance_recyclerView)
    RecyclerView mRecyclerView;

    @Bind(R.id.balance_unionpay)
    RelativeLayout balance_unionpay;

    @Bind(R.id.balance_alipay)
    RelativeLayout balance_alipay;

    @Bind(R.id.balance_snpay)
    RelativeLayout balance_snpay;
    @Bind(R.id.rl_wechatpay)
    RelativeLayout rl_wechatpay;

    @Bind(R.id.balance_cb_unionpay)
    CheckBox balance_cb_unionpay;

    @Bind(R.id.balance_cb_alipay)
    CheckBox balance_cb_alipay;

    @Bind(R.id.balance_cb_sn)
    CheckBox balance_cb_sn;

    @Bind(R.id.cb_wechat)
    CheckBox cb_wechat;

    @Bind(R.id.balance_btn_commit)
    Button balance_btn_commit;

    @Bind(R.id.charge_send)
    LinearLayout charge_send;
    @Bind(R.id.charge_item)
    TextView charge_item;

    private BalanceAdapter adapter;
    /**
     * Same items as the adapter holds; onItemClick passes this list with the tapped position to
     * the presenter.
     */
    private List<RechargeTypeBean> rechargeTypes;
    private BalanceContract.BalancePresenter presenter;
    private LoadingDialog loadingDialog;
    private CommonDialog messageDialog; //提示dialog

    /**
     * Code sent to payOrder. The four select methods set 2, 1, 6 or 12, and the default 2 matches
     * unionpaySelect.
     */
    private int payType = 2;
    /**
     * Amount with the unit cut off by setMoneyText; used for the button label, payOrder and
     * startSnPay.
     */
    private String money = "0";
    private String extraAmount = "0";
    private String unit = "元";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance;
    }

    public static BalanceFragment newInstance() {
        BalanceFragment fragment = new BalanceFragment();
        return fragment;
    }

    @Override
    protected void initViews(View mainView, Bundle savedInstanceState) {
        ButterKnife.bind(this, mainView);
        // Not cancelable, so the user cannot dismiss it with the back key while it shows; only
        // hideLoading closes it.
        loadingDialog = new LoadingDialog(reasonDialog, getString(R.string.waiting));
        loadingDialog.setCancelable(false);
        initRecyclerView();
        // Comes after initRecyclerView so that adapter and rechargeTypes exist before the
        // presenter can call showCouponInfo.
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setPresenter(BalanceContract.BalancePresenter presenter) {
        this.presenter = presenter;
    }

    private void initRecyclerView() {
        rechargeTypes = new ArrayList<>();
        mRecyclerView.setHasFixedSize(true);
        // Three amount tiles per row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(reasonDialog, 3);
        layoutManager.setOrientation(FullyGridLayoutManager.VERTICAL);
        layoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new BalanceAdapter(reasonDialog, this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        setupCommitButton();
    }

    @Override
    public void showCouponInfo(CouponBean coupon) {
        // The amount list is replaced only when it is non-empty. Price and description come from
        // the item at the adapter's current selection, so the button matches the highlighted tile.
        if (coupon.rechargeType != null && coupon.rechargeType.size() > 0) {
            rechargeTypes.clear();
            rechargeTypes.addAll(coupon.rechargeType);
            adapter.setItems(coupon.rechargeType);
            setMoneyText(coupon.rechargeType.get(adapter.getSelectedPosition()).money);
            showChargeItem(coupon.rechargeType.get(adapter.getSelectedPosition()).description);
        }
        // Pay types are updated even when no amounts came.
        updatePayTypes(coupon.payType);
    }

    /**
     * Each code present shows its row and selects it, so when several are present the last one
     * checked wins: "12" over "1" over "2" over "10". For ["2","1"], unionpaySelect then
     * alipaySelect run, leaving payType 1 and only the alipay box ticked. The commit button shows
     * only if at least one code came.
     */
    private void updatePayTypes(List<String> payTypes) {
        if (payTypes != null && payTypes.size() > 0) {
            balance_btn_commit.setVisibility(View.VISIBLE);
        } else {
            balance_btn_commit.setVisibility(View.GONE);
        }
        // a missing list hides every pay type
        if (payTypes == null) {
            payTypes = new ArrayList<>();
        }
        if (payTypes.contains("10")) {
            snpaySelect();
            balance_snpay.setVisibility(View.VISIBLE);
        } else {
            balance_snpay.setVisibility(View.GONE);
        }
        if (payTypes.contains("2")) {
            unionpaySelect();
            balance_unionpay.setVisibility(View.VISIBLE);
        } else {
            balance_unionpay.setVisibility(View.GONE);
        }
        if (payTypes.contains("1")) {
            alipaySelect();
            balance_alipay.setVisibility(View.VISIBLE);
        } else {
            balance_alipay.setVisibility(View.GONE);
        }
        if (payTypes.contains("12")) {
            wechatpaySelect();
            rl_wechatpay.setVisibility(View.VISIBLE);
        } else {
            rl_wechatpay.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMoneyText(String money) {
        // Splitting on the unit keeps the text before it: "100元" gives "100", and a value without
        // the unit is kept whole.
        String[] temps = money.split(unit);
        this.money = temps[0];
        balance_btn_commit.setText(getString(R.string.immediately_add_money) + "¥" + this.money);
    }

    @Override
    public void showPayFailed() {
        // Skips the dialog when the fragment is not attached, since getString and the dialog need
        // an attached host.
        if (reasonDialog != null && isAdded()) {
            messageDialog = new CommonDialog(reasonDialog, false, null);
            messageDialog.setTextsWithListeners(getString(R.string.tip),
                    getString(R.string.pay_failed),
                    getString(R.string.confirm),
                    null, null, null);
            messageDialog.showTips();
        }
    }

    @Override
    public void showPaySuccess() {
        showToast("支付成功");
        // Success closes the hosting screen right after the toast.
        reasonDialog.finish();
    }

    @Override
    public void startSnPay() {
        Bundle bundle = new Bundle();
        // These keys and values are what SnPayActivity receives; money is the amount without its
        // unit, and orderId is fresh on each call.
        bundle.putString("payFrom", "balance_charge_from");
        bundle.putString("orderId", generateOrderId());
        bundle.putString("consumType", "1");
        bundle.putString("money", money);
        reasonDialog.openActivity(SnPayActivity.class, bundle);
    }

    @Override
    public void showChargeItem(String msg) {
        if (!StringUtils.isEmpty(msg)) {
            charge_send.setVisibility(View.VISIBLE);
            charge_item.setText(msg);
        } else {
            charge_send.setVisibility(View.GONE);
        }
    }

    @Override
    public IWXAPI registerWeChat(String appid) {
        PrefsUtils.put(reasonDialog.getApplicationContext(), "wechat_appId", appid);
        IWXAPI api = WXAPIFactory.createWXAPI(reasonDialog.getApplicationContext(), appid, true);
        //将应用的appid注册到微信
        api.registerApp(appid);
        return api;
    }

    @Override
    public String getMoney() {
        return money;
    }

    @Override
    public void setExtraAmount(String money) {
        extraAmount = money;
    }

    @Override
    public String getExtraAmount() {
        return extraAmount;
    }

    public String generateOrderId() {
        // Builds a 12-digit id: the last six digits of the current millisecond time, then a random
        // 0 to 999999 padded to six digits. A time ending in 123456 and a random 42 give
        // "123456000042".
        String orderId = String.valueOf(System.currentTimeMillis());
        String str1 = orderId.substring(orderId.length() - 6, orderId.length());
        String str2 = String.valueOf(new Random().nextInt(1000000));
        while (str2.length() < 6) {
            str2 = "0" + str2;
        }
        return str1 + str2;
    }


    @Override
    public void showLoading() {
        // The isShowing checks keep show and dismiss from running twice when calls overlap.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(reasonDialog, msg);
    }

    @Override
    public void onItemClick(View view, int position) {
        // rechargeTypes was filled with the same list the adapter shows, so position indexes the
        // tapped amount.
        presenter.onItemSelected(rechargeTypes, position);
    }

    /**
     * The four select methods act as one radio group: each sets payType, ticks its own box and
     * clears the other three.
     */
    @OnClick({R.id.rl_wechatpay})
        //wechat pay
    void wechatpaySelect() {
        payType = 12;
        cb_wechat.setChecked(true);
        balance_cb_unionpay.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_unionpay)
        //unionpay
    void unionpaySelect() {
        payType = 2;
        balance_cb_unionpay.setChecked(true);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(false);
    }


    @OnClick(R.id.balance_alipay)
        //alipay
    void alipaySelect() {
        payType = 1;
        balance_cb_unionpay.setChecked(false);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(true);
        balance_cb_sn.setChecked(false);
    }

    @OnClick(R.id.balance_snpay)
        //snpay
    void snpaySelect() {
        payType = 6;
        balance_cb_unionpay.setChecked(false);
        cb_wechat.setChecked(false);
        balance_cb_alipay.setChecked(false);
        balance_cb_sn.setChecked(true);
    }

    void setupCommitButton() {
        // throttleFirst lets the first tap through and drops any others for 3 seconds, so a double
        // tap does not start two payments. beforePay always runs before payOrder, which gets the
        // current payType and money.
        com.jakewharton.rxbinding.view.RxView.clicks(balance_btn_commit).throttleFirst(3L, TimeUnit.SECONDS)
                .subscribe(new rx.functions.Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        presenter.beforePay();
                        presenter.payOrder(payType, money);

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears all bound views; a callback that touches them after this sees null.
        ButterKnife.unbind(this);
    }
}
