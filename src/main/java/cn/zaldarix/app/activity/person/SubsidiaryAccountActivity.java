/*
 * Shows a list of subsidiary accounts in a pull-to-refresh RecyclerView. onCreate binds views with
 * ButterKnife, sets up the toolbar, spinner, layout manager and adapter, then loads. Each load
 * shows the list area, starts the spinner and requests the list, whose JSON array replaces the
 * adapter's accounts. An empty result, or one of five failure codes, switches to a warning panel,
 * and the network warning's button loads again. Pulling to refresh clears the shown rows before
 * reloading.
 */
package cn.zaldarix.app.activity.person;

import app.resid.util.ToastUtils;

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
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.SubsidiaryAccountAdapter;
import cn.zaldarix.app.bean.SubsidiaryAccountListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SubsidiaryAccountActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bound fields are not private because the binder in the same package assigns them directly;
     * they are set in onCreate and nulled in onDestroy.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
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

    private SubsidiaryAccountAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews and loadAccounts, which both use the bound fields.
        ButterKnife.bind(this);
        initViews();
        loadAccounts();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subsidiary_account;
    }

    /**
     * Left empty; setup runs in initViews, called from onCreate.
     */
    @Override
    public void initView() {

    }

    private void initViews() {
        ToolbarHelper.setupTitleToolbar(this, toolbar, R.string.subsidiary_account);

        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(android.support.v7.widget.RecyclerView.State state) {
                // Asks for 400 extra pixels of layout beyond the visible area, so rows just off
                // screen are laid out ahead of scrolling.
                return 400;
            };

        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);

        adapter = new SubsidiaryAccountAdapter(this, new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
            }
        });
        my_recycler.setAdapter(adapter);
    }

    private void loadAccounts() {
        // Each load returns to the list area, so a warning from an earlier attempt is hidden on
        // retry.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.SUBSIDIARY_ACCOUNT_LIST;

        ResponseCallback callback = new ResponseCallback() {

            @Override
            public void onError(String errorMessage) {
                // Every callback path stops the spinner first.
                refresh.setRefreshing(false);
            }

            @Override
            public void onNetworkError(VolleyError error) {
                refresh.setRefreshing(false);
            }

            @Override
            public void onSuccess(String data) {
                refresh.setRefreshing(false);
                Log.i("jfdsajf", data);
                // A non-null body is parsed as an array; a non-empty list replaces the adapter's
                // rows, while a null or empty list shows the no-accounts warning without the retry
                // button and does not clear existing rows.
                if (data != null) {

                    List<SubsidiaryAccountListBean> accountListBeans = new Gson().fromJson(data,
                            new TypeToken<ArrayList<SubsidiaryAccountListBean>>() {
                            }.getType());
                    if (accountListBeans != null && accountListBeans.size() != 0) {

                        adapter.getAccounts().clear();
                        adapter.getAccounts().addAll(accountListBeans);
                        adapter.notifyDataSetChanged();
                    } else {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有副账户信息");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtils.show(SubsidiaryAccountActivity.this, "data is null !");
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                refresh.setRefreshing(false);

                // Only codes -1 through -5 show the network warning with a retry button; other
                // failure codes just stop the spinner and leave the view as it was.
                if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode)
                        || "-5".equals(errorCode) || "-4".equals(errorCode)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            loadAccounts();
                        }
                    });
                }
            }
        };
        // 进入页面时显示刷新控件的加载状态
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // Set through post so it runs on a later pass of the main thread, after the view
                // has been laid out on first entry.
                refresh.setRefreshing(true);
            }
        });
        NetHelper.request(this, url, null, callback);

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Clears the rows and updates the adapter before loading, so the list stays empty while
        // the request runs; nothing happens if getAccounts returns null.
        List<SubsidiaryAccountListBean> accountListBeans = adapter.getAccounts();
        if (accountListBeans != null) {
            accountListBeans.clear();
            adapter.notifyDataSetChanged();
            loadAccounts();
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the view references in the bound fields are dropped.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
