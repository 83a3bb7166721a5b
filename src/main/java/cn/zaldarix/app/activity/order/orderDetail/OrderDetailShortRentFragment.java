/*
 * Shows the details of one short-rent order inside an OrderDetailActivity host. onCreateView binds
 * the views, registers with EventBus, wires the coupon row and refund list, and reads orderId,
 * couponId and isNormalOrder from the arguments. The detail itself is first fetched when an
 * OrderRefreshEvent arrives, through handler message 99. loadOrderDetail stores the parsed bean in
 * orderDetail, which the show methods read; showOrderStatus then resets the views and builds a
 * layout for each numeric status. For that it fills ll_fee_container with OrderItemViewHolder
 * cards from showSonPriceItems, showOrderPriceItems or showRegionalPrices, and showTotalPrice.
 * Fields such as feeItemViews, sofmpShown, hasExtraFee, hasViolationPending and extraRefundTotal
 * carry state between these calls. Amounts and button states reach the host as posted OrderEvents.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.DisplayHelper;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.bluetoothPresenter.ByteUtils;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.ChooseCouponActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.adapter.ExtraRefundAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.bean.OrderSonPrices;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the single click listener for the coupon row, both location rows, the order-status row
 * and the telephone row; onClick tells them apart by view id.
 */
public class OrderDetailShortRentFragment extends BaseFragment
        implements
        View.OnClickListener {
    private View                  rootView;
    /**
     * Read from the arguments and sent with every detail request, coupon choice, violation screen
     * and station request.
     */
    private String                orderId;
    /**
     * Starts from the arguments and is replaced by each CouponSelectEvent; loadOrderDetail sends
     * whatever value it holds at that moment.
     */
    private String                couponId;
    /**
     * Created in initArguments, so the network methods that show it can only run after
     * onCreateView.
     */
    private LoadingDialog         loadingDialog;
    @Bind(R.id.tv_order_number_value)
    TextView                      tv_order_number_value;
    @Bind(R.id.tv_order_status_value)
    TextView                      tv_order_status_value;
    @Bind(R.id.tv_car_type)
    TextView                      tv_car_type;
    @Bind(R.id.tv_car_licence)
    TextView                      tv_car_licence;
    @Bind(R.id.ll_cannot_use)
    LinearLayout                  ll_cannot_use;
    @Bind(R.id.ll_can_use)
    LinearLayout                  ll_can_use;
    @Bind(R.id.tv_canuse_get_time)
    TextView                      tv_canuse_get_time;
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView                      tv_canuse_pre_return_time;
    @Bind(R.id.rl_real_used_time)
    RelativeLayout                rl_real_used_time;
    @Bind(R.id.tv_real_used_time)
    TextView                      tv_real_used_time;
    @Bind(R.id.rl_get_car_loc)
    RelativeLayout                rl_get_car_loc;
    @Bind(R.id.tv_get_car_loc)
    TextView                      tv_get_car_loc;
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout                rl_return_car_loc;
    @Bind(R.id.tv_return_car_loc)
    TextView                      tv_return_car_loc;
    @Bind(R.id.rl_take_car_time)
    RelativeLayout                rl_take_car_time;
    @Bind(R.id.take_car_time_textView)
    TextView                      take_car_time_textView;
    @Bind(R.id.tv_company_name)
    TextView                      tv_company_name;
    @Bind(R.id.tv_telephone)
    TextView                      tv_telephone;
    @Bind(R.id.rl_journey_distance)
    RelativeLayout                rl_journey_distance;
    @Bind(R.id.rl_illegal_fee)
    RelativeLayout                rl_illegal_fee;
    @Bind(R.id.tv_pre_return)
    TextView                      tv_pre_return;
    @Bind(R.id.ll_fee_container)
    LinearLayout                  ll_fee_container;
    /**
     * The deadline_* views are plain Views whose visibility this fragment switches for each
     * status; nothing else is done with them here.
     */
    @Bind(R.id.deadline_journey_distance)
    View                          deadline_journey_distance;
    @Bind(R.id.deadline_use_car)
    View                          deadline_use_car;
    @Bind(R.id.deadline_real_use_time)
    View                          deadline_real_use_time;
    @Bind(R.id.deadline_journey_distance1)
    View                          deadline_journey_distance1;
    @Bind(R.id.deadline_balance_pay)
    View                          deadline_balance_pay;
    @Bind(R.id.rl_order_status)
    RelativeLayout                rl_order_status;                                                      // 订单状态
    @Bind(R.id.deadline_return_car_loc)
    View                          deadline_return_car_loc;
    @Bind(R.id.tv_pick_car_loc)
    TextView                      tv_pick_car_loc;
    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout                rl_order_using_illegal_status;                                        // 使用中的违章状态
    @Bind(R.id.tv_order_using_illegal_status)
    TextView                      tv_order_using_illegal_status;
    @Bind(R.id.rl_telephone)
    RelativeLayout                rl_telephone;
    @Bind(R.id.rl_shop_name)
    RelativeLayout                rl_shop_name;
    @Bind(R.id.tv_label_return_car_loc)
    TextView                      tv_label_return_car_loc;                                              // 还车地点标签
    @Bind(R.id.tv_shop_name)
    TextView                      tv_shop_name;
    @Bind(R.id.tv_label_telephone)
    TextView                      tv_label_telephone;
    @Bind(R.id.deadline5)
    View                          deadline5;
    
    /**
     * Lists orderDetail.extraRefunds through derateAdapter; its separator v_derate_seperate is
     * shown only when that list is non-empty.
     */
    @Bind(R.id.rv_derate)
    RecyclerView                  rv_derate;
    @Bind(R.id.v_derate_seperate)
    View                          v_derate_seperate;
    @Bind(R.id.v_derate_seperate1)
    View                          v_derate_seperate1;
    
    /**
     * Null until a detail response parses. Most show methods and event handlers read it without a
     * null check, so they assume a load has already finished.
     */
    private OrderDetailBean       orderDetail;
    /**
     * Created in initDerateList; showExtraRefunds replaces its whole bean list and notifies it.
     */
    private ExtraRefundAdapter    derateAdapter;
    /**
     * Reused for every telephone tap; onClick replaces its text and listener each time before
     * showing it.
     */
    private CommonDialog          callDialog;
    
    /**
     * Set by sumUnpaidExtraFees when unpaid extra fees total more than zero. It is cleared only by
     * OrderRefreshEvent, so it can stay true across a redraw of the same bean.
     */
    private boolean               hasExtraFee               = false;
    /**
     * Set in showTotalPrice once a violation amount has been posted. While it is true, the later
     * extra-fee check skips posting a second AmountEvent with code 4.
     */
    private boolean               hasViolationPending       = false;
    /**
     * Set from the arguments. showOrderStatus clears it for any status other than 7, so the
     * cancelled-order dialog shows only while the order has stayed in status 7 since the fragment
     * opened, once per load.
     */
    private boolean               isNormalOrder             = false;
    
    /**
     * Sum of refundMoney over refunds with refundType "2" and refundStatus "0". It is never reset
     * in this file; showTotalPrice subtracts it from totalToPay for charge type "1".
     */
    private double                extraRefundTotal          = 0.0D;
    /**
     * Sequence numbers of the counted refunds, joined with no separator. showOrderStatus runs
     * showExtraRefunds only while this is empty, so refunds are counted on the first load that
     * finds a matching one and not again.
     */
    private String                refundSequences           = "";
    
    /**
     * Cards added by showOrderPriceItems, showRegionalPrices and showTotalPrice, in display order.
     * It is cleared at the start of showOrderStatus, and click listeners capture their index in
     * it. Cards from showSonPriceItems are not added.
     */
    private List<OrderItemViewHolder> feeItemViews          = new ArrayList<>();
    /**
     * 补计免赔/押金栏只显示一次, 显示过后置为true
     **/
    private boolean sofmpShown = false;
    
    /**
     * 为true表示使用优惠卷，false表示还未使用优惠卷;
     **/
    private boolean               useCouponOrNot = false;
    /**
     * Its click opens ChooseCouponActivity. The row is hidden by the company-info check, by
     * StatusEvent flags or by refreshCouponVisibility, and shown only by refreshCouponVisibility.
     */
    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView                      tv_choose_coupon;
    /**
     * Defaults to "1" until a company-info response carries a non-empty couponSwitch; only the
     * value "0" takes part in hiding the coupon row.
     */
    private String couponSwitch = "1";
    
    // 99: 重新加载订单详情; 123: 延迟展开费用明细
    private Handler               handler        = new Handler() {
        // Runs on the thread that created the fragment, normally the main thread, so the delayed
        // messages can touch views directly.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 123 comes from scheduleExpand 300 ms after a card is built. It expands
                // the card only if the host is still present and its lifecycleState is 0, because
                // the view may have changed state during the delay.
                case 123:
                    ExpandableRelativeLayout el = (ExpandableRelativeLayout) msg.obj;
                    if (el != null) {
                        if (hostActivity != null) {
                            if (((BaseActivity) hostActivity).lifecycleState == 0) {
                                el.expand();
                            }
                        }
                    }
                    break;
                // Message 99 comes from OrderRefreshEvent and fetches the detail again with the
                // current orderId and couponId.
                case 99:
                    loadOrderDetail();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * The order matters here. bind has to run before initListeners and initDerateList because both
     * touch bound views, and initArguments creates the loading dialog that loadOrderDetail needs.
     * No request is started at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_short_rent_order_detail, container, false);
        ButterKnife.bind(this, rootView);
        // Registration lets the onEventMainThread methods receive OrderRefreshEvent, StatusEvent,
        // CouponSelectEvent and CouponRefreshEvent on the main thread until onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);
        initListeners();
        initDerateList();
        initArguments();
        return rootView;
    }
    
    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, so the next steps stop further events and remove
        // pending 99 and 123 messages that would otherwise reach views that are gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
    
    /**
     * getArguments is assumed to be non-null. A missing isNormalOrder key yields false, and
     * missing strings yield null, which is then sent as-is in the request map.
     */
    private void initArguments() {
        loadingDialog = new LoadingDialog(getActivity());
        Bundle arguments = getArguments();
        orderId = arguments.getString("orderId");
        couponId= arguments.getString("couponId");
        isNormalOrder = arguments.getBoolean("isNormalOrder");
        Logger.log("OrderDetailShortRentFragment", "orderId = " + orderId);
        Logger.log("OrderDetailShortRentFragment", "couponId = " + couponId);
    }
    
    /**
     * Posts orderId and couponId to ORDER_DETAIL_URL with the loading dialog shown. The response
     * replaces orderDetail even when it parses to null; in that case nothing is redrawn.
     */
    private void loadOrderDetail() {
        Logger.log("OrderDetailShortRentFragment", "");
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("couponId", couponId);
        loadingDialog.show();
        
        NetHelper.request(
                getActivity(), ApiUrls.ORDER_DETAIL_URL, map, new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        loadingDialog.dismiss();
                        
                        Logger.log("OrderDetailShortRentFragment", response);
                        Log.i("xiangqing:",response);
                        orderDetail = JsonUtils.fromJson(response, OrderDetailBean.class);
                        if (orderDetail != null) {
                            Logger.log("OrderDetailShortRentFragment", "获取到了订单详情信息,刷新界面显示");
                            // The whole bean is handed to the host first; then the views are
                            // rebuilt, and the company-info request starts last because its
                            // callback reads orderDetail.
                            EventBus.getDefault().post(new OrderEvents.OrderDetailEvent(orderDetail));
                            showOrderStatus();
                            loadCompanyInfo();
                        }
                    }
    
                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        loadingDialog.dismiss();
                        ((BaseActivity) getActivity()).showRequestError(errorCode, errorMsg,
                                new BaseActivity.OnRetryListener() {
                                    @Override
                                    public void onRetry(View v) {
                                        loadingDialog.show();
                                        loadOrderDetail();
                                    }
                                });
                    }
                }
        );
    }
    
    /**
     * 加载公司信息(优惠券开关)
     **/
    private void loadCompanyInfo() {
        // Sends an empty parameter map when an account id exists; only an app without an account
        // id adds the fixed comCode value.
        String accountId = AppUtils.getAccountId(MyApplication.getContext());
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtils.isEmpty(accountId)) {
            map.put("comCode", "WZC00001");
        }
        NetHelper.request(
                getActivity(), ApiUrls.COMPANY_INFO_URL, map,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        CompanyInfo info = JsonUtils.fromJson(response, CompanyInfo.class);
                        // couponSwitch is replaced only by a non-empty value, and each replacement
                        // is announced to the host with a CouponSwitchEvent.
                        if (info != null && !StringUtils.isEmpty(info.getCouponSwitch())) {
                            couponSwitch = info.getCouponSwitch();
                            EventBus.getDefault().post(new OrderEvents.CouponSwitchEvent(couponSwitch));
                        }
        
                        // The coupon row and its separator are hidden only when all conditions
                        // hold at once: orderChargeType "1", isSecondBalance "0", no regionalId,
                        // isComboOrder "1" and couponSwitch "0". For example, the same order with
                        // couponSwitch "1" keeps its current visibility.
                        if ("1".equals(orderDetail.orderChargeType) &&
                                (orderDetail.isSecondBalance.equals("0")) &&
                                (orderDetail.regionalId == null || orderDetail.regionalId.equals("")) &&
                                (orderDetail.isComboOrder.equals("1") && couponSwitch.equals("0"))) {
                            v_derate_seperate1.setVisibility(View.GONE);
                            rl_choose_coupon.setVisibility(View.GONE);
                        }
                    }
                    
                    @Override
                    public void onFailure(String error, String errorMsg) {
                        super.onFailure(error, errorMsg);
                    }
                    
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }
        });
    }
    
    /**
     * 根据不同状态显示不同组件
     */
    private void showOrderStatus() {
        // Refund totals are gathered before the views are reset. Once refundSequences is
        // non-empty, later redraws skip this and keep the earlier totals and list.
        if (StringUtils.isEmpty(refundSequences)) {
            showExtraRefunds();
        }
        
        // Reset step: the card list and most rows are cleared before each status branch.
        // ll_fee_container itself is emptied later by clearFeeContainer in each handled case.
        feeItemViews.clear();
        // hideAllViews posts StatusEvent(7); this fragment is registered too, so its own
        // StatusEvent handler runs for that post as well.
        hideAllViews();
        
        if (!StringUtils.isEmpty(orderDetail.status)) {
            // A status that does not parse leaves everything hidden, with no texts, listeners or
            // fee cards filled in.
            Integer status = StringUtils.toInteger(orderDetail.status);
            if (status != null) {
                // The cancel notice appears only when the caller marked the order as normal and it
                // loaded as status 7; any other status clears the mark for good.
                if (isNormalOrder && Integer.valueOf(7).equals(status)) {
                    CommonDialog dialog = new CommonDialog(getActivity(), false);
                    dialog.setTextsWithListeners("", "由于您10分钟内未支付成功,订单已被取消,钱款将被退回", "", null, null, null);
                    dialog.showTips();
                } else {
                    isNormalOrder = false;
                }
                
                // These texts are filled for every parsed status, including statuses that the
                // switch below does not handle.
                ViewUtils.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);       // 设置订单编号
                ViewUtils.setTextOrEmpty(tv_car_type, orderDetail.carName);                     // 设置车辆类型
                if (!StringUtils.isEmpty(orderDetail.license)) {
                    ViewUtils.setTextOrEmpty(tv_car_licence, MyApplication.formatLicense(orderDetail.license));
                }   // 设置车牌号
                ViewUtils.setTextOrEmpty(tv_company_name, orderDetail.companyName);             // 设置公司名称
                ViewUtils.setTextOrEmpty(tv_telephone, orderDetail.companyContact);             // 设置联系电话
                
                // The status text comes from OrderBean.STATUS_TYPE indexed by status, and only for
                // statuses listed in PAYABLE_STATUSES. For other statuses the text and the
                // status-row listener are left as a previous load set them.
                if (Arrays.asList(OrderDetailActivity.PAYABLE_STATUSES).contains(status)) {
                    ViewUtils.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status]);     // 订单状态
                    // For status 3 the text depends on returnViolationStatus: 0, 1 or 4 blank it.
                    // Other values pick STATUS_ILLEGAL[peccancyStatus], and a missing
                    // peccancyStatus counts as 1. For example, returnViolationStatus "2" with
                    // peccancyStatus absent shows STATUS_ILLEGAL[1]. An unparsable
                    // returnViolationStatus keeps STATUS_TYPE[3].
                    if (status == 3) {
                        Integer violationStatus = StringUtils.toInteger(orderDetail.returnViolationStatus);
                        if (violationStatus != null) {
                            if (violationStatus == 0) {
                                ViewUtils.setTextOrEmpty(tv_order_status_value, "");
                            } else if (violationStatus != 1 && violationStatus != 4) {
                                Integer peccancyStatus = StringUtils.toInteger(orderDetail.peccancyStatus);
                                if (null == peccancyStatus) {
                                    peccancyStatus = 1;
                                }
                                // The range check keeps the index within 0..3 before it reads
                                // STATUS_ILLEGAL; a value outside that range leaves the status
                                // text unchanged.
                                if (peccancyStatus >= 0 && peccancyStatus <= 3) {
                                    ViewUtils.setTextOrEmpty(tv_order_status_value, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus]);
                                }
                            } else {
                                ViewUtils.setTextOrEmpty(tv_order_status_value, "");
                            }
                        }
                        // Only status 3 makes the status row open the violation list; other
                        // payable statuses remove the listener.
                        rl_order_status.setOnClickListener(this);
                    } else {
                        rl_order_status.setOnClickListener(null);
                    }
                }
              
                // The telephone row is clickable for every parsed status; onClick checks that
                // companyContact is non-empty.
                rl_telephone.setOnClickListener(this);
                
                // Statuses without a case here, such as 4 and 5, show nothing beyond the texts
                // above, because hideAllViews already hid the rows.
                switch (status) {
                    // Status 0 shows the location rows and fee container. showStatusViews then
                    // hides ll_cannot_use again, fills both addresses and makes both location rows
                    // clickable.
                    case 0:
                        ll_cannot_use.setVisibility(View.VISIBLE);
                        rl_get_car_loc.setVisibility(View.VISIBLE);
                        rl_return_car_loc.setVisibility(View.VISIBLE);
                        ll_fee_container.setVisibility(View.VISIBLE);
                        deadline_balance_pay.setVisibility(View.GONE);
                        // The host gets the raw orderAmount and button state 3; the meaning of
                        // those codes is decided by the receiver.
                        showStatusViews(status);
                        EventBus.getDefault().post(new OrderEvents.AmountEvent(orderDetail.orderAmount));
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(3));
                        // The container is emptied before son-price cards are added, so cards from
                        // a previous load do not pile up.
                        clearFeeContainer();
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            showSonPriceItemsWithDefault();
                        }
                        break;
                    // Status 1 uses the same layout as status 0 and also asks the host to refresh.
                    // The button state follows allowCancle: "1" posts 3 and "0" posts 4, and any
                    // other value posts no button event.
                    case 1:
                        ll_cannot_use.setVisibility(View.VISIBLE);
                        rl_get_car_loc.setVisibility(View.VISIBLE);
                        rl_return_car_loc.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new OrderEvents.RefreshEvent());
                        deadline_use_car.setVisibility(View.GONE);
                        ll_fee_container.setVisibility(View.VISIBLE);
                        deadline_balance_pay.setVisibility(View.GONE);
                        showStatusViews(status);
    
                        if ("1".equals(orderDetail.allowCancle)) {
                            EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(3));
                        } else if ("0".equals(orderDetail.allowCancle)) {
                            EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(4));
                        }
                        clearFeeContainer();
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            showSonPriceItemsWithDefault();
                        }
                        break;
                    // For status 2, the peccancyStatus values 0..2 show the in-use violation row
                    // with STATUS_ILLEGAL2 text and a link to ViolationActivity. Any other value,
                    // or none, hides that row.
                    case 2:
                        ll_can_use.setVisibility(View.VISIBLE);
                        rl_real_used_time.setVisibility(View.VISIBLE);
                        rl_get_car_loc.setVisibility(View.VISIBLE);
                        rl_return_car_loc.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new OrderEvents.RefreshEvent());
                        ll_fee_container.setVisibility(View.VISIBLE);
                        // showUsingStatusViews fills the pick and return times and addresses and
                        // makes both location rows open the map or station list.
                        showUsingStatusViews(status);
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(4));
                        EventBus.getDefault().post(new OrderEvents.ResetEvent());
                        
                        if (!StringUtils.isEmpty(orderDetail.peccancyStatus)) {
                            Integer peccancyStatus = StringUtils.toInteger(orderDetail.peccancyStatus);
                            if (peccancyStatus != null && peccancyStatus >= 0 && peccancyStatus <= 2) {
                                rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                                ViewUtils.setTextOrEmpty(tv_order_using_illegal_status, OrderDetailBean.STATUS_ILLEGAL2[peccancyStatus]);
                                // This listener uses orderDetail.orderId, while the status-row
                                // path in onClick passes the fragment's orderId.
                                rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle param = new Bundle();
                                        param.putString("orderId", orderDetail.orderId);
                                        param.putString("rentType", "1");
                                        ((BaseActivity) getActivity()).
                                                openActivity(ViolationActivity.class, param);
                                    }
                                });
                            } else {
                                rl_order_using_illegal_status.setVisibility(View.GONE);
                            }
                        } else {
                            rl_order_using_illegal_status.setVisibility(View.GONE);
                        }
                        clearFeeContainer();
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            showSonPriceItemsWithDefault();
                        }
                        break;
                    // Status 3 shows plain, non-clickable addresses without arrows. Price cards
                    // and the total card are built only when returnViolationStatus is not "0";
                    // with "0" the fee container stays empty.
                    case 3:
                        ll_fee_container.setVisibility(View.VISIBLE);
                        deadline_balance_pay.setVisibility(View.GONE);
                        deadline_journey_distance1.setVisibility(View.GONE);
                        deadline_return_car_loc.setVisibility(View.VISIBLE);
                        deadline_real_use_time.setVisibility(View.GONE);
                        deadline_journey_distance.setVisibility(View.GONE);
                        rl_get_car_loc.setVisibility(View.VISIBLE);
                        rl_return_car_loc.setVisibility(View.VISIBLE);
                        // Listeners are removed here because showStatusViews or
                        // showUsingStatusViews may have attached them during an earlier load.
                        rl_get_car_loc.setOnClickListener(null);
                        rl_return_car_loc.setOnClickListener(null);
                        resetLocationViews();
                        clearFeeContainer();
                        // showOrderPriceItems must run before showTotalPrice: the total card is
                        // the last one added to feeItemViews, and the accordion treats the last
                        // card differently.
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                                && orderDetail.detailPrice.orderSonPrice.size() > 0
                                && !"0".equals(orderDetail.returnViolationStatus)) {
                            showOrderPriceItems();
                        }
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null && !"0".equals(orderDetail.returnViolationStatus)) {
                            showTotalPrice();
                        }
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(0));
                        break;
                    // Status 6 draws like status 3 but always builds the price and total cards,
                    // whatever returnViolationStatus is.
                    case 6:
                        ll_fee_container.setVisibility(View.VISIBLE);
                        deadline_balance_pay.setVisibility(View.GONE);
                        deadline_return_car_loc.setVisibility(View.VISIBLE);
                        deadline_journey_distance.setVisibility(View.GONE);
                        rl_get_car_loc.setVisibility(View.VISIBLE);
                        rl_return_car_loc.setVisibility(View.VISIBLE);
                        resetLocationViews();
                        ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
                        ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
                        clearFeeContainer();
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                                && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            showOrderPriceItems();
                        }
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                            showTotalPrice();
                        }
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(0));
                        break;
                    // Status 7 draws a cancelled order. For orderChargeType "1", only the pick-up
                    // time row is shown, and the break inside the if leaves the switch before any
                    // fee card is built.
                    case 7:
                        ll_cannot_use.setVisibility(View.GONE);
                        rl_get_car_loc.setVisibility(View.VISIBLE);
                        rl_return_car_loc.setVisibility(View.VISIBLE);
                        ll_fee_container.setVisibility(View.VISIBLE);
                        deadline_balance_pay.setVisibility(View.GONE);
                        deadline_journey_distance.setVisibility(View.GONE);
                        deadline_use_car.setVisibility(View.GONE);
                        deadline_real_use_time.setVisibility(View.GONE);
                        clearFeeContainer();
                        showCancelledStatusViews(status);
                        EventBus.getDefault().post(new OrderEvents.ButtonStateEvent(0));
    
                        if ("1".equals(orderDetail.orderChargeType)) {
                            rl_take_car_time.setVisibility(View.VISIBLE);
                            take_car_time_textView.setText(orderDetail.pickCarDate);
                            break;
                        }
    
                        // Other charge types get the non-default son-price path: one card per son
                        // price plus a liquidated-damages card when that amount is non-zero.
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                            showSonPriceItems(false);
                        }
                        
                        // A total card is added only when the order is marked paid (orderPayStatus
                        // "1") and totalAmount parses to a non-zero number; "0.00" or text that
                        // does not parse adds nothing.
                        if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null
                                && !StringUtils.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)
                                && "1".equals(orderDetail.orderPayStatus)) {
                            Double totalRest = StringUtils.toDouble(orderDetail.detailPrice.totalPrice.totalAmount);
                            if (totalRest != null && totalRest != 0.0D) {
                                OrderItemViewHolder v = OrderItemViewHolder.create(getActivity(), ll_fee_container);
                                v.resetViews();
                                addPriceItem("", orderDetail.detailPrice.totalPrice.totalAmount, false, false, v.feeContainer);
                                scheduleExpand(v.shrinkLayout);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The call dialog starts with no-op listeners because onClick installs a real listener before
     * each showing. FullyLinearLayoutManager gives the refund list its layout inside the scrolling
     * page.
     */
    private void initDerateList() {
        callDialog = new CommonDialog(getActivity(), true, new CommonDialog.ButtonListener() {
            @Override
            public void onCancel() {}
            
            @Override
            public void onConfirm() {}
        });
        callDialog.setTexts("", "", "", null);
        
        FullyLinearLayoutManager mgr = new FullyLinearLayoutManager(getActivity());
        rv_derate.setLayoutManager(mgr);
        derateAdapter = new ExtraRefundAdapter(getActivity());
        rv_derate.setAdapter(derateAdapter);
    }
    
    private void initListeners() {
        rl_choose_coupon.setOnClickListener(this);
    }
    
    /**
     * A null extraRefunds list changes nothing. An empty list hides the separator and empties the
     * adapter. Otherwise every refund goes into the adapter, but only those with refundType "2"
     * and refundStatus "0" are summed and posted in ExtraRefundEvent. For example, refunds (type
     * "2", status "0", money "5.5", sequence 3) and (type "1", …) give a total of 5.5 and
     * sequences "3".
     */
    private void showExtraRefunds() {
        if (orderDetail.extraRefunds != null) {
            if (orderDetail.extraRefunds.size() == 0) {
                v_derate_seperate.setVisibility(View.GONE);
            } else {
                v_derate_seperate.setVisibility(View.VISIBLE);
                
                // refundMoney of each matching refund has to parse as a double; Double.parseDouble
                // throws otherwise.
                for (int i = 0; i < orderDetail.extraRefunds.size(); ++i) {
                    if (orderDetail.extraRefunds.get(i).refundType.equals("2")
                            && orderDetail.extraRefunds.get(i).refundStatus.equals("0")) {
                        extraRefundTotal += Double.parseDouble(orderDetail.extraRefunds.get(i).refundMoney);
                        refundSequences += orderDetail.extraRefunds.get(i).sequence + "";
                    }
                }
                EventBus.getDefault().post(new OrderEvents.ExtraRefundEvent(extraRefundTotal, refundSequences));
            }
            
            // The adapter's list is replaced rather than appended to, so the list shows exactly
            // the refunds of this load.
            derateAdapter.getBeans().clear();
            derateAdapter.getBeans().addAll(orderDetail.extraRefunds);
            derateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides every optional row so that each status case starts from the same base.
     */
    private void hideAllViews() {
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
        deadline_journey_distance.setVisibility(View.GONE);
        deadline_use_car.setVisibility(View.GONE);
        deadline_real_use_time.setVisibility(View.GONE);
        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);
        // Restores the right arrow on both location texts, because statuses 3, 6 and 7 remove it
        // through setCompoundDrawables. The arrow sits 7 dp from the text.
        Drawable arrow = getResources().getDrawable(R.drawable.arrow_right_black);
        int padding = DisplayHelper.getInstance(getActivity()).dpToPx(7.0F);
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        tv_get_car_loc.setCompoundDrawablePadding(padding);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
        tv_return_car_loc.setCompoundDrawablePadding(padding);
        // StatusEvent(7) is posted on each redraw; the receivers, including this fragment, read it
        // as bit flags.
        EventBus.getDefault().post(new OrderEvents.StatusEvent(7));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The coupon chooser is started through the host activity with request code 110, so
            // its result goes to OrderDetailActivity and not to this fragment. The cast assumes
            // that host type.
            case R.id.rl_choose_coupon:
                if (!StringUtils.isEmpty(orderId)) {
                    Intent it_i = new Intent(((cn.zaldarix.app.activity.order.OrderDetailActivity)
                            getActivity()), ChooseCouponActivity.class);
                    Bundle dataLoad = new Bundle();
                    dataLoad.putString("orderId", orderId);
                    dataLoad.putBoolean("useCouponOrNot", useCouponOrNot);
                    dataLoad.putString("couponId", couponId);
                    it_i.putExtras(dataLoad);
                    ((cn.zaldarix.app.activity.order.OrderDetailActivity) getActivity()).startActivityForResult(it_i, 110);
                } else {
                    ToastUtils.show(getActivity().getApplicationContext(), "order id is null！");
                }
                break;
            
            // returnCar is false, so no stationType is passed. Without coordinates the method only
            // shows the toast text given here.
            case R.id.rl_get_car_loc:
                if (orderDetail != null) {
                    openStationMap(orderDetail.pickCarLatitude, orderDetail.pickCarLongitude,
                            orderDetail.pickCarStationAddress, false, "没有取车网点的地理位置信息");
                }
                break;
            
            // Guards on orderDetail.orderId but passes the fragment's orderId to the violation
            // list.
            case R.id.rl_order_status:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.orderId)) {
                    Bundle param2 = new Bundle();
                    param2.putString("orderId", orderId);
                    param2.putString("rentType", "1");
                    ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, param2);
                }
                break;
            
            // Tapping the return row lists stations where the car can be returned; it needs carId
            // and disables the row until the request finishes.
            case R.id.rl_return_car_loc:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.carId)) {
                    requestReturnCarStations();
                }
                break;
            
            // Shows the contact number in the shared dialog. Confirm filters it with filterPhone
            // and dials only when a non-empty number remains.
            case R.id.rl_telephone:
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.companyContact)) {
                    callDialog.setTexts(null, orderDetail.companyContact, "", "");
                    callDialog.setButtonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onCancel() {
                            //do nothing.
                        }
                        
                        @Override
                        public void onConfirm() {
                            String phone = StringUtils.filterPhone(orderDetail.companyContact);
                            if (!StringUtils.isEmpty(phone)) {
                                AppUtils.callPhone(getActivity(), phone);
                            }
                        }
                    });
                    callDialog.showTips();
                }
                break;
            
            default:break;
        }
    }
    
    /**
     * Used by each status case before cards are added, because hideAllViews only hides the
     * container and leaves its children in place.
     */
    public void clearFeeContainer() {
        ll_fee_container.removeAllViews();
    }
    
    /**
     * Acts only for statuses 0 and 1: hides the usage blocks, fills both addresses and makes both
     * location rows clickable.
     */
    private void showStatusViews(Integer status) {
        if (status == 0 || Integer.valueOf(1).equals(status)) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
            ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
            rl_get_car_loc.setOnClickListener(this);
            rl_return_car_loc.setOnClickListener(this);
        }
    }

    private void showSonPriceItemsWithDefault() {
        showSonPriceItems(true);
    }
    
    /**
     * Builds one simple card per son price. isJustCall true (statuses 0-2) adds a deposit summary
     * card after them; false (status 7) adds a liquidated-damages card instead. None of these
     * cards joins feeItemViews or gets an accordion listener.
     */
    private void showSonPriceItems(boolean isJustCall) {
        for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
            OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(i);
            // Each holder inflates its own card into ll_fee_container, so the cards appear in
            // son-price order.
            OrderItemViewHolder avi = OrderItemViewHolder.create(getActivity(), ll_fee_container);
            avi.showSimpleLayout(getActivity());
            
            if (!StringUtils.isEmpty(sonPrice.actuallyAmount)) {
                ViewUtils.setTextOrEmpty(avi.priceView, sonPrice.actuallyAmount + "");
            }
            
            // type indexes RENT_TYPE_NAMES at type-1, so it must be at least 1 and within that
            // array. A type that does not parse leaves the card without a name, times or expand.
            Integer rentType = StringUtils.toInteger(sonPrice.type);
            if (rentType != null) {
                avi.typeNameView.setText(
                        OrderDetailActivity.RENT_TYPE_NAMES[rentType - 1]);
                // Only types 1..3 show the short name, duration and the start and end times. The
                // times are re-formatted from yyyy-MM-dd HH:mm to MM-dd HH:mm, which drops the
                // year.
                if (rentType < 4 && rentType > 0) {
                    avi.realGetView.setText(
                            OrderDetailActivity.RENT_TYPE_SHORT_NAMES[rentType - 1]);
                    // getDuration receives whatever DateFormatter.parse returns for each end; an
                    // empty result leaves holdTimeView untouched.
                    String holdTime = DateUtils.getDuration(
                            DateFormatter.parse(
                                    sonPrice.startTime, "yyyy-MM-dd HH:mm"),
                            DateFormatter.parse(
                                    sonPrice.endTime, "yyyy-MM-dd HH:mm"));
                    if (!StringUtils.isEmpty(holdTime)) {
                        ViewUtils.setTextOrEmpty(avi.holdTimeView, holdTime);
                    }

                    String holdTime11 = DateFormatter.format(
                            sonPrice.startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                    String holdTime22 = DateFormatter.format(
                            sonPrice.endTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                    if (!StringUtils.isEmpty(holdTime11)) {
                        ViewUtils.setTextOrEmpty(avi.canUseGetTimeView, holdTime11);
                    }
                    if(!StringUtils.isEmpty(holdTime22)){
                        ViewUtils.setTextOrEmpty(avi.canUsePreReturnTimeView, holdTime22);
                    }
                }
                // Each card is expanded 300 ms later through message 123 instead of at once.
                scheduleExpand(avi.shrinkLayout);
            }
        }

        // The summary card lists deposit, wzDeposit and sofmp, plus totalAmount when it is
        // non-empty. lastNonZero picks which row drops its divider.
        if (isJustCall) {
            OrderItemViewHolder v = OrderItemViewHolder.create(getActivity(), ll_fee_container);
            v.resetViews();
            String fr[];
            if (orderDetail.detailPrice.totalPrice != null
                    && !StringUtils.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)) {
                fr = new String[] {
                        orderDetail.detailPrice.deposit,
                        orderDetail.detailPrice.wzDeposit,
                        orderDetail.detailPrice.sofmp,
                        orderDetail.detailPrice.totalPrice.totalAmount};
            } else {
                fr = new String[] {orderDetail.detailPrice.deposit,
                        orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp};
            }
    
            // 找出最后一个非零项的下标, 没有则为-1
            int pos = fr.length;
            // Scans fr from the end for the last entry that is neither empty nor zero. For
            // example, with no total, fr = ["200", "0", "0"] gives lastNonZero 0, and ["200", "0",
            // "30"] gives 2. It stays -1 when every entry is empty or zero.
            int lastNonZero = -1;
            if (pos > 0) {
                pos--;
                do {
                    if (pos < 0) break;
                    if (!StringUtils.isEmptyOrZero(fr[pos])) {
                        lastNonZero = pos;
                        break;
                    }
                    pos--;
                } while (true);
            }
    
            // With useBond "1" the deposit in the bean itself is set to "0" after lastNonZero was
            // computed, so the divider choice still reflects the original deposit. The change
            // lasts until the next load replaces orderDetail.
            if ("1".equals(orderDetail.useBond)) {
                orderDetail.detailPrice.deposit = "0";
            }
    
            // Deposit is shown when it is non-empty, even "0", unlike the other rows, which skip
            // zero. It drops its divider only when lastNonZero is 0.
            if (!StringUtils.isEmpty(orderDetail.detailPrice.deposit)) {
                Logger.log("OrderDetailShortRentFragment", "押金 : deposit : " + orderDetail.detailPrice.deposit);
                if (lastNonZero == 0) {
                    addPriceItem("", orderDetail.detailPrice.deposit, false, false, v.feeContainer);
                } else {
                    addPriceItem("", orderDetail.detailPrice.deposit, v.feeContainer);
                }
            }
            if (!StringUtils.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
                if (lastNonZero == 0) {
                    addPriceItem("", orderDetail.detailPrice.wzDeposit, false, false, v.feeContainer);
                } else {
                    addPriceItem("", orderDetail.detailPrice.wzDeposit, v.feeContainer);
                }
            }
            // sofmp drops its divider when lastNonZero is 1 or when the status is "0"; otherwise
            // it uses the default divider.
            if (!StringUtils.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                if (lastNonZero == 1) {
                    addPriceItem("", orderDetail.detailPrice.sofmp, false, false, v.feeContainer);
                } else {
                    if(!"0".equals(orderDetail.status)){
                        addPriceItem("", orderDetail.detailPrice.sofmp, v.feeContainer);
                    }else{
                        addPriceItem("", orderDetail.detailPrice.sofmp, false, false, v.feeContainer);
                    }
    
                }
            }
            // The total row is added only for statuses other than "0", and never with a divider.
            if (orderDetail.detailPrice.totalPrice != null
                    && !StringUtils.isEmptyOrZero(orderDetail.detailPrice.totalPrice.totalAmount) && !"0".equals(orderDetail.status)) {
                addPriceItem("", orderDetail.detailPrice.totalPrice.totalAmount, false, false, v.feeContainer);
            }
            scheduleExpand(v.shrinkLayout);
        } else {
            // Cancelled path: one card holding liquidatedDamages, added only when that value
            // parses to a non-zero number.
            if (!StringUtils.isEmpty(orderDetail.detailPrice.liquidatedDamages)) {
                Double totalRest = StringUtils.toDouble(orderDetail.detailPrice.liquidatedDamages);
                if (totalRest != null && totalRest != 0.0D) {
                    OrderItemViewHolder v = OrderItemViewHolder.create(getActivity(), ll_fee_container);
                    v.resetViews();
                    addPriceItem("", orderDetail.detailPrice.liquidatedDamages, false, false, v.feeContainer);
                    scheduleExpand(v.shrinkLayout);
                }
            }
        }
    }
    
    /**
     * In this file it is called only from status 2, so only the first branch runs. The 3/6 branch,
     * with its real-return background and elapsed time, is not reached from here.
     */
    private void showUsingStatusViews(Integer status) {
        if (Integer.valueOf(2).equals(status)) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
        } else if (status == 3 || status == 6) {
            tv_pre_return.setText("");
            Drawable real_return = getResources().getDrawable(R.drawable.bg_real_return);
            if (real_return != null) {
                tv_pre_return.setBackgroundDrawable(real_return);
            }
            String arriveTime = DateUtils.getDurationText(orderDetail.pickCarDate, orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "");
            ViewUtils.setTextOrEmpty(tv_real_used_time, arriveTime);
        }
        // Times are re-formatted from yyyy-MM-dd HH:mm to MM-dd HH:mm; both location rows then get
        // this fragment as their click listener.
        String pickTime = DateFormatter.format(
                orderDetail.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        String returnTime = DateFormatter.format(
                orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
        ViewUtils.setTextOrEmpty(tv_canuse_get_time, pickTime);// 填充可用时间（取车-还车）
        ViewUtils.setTextOrEmpty(tv_canuse_pre_return_time, returnTime);
        ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
        ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
        rl_get_car_loc.setOnClickListener(this); // 设置点击查看地图
        rl_return_car_loc.setOnClickListener(this);
    }
    
    /**
     * setCompoundDrawables with nulls removes the arrows that hideAllViews put on; the addresses
     * are then filled as plain text.
     */
    private void resetLocationViews() {
        tv_get_car_loc.setCompoundDrawables(null, null, null, null);
        tv_return_car_loc.setCompoundDrawables(null, null, null, null);
        ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
        ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
    }

    /**
     * Regional orders get one combined card. Its name and times come from the first son price, its
     * amount is the sum of every son's actuallyAmount, and its items are all sons' charge items in
     * order. Each son's orderSonPrices list has to be non-null for addAll.
     */
    private void showRegionalPrices() {
        OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
        OrderItemViewHolder holder = OrderItemViewHolder.create(getActivity(), ll_fee_container);
        Integer rentType = StringUtils.toInteger(sonPrice.type);
        if (rentType != null) {
            holder.typeNameView.setText(
                    OrderDetailActivity.RENT_TYPE_NAMES[rentType - 1]);
            if (rentType < 4) {
                holder.realGetView.setText(
                        OrderDetailActivity.RENT_TYPE_SHORT_NAMES[rentType - 1]);
            }
            // 汇总所有子订单的金额和费用项
            if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                    && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                // Values that do not parse are skipped. The sum is formatted with #0.00, so "10.5"
                // and "4" give "14.50".
                Double totalDid = Double.valueOf(0);
                List<OrderSonPrices> list = new ArrayList<OrderSonPrices>();
                for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
                    OrderSonPrice sonPrice0 = orderDetail.detailPrice.orderSonPrice.get(i);
                    list.addAll(sonPrice0.orderSonPrices);
                    Double tempDouble0 =StringUtils.toDouble(sonPrice0.actuallyAmount);
                    if (tempDouble0 != null) {
                        totalDid += tempDouble0;
                    }
                }
                DecimalFormat df2 = new DecimalFormat("#0.00");
                ViewUtils.setTextOrEmpty(holder.priceView, "" + df2.format(totalDid));
    
                // Every charge item except the last gets a divider. The item named 区域外时长费 also
                // fills the card's distance-time label and value from chargeNum.
                for (int i = 0; i < list.size(); i++) {
                    OrderSonPrices sonPrices = list.get(i);
                    if (i != list.size()-1) {
                        addPriceItem(sonPrices.chargeName, sonPrices.amount, holder.feeContainer);
                        
                        if (sonPrices.chargeName.equals("区域外时长费")) {
                            ViewUtils.setTextOrEmpty(holder.journeyDistanceTimeNameView, "区域外行驶时间");
                            if (!StringUtils.isEmpty(sonPrices.chargeNum)) {
                                ViewUtils.setTextOrEmpty(holder.journeyDistanceTimeView,
                                        sonPrices.chargeNum +"");
                            } else {
                                ViewUtils.setTextOrEmpty(holder.journeyDistanceTimeView, "");
                            }
                        }
                        
                    } else {
                        addPriceItem(sonPrices.chargeName, sonPrices.amount, false, false, holder.feeContainer);
                    }
                }
                
            }
            
            // The used and hold durations both come from the first son price's start and end
            // times.
            String holdTime = DateUtils.getDuration(
                        DateFormatter.parse(
                                sonPrice.startTime, "yyyy-MM-dd HH:mm"),
                    DateFormatter.parse(
                                sonPrice.endTime, "yyyy-MM-dd HH:mm"));
            ViewUtils.setTextOrEmpty(holder.realUsedTimeView, holdTime);
            ViewUtils.setTextOrEmpty(holder.holdTimeView, holdTime);
            String holdTime11 = DateFormatter.format(
                    sonPrice.startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
            String holdTime22 = DateFormatter.format(
                    sonPrice.endTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
            if (!StringUtils.isEmpty(holdTime11)) {
                ViewUtils.setTextOrEmpty(holder.canUseGetTimeView, holdTime11);
            }
            if(!StringUtils.isEmpty(holdTime22)){
                ViewUtils.setTextOrEmpty(holder.canUsePreReturnTimeView, holdTime22);
            }
            ViewUtils.setTextOrEmpty(holder.journeyDistanceNameView, "区域外行驶里程");
            // Mileage is taken from the second son price when there is one; otherwise the mileage
            // text is cleared.
            if (orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 1
                    && orderDetail.detailPrice.orderSonPrice.get(1) != null
                    && !StringUtils.isEmpty(orderDetail.detailPrice.orderSonPrice.get(1).mileage)) {
                ViewUtils.setTextOrEmpty(holder.journeyDistanceView, orderDetail.detailPrice.orderSonPrice.get(1).mileage +"");
            } else {
                ViewUtils.setTextOrEmpty(holder.journeyDistanceView, "");
            }
            // setJourneyTime receives the regionalId, which is non-empty on this path.
            holder.setJourneyTime(orderDetail.regionalId);
            
            // updateForType adjusts the card layout for the rent type. Type 4 cards also try to
            // show the sofmp and deposit block, which only the first caller per load fills.
            holder.updateForType(getActivity(), rentType);
            if (rentType == 4) {
                Logger.log("OrderDetailShortRentFragment", "type == 4");
                showSofmpAndDeposit(holder);
            }
            // After add the list has at least one element, so index is always the position of this
            // card.
            feeItemViews.add(holder);
            final int index = feeItemViews.size() > 0 ? feeItemViews.size() - 1 : 0;

            // Accordion behaviour: tapping an expanded card collapses it, and tapping a collapsed
            // one expands it and collapses every other card. The last card is collapsed with
            // setExpandedState(false, true) instead of setExpanded(false).
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(feeItemViews.get(index).shrinkLayout.isExpanded()) {
                        feeItemViews.get(index).setExpanded(false);
                        RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                .rotateArrow(feeItemViews.get(index).shrinkIcon, false);
                    } else {
                        feeItemViews.get(index).setExpanded(true);
                        RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                .rotateArrow(feeItemViews.get(index).shrinkIcon, true);
                        for (int i = 0; i < feeItemViews.size(); i++) {
                            if (i == index) {
                                continue;
                            } else {
                                if (i == feeItemViews.size()-1) {
                                    feeItemViews.get(i).setExpandedState(false, true);
                                } else {
                                    feeItemViews.get(i).setExpanded(false);
                                }
                                
                                RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                        .rotateArrow(feeItemViews.get(i).shrinkIcon, false);
                        
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A non-empty regionalId routes to the single combined card. Otherwise each son price gets its
     * own card with its charge items, times and mileage, and joins feeItemViews with the accordion
     * listener.
     */
    private void showOrderPriceItems() {
        if (!StringUtils.isEmpty(orderDetail.regionalId)) {
            showRegionalPrices();
        } else {
            for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
                OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(i);
                OrderItemViewHolder holder = OrderItemViewHolder.create(getActivity(), ll_fee_container);
                Integer rentType = StringUtils.toInteger(sonPrice.type);
                if (rentType != null) {
                    holder.typeNameView.setText(
                            OrderDetailActivity.RENT_TYPE_NAMES[rentType - 1]);
                    if (rentType < 4) {
                        holder.realGetView.setText(
                                OrderDetailActivity.RENT_TYPE_SHORT_NAMES[rentType - 1]);
                    }
                    if (!StringUtils.isEmpty(sonPrice.actuallyAmount)) {
                        ViewUtils.setTextOrEmpty(holder.priceView, sonPrice.actuallyAmount+"");
                    }
                    if (sonPrice.orderSonPrices != null && sonPrice.orderSonPrices.size() > 0) {
                        for (int j = 0; j < sonPrice.orderSonPrices.size(); j++) {
                            
                            OrderSonPrices sonPrices = sonPrice.orderSonPrices.get(j);
                            if (sonPrices != null) {
                                // Items with an empty chargeName or amount are skipped. The
                                // no-divider rule keys on list position j, so when the last item
                                // is skipped or is a violation item, no normal row in that card
                                // drops its divider.
                                if (!StringUtils.isEmpty(sonPrices.chargeName)
                                        && !StringUtils.isEmpty(sonPrices.amount)) {
                                    // Items with itemCode PECCANCYFEE become type-2 violation
                                    // rows: gray, with a blank amount and a link to the violation
                                    // detail.
                                    if ("PECCANCYFEE".equals(sonPrices.itemCode)) { // 添加违章费用项
                                        addPriceItemWithType(sonPrices.chargeName, sonPrices.amount, 2, holder.feeContainer);
                                    } else {
                                        if (j < sonPrice.orderSonPrices.size() - 1) {
                                            addPriceItem(sonPrices.chargeName, sonPrices.amount, holder.feeContainer);
                                        } else {
                                            addPriceItem(sonPrices.chargeName, sonPrices.amount, false, false, holder.feeContainer);
                                        }
    
                                    }
                                }
                            }
                            
                        }
                    }
                    // Types 1..3 fill duration, start and end times and mileage; type 4 hides the
                    // timetable, distance and used-time blocks instead.
                    if (rentType == 1 || rentType == 2 || rentType == 3) {
                        String holdTime = DateUtils.getDuration(
                                DateFormatter.parse(
                                        sonPrice.startTime, "yyyy-MM-dd HH:mm"),
                                DateFormatter.parse(
                                        sonPrice.endTime, "yyyy-MM-dd HH:mm"));
                        ViewUtils.setTextOrEmpty(holder.realUsedTimeView, holdTime);
                        ViewUtils.setTextOrEmpty(holder.holdTimeView, holdTime);
                        String startText = DateFormatter.format(
                                sonPrice.startTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                        String endText = DateFormatter.format(
                                sonPrice.endTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm");
                        if (!StringUtils.isEmpty(startText)) {
                            ViewUtils.setTextOrEmpty(holder.canUseGetTimeView, startText);
                        }
                        if(!StringUtils.isEmpty(endText)){
                            ViewUtils.setTextOrEmpty(holder.canUsePreReturnTimeView, endText);
                        }
                        if (!StringUtils.isEmpty(sonPrice.mileage)) {
                            ViewUtils.setTextOrEmpty(holder.journeyDistanceView, sonPrice.mileage+"");
                        }
                    } else if (rentType == 4) {
                        holder.timetableLayout.setVisibility(View.GONE);
                        holder.journeyDistanceLayout.setVisibility(View.GONE);
                        holder.realUsedTimeLayout.setVisibility(View.GONE);
                    }
                    holder.updateForType(getActivity(), rentType);
                    if (rentType == 4) {
                        Logger.log("OrderDetailShortRentFragment", "type == 4");
                        showSofmpAndDeposit(holder);
                    }
                    // The card joins feeItemViews so the accordion and showTotalPrice's listener
                    // can reach it; the captured index never changes after this point.
                    feeItemViews.add(holder);
                    final int index = (feeItemViews.size() > 0) ? (feeItemViews.size() - 1) : 0;
                    
                    // Same accordion as in showRegionalPrices; the last card in feeItemViews,
                    // normally the total card, is collapsed with setExpandedState(false, true).
                    holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(feeItemViews.get(index).shrinkLayout.isExpanded()) {
                                feeItemViews.get(index).setExpanded(false);
                                RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                        .rotateArrow(feeItemViews.get(index).shrinkIcon, false);
                            } else {
                                feeItemViews.get(index).setExpanded(true);
                                RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                        .rotateArrow(feeItemViews.get(index).shrinkIcon, true);
                                for (int i = 0; i < feeItemViews.size(); i++) {
                                    if (i == index) {
                                        continue;
                                    } else {
                                        if (i == feeItemViews.size()-1) {
                                            feeItemViews.get(i).setExpandedState(false, true);
                                        } else {
                                            feeItemViews.get(i).setExpanded(false);
                                        }
                                        
                                        RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                                .rotateArrow(feeItemViews.get(i).shrinkIcon, false);
                                        
                                    }
                                }
                            }
                        }
                    });
                    
                }
            }
        }
        
    }
    
    /**
     * Like addPriceItem, but the label can be HTML-styled, the value is shown raw without
     * fillPriceValue, and a divider is always added.
     */
    private void addSpannedPriceItem(Spanned spannedLabel, String value,boolean isShowDivider,
            ViewGroup container) {
        View v = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView labelView = (TextView)v.findViewById(R.id.tv_item_name);
        TextView priceView = (TextView)v.findViewById(R.id.tv_item_value);
        labelView.setText(spannedLabel);
        priceView.setText("" + value);
        container.addView(v);
        ViewUtils.addDivider(getActivity(), isShowDivider, container);
    }
    
    /**
     * The shortest overload shows a divider, passing true as both divider flags.
     */
    private void addPriceItem(String labelStr, String price, ViewGroup container) {
        addPriceItem(labelStr, price, true, container);
    }
    
    /**
     * Keeps a divider entry but lets the caller choose isShowDivider, which ViewUtils.addDivider
     * receives.
     */
    private void addPriceItem(String labelStr, String price, boolean isShowDivider, ViewGroup container) {
        addPriceItem(labelStr, price, isShowDivider, true, container);
    }
    
    /**
     * isshowDiv false skips adding a divider entirely; isShowDivider is only passed on to
     * ViewUtils.addDivider when one is added.
     */
    private void addPriceItem(String labelStr, String price, boolean isShowDivider, boolean isshowDiv,
            ViewGroup container) {
        View v = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView labelView = (TextView) v.findViewById(R.id.tv_item_name);
        TextView priceView = (TextView) v.findViewById(R.id.tv_item_value);
        labelView.setText(labelStr);
        fillPriceValue(labelStr, price, labelView, priceView);
        container.addView(v);
        // The divider is added to the same container right after the row, so row and divider stay
        // in order.
        if (isshowDiv) {
            ViewUtils.addDivider(getActivity(), isShowDivider, container);
        }
    }
    
    /**
     * Empty or the literal "null" shows a blank. Non-numeric text is shown as-is, and numbers are
     * handled by orderChargeType.
     */
    private void fillPriceValue(String labelStr, String price, TextView labelView, TextView priceView) {
        if (StringUtils.isEmpty(price) || "null".equals(price)){
            priceView.setText("");
        } else if (StringUtils.isNumeric(price)) {
            Double pr = StringUtils.toDouble(price);
            if (pr == null) {
                priceView.setText("");
            } else {
                // For charge type "0": negative amounts are shown, positive ones are shown with a
                // black label, and zero is shown only when labelStr is non-empty. For example,
                // price "12" shows "12", and "0" with no label shows blank.
                if ("0".equals(orderDetail.orderChargeType)) {
                    if (pr < 0.0) {
                        priceView.setText("" + price);
                    } else if (pr >= 0) {
                        labelView.setTextColor(getResources().getColor(R.color.color_black));
                        if (pr == 0.0) {
                            if ("".equals(labelStr)) {
                                if ("1".equals(orderDetail.useBond)) {
                                    priceView.setText("");
                                } else {
                                    priceView.setText("");
                                }
                            } else if (!("".equals(labelStr)) && !("".equals(labelStr))) {
                                priceView.setText("" + price);
                            } else {
                                priceView.setText("");
                            }
                        } else {
                            priceView.setText("" + price);
                        }
                    }
                } else if("1".equals(orderDetail.orderChargeType)) {
                    // Charge type "1" shows every numeric amount, including zero and negatives;
                    // any other charge type shows a blank.
                    priceView.setText("" + price);
                } else {
                    priceView.setText("");
                }
            }
        } else {
            priceView.setText(price);
        }
    }

    /**
     * 价格项中的违章, 点击进入违章详情
     */
    private void addPriceItemWithType(String item, String price, int type, ViewGroup viewGroup) {
        // Builds a row that links to the violation detail. type 0 and 2 show a gray blank amount,
        // type 1 shows the amount in orange-red, and other types keep the default color with the
        // given price.
        View v = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView nameView = (TextView) v.findViewById(R.id.tv_item_name);
        TextView priceView = (TextView) v.findViewById(R.id.tv_item_value);
        nameView.setText(item);

        Drawable arrow = getResources().getDrawable(R.drawable.arrow_right_black);
        if (2 == type) {
            priceView.setTextColor(getResources().getColor(R.color.color_grays));
            price ="";
        } else if (0 == type) {
            priceView.setTextColor(getResources().getColor(R.color.color_grays));
            price ="";
        } else if (1 == type) {
            priceView.setTextColor(getResources().getColor(R.color.color_orange_red));
            price = "" + price;
        }

        // After the type step, price is either blank or the caller's value; numeric and text
        // values are set the same way.
        if (!StringUtils.isEmpty(price)) {
            if (StringUtils.isNumeric(price)) {
                priceView.setText("" + price);
            } else {
                priceView.setText(price);
            }
        } else {
            priceView.setText("");
        }
        
        viewGroup.addView(v);
        // Types 0..2 get a right arrow 7 dp from the text and a click that opens
        // ViolationDetailActivity with the fragment's orderId and type 1.
        if (type >= 0 && type <= 2) {
            if (arrow != null) {
                priceView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
                priceView.setCompoundDrawablePadding(DisplayHelper.getInstance(getActivity()).dpToPx(7.0F));
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle param = new Bundle();
                    param.putString("orderId", orderId);
                    param.putInt("type", 1);
                    ((BaseActivity) getActivity()).openActivity(ViolationDetailActivity.class, param);
                }
            });
        }
        // Every violation row is followed by a divider with isShowDivider false.
        ViewUtils.addDivider(getActivity(), false, viewGroup);
    }

    /**
     * Fills the sofmp and deposit block of a card, but only for the first card to call it since
     * the last OrderRefreshEvent. Every later caller gets the block hidden, so the block appears
     * at most once per refresh.
     */
    private void showSofmpAndDeposit(OrderItemViewHolder item) {
        Logger.log("OrderDetailShortRentFragment", "showSofmp");
        boolean visible = false;
        // sofmpShown is reset only in the OrderRefreshEvent handler, not at the start of
        // showOrderStatus.
        if (!sofmpShown) {
            if (!StringUtils.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                item.bujimianpeiLayout.setVisibility(View.VISIBLE);
                ViewUtils.setTextOrEmpty(item.bujimianpeiValueView, "" + orderDetail.detailPrice.sofmp);
                visible = true;
            } else {
                item.bujimianpeiLayout.setVisibility(View.GONE);
            }
            
            String price;
            boolean isShowDeposit;
            // Deposit rules: useBond "1" yields an empty price, and deposit zero or missing yields
            // no row. A non-zero deposit is shown only when regionalId is empty. For example,
            // sofmp "0" and deposit "300" with no region show only the deposit, and the block is
            // visible.
            if ("1".equals(orderDetail.useBond)) {
                price = "";
                isShowDeposit = true;
            } else if (!StringUtils.isEmpty(orderDetail.detailPrice.deposit)) {
                String deposit = orderDetail.detailPrice.deposit;
                if (0.0D == StringUtils.toDouble(deposit).doubleValue()) {
                    price = "";
                    isShowDeposit = false;
                } else {
                    price = "" + deposit;
                    isShowDeposit = true;
                }
            } else {
                price = "";
                isShowDeposit = false;
            }
            
            // An empty price hides the deposit row even when isShowDeposit is true, as happens
            // with useBond "1".
            if (!StringUtils.isEmpty(price)  && StringUtils.isEmpty(orderDetail.regionalId)) {
                if (isShowDeposit) {
                    item.depositLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(item.depositValueView, price);
                    visible = true;
                } else {
                    item.depositLayout.setVisibility(View.GONE);
                }
            } else {
                item.depositLayout.setVisibility(View.GONE);
            }
            
            // The outer block is visible only if at least one of sofmp or deposit was shown.
            if (visible) {
                item.sofmpDepositLayout.setVisibility(View.VISIBLE);
                Logger.log("OrderDetailShortRentFragment", "rl_sofmp_and_deposit visible");
            } else {
                item.sofmpDepositLayout.setVisibility(View.GONE);
                Logger.log("OrderDetailShortRentFragment", "rl_sofmp_and_deposit gone");
            }
            
            sofmpShown = true;
            
        }else{
            item.sofmpDepositLayout.setVisibility(View.GONE);
            Logger.log("OrderDetailShortRentFragment", "isShowSofmpAboveBenefit true, so then rl_sofmp_and_deposit gone");
        }
    }
    
    /**
     * Message 123 carries the layout; the 300 ms delay lets the card be laid out first, and the
     * handler re-checks the host before expanding.
     */
    private void scheduleExpand(ExpandableRelativeLayout el) {
        Message msg = Message.obtain();
        msg.what = 123;
        msg.obj = el;
        handler.sendMessageDelayed(msg, 300L);
    }

    /**
     * Acts only for status 7: plain addresses without arrows and no map or station click.
     */
    private void showCancelledStatusViews(Integer status) {
        if (7 == status.intValue()) {
            ll_cannot_use.setVisibility(View.GONE);
            ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            ViewUtils.setTextOrEmpty(tv_return_car_loc,
                    orderDetail.returnCarAddress);
            tv_get_car_loc.setCompoundDrawables(null, null, null, null);
            tv_return_car_loc.setCompoundDrawables(null, null, null, null);
            rl_get_car_loc.setOnClickListener(null);
            rl_return_car_loc.setOnClickListener(null);
        }
    }
    
    /**
     * Resets the per-load flags and reloads after 300 ms through message 99. Several events within
     * that delay each queue their own reload.
     */
    public void onEventMainThread(OrderEvents.OrderRefreshEvent event) {
        sofmpShown = false;
        hasExtraFee = false;
        hasViolationPending = false;
        // Resetting sofmpShown lets the next redraw show the sofmp and deposit block once more.
        handler.sendEmptyMessageDelayed(99, 300L);
    }
    
    public void onEventMainThread(OrderEvents.StatusEvent event) {
        // 按标志位隐藏优惠券相关的视图
        byte[] bytes = ByteUtils.toBytes(event.getFlags());
        // Bit 0x08 of bytes[3] hides the coupon separator and bit 0x10 hides the coupon row; a
        // cleared bit leaves visibility unchanged rather than showing the view.
        if ((bytes[3] &  0x08) >= 8) {
            v_derate_seperate1.setVisibility(View.GONE);
        }
        if ((bytes[3] & 0x10) >= 16) {
            rl_choose_coupon.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds the type-5 summary card: totals, the remaining amount note, breakdown rows and unpaid
     * extra fees. It also decides the status text and the amount events sent to the host.
     * orderDetail.detailPrice.totalPrice has to be non-null.
     */
    private void showTotalPrice() {
        OrderDetailBean.TotalPrice totalPrice = orderDetail.detailPrice.totalPrice;
        OrderItemViewHolder holder = OrderItemViewHolder.create(getActivity(), ll_fee_container);
        holder.updateForType(getActivity(), 5);
        Logger.log("OrderDetailShortRentFragment", "showAndAddAmountFee. next step showSofmp()");
        showSofmpAndDeposit(holder);
        // Both charge types set the same text on typeNameView.
        if ("1".equals(orderDetail.orderChargeType)) {
            ViewUtils.setTextOrEmpty(holder.typeNameView, "");
            
        } else {
            ViewUtils.setTextOrEmpty(holder.typeNameView, "");
        }
        // For charge type "0", fees already paid are added to totalAmount and written back into
        // the bean. For example, "100" with paid fees of 20 becomes 120, and a second call on the
        // same bean would add them again.
        if (!StringUtils.isEmpty(totalPrice.totalAmount)
                && "0".equals(orderDetail.orderChargeType)) {
            Double total = StringUtils.toDouble(totalPrice.totalAmount);
            if (total != null) {
                total += sumPaidExtraFees();
                totalPrice.totalAmount = StringUtils.formatMoney(total);
            }
            ViewUtils.setTextOrEmpty(holder.sumPriceView, "" + totalPrice.totalAmount);
            // A positive totalRest shows the note. A negative one shows its absolute value, and a
            // zero or unparsable one hides the note.
            if (!StringUtils.isEmpty(totalPrice.totalRest)) {
                Double tr = StringUtils.toDouble(totalPrice.totalRest);
                if (tr != null && tr > 0) {
                    holder.sumPriceCommentView.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(holder.sumPriceCommentView, "" + tr + ")");
                } else if (tr != null && tr < 0) {
                    // With returnViolationStatus "1" the host gets |totalRest| + |unpaid| under
                    // code 4. For example, -30 and 10 give 40, and hasViolationPending is set.
                    // With "4" it gets the signed totalRest under code 5.
                    holder.sumPriceCommentView.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(holder.sumPriceCommentView, "" + Math.abs(tr) + ")");
                    if ("1".equals(orderDetail.returnViolationStatus)) {
                        double unpaid = sumUnpaidExtraFees();
                        double total1 = Math.abs(tr) + Math.abs(unpaid);
                        EventBus.getDefault().post(new OrderEvents.AmountEvent(total1, 4));
                        hasViolationPending = true;
                    } else if ("4".equals(orderDetail.returnViolationStatus)) {
                        EventBus.getDefault().post(new OrderEvents.AmountEvent(tr.doubleValue(), 5));
                    }
                } else {
                    holder.sumPriceCommentView.setVisibility(View.GONE);
                }
            } else {
                holder.sumPriceCommentView.setVisibility(View.GONE);
            }
        } else if (!StringUtils.isEmpty(totalPrice.totalAmount)  && "1".equals(orderDetail.orderChargeType)) {

            if (!StringUtils.isEmpty(totalPrice.totalAmount)) {
                ViewUtils.setTextOrEmpty(holder.sumPriceView, "" + totalPrice.totalAmount);
            }

            // For charge type "1" the note uses totalToPay: a negative value hides it, and zero or
            // more shows it. When refunds exist, extraRefundTotal is subtracted first, so 50 minus
            // 15 shows 35; a result of zero or less leaves the note text unset.
            if (!StringUtils.isEmpty(totalPrice.totalToPay)) {
                Double toPay = StringUtils.toDouble(totalPrice.totalToPay);
                if (toPay != null && toPay < 0) {
                    holder.sumPriceCommentView.setVisibility(View.GONE);
                } else if (toPay != null && toPay >= 0) {
                    holder.sumPriceCommentView.setVisibility(View.VISIBLE);
                    if (orderDetail.extraRefunds == null || orderDetail.extraRefunds.size() == 0) {
                        if (toPay > 0) {
                            ViewUtils.setTextOrEmpty(holder.sumPriceCommentView,
                                    "" + StringUtils.formatMoney(Math.abs(toPay.doubleValue())) + ")");
                        }
                    } else {
                        if (toPay - extraRefundTotal > 0) {
                            ViewUtils.setTextOrEmpty(holder.sumPriceCommentView,
                                    "" + StringUtils.formatMoney(Math.abs(toPay.doubleValue() - extraRefundTotal)) + ")");
                        }
                    }
                    
                    // returnViolationStatus "1" or "4" posts totalToPay under code 9 and marks a
                    // violation as pending.
                    if ("1".equals(orderDetail.returnViolationStatus) ||
                            "4".equals(orderDetail.returnViolationStatus)) {
                        EventBus.getDefault().post(new OrderEvents.AmountEvent(toPay.doubleValue(), 9));
                        hasViolationPending = true;
                    }
                } else {
                    holder.sumPriceCommentView.setVisibility(View.GONE);
                }
            } else {
                holder.sumPriceCommentView.setVisibility(View.GONE);
            }

        } else {
            holder.sumPriceView.setVisibility(View.GONE);
        }
        // Finds the last non-zero entry among advance, rent, peccancy and coupon. The rent row is
        // shown only when that index is above 1, that is when peccancy or coupon is non-zero. For
        // example, advance "50", rent "80", peccancy "0" and coupon "0" give pos 1, so no rent
        // row.
        String fr[] = new String[]{totalPrice.totalAdvance, totalPrice.totalRent,
                totalPrice.totalPeccancy, totalPrice.totalCoupon};
        
        int j = fr.length - 1;
        int pos = -1;
        while (j >= 0) {
            if (!StringUtils.isEmptyOrZero(fr[j])) {
                pos = j;
                break;
            }
            --j;
        }
        // Charge type "0" always adds the advance row; when totalDeposit is present its label is
        // built as HTML around the deposit value.
        if ("0".equals(orderDetail.orderChargeType)) {
            if (StringUtils.isEmpty(totalPrice.totalDeposit)
                    || "null".equals(totalPrice.totalDeposit)) {
                addPriceItem("", totalPrice.totalAdvance, true, holder.feeContainer);
            } else {
                String s = "" + totalPrice.totalDeposit + "</font>)";
                addSpannedPriceItem(Html.fromHtml(s), totalPrice.totalAdvance, true, holder.feeContainer);
            }
            
            if (pos > 1) {
                addPriceItem("", totalPrice.totalRent, true, holder.feeContainer);
            }
            if (!StringUtils.isEmptyOrZero(totalPrice.totalPeccancy)) {
                addPriceItem("", totalPrice.totalPeccancy, true, holder.feeContainer);
            }
            // Coupons are skipped only for null or exactly "0.00"; other zero spellings such as
            // "0" still add a row.
            if (totalPrice.totalCoupon != null
                    && !"0.00".equals(totalPrice.totalCoupon)) {
                addPriceItem("", totalPrice.totalCoupon, true, holder.feeContainer);
            }
        } else if ("1".equals(orderDetail.orderChargeType)) {
            if (!StringUtils.isEmptyOrZero(totalPrice.totalRent)) {
                addPriceItem("", totalPrice.totalRent, true, holder.feeContainer);
            }
            if (!StringUtils.isEmptyOrZero(totalPrice.totalExtrafee)) {
                addPriceItem("", totalPrice.totalExtrafee, true, holder.feeContainer);
            }
            if (totalPrice.totalCoupon != null
                    && !"0.00".equals(totalPrice.totalCoupon)) {
                addPriceItem("", totalPrice.totalCoupon, true, holder.feeContainer);
            }
        }
        
        // The total card is added last, after any price cards, so it is the last entry that the
        // other accordion listeners collapse differently.
        feeItemViews.add(holder);
        final int index = (feeItemViews.size() > 0) ? (feeItemViews.size() - 1) : 0;
        // Unlike the other cards, this one collapses the rest with setExpanded(false) before it
        // expands itself with setExpandedState(true, true).
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 展开当前项时收起其它项
                if(feeItemViews.get(index).shrinkLayout.isExpanded()) {
                    feeItemViews.get(index).setExpandedState(false, true);
                    RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                            .rotateArrow(feeItemViews.get(index).shrinkIcon, false);
                } else {
                    for (int i = 0; i < feeItemViews.size(); i++) {
                        if (i == index) {
                            continue;
                        } else {
                            feeItemViews.get(i).setExpanded(false);
                            RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                                    .rotateArrow(feeItemViews.get(i).shrinkIcon, false);
                        }
                    }
                    feeItemViews.get(index).setExpandedState(true,true);
                    RotateAnimator.getInstance((OrderDetailActivity) getActivity())
                            .rotateArrow(feeItemViews.get(index).shrinkIcon, true);
                }
            }
        });
    
        // The total card is expanded after the delay like the others; then one arrears row is
        // appended per extra fee.
        scheduleExpand(holder.shrinkLayout);
        showExtraFees(holder);
        // When no violation amount was posted, unpaid extra fees set hasExtraFee. For statuses
        // below 6 that flag blanks the status text and posts the unpaid sum under code 4. Because
        // hasExtraFee outlives a redraw, a true value from earlier also triggers this.
        if (!hasViolationPending) {
            Double total = sumUnpaidExtraFees();
            Integer status = StringUtils.toInteger(orderDetail.status);
            if (hasExtraFee && status < 6) {
                ViewUtils.setTextOrEmpty(tv_order_status_value, "");
                EventBus.getDefault().post(new OrderEvents.AmountEvent(total.doubleValue(), 4));
            }
        }
        // Violation states "1" and "4" always blank the status text, overriding the text chosen
        // earlier in showOrderStatus.
        if ("1".equals(orderDetail.returnViolationStatus) || "4".equals(orderDetail.returnViolationStatus)) {
            ViewUtils.setTextOrEmpty(tv_order_status_value, "");
        }
    }
    
    /**
     * Only records the choice; the new couponId is sent the next time loadOrderDetail runs, for
     * example after an OrderRefreshEvent.
     */
    public void onEventMainThread(OrderEvents.CouponSelectEvent event) {
        couponId = event.getCouponId();
        useCouponOrNot = event.isUseCoupon();
        Logger.log("OrderDetailShortRentFragment", "couponId = " + couponId + ",  useCouponOrNot = " + useCouponOrNot);
    }
    
    /**
     * 根据订单状态刷新优惠券栏的显示
     */
    private void refreshCouponVisibility() {
        // Called from CouponRefreshEvent; it reads orderDetail without a null check, so it assumes
        // a detail has loaded.
        Logger.log("OrderDetailShortRentFragment", "" + useCouponOrNot);
        
        // Statuses 6 and 7 leave the coupon row as it is. Charge type "1" with isSecondBalance "0"
        // and no regionalId shows the row with couponAmount when a coupon is in use, else
        // couponsNumber. Every other combination hides it, except a regional order, which stays
        // unchanged.
        if (!("6".equals(orderDetail.status)) && !("7".equals(orderDetail.status))) {
            if ("1".equals(orderDetail.orderChargeType) &&
                    orderDetail.isSecondBalance.equals("0")) {
                if (orderDetail.regionalId == null
                        || orderDetail.regionalId.equals("")) {
                    v_derate_seperate1.setVisibility(View.VISIBLE);
    
                    rl_choose_coupon.setVisibility(View.VISIBLE);
    
                    if (useCouponOrNot) {
                        tv_choose_coupon.setText("" + orderDetail.couponAmount);
                    } else {
                        tv_choose_coupon.setText(orderDetail.couponsNumber + "");
                    }
                }
            } else {
                v_derate_seperate1.setVisibility(View.GONE);
                rl_choose_coupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The event only triggers a redraw of the coupon row from the current orderDetail and
     * useCouponOrNot.
     */
    public void onEventMainThread(OrderEvents.CouponRefreshEvent event) {
        refreshCouponVisibility();
    }

    // 已缴纳费用
    private double sumPaidExtraFees() {
        // Sums the amounts of extra fees with status "1"; unparsable amounts are skipped, and a
        // null or empty list gives 0.
        double total = 0;
        if (null != orderDetail.extrafees && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees fees = orderDetail.extrafees.get(i);
                if ("1".equals(fees.status)) {
                    Double pr = StringUtils.toDouble(fees.amount);
                    if (pr != null) {
                        total += pr;
                    }
                }
            }
        }
        return total;
    }
    
    /**
     * 未缴纳费用, 大于0时标记存在待缴费用
     */
    private double sumUnpaidExtraFees() {
        // Sums the fees with status "0". As a side effect it sets hasExtraFee when the sum is
        // positive, and it never clears that flag.
        double total = 0;
        if (null != orderDetail.extrafees && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees fees = orderDetail.extrafees.get(i);
                if ("0".equals(fees.status)) {
                    Double pr = StringUtils.toDouble(fees.amount);
                    if (pr != null) {
                        total += pr;
                    }
                }
            }
        }
        
        if (total > 0) {
            hasExtraFee = true;
        }
        return total;
    }
    
    /**
     * One ArrearsViewHolder row per extra fee, appended to the card's arrears container; without
     * fees the container is hidden.
     */
    private void showExtraFees(OrderItemViewHolder item) {
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            item.arrearsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                ArrearsViewHolder holder = ArrearsViewHolder.inflate(getActivity(), item.arrearsContainer);
                holder.bindFees(orderDetail.extrafees.get(i));
            }
        } else {
            item.arrearsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * 请求可以还车的站点。
     */
    private void requestReturnCarStations() {
        // Requests the return stations for orderDetail.carId. The row stays disabled while the
        // request runs, and both shown callbacks enable it again.
        Map<String, String> params = new HashMap<>();
        params.put("carId", orderDetail.carId);
        String url = ApiUrls.RETURN_CAR_STATIONS_URL;
        loadingDialog.show();
        rl_return_car_loc.setEnabled(false);
        NetHelper.request(getActivity(), url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                loadingDialog.dismiss();
                rl_return_car_loc.setEnabled(true);
                
                if (!StringUtils.isEmpty(response)) {
                    // The map screen opens only when the response parses to at least one station.
                    // It receives the raw response as data, with type "3", the orderId and the
                    // current return station address.
                    List<?> stations = JsonUtils.fromJsonArray(response, StationListBean[].class);
                    if (stations != null && stations.size() > 0) {
                        Bundle param = new Bundle();
                        param.putString("type", "3");
                        param.putString("data", response);
                        param.putString("orderId", orderId);
                        param.putString("returnCarStationAddr", orderDetail.returnCarStationAddress);
                        ((BaseActivity) getActivity()).openActivity(CarOrStationLocActivity2.class, param);
                    }
                }
            }
    
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A failure enables the row again and toasts the server message when there is one.
                rl_return_car_loc.setEnabled(true);
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(getActivity(), errorMsg);
                }
            }
        });
    }
    
    /**
     * Shorthand that always passes showButton true.
     */
    public void openStationMap(String latitude, String longitude, String address, boolean returnCar, String tip) {
        openStationMap(latitude, longitude, address, returnCar, tip, true);
    }

    /**
     * Open station map.
     */
    public void openStationMap(String latitude, String longitude, String address, boolean returnCar, String tip,
            boolean showButton) {
        
        // Without both coordinates it only toasts tip. Otherwise it opens CarOrStationLocActivity2
        // with type "1", the coordinates and the address under the key pickCarAddress.
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            ToastUtils.show(getActivity().getApplicationContext(), tip);
        } else {
            Bundle param = new Bundle();
            param.putString("latitude", latitude);
            param.putString("longitude", longitude);
            // stationType is set only for return-car maps: "0" with showButton and "1" without.
            // Pick-up maps pass no stationType.
            if(returnCar){
                if(showButton){
                    param.putString("stationType", "0");

                }else{
                    param.putString("stationType", "1");
                }
            }
            param.putString("type", "1");
            param.putString("pickCarAddress", address);
            ((BaseActivity) getActivity()).openActivity(CarOrStationLocActivity2.class, param);

        }
    }
}
