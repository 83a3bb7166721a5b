/*
 * Shows the fee breakdown of a settled order, lets the user pick a coupon, and starts payment.
 * onCreate binds views, reads the order id and combo flag, and sets up the list and dialogs. Each
 * onResume reloads the pay detail with the current couponId, so a result from the coupon chooser
 * (delivered before onResume) only stores couponId and useCoupon, and the reload shows them. After
 * a detail load, a company info request decides whether the coupon row stays visible. Paying posts
 * the order and coupon: a zero total returns to the order detail, and anything else opens
 * DividTimePayActivity. The back key and the toolbar back both reopen OrderDetailActivity.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.adapter.FeeItemAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.PayDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailPayAfterActivity extends BaseActivity {


    /**
     * The fields are package-visible because the ViewBinder assigns them directly.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.pll_should_pay)
    PercentLinearLayout pll_should_pay;
    @Bind(R.id.tv_money_amount)
    TextView tv_money_amount;
    @Bind(R.id.tv_money_total)
    TextView tv_money_total;
    @Bind(R.id.tv_count_money)
    TextView tv_count_money;
    @Bind(R.id.tv_money_should_pay)
    TextView tv_money_should_pay;
    @Bind(R.id.rv_detail)
    RecyclerView rv_detail;
    @Bind(R.id.prl_subsidiary)
    PercentRelativeLayout prl_subsidiary;
    @Bind(R.id.tv_subsidiary_count_money)
    TextView tv_subsidiary_count_money;
    @Bind(R.id.prl_gotonext)
    PercentRelativeLayout prl_gotonext;

    /**
     * Stays null until the first successful detail load; the pay click checks this.
     */
    private PayDetailBean payDetail;
    private LoadingDialog loadingDialog;
    private String orderId;
    private FeeItemAdapter itemAdapter;
    /**
     * Set from the "isComboOrder" extra. Together with couponSwitch it decides whether the coupon
     * row shows.
     */
    private boolean comboOrder = false;
    /**
     * Coupon chooser request code and its two result codes: 120 means a coupon is applied and 119
     * means none. Other codes are ignored.
     */
    private int couponRequestCode = 110;
    private int couponResultUsed = 120;
    private int couponResultUnused = 119;
    /**
     * Starts as "" and is sent as-is in both the detail and the pay request until the chooser
     * returns a value.
     */
    private String couponId = "";
    private boolean useCoupon = false;
    private CommonDialog pendingDialog = null;
    /**
     * Default "1" keeps the coupon row available; the company info response may replace it.
     */
    private String couponSwitch="1";
    private CommonDialog tipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which uses the bound toolbar, layouts and list.
        ButterKnife.bind(this);
        readIntentExtras();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including after the coupon chooser, so a changed couponId
        // reaches the server.
        loadPayDetail();
    }


    private void readIntentExtras() {
        // Missing extras leave orderId null, and loadPayDetail then only shows a toast.
        Intent bundle=getIntent();
        if (bundle!=null){
            Bundle bundle1=bundle.getExtras();
            if (bundle1!=null){
                orderId=bundle1.getString("orderId");
                comboOrder=bundle1.getBoolean("isComboOrder");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail_pay_after ;
    }

    @Override
    public void initView() {

    }

    private void initViews() {
        // Toolbar back takes the same route as the back key.
        ToolbarHelper.setupMapToolbar(this, toolbar, R.string.pay_order, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                returnToOrderDetail();
            }
        });

        pll_should_pay.setOnClickListener(this);
        prl_gotonext.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        tipsDialog = new CommonDialog(this, false);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        rv_detail.setLayoutManager(manager);
        itemAdapter = new FeeItemAdapter(this);
        rv_detail.setAdapter(itemAdapter);
    }
    private void loadPayDetail() {
        loadingDialog.show();
        String url = ApiUrls.PAY_DETAIL;
        Map<String, String> params = new HashMap<>();
        if (!"".equals(orderId) && orderId != null) {
            params.put("orderId", orderId);
            //重新设置couponId
            params.put("couponId", couponId);

            NetHelper.request(this, url, params, new ResponseCallback() {
                @Override
                public void onSuccess(String jsData) {
                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(jsData)) {
                        // The detail must be stored before loadCompanyInfo starts, because that
                        // callback reads payDetail.regionalId.
                        payDetail = JsonUtils.fromJson(jsData, PayDetailBean.class);
                        //显示费用
                        Logger.log("我返回的内容", jsData);
                        showPayDetail();
                        //加载优惠券开关是否开启
                        loadCompanyInfo();
                    } else {
                        ToastUtils.show(getApplicationContext(), "费用细节：null");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), error.toString());
                }

                @Override
                public void onFailure(String jsData, String msg) {
                    loadingDialog.dismiss();
                    // A failure payload equal to "ec00105" (any letter case) sends the user back
                    // to the order detail instead of showing msg.
                    if ("ec00105".equalsIgnoreCase(jsData)) {
                        ToastUtils.show(getApplicationContext(), "订单尚未结算，跳转到订单详情");
                        returnToOrderDetail();
                    } else {
                        ToastUtils.show(getApplicationContext(), msg);
                    }

                }
            });
        } else {
            ToastUtils.show(getApplicationContext(), "订单id为null！");
        }
    }

    private void showPayDetail() {

        // orderAmount is shown both as the amount and as the amount to pay; totalAmount is the
        // pre-discount total.
        tv_money_amount.setText("¥"+payDetail.orderAmount);
        tv_money_total.setText("¥"+payDetail.totalAmount);
        // With a coupon applied, the discount shows, and "0" or null shows "¥0". Without one, the
        // count of usable coupons shows, e.g. couponsNumber 3 gives "3张可用".
        if (useCoupon){
            if (!"0".equals(payDetail.discountAmount)&& payDetail.discountAmount!=null){
                tv_count_money.setText("¥"+payDetail.discountAmount);
            }else {
                tv_count_money.setText("¥0");
            }
        }else {
            tv_count_money.setText(payDetail.couponsNumber+"张可用");
        }
        tv_money_should_pay.setText("实付金额：¥" + payDetail.orderAmount);

        // An empty item list leaves the adapter's previous items in place; otherwise its list is
        // replaced.
        if (payDetail.itemInfo.size() != 0) {
            itemAdapter.getFeeList().clear();
            itemAdapter.getFeeList().addAll(payDetail.itemInfo);
            itemAdapter.notifyDataSetChanged();
        }
        //红包金额不为空且不为0
        if (!StringUtils.isEmpty(payDetail.redPacketAmonut)&& (new BigDecimal(payDetail.redPacketAmonut)).compareTo(BigDecimal.ZERO)!=0){
            //未选中地区红包时才显示
            if (payDetail.regionalId == null || payDetail.regionalId.equals("")) {
                prl_subsidiary.setVisibility(View.VISIBLE);
                tv_subsidiary_count_money.setText("¥" + payDetail.redPacketAmonut);
            }
        }else {
            prl_subsidiary.setVisibility(View.GONE);
        }

        // With no regional id the coupon row is shown here; loadCompanyInfo may hide it again for
        // combo orders.
        if (payDetail.regionalId == null || payDetail.regionalId.equals("")) {
            //未选中地区红包
            prl_gotonext.setVisibility(View.VISIBLE);
        }else {
            prl_gotonext.setVisibility(View.GONE);
        }
    }


    /**
     * 加载公司信息
     */
    private void loadCompanyInfo() {
        // A fixed comCode goes into params only when the stored code is empty.
        String orgCode = AppUtils.getComCode2(getApplicationContext());
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(orgCode)) {
            params.put("comCode", "WZC00001");
        }
        NetHelper.request(getApplicationContext(), ApiUrls.COMPANY_INFO, params, new ResponseCallback() {


            @Override
            public void onSuccess(String jsData) {
                // Runs only while lifecycleState is below 2. An empty couponSwitch in the response
                // leaves the row as showPayDetail set it.
                if (OrderDetailPayAfterActivity.this != null && OrderDetailPayAfterActivity.this.lifecycleState < 2) {
                    super.onSuccess(jsData);
                    CompanyInfo companyInfo = JsonUtils.fromJson(jsData, CompanyInfo.class);
                    if (companyInfo != null && !StringUtils.isEmpty(companyInfo.getCouponSwitch())) {
                        couponSwitch = companyInfo.getCouponSwitch();
                        if (payDetail.regionalId != null && !(payDetail.regionalId.equals(""))){
                            //选中地区红包，不允许选其它优惠券
                            prl_gotonext.setVisibility(View.GONE);
                        }else {
                            //未选中地区红包，套餐订单且开关为"0"时隐藏优惠券选择
                            if (!comboOrder||!couponSwitch.equals("0")){
                                // Hidden only when the order is a combo and the switch is "0"; for
                                // example, a non-combo order with switch "0" still shows it.
                                prl_gotonext.setVisibility(View.VISIBLE);
                            }else {
                                prl_gotonext.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String jsData, String msg) {
                super.onFailure(jsData, msg);

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);

            }
        });
    }
    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.pll_should_pay:
                // payDetail is null until a detail load succeeds, so an early tap only toasts.
                if (payDetail != null) {
                    payOrder();
                } else {
                    ToastUtils.show(getApplicationContext(), "支付失败！");
                }
                break;

            case R.id.prl_gotonext:
                if (!StringUtils.isEmpty(orderId)){

                        // Passing the current coupon state lets the chooser start from it; the
                        // result comes back in onActivityResult.
                        Intent intent = new Intent(this, ChooseCouponActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        bundle.putBoolean("useCouponOrNot", useCoupon);
                        bundle.putString("couponId", couponId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, couponRequestCode);

                }else {
                    ToastUtils.show(getApplicationContext(),"order id is null！");
                }
                break;
        }
    }
    /**
     * 支付当前订单
     */
    private void payOrder() {
        HashMap<String, String> params = new HashMap<>();
        // The coupon is the one last chosen, whether or not the detail has reloaded since.
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.request(getApplicationContext(), ApiUrls.PAY_ORDER, params, new ResponseCallback() {
            @Override
            public void onSuccess(String jsData) {
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(jsData)) {
                    try {
                        JSONObject json = new JSONObject(jsData);
                        String totalToPay = json.optString("totalToPay");
                        // Only the exact text "0.00" counts as zero; any other value, e.g.
                        // "12.50", goes on to the payment screen.
                        if ("0.00".equals(totalToPay)) {
                            //应付金额为0时提示用户
                            showZeroPayDialog();
                        } else {

                            Bundle bundle = new Bundle();
                            DividOrderBean dividOrderBean = new DividOrderBean();
                            // Amounts and the order number come from the last loaded pay detail,
                            // not from this response.
                            dividOrderBean.orderAmount = payDetail.totalAmount;
                            dividOrderBean.orderId = orderId;
                            dividOrderBean.orderNumber = payDetail.orderNumber;
                            dividOrderBean.needPay = payDetail.orderAmount;
                            dividOrderBean.orderType = 9;
                            dividOrderBean.isShowEvaluate = true;
                            bundle.putString("order", JsonUtils.toJson(dividOrderBean));
                            openActivityAndFinish(DividTimePayActivity.class, bundle);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; the loading dialog is already
                        // dismissed and the user stays here.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(String jsData, String msg) {
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(getApplicationContext(), msg);

                }
            }
        });
    }

    //支付金额为0，提示
    private void showZeroPayDialog() {
        // The left button returns to the order detail with the same extras as returnToOrderDetail.
        tipsDialog.setTextsWithListeners("提示", "您实际支付0元！", "确认", null, new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                tipsDialog.dismiss();
                //回到订单详情
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putBoolean("isClear", true);
                openActivityAndFinish(OrderDetailActivity.class, bundle);
            }
        }, null);
        tipsDialog.showTips();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          // Either result only stores state; the following onResume reloads the detail with it.
          if (requestCode==couponRequestCode&&resultCode==couponResultUsed){
              //使用当前选中的优惠券
              couponId=data.getStringExtra("couponId");
              useCoupon=true;
          }else if (requestCode==couponRequestCode&&resultCode==couponResultUnused){
              //取消当前使用的优惠券
              couponId=data.getStringExtra("couponId");
              useCoupon=false;
          }



    }

    @Override
    protected void onDestroy() {
        // Views are unbound before the base class finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    /**
     * Opens the order detail with isClear set and finishes this screen; used by the toolbar, the
     * back key and the "ec00105" failure.
     */
    public void returnToOrderDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putBoolean("isClear", true);
        openActivityAndFinish(OrderDetailActivity.class, bundle);
    }


    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced, so leaving always reopens the order detail.
        returnToOrderDetail();
    }
}
