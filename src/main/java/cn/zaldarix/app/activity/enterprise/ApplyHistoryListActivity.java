/*
 * Shows a pull-to-refresh, paged list of application history records requested with status 4, plus
 * an overlay for empty results and network errors. A refresh ("action_down") resets the page
 * counter, hides the list and requests the first page. Scrolling to the last row while more data
 * is expected requests the next page ("action_up"). Each non-empty response advances pageNum and
 * passes the JSON to onDataLoaded, which fills the adapter and decides whether more pages exist.
 * The scroll listener and the response callbacks share isLoading, hasMore and pageNum.
 */
package cn.zaldarix.app.activity.enterprise;

import app.resid.util.JsonUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.ApplyHistoryItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GovernmentApplyHistory;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业版申请历史列表
 */
public class ApplyHistoryListActivity extends BaseActivity implements OnItemClickListener {

    private static final Object TAG = "ApplyHistoryListActivity";
    @Bind(R.id.apply_history_refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.apply_history_recycler)
    RecyclerView mRecyclerView;
    @Bind(R.id.apply_history_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.apply_history_tip)
    TextView mTip;
    @Bind(R.id.apply_history_icon)
    ImageView mIcon;
    @Bind(R.id.apply_history_repeat)
    Button mRepeat;
    
    /**参数定义**/
    private boolean isLoading = false;
    /**
     * Set only by onDataLoaded, and page loads start only while it is true, so none can start
     * before the first page arrives.
     */
    private boolean hasMore = false;
    /**
     * Updated on every scroll event and compared with the adapter's item count once scrolling
     * stops.
     */
    private Integer lastVisiblePosition = 0;
    private Integer totalCount = 0;
    private ApplyHistoryItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Zero-based page index sent as "pageNum". It is reset to 0 whenever refreshing starts and
     * incremented after each non-empty response.
     */
    private int pageNum = 0;
    /**
     * Sent as "rows". A returned page with fewer rows than this marks the end of the data.
     */
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupRecyclerView and refreshData touch them.
        ButterKnife.bind(this);
        initViews();
        setupRecyclerView();
        refreshData();
    }

    private void initViews() {

    }

    private void refreshData() {
        // Hides any earlier empty or error overlay. setRefreshing(true) also resets pageNum to 0,
        // so the first page is requested.
        setGroundVisibility(View.GONE);
        setRefreshing(true);
        loadData("action_down");
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(this) {
            // 预留额外的布局空间，便于提前加载
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 100;
            }
        };
        adapter = new ApplyHistoryItemAdapter(this, this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 停止滚动在最后一条且还有更多数据时加载下一页
                if (!isLoading && newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                    // Setting the flag before the request stops later idle events from starting a
                    // second request for the same page. The callbacks clear it through
                    // setRefreshing(false). This path skips setRefreshing(true), so pageNum keeps
                    // its advanced value: after the first page it is 1, and that is what gets
                    // sent.
                    isLoading = true;
                    loadData("action_up");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same path as refreshData, except that the overlay's visibility is left as it is.
                setRefreshing(true);
                loadData("action_down");
            }
        });
    }

    /**
     * 分页请求申请历史
     */
    private void loadData(final String action) {
        // A refresh hides the list until a response arrives. A page load keeps the list visible so
        // the existing rows stay on screen.
        if ("action_down".equals(action)){
            setListVisibility(View.GONE);
        }else {
            setListVisibility(View.VISIBLE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", ""+pageNum);
        params.put("rows", ""+pageSize);
        params.put("status","4");
        NetHelper.request(this, ApiUrls.APPLY_HISTORY_LIST, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.show(ApplyHistoryListActivity.this, "请求网络成功");
                setRefreshing(false);
                // An empty body counts as no history at all. It shows the empty view and leaves
                // pageNum unchanged.
                if (StringUtils.isEmpty(result)){
                    showEmptyView();
                }else {
                    // Advancing here, before parsing, makes the next page load ask for the
                    // following page. For example, the first refresh moves pageNum from 0 to 1.
                    pageNum++;

                    setListVisibility(View.VISIBLE);
                    setGroundVisibility(View.GONE);
                    onDataLoaded(action, result);
                }

            }

            @Override
            public void onFailure(String errorno, String strMsg) {
                ToastUtils.show(ApplyHistoryListActivity.this, "请求网络失败tips");
                setRefreshing(false);
                // A failed page load keeps the rows already shown. Otherwise any failure code
                // hides the list and shows the retry view.
                if ("action_up".equals(action)) {
                    return;
                }
                setListVisibility(View.GONE);
                showNetError(true);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.show(ApplyHistoryListActivity.this, "请求网络失败error");
                // Transport errors keep loaded rows on a page load, otherwise show the retry view.
                setRefreshing(false);
                if ("action_up".equals(action)) {
                    return;
                }
                setListVisibility(View.GONE);
                showNetError(true);
            }
        });

    }

    /**
     * 成功加载并解析数据时回调此方法
     */
    private void onDataLoaded(String action, String result) {
        // The response body is parsed as a JSON array of GovernmentApplyHistory objects.
        List<GovernmentApplyHistory> list = JsonUtils.parseList(result, GovernmentApplyHistory[].class);
        if (list.size() != 0) {
            // A refresh replaces the rows, while a page load appends to them.
            if ("action_down".equals(action)) {
                adapter.clearItems();
            }
            adapter.addItems(list);
            refreshAdapter();
            // A non-empty page shows the loading footer and allows another page load.
            setHasMore(true);
        } else {
            if ("action_down".equals(action)) {
                adapter.clearItems();
            }
            clearAdapter();
            setHasMore(false);
        }

        // A short page overrides the branch above. With pageSize 10, a page of 7 rows is still
        // appended, but the footer switches to "no more" and further page loads stop. A full page
        // of 10 leaves hasMore true.
        if (list.size() < pageSize) {
            clearAdapter();
            setHasMore(false);
        }
    }

    private void refreshAdapter() {
        adapter.showLoading();
    }

    private void clearAdapter() {
        adapter.showNoMore();
    }

    private void setListVisibility(int visibility) {
        mRecyclerView.setVisibility(visibility);
    }

    /**
     * Starting a refresh resets pageNum to the first page and marks a load in progress. Stopping
     * clears isLoading, which lets the scroll listener start another page load.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshing) {
            pageNum=0;
        }
        refreshLayout.setRefreshing(refreshing);
        isLoading = refreshing;
    }

    private void setHasMore(boolean more) {
        hasMore = more;
    }

    /**
     * 网络异常时显示重试视图
     */
    private void showNetError(boolean isNetError) {
        // Unlike showEmptyView, this makes the retry button visible, and the retry button starts a
        // fresh refresh through onRepeat.
        setGroundVisibility(View.VISIBLE);
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("艾玛，信号不好，上不了网了...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    /**
     * 请求网络没数据显示emptyview
     */
    private void showEmptyView() {
        // The retry button is hidden here, unlike in showNetError.
        mRepeat.setVisibility(View.GONE);
        setGroundVisibility(View.VISIBLE);
        mTip.setText("尚未有申请历史");
        mIcon.setImageResource(R.drawable.noorder);
    }

    private void setGroundVisibility(int visibility) {
        mGround.setVisibility(visibility);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Item clicks only show the clicked position.
        ToastUtils.show(this, "点击了条目:"+position);
    }

    @OnClick(R.id.apply_history_repeat)
    public void onRepeat() {
        // Retry starts again from the first page after hiding the overlay.
        refreshData();
    }
    @OnClick(R.id.apply_history_back)
    public void onBack() {
        finish();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView() {
    }
}
