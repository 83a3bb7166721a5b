/*
 * Shows a pull-to-refresh list of discount meal packages and a notice tip above it. onCreate binds
 * the views, reads the stored orderChargeType preference, sets up the toolbar, refresh colors and
 * recycler, then requests the notice. Each onResume and each pull reloads the list from MEAL_LIST:
 * a non-empty result replaces the adapter's list in place, while an empty result or one of five
 * error codes swaps in a warning panel. Tapping an item opens DividTimeRentalActivity2 with that
 * item's campaginId and the charge type, then finishes this screen. Every network callback returns
 * early once lifecycleState reaches 2.
 */
package cn.zaldarix.app.activity.discount;

import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.adapter.MealAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.MealBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐详情首页
 */
public class DiscountActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The spinner is switched on before each list request and switched off by every list callback
     * that passes the lifecycle check.
     */
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;

    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    /**
     * The adapter's own list is cleared and refilled in place through getMeals(), not replaced.
     */
    private MealAdapter mealAdapter;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    private LinearLayoutManager layoutManager;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Last parsed response. Item clicks index it by adapter position, which works because the
     * adapter is filled from it in the same order.
     */
    private List<MealBean> mealList;
    /**
     * Visible while the list shows. It is swapped with ll_warning on an empty result or a listed
     * error code.
     */
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;
    @Bind(R.id.tv_notice)
    TextView tv_notice;
    @Bind(R.id.tv_notice1)
    TextView tv_notice1;
    /**
     * Read once in onCreate and forwarded with each item click.
     */
    private String orderChargeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews and the network callbacks, because they all use the
        // bound fields.
        ButterKnife.bind(this);
        loadChargeType();
        initViews();
        requestNotice();
    }

    /**
     * 加载公告通知
     */
    private void requestNotice() {
        // Sent with no parameters. The result goes only into tv_notice1.
        NetHelper.request(getApplicationContext(), ApiUrls.NOTICE_TIP, null, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                // For an int, "> 1" is the same test as the ">= 2" used in the other callbacks.
                if (DiscountActivity2.this == null || lifecycleState > 1)
                    return;
                if (!StringUtils.isEmpty(s)) {
                    try {
                        JSONObject json = new JSONObject(s);
                        String tip = json.optString("tipMsg");
                        if (!StringUtils.isEmpty(tip)) {
                            // Html.fromHtml treats raw line breaks as spaces, so CRLF is turned
                            // into <br>. For example, "a\r\nb" becomes the #333333 prefix label
                            // followed by "a<br>b", shown on two lines.
                            tip = tip.replace("\r\n", "<br>");
                            String info = "<font color='#333333'>温馨提示：</font>" + tip;
                            tv_notice1.setVisibility(View.VISIBLE);
                            tv_notice1.setText(Html.fromHtml(info));
                        } else {
                            tv_notice1.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // For malformed JSON, only the stack trace is printed; tv_notice1 keeps
                        // whatever visibility it had.
                        e.printStackTrace();
                    }
                } else {
                    tv_notice1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (DiscountActivity2.this == null || lifecycleState >= 2)
                    return;
                tv_notice1.setVisibility(View.GONE);
                // The server message is shown as a toast only if it is non-empty; otherwise the
                // notice is just hidden.
                if (!StringUtils.isEmpty(message)) {
                    ToastUtils.show(getApplicationContext(), message);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate too, so the list loads on every return to this
        // screen.
        loadMealList();
    }

    private void loadChargeType() {
        // Falls back to "0" when the preference has never been stored.
        orderChargeType = PrefsUtils.getString(getApplicationContext(), "orderChargeType", "0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discount2;
    }

    /**
     * Left empty; view setup happens in initViews, which onCreate calls.
     */
    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View v) {

    }

    private void initViews() {
        ToolbarHelper.setupMapToolbar(this, toolbar, R.string.discount, new ToolbarHelper.ToolbarBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        // 创建一个线性布局管理器
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Asks RecyclerView to lay out items up to 400 extra pixels beyond the visible
                // area, so rows are ready before they scroll into view.
                return 400;
            }
        };
        //设置竖直方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        mealAdapter = new MealAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Reads from mealList, not the adapter, so a tap after onRefresh has cleared the
                // adapter still uses the previous response.
                bundle.putString("comboId", mealList.get(position).campaginId);
                bundle.putString("orderChargeType", orderChargeType);
                openActivity(DividTimeRentalActivity2.class, bundle);
                finish();
            }
        });
        my_recycler.setAdapter(mealAdapter);
    }

    private void loadMealList() {
        // Panels are reset first, so a retry from the warning button brings the list area back
        // before the response arrives.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.MEAL_LIST;
        // No request parameters are sent; the map stays empty.
        HashMap<String, String> map = new HashMap<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                if (DiscountActivity2.this == null || lifecycleState >= 2)
                    return;
                refresh.setRefreshing(false);
                Logger.log("mealList", s);
                if (null != s) {
                    Gson gson = new Gson();
                    // Gson returns null for an empty body, which falls into the empty branch below
                    // with the no-package message.
                    mealList = gson.fromJson(s, new TypeToken<ArrayList<MealBean>>() {
                    }.getType());
                    if (mealList == null || mealList.size() == 0) {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有特惠套餐");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        // An empty list has no retry button, unlike the network warning below.
                        btn_warning_sure.setVisibility(View.GONE);
                    } else {
                        // Replacing the adapter's contents in place keeps the same list object
                        // that onRefresh later clears.
                        mealAdapter.getMeals().clear();
                        mealAdapter.getMeals().addAll(mealList);
                        mealAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(DiscountActivity2.this, "data is null !");
                }
            }

            @Override
            public void onError(String s) {
                if (DiscountActivity2.this == null || lifecycleState >= 2)
                    return;
                refresh.setRefreshing(false);
            }

            @Override
            public void onNetworkError(VolleyError volleyError) {
                if (DiscountActivity2.this == null || lifecycleState >= 2)
                    return;
                refresh.setRefreshing(false);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (DiscountActivity2.this == null || lifecycleState >= 2)
                    return;
                refresh.setRefreshing(false);
                // Only these five codes show the no-network panel with a retry button; any other
                // failure code just stops the spinner. The retry calls loadMealList again, which
                // resets both panels.
                if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode) || "-4".equals(errorCode)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("艾玛，信号不好，上不了网了...");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMealList();
                        }
                    });
                }
            }
        };
        // Posted to the view's queue, so the spinner turns on after the current layout pass and
        // not in the middle of setup.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.request(this, url, map, callback);
    }

    @Override
    public void onRefresh() {
        // The old rows are cleared right away, so the list is empty while the reload runs.
        List<MealBean> mealsclear = mealAdapter.getMeals();
        if (mealsclear != null && !mealsclear.isEmpty()) {
            mealsclear.clear();
            mealAdapter.notifyDataSetChanged();
        }
        loadMealList();
    }

    @Override
    protected void onDestroy() {
        // Runs the view binder's unbind, nulling all ten bound fields before the base class
        // finishes destruction.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
