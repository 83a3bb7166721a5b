/*
 * Lists the user's past orders, fetched by phone number, with pull-to-refresh, an empty-state
 * panel and a retry panel for network failures. onCreate binds the views through ButterKnife,
 * wires the toolbar, refresh layout and RecyclerView, then starts a load. Each load shows the list
 * area, starts the spinner and sends the request. The callback stops the spinner on every path and
 * then fills the adapter, shows a warning panel, or leaves the list as it is. Tapping an order
 * opens HistoryOrdersDetailActivity with its orderId, and onDestroy unbinds the views.
 */
package cn.zaldarix.app.activity.exiangxing;

import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.HistoryOrdersAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.HistoryOrdersListBean;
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
import java.util.Map;

public class HistoryOrdersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fields marked with Bind must stay non-private so the view binder in this package can assign
     * them.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    private LinearLayoutManager layoutManager;
    private HistoryOrdersAdapter historyAdapter;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding comes before setupViews and loadHistoryOrders because both dereference the bound
        // fields, which are null until bound.
        ButterKnife.bind(this);
        setupViews();
        loadHistoryOrders();
    }

    @Override
    public void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_orders;
    }

    private void setupViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.exiangxing_history_orders);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Builds 400 pixels of rows outside the viewport ahead of scrolling.
                return 400;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        my_recycler.setLayoutManager(layoutManager);
        historyAdapter = new HistoryOrdersAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent orderIntent = new Intent(HistoryOrdersActivity.this, HistoryOrdersDetailActivity.class);

                // The position indexes the adapter's current order list. An order with an empty
                // orderId gets a toast instead of opening the detail screen.
                if(!StringUtils.isEmpty(historyAdapter.getOrders().get(position).orderId)){
                    orderIntent.putExtra("orderId",historyAdapter.getOrders().get(position).orderId);
                    startActivity(orderIntent);
                }else{
                    ToastUtils.showToast(getApplicationContext(),"order id is null.");
                }


            }
        });
        my_recycler.setAdapter(historyAdapter);
    }

    private void loadHistoryOrders() {
        // Restoring the list area first undoes any warning panel left by an earlier empty or
        // failed load, for example when the retry button is tapped.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);

        String historyOrderUrl = ApiUrls.historyOrdersUrl;
        Map<String, String> historyParams = new HashMap<String, String>();
        // The saved user phone is the only request parameter. When none is saved, the default
        // passed to PrefsUtils is sent instead.
        historyParams.put("phone", PrefsUtils.getString(this, "user_phone", ""));
        ResponseCallback historyCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String obj) {


                // Every callback path stops the spinner that the posted runnable below starts.
                refresh.setRefreshing(false);

                Log.i("jfdsajf", obj);
                if (obj != null) {

                    Gson gson = new Gson();
                    List<HistoryOrdersListBean> result = gson.fromJson(obj, new TypeToken<ArrayList<HistoryOrdersListBean>>() {
                    }.getType());

                    // A null or empty result replaces the list area with a no-history panel and
                    // hides the retry button.
                    if (result == null || result.size() == 0) {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有历史订单");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                        return;
                    }
                    // The adapter's list is replaced rather than appended to, so a reload does not
                    // duplicate orders.
                    historyAdapter.getOrders().clear();
                    historyAdapter.getOrders().addAll(result);
                    historyAdapter.notifyDataSetChanged();

                } else {
                    ToastUtils.showToast(HistoryOrdersActivity.this, "data is null !");
                }


            }

            @Override
            public void onFailure(String errCode, String errMsg) {


                refresh.setRefreshing(false);
                // Only these five error codes show the no-network panel with its retry button. Any
                // other code just stops the spinner and keeps the current list.
                if ("-3".equals(errCode) || "-1".equals(errCode) || "-2".equals(errCode) || "-5".equals(errCode) || "-4".equals(errCode)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A retry runs the whole load again, which hides this panel and shows
                            // the list area before sending the new request.
                            loadHistoryOrders();
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // Errors and Volley errors change nothing on screen apart from stopping the
                // spinner.
                refresh.setRefreshing(false);
            }

            @Override
            public void onVolleyError(VolleyError e) {
                refresh.setRefreshing(false);
            }
        };
        // Posting defers the spinner start to the view's message queue, so it runs after the
        // current layout pass instead of immediately.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.setRefreshing(true);
            }
        });
        NetHelper.request(this, historyOrderUrl, historyParams, historyCallback);
    }

    @Override
    public void onRefresh() {
        // The old orders are cleared and redrawn away before the reload, so they vanish while the
        // new request runs. If the adapter returns a null list, the refresh does nothing.
        List<HistoryOrdersListBean> list = historyAdapter.getOrders();
        if (list != null) {
            list.clear();
            historyAdapter.notifyDataSetChanged();
            loadHistoryOrders();
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Unbinding before super.onDestroy uses the view binder to null every bound view field.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
