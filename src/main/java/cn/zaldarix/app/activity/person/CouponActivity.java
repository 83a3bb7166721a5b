/*
 * Shows the user's coupon list and lets them redeem a code typed into et_coupon. onCreate binds
 * the views, wires listeners and the RecyclerView in initViews, then starts loadCoupons, which
 * fetches the list and either fills couponAdapter or swaps the list for the ll_warning panel. The
 * same panel serves for an empty list and for the network failure codes, and loadCoupons hides it
 * again on every call, so a retry or pull-to-refresh brings the list back. A successful exchange
 * in exchangeCoupon calls loadCoupons again so the new coupon appears.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.CouponAdapter;
import cn.zaldarix.app.bean.CouponListBean;
import cn.zaldarix.app.bean.TicketsBean;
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
 * 我的优惠券个人界面
 */
public class CouponActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.iv_notice)
    ImageView iv_notice;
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
    @Bind(R.id.ll_exchange_commit)
    LinearLayout ll_exchange_commit;
    @Bind(R.id.et_coupon)
    EditText et_coupon;

    private LinearLayoutManager layoutManager;
    /**
     * Owns the list shown in my_recycler; loadCoupons and onRefresh change its getBeans() list in
     * place and then call notifyDataSetChanged.
     */
    private CouponAdapter couponAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which dereferences the bound fields, and loadCoupons
        // runs last because its success path uses couponAdapter.
        ButterKnife.bind(this);
        initViews();
        loadCoupons();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initView() {
    }

    @Override
    public void widgetClick(View v) {
        // Only the notice icon and the exchange row are handled; any other id falls through with
        // no effect.
        switch (v.getId()) {
            case R.id.iv_notice:
                // Shows a one-button tips dialog with the only_once text; its left button just
                // dismisses it.
                final CommonDialog dialog = new CommonDialog(this, false);
                dialog.setTextsWithListeners(getString(R.string.notice), getString(R.string.only_once), getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }, null);
                dialog.showTips();
                break;
            case R.id.ll_exchange_commit:
                exchangeCoupon();
                break;
        }
    }

    /**
     * 兑换优惠卷方法
     */
    private void exchangeCoupon() {
        // The loading dialog is shown before the request and each of the three callbacks dismisses
        // it, so it stays up until one of them fires.
        final LoadingDialog loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
        String url= ApiUrls.exchangeCouponUrl;
        Map<String,String>params=new HashMap<>();
        // The typed code goes through StringUtils.sanitize and is sent under the sharedCode key.
        String sharedCode=StringUtils.sanitize(et_coupon.getText().toString());
        params.put("sharedCode",sharedCode);
        NetHelper.request(this, url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                // The reply is parsed as TicketsBean and its hint text, not a fixed string, is
                // shown in the confirm dialog.
                TicketsBean bean= JsonUtils.fromJson(data, TicketsBean.class);
                final CommonDialog dialog = new CommonDialog(CouponActivity.this, false);
                dialog.setTextsWithListeners(getString(R.string.notice), bean.hint, getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }, null);
                dialog.showTips();
                // Clearing the field and reloading the list happen as soon as the dialog is shown,
                // not when it is dismissed.
                et_coupon.setText("");
                //刷新我的优惠卷
                loadCoupons();
            }

            @Override
            public void onFailure(String code, String msg) {
                loadingDialog.dismiss();
                final CommonDialog dialog = new CommonDialog(CouponActivity.this, false);
                // Failure shows the server's msg in the same kind of dialog; the entered code is
                // left in the field.
                dialog.setTextsWithListeners(getString(R.string.notice), msg, getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                    }
                }, null);
                dialog.showTips();
            }

            @Override
            public void onError(VolleyError error) {
                // A Volley error only removes the loading dialog; no dialog or toast is shown.
                loadingDialog.dismiss();
            }
        });
    }


    private void initViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.coupon);
        // Passing this makes the activity the click listener for both views; widgetClick handles
        // their ids.
        iv_notice.setOnClickListener(this);
        ll_exchange_commit.setOnClickListener(this);
        // Pull-to-refresh calls onRefresh, which clears the list and reloads.
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // getExtraLayoutSpace returns 400, so the layout manager lays out rows for 400 extra
        // pixels beyond the visible area, keeping them ready before they scroll in.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        couponAdapter = new CouponAdapter(this);
        my_recycler.setAdapter(couponAdapter);
    }

    /**
     * 获取优惠卷列表数据
     */
    private void loadCoupons() {
        // Resets the screen to list mode on every call, so after the empty or no-network panel a
        // retry shows the list again until the response decides otherwise.
        refresh.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.couponListUrl;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        ResponseCallback result = new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                // Returns early when lifecycleState is 2 or more or when refresh is null, which
                // happens once onDestroy's unbind has nulled the fields; the same guard opens
                // every callback so a late reply never touches released views.
                if (CouponActivity.this == null || CouponActivity.this.lifecycleState >= 2 || refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
                Logger.log("couponList", data);
                if (data != null) {
                    Gson gson = new Gson();
                    // Gson parses the body as an ArrayList of CouponListBean; for example a body
                    // of [] gives an empty list and takes the no-coupon branch below.
                    List<CouponListBean> couponListBeans = (List<CouponListBean>) gson.fromJson(data, new TypeToken<ArrayList<CouponListBean>>() {
                    }.getType());
                    if (couponListBeans == null || couponListBeans.size() == 0) {
                        //显示没有优惠券
                        refresh.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText(getString(R.string.not_have_coupon));
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        // The retry button is hidden here because an empty list is a valid answer,
                        // unlike the no-network case below.
                        btn_warning_sure.setVisibility(View.GONE);
                    } else {
                        // Replaces the adapter's contents in place rather than appending, so
                        // repeated loads never duplicate coupons.
                        couponAdapter.getBeans().clear();
                        couponAdapter.getBeans().addAll(couponListBeans);
                        couponAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.showToast(CouponActivity.this, "data is null !");
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (CouponActivity.this == null || CouponActivity.this.lifecycleState >= 2 || refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
                // Only the five codes -1 through -5 switch to the no-network panel; any other
                // failure code just stops the spinner and leaves the current screen as it is.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    //无网络
                    refresh.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText(getString(R.string.no_net));
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    // The retry click calls loadCoupons, which hides this panel again and turns
                    // the spinner back on.
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCoupons();
                        }
                    });
                }
            }

            @Override
            public void onMessage(String msg) {
                if (CouponActivity.this == null || CouponActivity.this.lifecycleState >= 2 || refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                if (CouponActivity.this == null || CouponActivity.this.lifecycleState >= 2 || refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }
        };
        // Posted to the view's message queue so the spinner is switched on after the current pass,
        // once the view is set up, rather than in the middle of onCreate.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.request(this, url, paramsMap, result);
    }

    @Override
    protected void onDestroy() {
        // Unbinding nulls the bound fields, which is what the refresh == null checks in the
        // loadCoupons callbacks detect.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter notified before reloading, so the old rows vanish
        // while the request runs; nothing happens when getBeans returns null.
        List<CouponListBean> beans = couponAdapter.getBeans();
        if(beans!=null){
            beans.clear();
            couponAdapter.notifyDataSetChanged();
            loadCoupons();
        }
    }
}
