/*
 * Shows the coupons that can be applied to one order and applies the one the user taps. onCreate
 * binds views, reads orderId, useCouponOrNot and couponId from the intent, sets up the list and
 * starts loadCoupons. loadCoupons fetches the order's coupons, parses them into coupons and copies
 * them into the adapter, or shows the warning panel when none come back or the network is down.
 * Tapping a row calls useCoupon, which sends the order and coupon ids to the server and on success
 * returns the coupon id with result code 120; tapping rl_shoose_or_not returns an empty id with
 * result code 119 instead.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.LoadingDialog;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.CouponChooseAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择优惠券页面
 */
public class ChooseCouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
   Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.ll_content)
    LinearLayout ll_content;
    @Bind(R.id.rl_shoose_or_not)
    RelativeLayout rl_shoose_or_not;
    @Bind(R.id.tv_use_or_not)
    TextView tv_use_or_not;

    private CouponChooseAdapter couponAdapter;
    /**
     * Holds the last parsed server list; row positions from the adapter index into it, so it must
     * hold the same items the adapter shows.
     */
    private List<CouponListBean> coupons;
    private LinearLayoutManager layoutManager;
    private Gson gson;

    private String orderId = "";
    /**
     * Result code sent back when a coupon is applied, while cancelResultCode below is sent when
     * the user picks no coupon; the caller tells the two outcomes apart by these values.
     */
    private int couponResultCode = 120;
    private int cancelResultCode = 119;
    private LoadingDialog loadingDialog;
    private Drawable dontUseDrawable = null;
    private boolean useCouponOrNot = false;//是否使用优惠券，接收不使用优惠券，则为false
    /**
     * Id of the coupon already chosen for this order, handed to the adapter; it stays empty when
     * the intent carries none.
     */
    private String couponId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes first and readIntent before initViews, because initViews uses the bound
        // views, useCouponOrNot and couponId; loadCoupons runs last because it needs refresh, gson
        // and couponAdapter to exist.
        ButterKnife.bind(this);
        readIntent();
        initViews();
        loadCoupons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_coupon;
    }

    private void readIntent() {
        Intent i = getIntent();
        if (i != null) {
            Bundle b = i.getExtras();
            if (b != null) {
                // Missing extras fall back to an empty order id, false and an empty coupon id;
                // with an empty order id useCoupon sends no request.
                orderId = b.getString("orderId", "");
                useCouponOrNot = b.getBoolean("useCouponOrNot", false);
                couponId = b.getString("couponId", "");
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.choose_coupon);
        if (!useCouponOrNot) {
            //不使用优惠券
            dontUseDrawable = getResources().getDrawable(R.drawable.dont_use_coupon);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size first.
            dontUseDrawable.setBounds(0, 0, dontUseDrawable.getMinimumWidth(), dontUseDrawable.getMinimumHeight());
            tv_use_or_not.setCompoundDrawables(null, null, dontUseDrawable, null);
        }
        rl_shoose_or_not.setOnClickListener(this);
        gson = new Gson();
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        layoutManager = new LinearLayoutManager(this) {// 预留固定的额外布局空间
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 400 extra pixels beyond the visible area, so rows just off screen are
                // already built before scrolling reaches them.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        couponAdapter = new CouponChooseAdapter(this,couponId, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //点击使用优惠券
                if (!StringUtils.isEmpty(coupons.get(position).userCouponId)) {
                    useCoupon(coupons.get(position).userCouponId);
                } else {
                    ToastUtils.show(getApplicationContext(), "userCouponId is null.");
                }
            }
        });
        my_recycler.setAdapter(couponAdapter);
    }

    /**
     * The couponId parameter shadows the field, so the id sent to the server and returned to the
     * caller is the tapped row's userCouponId. The loading dialog is created once and reused on
     * later taps.
     */
    private void useCoupon(final String couponId) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, String> entity = new HashMap<>();
        if (!"".equals(orderId) && orderId != null) {
            entity.put("orderId", orderId);
            entity.put("couponId", couponId);
            ResponseCallback callback = new ResponseCallback() {
                @Override
                public void onSuccess(String data) {
                    loadingDialog.dismiss();
                    // Any non-empty response counts as success; the body itself is not parsed.
                    if (!StringUtils.isEmpty(data)) {
                        Intent intent = new Intent();
                        intent.putExtra("couponId", couponId);
                        setResult(couponResultCode, intent);
                        finish();
                    }else{
                        ToastUtils.show(getApplicationContext(),"data is null.");
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    loadingDialog.dismiss();
                    ToastUtils.show(getApplicationContext(), "网络异常，请检查您的网络。");
                }

                @Override
                public void onFailure(String code, String message) {
                    loadingDialog.dismiss();
                    // Codes are compared case-insensitively. ec00105 leaves this screen for the
                    // order detail page, and ec00120 or ec00121 show the server's message in a
                    // dialog whose confirm button reloads the coupon list. Any other code is shown
                    // as code:message.
                    if ("ec00105".equalsIgnoreCase(code)) {
                        ToastUtils.show(getApplicationContext(), "订单尚未结算，跳转到订单详情");
                        jumpToOrderDetail();
                    }else if("ec00120".equalsIgnoreCase(code)||"ec00121".equalsIgnoreCase(code)){
                        final CommonDialog commonDialog = new CommonDialog(ChooseCouponActivity.this, false);
                        commonDialog.setTextsWithListeners(getString(R.string.notice), message,
                                getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        commonDialog.dismiss();
                                    /*应该重新刷新优惠券列表*/
                                        loadCoupons();
                                    }
                                }, null);
                        commonDialog.showTips();
                    }else {
                        ToastUtils.show(getApplicationContext(), code + ":" + message);
                    }
                }
            };
            NetHelper.request(this, ApiUrls.USE_COUPON, entity,callback);
        } else {
            ToastUtils.show(getApplicationContext(), "订单id为null！");
        }
    }

    /**
     * Opens OrderDetailActivity for the same order with isClear set to true, through
     * openActivityAndFinish rather than a plain start.
     */
    public void jumpToOrderDetail() {
        Bundle b = new Bundle();
        b.putString("orderId", orderId);
        b.putBoolean("isClear", true);
        openActivityAndFinish(OrderDetailActivity.class, b);
    }

    private void loadCoupons() {

        // Each load starts by showing the list and hiding the warning panel, so a retry after a
        // failure or an empty result brings the normal view back.
        ll_content.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        Map<String, String> param = new HashMap<>();
        param.put("orderId", orderId);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // Each callback touches views only while the inherited lifecycleState is below 2,
                // so a response that arrives in a later lifecycle state is ignored.
                if(ChooseCouponActivity.this!=null&&ChooseCouponActivity.this.lifecycleState<2) {
                    refresh.setRefreshing(false);
                    if (data!=null) {
                        Log.i("dataco", data);
                        // The TypeToken keeps the generic element type, so Gson builds
                        // CouponListBean items and not maps.
                        coupons = gson.fromJson(data, new TypeToken<ArrayList<CouponListBean>>() {
                        }.getType());
                        // An empty array, or a body that Gson turns into null, shows the no-coupon
                        // panel without a retry button.
                        if (coupons == null || coupons.size() == 0) {
                            ll_content.setVisibility(View.GONE);
                            ll_warning.setVisibility(View.VISIBLE);
                            tv_warning_title.setText(getString(R.string.not_have_coupon));
                            iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                            btn_warning_sure.setVisibility(View.GONE);
                        } else {
                            // The adapter's list is refilled in place, so the adapter keeps the
                            // same list object and notifyDataSetChanged redraws every row.
                            couponAdapter.getBeans().clear();
                            couponAdapter.getBeans().addAll(coupons);
                            couponAdapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtils.show(ChooseCouponActivity.this,"data is null !");
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                if(ChooseCouponActivity.this!=null&&ChooseCouponActivity.this.lifecycleState<2) {
                    refresh.setRefreshing(false);
                    ToastUtils.show(getApplicationContext(), "网络异常，请检查您的网络。");
                }
            }

            @Override
            public void onFailure(String code, String message) {
                if(ChooseCouponActivity.this!=null&&ChooseCouponActivity.this.lifecycleState<2) {
                    refresh.setRefreshing(false);
                    // Codes -1 to -5 bring up the no-network panel with a retry button that calls
                    // loadCoupons again. Any other failure code only stops the spinner and leaves
                    // the list as it was.
                    if ("-3".equals(code)||"-1".equals(code)||"-2".equals(code)||"-5".equals(code)||"-4".equals(code)){
                        ll_content.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("当前网络不可用，请检查网络");
                        iv_warning_icon.setImageResource(R.drawable.no_net_info);
                        btn_warning_sure.setVisibility(View.VISIBLE);
                        btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCoupons();
                            }
                        });
                    }
                }
            }
        };
        // The spinner is switched on through post, so the call runs from the view's message queue
        // after the current work on the UI thread; the request is sent right after.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.request(this,ApiUrls.ORDER_COUPONS,param,callback);
    }

    @Override
    public void onRefresh() {
        // Clears the shown rows at once and then reloads; if getBeans returns null, nothing is
        // reloaded.
        List<CouponListBean> beans = couponAdapter.getBeans();
        if (beans != null) {
            beans.clear();
            couponAdapter.notifyDataSetChanged();
            loadCoupons();
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View view) {
        // Only rl_shoose_or_not is handled. It returns an empty couponId with cancelResultCode and
        // closes the screen, which tells the caller that no coupon is used.
        switch (view.getId()) {
            case R.id.rl_shoose_or_not:
                Intent intent = new Intent();
                intent.putExtra("couponId","");
                setResult(cancelResultCode, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy nulls all bound view fields through the generated
        // binder.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
