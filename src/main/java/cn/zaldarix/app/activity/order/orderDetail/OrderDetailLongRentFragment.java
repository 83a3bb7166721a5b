/*
 * Shows the detail of one long-rent order: it fetches the order by id from the server, parses the
 * reply into an OrderDetailBean and redraws the screen from that bean after each successful load.
 * onCreateView binds the views, registers with EventBus, prepares the instalment list and the
 * dialogs, and reads orderId and couponId from the arguments; a refresh event or a retry triggers
 * a reload. Each render first hides the optional rows through resetViews, then fills the basic
 * fields, the store rows and the button state, rebuilds the fee cards in ll_fee_container and
 * finally the instalment section. The fragment talks to its host mostly through EventBus events,
 * and it delays each card's expansion through a Handler message that onDestroyView cancels.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.DisplayHelper;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.adapter.InstalmentsAdapter;
import cn.zaldarix.app.bean.Instalments;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.handsomedog.R;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 来展示订单详情界面
 */
public class OrderDetailLongRentFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept as an Object and used only as the tag passed to Logger.log.
     */
    private static final Object logTag = "OrderDetailLongRentFragment";
    private View rootView;
    //订单号,车型,车牌号,公司名称,状态标签,状态,有取车时间,
    @Bind(R.id.tv_order_number_value) TextView tv_order_number_value;
    @Bind(R.id.tv_order_status_value) TextView tv_order_status_value;
    @Bind(R.id.tv_car_type) TextView tv_car_type;
    @Bind(R.id.tv_car_licence) TextView tv_car_licence;
    @Bind(R.id.ll_cannot_use) LinearLayout ll_cannot_use;
    @Bind(R.id.ll_can_use) LinearLayout ll_can_use;
    @Bind(R.id.tv_canuse_get_time) TextView tv_canuse_get_time;//可用的开始时间
    @Bind(R.id.tv_canuse_pre_return_time) TextView tv_canuse_pre_return_time;//可用的结束时间
    @Bind(R.id.rl_real_used_time) RelativeLayout rl_real_used_time;//使用的真实时间
    @Bind(R.id.tv_real_used_time) TextView tv_real_used_time;//使用的真实时间值
    @Bind(R.id.rl_get_car_loc) RelativeLayout rl_get_car_loc;
    @Bind(R.id.tv_get_car_loc) TextView tv_get_car_loc;
    @Bind(R.id.rl_return_car_loc) RelativeLayout rl_return_car_loc;
    @Bind(R.id.tv_return_car_loc) TextView tv_return_car_loc;
    @Bind(R.id.rl_take_car_time) RelativeLayout rl_take_car_time;
    @Bind(R.id.take_car_time_textView) TextView take_car_time_textView;
    @Bind(R.id.tv_company_name) TextView tv_company_name;
    @Bind(R.id.tv_telephone) TextView tv_telephone;
    @Bind(R.id.rl_journey_distance) RelativeLayout rl_journey_distance;
    @Bind(R.id.rl_illegal_fee) RelativeLayout rl_illegal_fee;
    @Bind(R.id.tv_pre_return) TextView tv_pre_return;
    @Bind(R.id.ll_fee_container) LinearLayout ll_fee_container;
    @Bind(R.id.deadline_journey_distance) View deadline_journey_distance;
    @Bind(R.id.deadline_real_use_time) View deadline_real_use_time;
    @Bind(R.id.deadline_journey_distance1) View deadline_journey_distance1;
    @Bind(R.id.deadline_balance_pay) View deadline_balance_pay;
    @Bind(R.id.rl_order_status) RelativeLayout rl_order_status;
    @Bind(R.id.deadline_return_car_loc) View deadline_return_car_loc;
    @Bind(R.id.tv_pick_car_loc) TextView tv_pick_car_loc;
    @Bind(R.id.rl_order_using_illegal_status) RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.tv_order_using_illegal_status) TextView tv_order_using_illegal_status;
    @Bind(R.id.rl_telephone) RelativeLayout rl_telephone;
    @Bind(R.id.rl_shop_name) RelativeLayout rl_shop_name;
    @Bind(R.id.tv_label_return_car_loc) TextView tv_label_return_car_loc;
    @Bind(R.id.tv_shop_name) TextView tv_shop_name;
    @Bind(R.id.tv_label_telephone) TextView tv_label_telephone;
    @Bind(R.id.deadline5) View deadline5;
    @Bind(R.id.rv_derate) RecyclerView rv_derate;
    @Bind(R.id.v_derate_seperate)View v_derate_seperate;
    @Bind(R.id.v_derate_seperate1)View v_derate_seperate1;
    @Bind(R.id.rl_choose_coupon)RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)TextView tv_choose_coupon;
    @Bind(R.id.rl_detail)RelativeLayout rl_detail;
    @Bind(R.id.iv_arrow)ImageView iv_arrow;
    @Bind(R.id.ll_detail)LinearLayout ll_detail;
    @Bind(R.id.rv_detail)RecyclerView rv_detail;
    @Bind(R.id.v_11)View v_11;
    @Bind(R.id.vv1)View vv1;
    @Bind(R.id.rl_cash1)RelativeLayout rl_cash1;
    @Bind(R.id.cash)TextView cash;
    @Bind(R.id.vv2)View vv2;
    @Bind(R.id.rl_cash2)RelativeLayout rl_cash2;
    @Bind(R.id.cash1)TextView cash1;
    @Bind(R.id.vv3)View vv3;
    @Bind(R.id.status1)TextView status1;
    @Bind(R.id.status2)TextView status2;
    /**
     * Holds the latest bean parsed from a response; it is null until the first load and is
     * replaced on every later one. Click listeners read this field when they fire, so they see the
     * most recent order.
     */
    private OrderDetailBean orderDetail;
    private LoadingDialog loadingDialog;
    private CommonDialog confirmDialog;
    private boolean refreshing = false;
    private boolean pendingRefresh = false;
    private double totalFee = 0.0;
    private String text = "";
    private Dialog alertDialog = null;
    private int count = 0;
    boolean enabled = true;
    private int requestCodeFirst = 110;
    private int requestCodeSecond = 120;
    private int requestCodeThird = 119;
    /**
     * Set once from the arguments in readArguments and sent with every detail request, together
     * with couponId.
     */
    private String orderId;
    private boolean checked = false;
    private CommonDialog popupDialog = null;
    private List<OrderItemViewHolder> feeItems = new ArrayList<>();
    private InstalmentsAdapter adapter;
    /**
     * Created lazily and reused as scratch storage for type "1" instalments; its elements are
     * added into the adapter's own list, so clearing it does not empty the adapter.
     */
    private List<Instalments> instalments=null;
    private FullyLinearLayoutManager layoutManager;
    /**
     * Looked up in the host activity's layout, not the fragment's; it is only used to scroll to
     * the bottom when the instalment detail opens.
     */
    private ScrollView scrollView;
    private String couponId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_long_rent_order_detail, container, false);
        // Binding has to come before initViews, which configures rv_detail, and before any render,
        // which touches nearly every bound field.
        ButterKnife.bind(this, rootView);
        // Registering here is what delivers OrderRefreshEvent to onEventMainThread; it is undone
        // in onDestroyView, so events are received only while the view exists.
        EventBus.getDefault().register(this);
        initViews();
        // onCreateView itself sends no request; loading starts from loadOrderDetail, which is
        // reached by a refresh event, a retry, handler message 0, or an outside caller, since it
        // is public.
        readArguments();

        return rootView;
    }
    @Override
    public void onDestroyView() {
        // Pending delayed expansions (what 123) are dropped first, so none runs against layouts
        // whose fields are about to be nulled by unbind.
        handler.removeMessages(123);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * The fragment has to be created with an arguments bundle, because getArguments() is
     * dereferenced without a check. Either key may be absent, which leaves that field null when
     * the request map is built.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        orderId = arguments.getString("orderId");
        couponId=arguments.getString("couponId");
        Logger.log(logTag, "orderId = " + orderId);
        Logger.log(logTag, "couponId = " + couponId);
    }

    /**
     * 通知刷新订单信息
     */
    public void onEventMainThread(OrderEvents.OrderRefreshEvent event) {
        // EventBus calls a method with this name on the main thread for each posted
        // OrderRefreshEvent while the fragment is registered, so views can be touched directly
        // here; the two flags are cleared before the reload.
        refreshing = false;
        pendingRefresh = false;
        loadOrderDetail();
    }

    /**
     * Each call sends a fresh request, and overlapping calls are not merged, so the last
     * successful response to arrive decides what the screen shows.
     */
    public void loadOrderDetail() {
        Logger.log(logTag, "获取订单详情~!");
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        // The loading dialog is hidden in both callbacks, so the request closes it whether it
        // succeeds or fails.
        loadingDialog.showLoading();
        NetHelper.request(getActivity(), ApiUrls.ORDER_DETAIL, params, new ResponseCallback() {
            @Override
            public void onSuccess(String text) {
                loadingDialog.hideLoading();
                Logger.log(logTag, text);
                // If parsing yields null, orderDetail becomes null and nothing else happens: the
                // screen keeps its old content, and listeners that check orderDetail turn into
                // no-ops.
                orderDetail = JsonUtils.fromJson(text, OrderDetailBean.class);
                if (null != orderDetail) {
                    Logger.log(logTag, "获取到了订单详情信息,刷新界面显示");
                    // Posted before rendering, so other subscribers receive the same bean that
                    // this fragment is about to show.
                    EventBus.getDefault().post(new OrderEvents.OrderDetailEvent(orderDetail));
                    showOrderInfo();
                }

            }

            @Override
            public void onFailure(String code, String errMsg) {
                loadingDialog.hideLoading();
                ((BaseActivity)getActivity()).showRequestError(code, errMsg, new BaseActivity.OnRetryListener() {
                    @Override
                    public void onRetry(View retryView) {
                        loadingDialog.showLoading();
                        loadOrderDetail();
                    }
                });
            }
        });
    }

    /**
     * 先显示订单的各个信息
     */
    private void showOrderInfo() {
        // feeItems is emptied on each render; the fee cards themselves are removed separately by
        // clearFeeViews below.
        feeItems.clear();
        // 先重置各个item的显示
        resetViews();
        //关于下拉界面的部分控制显示状态
        deadline5.setVisibility(View.VISIBLE);

        // 订单状态可解析时才显示订单信息
        if (!StringUtils.isEmpty(orderDetail.status)) {
            // When the status is missing or not an integer, the render stops after resetViews, and
            // every reset row stays hidden except deadline5.
            Integer status = StringUtils.toInteger(orderDetail.status);
            if (status != null) {
                // 设置订单基本信息
                ViewUtils.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);
                ViewUtils.setTextOrEmpty(tv_car_type, orderDetail.carTypeName);
                if (!StringUtils.isEmpty(orderDetail.license)) {
                    ViewUtils.setTextOrEmpty(tv_car_licence, MyApplication.formatLicense(orderDetail.license));
                }
                ViewUtils.setTextOrEmpty(tv_company_name, orderDetail.companyName);
                //只有指定的状态才会显示对应的状态
                if (Arrays.asList(OrderDetailActivity.PAYABLE_STATUSES).contains(status)) {
                    // STATUS_TYPE is indexed by the raw status, so every status in
                    // PAYABLE_STATUSES has to be a valid index into it. For other statuses the
                    // label keeps whatever text it held before, because resetViews does not clear
                    // it.
                    ViewUtils.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status]);
                    if (status == 3 || status == 2) {
                        // A missing or unparsable peccancyStatus counts as 0. For status 2 with
                        // peccancyStatus "1", the label becomes 违章 and the violation row opens
                        // ViolationActivity. With "0" it becomes 使用中 and the row hides. Any other
                        // value keeps the STATUS_TYPE text, and the row stays hidden from
                        // resetViews.
                        Integer isAlert = StringUtils.toInteger(orderDetail.peccancyStatus);
                        if (isAlert == null) isAlert = 0;
                        if (1 == isAlert) {
                            ViewUtils.setTextOrEmpty(tv_order_status_value, "违章");
                            rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                            ViewUtils.setTextOrEmpty(tv_order_using_illegal_status, "待处理");
                            //点击跳转到违章处理界面
                            rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle data = new Bundle();
                                    // The listener reads orderDetail when tapped, so it passes the
                                    // id of the order loaded most recently; rentType is always the
                                    // fixed value "2".
                                    data.putString("orderId", orderDetail.orderId);
                                    data.putString("rentType", "2");
                                    ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, data);
                                }
                            });
                        } else if (isAlert == 0) {
                            if (status == 3)
                                ViewUtils.setTextOrEmpty(tv_order_status_value, "待查违章中");
                            else if (status == 2)
                                ViewUtils.setTextOrEmpty(tv_order_status_value, "使用中");
                            rl_order_using_illegal_status.setVisibility(View.GONE);
                        }
                    } else {
                        rl_order_status.setOnClickListener(null);
                    }
                }

                // Both rows route to onClick below, which switches on the view id.
                rl_telephone.setOnClickListener(this);
                rl_detail.setOnClickListener(this);
                // These rows are shown for every parsable status, undoing the hiding done in
                // resetViews; ll_can_use and rl_real_used_time stay hidden.
                rl_shop_name.setVisibility(View.VISIBLE);
                ll_can_use.setVisibility(View.GONE);
                rl_real_used_time.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                ll_fee_container.setVisibility(View.VISIBLE);
                tv_label_telephone.setText("门店电话");
                ViewUtils.setTextOrEmpty(tv_telephone, orderDetail.storeContract);
                ViewUtils.setTextOrEmpty(tv_shop_name, orderDetail.storeName);
                ViewUtils.setTextOrEmpty(tv_pick_car_loc, "取车门店");
                ViewUtils.setTextOrEmpty(tv_label_return_car_loc, "还车门店");
                ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarStoreName);
                ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarStoreName);
                // For status 6 or 7, the store rows lose their arrows and ignore taps. For any
                // other status, the arrows restored by resetViews stay, and a tap opens the store
                // location in the host activity.
                if (status == 6 || status == 7) {
                    //去掉点击取车/还车事件
                    tv_return_car_loc.setCompoundDrawables(null, null, null, null);
                    tv_get_car_loc.setCompoundDrawables(null, null, null, null);
                    rl_get_car_loc.setOnClickListener(null);
                    rl_return_car_loc.setOnClickListener(null);
                } else {
                    // The pick-up and return listeners differ only in the coordinates, the
                    // address, the message shown when no location exists, and the last flag, which
                    // is true for pick-up and false for return.
                    rl_get_car_loc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads orderDetail at tap time, so after a reload whose parse gave
                            // null the tap does nothing.
                            if (orderDetail != null)
                                ((OrderDetailActivity) getActivity()).openCarOrStationLoc(orderDetail.pickCarStoreLatitude, orderDetail.pickCarStoreLongitude, orderDetail.pickCarStoreAddress, true, "没有取车门店的地理位置信息", true);
                        }
                    });
                    rl_return_car_loc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (orderDetail != null)
                                ((OrderDetailActivity) getActivity()).openCarOrStationLoc(orderDetail.returnCarStoreLatitude, orderDetail.returnCarStoreLongitude, orderDetail.returnCarStoreAddress, true, "没有还车门店的地理位置信息", false);
                        }
                    });
                }

                // 初始化控制按钮的状态
                if ("1".equals(orderDetail.allowCancle)) {
                    //先判断是否允许取消订单
                    EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(2));
                } else {
                    // Without cancel permission, statuses up to 2 post state 1 and higher ones
                    // post state 0, so status 2 gives 1 and status 5 gives 0. With allowCancle
                    // "1", state 2 is posted whatever the status.
                    if (status <= 2)
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(1));
                    else
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(0));
                }


                // Emptying the container here means a refresh with no child prices leaves no stale
                // fee cards from the previous render.
                clearFeeViews();
                // Fee cards are built only when detailPrice exists and orderSonPrice is non-empty,
                // and showFeeItems relies on detailPrice being non-null.
                if (null != orderDetail.detailPrice && null != orderDetail.detailPrice.orderSonPrice && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    clearFeeViews();
                    //展示子订单的情况
                    showSonOrders();
                }
                //展示分期费用
                showInstalments();
            }
        }

    }
    /**
     * Rebuilds the instalment section from orderDetail.instalments. It first hides every
     * instalment row and collapses the detail panel. Then, only for settlementType "1", it gathers
     * type "1" entries into the expandable list and fills the two single-amount rows for types "2"
     * and "3". It posts StatusEvent 0 for settlementType "1" and 1 otherwise, so the host hears
     * the settlement kind on every render.
     */
    private void showInstalments(){
        rl_detail.setVisibility(View.GONE);
        ll_detail.setVisibility(View.GONE);
        iv_arrow.setImageResource(R.drawable.arrow2down);
        v_11.setVisibility(View.GONE);
        vv1.setVisibility(View.GONE);
        rl_cash1.setVisibility(View.GONE);
        vv2.setVisibility(View.GONE);
        rl_cash2.setVisibility(View.GONE);
        vv3.setVisibility(View.GONE);
        if (instalments==null)instalments=new ArrayList<>();
        // The scratch list is emptied so that entries from a previous render do not reach the
        // adapter.
        instalments.clear();
        //分期
        if ("1".equals(orderDetail.settlementType)){
            if (orderDetail.instalments!=null&&orderDetail.instalments.size()!=0){
                for (int i=0;i<orderDetail.instalments.size();i++){
                    // Each entry is tested against all three types. An entry of type "2" or "3"
                    // fills a fixed row, and when several entries share one of those types the
                    // last one in the list wins, since each overwrites the same views.
                    if (orderDetail.instalments.get(i).type.equals("1")){
                        instalments.add(orderDetail.instalments.get(i));
                    }
                    if (orderDetail.instalments.get(i).type.equals("2")){
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash1.setVisibility(View.VISIBLE);
                        cash.setText("¥"+orderDetail.instalments.get(i).money);
                        // payStatus "0" shows as unpaid in orange; any other value shows as paid
                        // in grey.
                        if (orderDetail.instalments.get(i).payStatus.equals("0")){
                            status1.setText(getContext().getString(R.string.pay_not));
                            status1.setTextColor(Color.parseColor("#ff8341"));
                        }else{
                            status1.setText(getContext().getString(R.string.pay_already));
                            status1.setTextColor(Color.parseColor("#999999"));
                        }
                        vv2.setVisibility(View.VISIBLE);
                        vv3.setVisibility(View.VISIBLE);
                    }
                    if (orderDetail.instalments.get(i).type.equals("3")){
                        // Type "3" shows vv1 and vv3 but not vv2, which only type "2" shows; a
                        // list holding just one type "3" entry therefore shows vv1, rl_cash2 and
                        // vv3.
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash2.setVisibility(View.VISIBLE);
                        cash1.setText("¥"+orderDetail.instalments.get(i).money);
                        if (orderDetail.instalments.get(i).payStatus.equals("0")){
                            status2.setText(getContext().getString(R.string.pay_not));
                            status2.setTextColor(Color.parseColor("#ff8341"));
                        }else{
                            status2.setText(getContext().getString(R.string.pay_already));
                            status2.setTextColor(Color.parseColor("#999999"));
                        }
                        vv3.setVisibility(View.VISIBLE);
                    }
                }
                // The adapter's list is replaced rather than appended to. The detail header
                // appears only when at least one type "1" entry exists, and the panel itself stays
                // collapsed until tapped.
                if (instalments.size()!=0){
                    adapter.getInstalments().clear();
                    adapter.getInstalments().addAll(instalments);
                    adapter.notifyDataSetChanged();
                    rl_detail.setVisibility(View.VISIBLE);
                    v_11.setVisibility(View.VISIBLE);
                }
            }
            // Posted for settlementType "1" even when the instalment list is null or empty.
            EventBus.getDefault().post(new OrderEvents.StatusEvent(0));
        }else{
            rl_detail.setVisibility(View.GONE);
            ll_detail.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.arrow2down);
            v_11.setVisibility(View.GONE);
            EventBus.getDefault().post(new OrderEvents.StatusEvent(1));
        }
    }
    /**
     * Removes every child view of ll_fee_container, so each render rebuilds the fee cards from
     * scratch.
     */
    public void clearFeeViews() {
        ll_fee_container.removeAllViews();
    }

    /**
     * 显示子订单使用费用的情况
     */
    private void showSonOrders() {
        // Always passes true, so only the deposit summary branch of showFeeItems runs from here.
        showFeeItems(true);


    }


    /**
     * 展示订单费用模块
     *
     * @param isUsing 是否为使用中
     */
    private void showFeeItems(boolean isUsing) {
        // Builds one card per child price in list order, then one summary card. With isUsing true
        // the summary lists the deposits, the no-deductible fee and the offline amount; with false
        // it holds only liquidated damages. Each card is expanded 300 ms later through
        // expandLater.
        Logger.log(logTag, "showSonOrderWhenUsingOrCancel");
        for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
            OrderSonPrice priceSon = orderDetail.detailPrice.orderSonPrice.get(i);

            // Each card is created against ll_fee_container, so the cards follow the order of
            // orderSonPrice.
            OrderItemViewHolder holder = OrderItemViewHolder.create(getActivity(), ll_fee_container);
            holder.showSimpleLayout(getActivity());
            // The amount is shown as received with a ¥ prefix, without reformatting.
            if (!StringUtils.isEmpty(priceSon.actuallyAmount)) {
                ViewUtils.setTextOrEmpty(holder.priceView, "¥" + priceSon.actuallyAmount);
            }
            Integer type = StringUtils.toInteger(priceSon.type);
            // A type that is missing or not an integer gives a card with no name, no times and no
            // expansion.
            if (type != null) {
                // type must lie between 1 and RENT_TYPE_NAMES.length, since it indexes RENT_TYPE_NAMES at type
                // - 1. Only types 1 to 3 also get a label, times and a duration.
                holder.typeNameView.setText(OrderDetailActivity.RENT_TYPE_NAMES[type - 1]);
                if (type < 4 && type > 0) {
                    holder.realGetView.setText(OrderDetailActivity.RENT_TYPE_SHORT_NAMES[type - 1]);
                    DateFormatter.parse(priceSon.startTime, "yyyy-MM-dd HH:mm");
                    DateFormatter.parse(priceSon.endTime, "yyyy-MM-dd HH:mm");
                    // Both times are read in the yyyy-MM-dd HH:mm form; the duration is set only
                    // when getDuration returns non-empty text.
                    String holdTimes = DateUtils.getDuration(priceSon.startTime, priceSon.endTime, "yyyy-MM-dd HH:mm");
                    if (!StringUtils.isEmpty(holdTimes)) {
                        ViewUtils.setTextOrEmpty(holder.holdTimeView, holdTimes);
                    }
                    // Orders in status "0" keep a two-digit year in the start and end times; every
                    // other status shows only month, day and time.
                    String pattern = "yy-MM-dd HH:mm";
                    if (!"0".equals(orderDetail.status)) {
                        pattern = "MM-dd HH:mm";
                    }
                    String startTime = DateFormatter.reformat(priceSon.startTime, "yyyy-MM-dd HH:mm", pattern);
                    String endTime = DateFormatter.reformat(priceSon.endTime, "yyyy-MM-dd HH:mm", pattern);

                    if (!StringUtils.isEmpty(startTime)) {
                        ViewUtils.setTextOrEmpty(holder.canUseGetTimeView, startTime);
                    }
                    if (!StringUtils.isEmpty(endTime)) {
                        ViewUtils.setTextOrEmpty(holder.canUsePreReturnTimeView, endTime);
                    }
                }
                // Only cards with a parsable type are expanded.
                expandLater(holder.shrinkLayout);
            }
        }

        if (isUsing) {
            Logger.log(logTag, "showSonOrderWhenUsingOrCancel:isUsing=true");
            OrderItemViewHolder holder = OrderItemViewHolder.create(getActivity(), ll_fee_container);
            holder.resetViews();
            String[] array = null;
            // The total amount joins the array only when it is present, so the array holds three
            // or four entries.
            if (orderDetail.detailPrice.totalPrice != null && !StringUtils.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)) {
                array = new String[]{orderDetail.detailPrice.deposit, orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp, orderDetail.detailPrice.totalPrice.totalAmount};
            } else {
                // 押金,违章押金,不计免赔
                array = new String[]{orderDetail.detailPrice.deposit, orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp};
            }
            // 最后一个不为空的费用下标
            int lastNotNullIndex = -1;
            // Scans from the end for the last entry that is neither empty nor zero. If all of them
            // are, lastNotNullIndex stays -1, which matches none of the comparisons below. For
            // example, deposit "500", wzDeposit "0", sofmp "" and no total give 0.
            if (array.length > 0) {
                for (int j = array.length - 1; j >= 0; j--) {
                    if (!StringUtils.isEmptyOrZero(array[j])) {
                        lastNotNullIndex = j;
                        break;
                    }
                }
            }
            // This runs after the scan, so a waived deposit still counts as non-zero in
            // lastNotNullIndex. The deposit row tests isEmpty rather than isEmptyOrZero, so "0"
            // still gets a row, and bindPriceValue shows it as 已免 because useBond is "1".
            if ("1".equals(orderDetail.useBond)) {
                orderDetail.detailPrice.deposit = "0";
            }

            //用户已经支付,则不再显示押金
            boolean isOrderPayed = "7".equals(orderDetail.status) && "1".equals(orderDetail.orderPayStatus);
            if (!isOrderPayed && !StringUtils.isEmpty(orderDetail.detailPrice.deposit)) {
                Logger.log(logTag, "showSonOrderWhenUsingOrCancel : deposit");
                // Both deposit rows are added only for settlementType "2"; when lastNotNullIndex
                // is 0 they get no divider, otherwise they get one.
                if (lastNotNullIndex == 0) {
                    //押金
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("押金", orderDetail.detailPrice.deposit, false, false, holder.feeContainer);
                } else {
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("押金", orderDetail.detailPrice.deposit, holder.feeContainer);
                }
            }
            if (!isOrderPayed && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
                Logger.log(logTag, "showSonOrderWhenUsingOrCancel : wzDeposit");
                if (lastNotNullIndex == 0) {
                    //违章押金
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("违章押金", orderDetail.detailPrice.wzDeposit, false, false, holder.feeContainer);
                } else {
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("违章押金", orderDetail.detailPrice.wzDeposit, holder.feeContainer);
                }
            }

            if (!isOrderPayed && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                Logger.log(logTag, "showSonOrderWhenUsingOrCancel : sofmp");
                // The no-deductible row appears for any settlement type. It has no divider when
                // lastNotNullIndex is 1 or the status is "0", and has one otherwise.
                if (lastNotNullIndex == 1) {
                    addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                } else if (!"0".equals(orderDetail.status)) {
                    addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, holder.feeContainer);
                } else {
                    addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                }
            }
            //线下支付金额
            if (null != orderDetail.detailPrice.totalPrice && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.totalPrice.totalAmount) && "2".equals(orderDetail.settlementType)) {
                Logger.log(logTag, "showSonOrderWhenUsingOrCancel : totalAmount");
                // The offline amount row needs settlementType "2", a non-zero total and a status
                // other than "0", and it is always added without a divider.
                if (!"0".equals(orderDetail.status)) {
                    addPriceItem("线下支付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, holder.feeContainer);
                }
            }
            // The summary card is expanded even when no row was added to it.
            expandLater(holder.shrinkLayout);

        } else {
            // Unless liquidatedDamages parses to a non-zero number, the method returns before
            // creating any card.
            if (StringUtils.isEmpty(orderDetail.detailPrice.liquidatedDamages)) return;
            Double liquidatedDamages = StringUtils.toDouble(orderDetail.detailPrice.liquidatedDamages);
            if (liquidatedDamages == null || liquidatedDamages == 0) return;
            OrderItemViewHolder holder = OrderItemViewHolder.create(getActivity(), ll_fee_container);
            holder.resetViews();
            addPriceItem("违约金", orderDetail.detailPrice.liquidatedDamages, false, false, holder.feeContainer);
            expandLater(holder.shrinkLayout);

        }
    }

    /**
     * Expansion is deferred by 300 ms through the handler; message what 123 carries the layout,
     * and onDestroyView removes every such message.
     */
    private void expandLater(final ExpandableRelativeLayout layout) {
        Message message = Message.obtain();
        message.what = 123;
        message.obj = layout;
        handler.sendMessageDelayed(message, 300);
    }

    /**
     * Created without an explicit Looper, so it handles messages on the looper of the thread that
     * constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadOrderDetail();
                    break;
                case 1:
                    ((OrderDetailActivity) getActivity()).resetOrderState();
                    break;
                case 2:
                    // Scrolls the host activity's scroll view to the bottom so that the
                    // just-opened instalment detail comes into view.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case 123:
                    ExpandableRelativeLayout layout = (ExpandableRelativeLayout) msg.obj;
                    // The layout is expanded only while the activity's lifecycleState is 0; a
                    // message that arrives in any other state is dropped.
                    if (layout != null && ((BaseActivity) getActivity()).lifecycleState == 0)
                        layout.expand();
                    break;
            }
        }
    };

    /**
     * 重置各个子view的显示状态
     */
    private void resetViews() {

        // Hides every optional row and dashed line so that each render starts from the same state,
        // and showOrderInfo then shows again what the current status needs. A StatusEvent 7 is
        // posted at the end of each reset.
        rl_shop_name.setVisibility(View.GONE);
        ll_cannot_use.setVisibility(View.GONE);
        ll_can_use.setVisibility(View.GONE);
        rl_real_used_time.setVisibility(View.GONE);
        rl_journey_distance.setVisibility(View.GONE);
        rl_get_car_loc.setVisibility(View.GONE);
        rl_return_car_loc.setVisibility(View.GONE);
        ll_fee_container.setVisibility(View.GONE);
        rl_illegal_fee.setVisibility(View.GONE);
        rl_order_using_illegal_status.setVisibility(View.GONE);

        // 改变虚线的显示状态
        deadline_journey_distance.setVisibility(View.GONE);
        deadline_real_use_time.setVisibility(View.GONE);
        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);
        // 还原取车和还车的箭头

        Drawable drawable = getResources().getDrawable(R.drawable.arrow_right_black);
        int distance = DisplayHelper.getInstance(getActivity()).dpToPx(7.0F);
        // Restoring the right arrows with a 7 dp gap undoes their removal for statuses 6 and 7, so
        // the next render starts with the arrows back.
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_get_car_loc.setCompoundDrawablePadding(distance);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tv_return_car_loc.setCompoundDrawablePadding(distance);
        EventBus.getDefault().post(new OrderEvents.StatusEvent(7));
    }

    /**
     * Shortest form: adds a divider after the row, with can set to true.
     */
    private void addPriceItem(String name, String value, ViewGroup container) {
        addPriceItem(name, value, true, container);
    }

    private void addPriceItem(String name, String value, boolean can, ViewGroup container) {
        addPriceItem(name, value, can, true, container);
    }

    /**
     * Inflates one name/value row with no parent, fills it, appends it to container, and adds a
     * divider after it unless hasDivider is false; can is passed on to ViewUtils.addDivider.
     */
    private void addPriceItem(String name, String value, boolean can, boolean hasDivider, ViewGroup container) {
        View view = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView nameView = (TextView) view.findViewById(R.id.tv_item_name);
        TextView valueView = (TextView) view.findViewById(R.id.tv_item_value);
        nameView.setText(name);
        bindPriceValue(name, value, nameView, valueView);
        container.addView(view);
        if (hasDivider)
            ViewUtils.addDivider(getActivity(), can, container);
    }

    /**
     * Formats value for display and may turn the name black. Empty input or the literal "null"
     * gives a blank value, and non-numeric text is shown as it is. Numbers keep the spelling they
     * arrived in and get a ¥ prefix.
     */
    private void bindPriceValue(String key, String value, TextView keyView, TextView valueView) {
        if (StringUtils.isEmpty(value) || "null".equals(value)) {
            valueView.setText("");
            return;
        }
        if (!StringUtils.isNumeric(value)) {
            valueView.setText(value);
        } else {
            Double doubleValue = StringUtils.toDouble(value);
            if (doubleValue == null) {
                valueView.setText("");
            } else if (doubleValue < 0) {
                // Negative amounts get the ¥ prefix but leave the name colour unchanged, so "-20"
                // shows as ¥-20.
                valueView.setText("¥" + value);
            } else if (doubleValue >= 0) {
                keyView.setTextColor(getResources().getColor(R.color.color_black));
                // A zero becomes text. 押金 shows 已免 when useBond is "1" and 免押金 otherwise, 基本保险 and
                // 不计免赔 show 赠送, and any other name shows ¥ with the zero.
                if (doubleValue == 0) {
                    if ("押金".equals(key)) {
                        if ("1".equals(orderDetail.useBond)) {
                            valueView.setText("已免");
                        } else {
                            valueView.setText("免押金");
                        }
                    } else if ("基本保险".equals(key) || "不计免赔".equals(key)) {
                        valueView.setText("赠送");
                    } else {
                        valueView.setText("¥" + value);
                    }
                } else {
                    valueView.setText("¥" + value);
                }
            }
        }
    }

    private void initViews() {
        // The layout manager and an empty adapter are set up once; showInstalments later replaces
        // the adapter's data and calls notifyDataSetChanged.
        layoutManager=new FullyLinearLayoutManager(getContext());
        rv_detail.setLayoutManager(layoutManager);
        adapter=new InstalmentsAdapter(getContext());
        rv_detail.setAdapter(adapter);
        // getActivity().findViewById searches the host activity's layout, so the activity has to
        // contain a ScrollView with this id for scrollView to be non-null.
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
        loadingDialog = new LoadingDialog(getActivity());
        // The dialog starts with no-op buttons and a single 确定 button text; the telephone click
        // replaces both the texts and the listener before showing it.
        confirmDialog = new CommonDialog(getActivity(), true, new CommonDialog.ButtonListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        confirmDialog.setTexts("", "", "确定", null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail:
                // The panel's visibility is the toggle state: a hidden panel opens with an up
                // arrow and a scroll, and a shown one closes with a down arrow.
                if(ll_detail.getVisibility()==View.GONE){
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.arrow2up);
                    // Sent rather than called directly, so the scroll runs after this click
                    // handler returns.
                    handler.sendEmptyMessage(2);
                }else{
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.arrow2down);
                }
                break;
            case R.id.rl_telephone:
                // Does nothing when no order is loaded or the store number is empty.
                if (null == orderDetail) return;
                if (StringUtils.isEmpty(orderDetail.storeContract)) return;
                confirmDialog.setTexts(null, orderDetail.storeContract, "取消", "呼出");
                confirmDialog.setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        // The number is read from orderDetail when 呼出 is tapped and converted by
                        // toDialNumber; if the result is empty, no call is placed.
                        String telephone = StringUtils.toDialNumber(orderDetail.storeContract);
                        if (!StringUtils.isEmpty(telephone))
                            AppUtils.callPhone(getActivity(), telephone);
                    }
                });
                confirmDialog.showTips();
                break;
            default:
                break;
        }
    }


}
