/*
 * Base for paged lists shown in a RecyclerView inside a SwipeRefreshLayout: subclasses supply the
 * adapter through createAdapter and fetch pages in loadData, while this class builds the views,
 * triggers loads and shows error, loading and end-of-list states. Paging rests on shared state:
 * pageNum is the next page to request, hasMore stops further loads once a subclass reports the
 * last page, and loading keeps a second request from starting while one is running. A swipe calls
 * refresh, which resets paging and asks loadData for page 0, and scrolling to the last adapter row
 * calls loadData for the next page.
 */
package cn.zaldarix.app.fragment.Base;

import app.resid.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.handsomedog.R;

import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected ItemListAdapter adapter;
    protected List<T> items = new ArrayList<T>();
    /**
     * Page index sent with the next request; 0 means the first page, and showError and showLoading
     * use that to tell a first-page failure from a later one.
     */
    public Integer pageNum = 0;
    protected final Integer initialRows = 5;
    public TextView hintText;
    protected PercentRelativeLayout groundLayout;
    protected TextView tipText;
    protected ImageView iconView;
    protected TextView repeatButton;
    /**
     * Kept current on every scroll so the idle-state check can tell whether the last adapter row
     * is on screen.
     */
    protected Integer lastVisiblePosition = 0;
    protected boolean hasMore = true;
    public boolean loading;
    public final int mode;
    public LinearLayout loadingLayout;
    public TextView infoText;
    protected Context activity;
    protected SwipeRefreshLayout refreshLayout;
    protected View rootView;

    public BaseListFragment() {
        mode = 0;
    }

    protected abstract ItemListAdapter createAdapter();


    public abstract void loadData();


    public void openActivity(Class activity, Bundle bundle) {
        Intent intent = new Intent(this.activity, activity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Parses status as an int, so a non-numeric string throws NumberFormatException; codes 0 and 1
     * map to the same label, and any unlisted code returns the input string unchanged.
     */
    public String getStatusText(String status) {
        switch (Integer.parseInt(status)) {
            case 6:
                status = "已完成";
                break;
            case 2:
                status = "使用中";
                break;
            case 7:
                status = "已取消";
                break;
            case 0:
                status = "已预订";
                break;
            case 1:
                status = "已预订";
                break;
            case 3:
                status = "待查中";
                break;
            default:
                break;
        }
        return status;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_base_order, container, false);
        tipText = (TextView) rootView.findViewById(R.id.tip);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        repeatButton = (TextView) rootView.findViewById(R.id.repeat);
        // Retry hides the error overlay and its button, then reloads unless a request is already
        // running; groundLayout is assigned just below but is only read when the button is
        // clicked.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groundLayout.setVisibility(View.GONE);
                repeatButton.setVisibility(View.GONE);
                if (!loading)
                    loadData();
            }
        });
        groundLayout = (PercentRelativeLayout) rootView.findViewById(R.id.ground);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener reads the adapter field, not this return value, so a subclass
        // createAdapter has to store its adapter there as well as return it.
        recyclerView.setAdapter(createAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the last adapter row
                // visible; with 20 items and the footer row, getItemCount is 21, so
                // lastVisiblePosition 20 gives 20 + 1 == 21 and a load starts.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && !loading) {
                    loadData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Only these three hosts get an immediate load here; under any other host this method
        // starts no request.
        if (activity instanceof ViolationCenterActivity || activity instanceof ViolationActivity ||
                activity instanceof MyBillAvtivity) {
            loadData();
        }
        return rootView;
    }

    /**
     * State 0 shows the end-of-list text and hides the spinner, state 1 does the reverse, and
     * other values change nothing; until a footer holder assigns both views this returns at once.
     */
    public void setLoadingState(int state) {
        if (infoText == null || loadingLayout == null) return;
        switch (state) {
            case 0:
                infoText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case 1:
                infoText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Tabs of an OrdersManageActivity host are disabled, the list is hidden and paging restarts at
     * page 0 with hasMore reset, so the next loadData requests the first page again.
     */
    public void refresh() {
        updateOrdersManage(false);
        recyclerView.setVisibility(View.GONE);
        setLoadingState(0);
        setHasMore(true);
        pageNum = 0;
        if (!loading) {
            loadData();
        }
    }

    protected void updateOrdersManage(boolean clickable) {
        if (activity instanceof OrdersManageActivity) {
            ((OrdersManageActivity) activity).setTabsClickable(clickable);
        }
    }

    /**
     * 显示错误
     */
    public void showError(String status) {
        // Runs only while the fragment is attached, since it reads resources.
        if (isAdded()) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setRefreshing(false);
            // A failed first page clears the list and shows the full overlay with the given
            // status, or the no_net string when status is empty; a failed later page keeps the
            // loaded rows and swaps the footer views for hintText.
            if (pageNum == 0) {
                items.clear();
                createAdapter().notifyDataSetChanged();
                if (!StringUtils.isEmpty(status)) {
                    tipText.setText(status);
                } else {
                    tipText.setText(StringUtils.isEmpty(status) ? getResources().getString(R.string.no_net) : status + "...");
                }
                iconView.setImageResource(R.drawable.no_net_info);
                if (repeatButton != null) {
                    repeatButton.setVisibility(View.VISIBLE);
                }
                if (groundLayout != null) {
                    groundLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (infoText != null)
                    infoText.setVisibility(View.GONE);
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                if (hintText != null) {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 正在加载
     */
    public void showLoading() {
        // The pull-to-refresh spinner is used only for the first page; later pages rely on the
        // footer's loading layout.
        if (pageNum == 0) {
            refreshLayout.setRefreshing(true);
        }
        if (loadingLayout != null) {
            infoText.setVisibility(View.GONE);
            hintText.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Text that StringUtils.isEmpty reports as empty still overwrites the view with an empty
     * string, so a recycled view keeps no earlier value.
     */
    protected static void setTextOrEmpty(TextView component, String text) {
        if (!StringUtils.isEmpty(text)) {
            component.setText(text);
        } else {
            component.setText("");
        }
    }
}
