/*
 * Shows the user's invoices as a paged list with pull-to-refresh and load-more on scroll.
 * loadInvoices takes "0" to restart from the first page or "1" to append the next page. It sends
 * only one request at a time, tracked by the request field, which every callback clears. Loaded
 * rows build up in displayList, which is copied into the adapter's own list after each success.
 * Tapping a row whose status is "1" opens InvoiceDetailActivity with that record.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.resid.util.JsonUtils;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.InvoiceHistoryAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票列表
 */
public class InvoiceHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.tv_notice)
    TextView tv_notice;

    private InvoiceHistoryAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * pageSize is the rows asked for per request. A page shorter than this marks the end of the
     * data.
     */
    private int pageSize = 20; //每页显示的条目数量
    /**
     * This is the zero-based page number sent as pageNum. It goes up by one after each successful
     * response.
     */
    private int pageIndex = 0;//当前显示的是第几页
    private Integer lastVisiblePosition = 0;//屏幕上显示的最后一条的position
    /**
     * When false, scrolling to the bottom no longer triggers a load.
     */
    private boolean hasMore = true;
    /**
     * This holds the page parsed last, and onRefresh reuses it to point at the adapter's list.
     */
    private List<InvoiceHistoryBean> invoiceList;
    /**
     * These are all rows loaded so far, in the adapter's order. Item clicks index into this list
     * by position.
     */
    private List<InvoiceHistoryBean> displayList;
    /**
     * This is non-null while a request is pending, and loadInvoices ignores calls during that
     * time.
     */
    private ResponseCallback request = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        loadInvoices("0");
    }

    private void initViews() {
        // The list must exist before the first load, because onSuccess writes into it.
        displayList = new ArrayList<>();
        ToolbarHelper.setupTitleToolbar(this, this.toolbar, R.string.invoice_history);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // This lays out items 400 pixels beyond the visible area, so rows near the bottom
                // are ready before they scroll in.
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A next page is loaded only once scrolling stops on the adapter's final item. For
                // example, with 21 items and lastVisiblePosition 20, 20+1 equals 21, which
                // triggers the load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                    loadInvoices("1");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new InvoiceHistoryAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Rows whose status is not "1" do nothing when tapped.
                InvoiceHistoryBean bean = displayList.get(pos);
                if("1".equals(bean.status)){
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    openActivity(InvoiceDetailActivity.class, bundle);
                }
            }
        });
        my_recycler.setAdapter(adapter);
    }

    private void loadInvoices(final String loadType) {
        if (this.request == null) {
            // A reset load starts again from page 0. An append load keeps the current pageIndex.
            if (loadType.equals("0")) {
                pageIndex = 0;
            }
            Map<String, String> params = new HashMap<String, String>();
            // After the first page succeeds, pageIndex is 1, so the next append asks for
            // pageNum=1.
            params.put("pageNum", "" + pageIndex);
            params.put("rows", "" + pageSize);
            request = new ResponseCallback() {
                @Override
                public void onSuccess(String result) {
                    // Clearing this first lets another load start, even if processing below
                    // returns early.
                    request = null;
                    refresh.setRefreshing(false);
                    if (result != null) {
                        invoiceList = JsonUtils.jsonToList(result, InvoiceHistoryBean[].class);
                        // The page counter goes up even when an append returns no rows.
                        pageIndex++;
                        if (loadType.equals("0")) {
                            hasMore = true;
                            adapter.onFirstPageLoaded();
                            // With no rows at all, the list is hidden and the notice is shown
                            // instead. The return skips the adapter update.
                            if (invoiceList == null || invoiceList.size() == 0) {
                                refresh.setVisibility(View.GONE);
                                tv_notice.setVisibility(View.VISIBLE);
                                return;
                            }
                            // For example, 12 rows against a pageSize of 20 means this first page
                            // is also the last.
                            if (invoiceList.size() < pageSize) {
                                adapter.setNoMoreData();
                                hasMore = false;
                            }
                            displayList.clear();
                            displayList.addAll(invoiceList);
                            refresh.setVisibility(View.VISIBLE);
                            tv_notice.setVisibility(View.GONE);
                        } else if (loadType.equals("1")) {
                            // An append with 0 to 19 rows ends paging and tells the adapter that
                            // no more data exists.
                            if (invoiceList.size() == 0 || invoiceList.size() < pageSize) {
                                adapter.setNoMoreData();
                                hasMore = false;
                            }
                            displayList.addAll(invoiceList);
                        }
                        // The adapter's list is rebuilt in place from the full displayList, so
                        // both lists keep the same order for click positions.
                        adapter.getDataList().clear();
                        adapter.getDataList().addAll(displayList);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null body leaves the list and pageIndex unchanged.
                        ToastUtils.show(getApplicationContext(), "data is null.");
                    }
                }

                @Override
                public void onFailure(String statusCode, String responseString) {
                    // pageIndex is not advanced, so the next load asks for the same page again.
                    request = null;
                    refresh.setRefreshing(false);
                    ToastUtils.show(getApplicationContext(), responseString);
                }

                @Override
                public void onNetworkError(VolleyError error) {
                    request = null;
                    refresh.setRefreshing(false);
                    // A network error swaps the list for the notice view, even when rows were
                    // already shown.
                    refresh.setVisibility(View.GONE);
                    tv_notice.setVisibility(View.VISIBLE);
                    ToastUtils.show(getApplicationContext(), error.toString());
                }
            };
            // Only reset loads show the spinner. It is posted so that it runs after the view is
            // laid out.
            if (loadType.equals("0")) {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            NetHelper.request(this, ApiUrls.INVOICE_LIST, params, request);//发票列表
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_history;
    }

    @Override
    public void initView() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onRefresh() {
        // This clears the adapter's list in place and then asks for page 0 again.
        invoiceList = adapter.getDataList();
        if (invoiceList != null) {
            invoiceList.clear();
            adapter.onRefreshStarted();
            adapter.notifyDataSetChanged();
            loadInvoices("0");
        }
    }


    @Override
    protected void onDestroy() {
        // Unbinding before super releases the bound view references.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
