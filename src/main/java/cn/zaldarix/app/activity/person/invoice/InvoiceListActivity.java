/*
 * Shows the user's orders that can be invoiced in a paged, pull-to-refresh list. Orders can be
 * ticked singly or all at once, and the chosen ids, numbers and total go on to
 * InvoiceSubmitActivity. onCreate binds the views, wires listeners and the adapter, then requests
 * the first page. loadInvoices allows one request at a time through the request field, merges each
 * page into invoices and copies that into the adapter's data. toggleSelection, selectAll and
 * clearSelection keep selectedInvoices, totalAmount, the two counters and the submit button colour
 * in step, and every successful load clears the selection.
 */
package cn.zaldarix.app.activity.person.invoice;

import app.resid.util.JsonUtils;
import app.resid.util.Logger;
import app.resid.util.ToastUtils;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.adapter.InvoiceListAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开发票页面	InvoiceListActivity
 */
public class InvoiceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
                                                                 CompoundButton.OnCheckedChangeListener{
    @Bind(R.id.toolbar)
    Toolbar		toolbar;		//toolbar
    @Bind(R.id.tv_record)
    TextView	tv_record;		//发票历史
    @Bind(R.id.refresh)
    SwipeRefreshLayout	refresh;    //下拉刷新
    @Bind(R.id.my_recycler)
    RecyclerView		my_recycler;    //我的订单
    @Bind(R.id.btn_gotonext)
    Button				btn_gotonext;	//提交按钮
    @Bind(R.id.cb_amount)
    AppCompatCheckBox	cb_amount;		//全选按钮
    @Bind(R.id.rl_bottom)
    RelativeLayout		rl_bottom;		//底部提示框
    @Bind(R.id.tv_number)
    TextView			tv_number;		//订单数量
    @Bind(R.id.tv_price)
    TextView			tv_price;		//订单总额
    @Bind(R.id.tv_notice)
    TextView			tv_notice;		//空订单提示框

    private LinearLayoutManager	layoutManager;//列表格式管理器
    private InvoiceListAdapter	adapter;//列表adapter
    /**
     * Sent as the "rows" parameter and also used as the end-of-data test: a page with fewer than
     * 20 rows stops paging.
     */
    private int		pageSize = 20;//每页数量
    /**
     * Next page to request: a refresh resets it to 0, and each successful response adds one.
     */
    private int		pageNum = 0;//页码
    /**
     * Written on every scroll by onScrolled and read when scrolling stops.
     */
    private Integer	lastVisiblePosition = 0;//列表最后可见项
    /**
     * Set false once a short or empty page arrives, which stops the scroll listener from loading
     * more; a refresh sets it true again.
     */
    private boolean	hasMore = true;//是否有更多
    /**
     * Float sum of the selected amounts, kept in step with selectedInvoices by the selection
     * methods.
     */
    private float	totalAmount = 0;//总金额
    /**
     * Non-null while a request is in flight; loadInvoices does nothing until one of the callbacks
     * resets it to null.
     */
    private ResponseCallback request = null; //上拉或者下拉请求
    /**
     * Rows loaded so far, in list order; the adapter's data is refilled from it after each load,
     * so position i names the same order in both.
     */
    private List<InvoiceListBean> invoices;//可开发票的订单信息
    /**
     * Holds the last parsed page; onRefresh also points it at the adapter's list just before
     * clearing that list.
     */
    private List<InvoiceListBean> fetchedInvoices;//获取的新的订单信息
    private List<InvoiceListBean> selectedInvoices;//已选订单信息
    /**
     * Rebuilt on every submission, so an earlier value never carries over.
     */
    private String orderIds;//订单ID
    private String orderNumbers;//订单列表编号
    private DecimalFormat decimalFormat; //数字格式化类，处理价格格式
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_invoice_list;
    }

    @Override
    public void initView()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which uses the bound views straight away.
        ButterKnife.bind(this);
        initViews();
        // The first load runs in refresh mode, so it starts from page 0 and shows the spinner.
        loadInvoices("0");
    }

    /**
     * 初始化布局，加载默认数据
     * */
    private void initViews(){
        // Always two decimal places: a total of 7.5 is shown as "7.50".
        decimalFormat = new DecimalFormat("0.00");
        invoices = new ArrayList<>();
        selectedInvoices = new ArrayList<>();
        ToolbarHelper.setupTitleToolbar(this,toolbar,R.string.invoice);
        tv_record.setOnClickListener(this);
        btn_gotonext.setOnClickListener(this);
        cb_amount.setOnCheckedChangeListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(this);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //判断条件，是否滚动到最底&&最底是最后item&&还有更多的订单的时候加载。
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
        // A row click passes its adapter position to toggleSelection.
        adapter = new InvoiceListAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                toggleSelection(position);
            }
        });
        my_recycler.setAdapter(adapter);
    }
    /**
     * 选中/取消选中item
     * @param i 列表位置
     */
    private void toggleSelection(int i) {
        // Flips isSelect on the adapter row but adds or removes the invoices entry at the same
        // index, relying on both lists sharing one order. Selecting a row whose amount is "12.30"
        // adds 12.3 to the total, shown as "12.30".
        if(adapter.getData().get(i).isSelect){
            adapter.getData().get(i).setSelect(false);
            selectedInvoices.remove(invoices.get(i));
            totalAmount -= Float.parseFloat(invoices.get(i).amount);
        }else {
            adapter.getData().get(i).setSelect(true);
            selectedInvoices.add(invoices.get(i));
            totalAmount += Float.parseFloat(invoices.get(i).amount);
        }
        adapter.notifyDataSetChanged();
            tv_number.setText(selectedInvoices.size()+"");
            tv_price.setText(decimalFormat.format(totalAmount));
            if(selectedInvoices.size() == invoices.size()){
                // The listener is taken off while the box is set, so onCheckedChanged does not
                // fire from this change.
                cb_amount.setOnCheckedChangeListener(null);
                cb_amount.setChecked(true);
                cb_amount.setOnCheckedChangeListener(this);
                // selectAll rebuilds the selection and total from the full list instead of relying
                // on the running sum.
                selectAll();
            }else {
                // Without detaching here, unchecking would run clearSelection and drop every other
                // selected row.
                cb_amount.setOnCheckedChangeListener(null);
                cb_amount.setChecked(false);
                cb_amount.setOnCheckedChangeListener(this);
            }
            if(selectedInvoices.size() == 0){
                btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
            }else {
                btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
            }
    }

    /**
     * 加载订单信息
     * @param mode "0":刷新,"1":加载更多
     */
    private void loadInvoices(final String mode) {
        // A call made while another request is pending is ignored, including a pull-to-refresh.
        if(request == null){
            if(mode.equals("0")){
                // A load-more keeps the current pageNum, which already points past the last page
                // received.
                pageNum = 0;
            }
            //准备参数
            Map<String , String> map = new HashMap<>();
            map.put("pageNum",""+pageNum);
            map.put("rows",""+pageSize);
            request = new ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // Cleared first so a new load can start from any later point.
                    request = null;
                    refresh.setRefreshing(false);
                    // The selection is reset on every successful response, even one whose body is
                    // null.
                    clearSelection();
                    if(response != null){
                        Logger.log("nihaoa",response);
                        fetchedInvoices = JsonUtils.parseArray(response,InvoiceListBean[].class);
                        // Example: a refresh gets 20 rows, so pageNum becomes 1 and hasMore stays
                        // true; the next load-more asks for page 1, gets 7 rows, sets pageNum to 2
                        // and ends paging.
                        pageNum ++;
                        if(mode.equals("0")){//刷新订单
                            hasMore = true;
                            // Footer state from the previous list is reset before the new first
                            // page decides it again.
                            adapter.resetLoadState();
                            if(fetchedInvoices != null && fetchedInvoices.size()!=0){
                                //如果刷新的订单数量小于一页订单数量，则已经加载完毕。
                                if(fetchedInvoices.size()<pageSize){
                                    adapter.showNoMore();
                                    hasMore = false;
                                }
                                refresh.setVisibility(View.VISIBLE);
                                tv_notice.setVisibility(View.GONE);
                                rl_bottom.setVisibility(View.VISIBLE);
                                invoices.clear();
                                invoices.addAll(fetchedInvoices);
                            }else {
                                // An empty first page shows the notice and returns early, so
                                // neither invoices nor the adapter's data are replaced.
                                refresh.setVisibility(View.GONE);
                                tv_notice.setVisibility(View.VISIBLE);
                                return;
                            }
                        }else if(mode.equals("1")){//加载更多订单
                            // An empty page also passes the size test, so it ends paging the same
                            // way a short page does.
                            if(fetchedInvoices.size() == 0 || fetchedInvoices.size()<pageSize){
                                adapter.showNoMore();
                                hasMore = false;
                            }
                            invoices.addAll(fetchedInvoices);
                        }
                        // The adapter's list is replaced wholesale from invoices rather than
                        // appended to.
                        adapter.getData().clear();
                        adapter.getData().addAll(invoices);
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtils.show(getApplicationContext(),"data is null.");
                    }
                }
                @Override
                public void onError(VolleyError volleyError) {
                    // Any network error hides the list and shows the empty notice, also during a
                    // load-more.
                    request = null;
                    refresh.setRefreshing(false);
                    refresh.setVisibility(View.GONE);
                    tv_notice.setVisibility(View.VISIBLE);
                    ToastUtils.show(getApplicationContext(),volleyError.toString());
                }
                @Override
                public void onFailure(String code, String message) {
                    // A server-side failure only stops the spinner and shows the message; the list
                    // stays as it was.
                    request = null;
                    refresh.setRefreshing(false);
                    ToastUtils.show(getApplicationContext(),message);
                }
            };
            if(mode .equals("0")){
                //刷新状态
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            NetHelper.request(this, ApiUrls.INVOICE_ORDER_LIST,map,request);
        }
    }

    @Override
    public void widgetClick(View v)
    {
        // Handles the record link, which opens the history screen, and the submit button;
        // tv_record and btn_gotonext are given this activity as their click listener in initViews.
        switch (v.getId()){
            case R.id.tv_record:
                openActivity(InvoiceHistoryActivity.class);
                break;
            case R.id.btn_gotonext:
                submitSelection();
                break;
        }
    }

    /**
     * 提交开票申请
     */
    private void submitSelection() {
        if(selectedInvoices.size() == 0){
            ToastUtils.show(this,R.string.tips);
        }else if(selectedInvoices.size()>60){//每次最多能选择60张订单
            ToastUtils.show(this,R.string.tips1);
        }else {
            // The total is recomputed from the selected rows rather than taken from the running
            // total. Ids are comma-joined in selection order, e.g. three orders give
            // "id1,id2,id3". The sum is exact (BigDecimal), so the float passed on holds the amount
            // to the cent.
            BigDecimal total = BigDecimal.ZERO;
            for(int i=0;i<selectedInvoices.size();i++){
                if(i==0){
                    orderIds = selectedInvoices.get(i).orderId;
                    orderNumbers = selectedInvoices.get(i).orderNumber;
                }else {
                    orderIds += ","+selectedInvoices.get(i).orderId;
                    orderNumbers += ","+selectedInvoices.get(i).orderNumber;
                }
                total = total.add(new BigDecimal(selectedInvoices.get(i).amount));
            }
            // The sum from the selected rows replaces the running totalAmount before it is passed
            // on.
            totalAmount = total.floatValue();
            Bundle bundle = new Bundle();
            bundle.putString("orderIds", orderIds);
            bundle.putString("orderNumbers",orderNumbers);
            // The ids, numbers and total go to InvoiceSubmitActivity in a Bundle under these three
            // keys.
            bundle.putFloat("totalMoney",totalAmount);
            openActivity(InvoiceSubmitActivity.class, bundle);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only cb_amount is handled here; ticking it selects every loaded order, and unticking it
        // clears the selection.
        switch (buttonView.getId()){
            case R.id.cb_amount:
                if(isChecked){
                    selectAll();
                }else {
                    clearSelection();
                }
                break;
        }
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Cleared first so that repeated calls never add the same order twice.
        selectedInvoices.clear();
        totalAmount = 0;
        for(int j = 0;j<adapter.getData().size();j++){
            adapter.getData().get(j).setSelect(true);
        }
        adapter.notifyDataSetChanged();
        // The selection is taken from invoices, while the flags are set on the adapter's rows.
        selectedInvoices.addAll(invoices);
        tv_number.setText(selectedInvoices.size()+"");
        for(int i=0;i<selectedInvoices.size();i++){
            totalAmount += Float.parseFloat(selectedInvoices.get(i).amount);
        }
        tv_price.setText(decimalFormat.format(totalAmount));
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_green);
    }

    /**
     * 取消全选
     */
    private void clearSelection() {
        for(int j = 0;j<adapter.getData().size();j++){
            adapter.getData().get(j).setSelect(false);
        }
        adapter.notifyDataSetChanged();
        // The listener stays attached here, so if the box was ticked, this fires onCheckedChanged,
        // which runs clearSelection once more; that nested call finds the box already unticked and
        // goes no deeper.
        cb_amount.setChecked(false);
        tv_number.setText("0");
        tv_price.setText("0.00");
        selectedInvoices.clear();
        totalAmount = 0;
        btn_gotonext.setBackgroundResource(R.drawable.touch_bg_gray);
    }

    @Override
    public void onRefresh()
    {
        // fetchedInvoices now refers to the adapter's own list, so clearing it empties the visible
        // list before the reload starts.
        fetchedInvoices = adapter.getData();
        if(fetchedInvoices!=null)
        {
            fetchedInvoices.clear();
            adapter.clearFooter();
            adapter.notifyDataSetChanged();
            // The reload goes through loadInvoices in refresh mode, which resets pageNum and
            // hasMore once the response arrives.
            loadInvoices("0");
        }
    }
    @Override
    protected void onDestroy()
    {
        // Unbinding before super.onDestroy clears the view fields set by the generated binder.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

}
