/*
 * Shows one rental order's detail screen. It reads the order id and rent type from the launching
 * intent, adds a short-rent or long-rent fragment to the main container, and then reacts to
 * EventBus events to drive the bottom pay panel, the toolbar menu action, the use-car bar and the
 * near-return-time mask. Payments always open DividTimePayActivity with a DividOrderBean
 * serialized to JSON under "order". Cancelling and renewing go through server queries and
 * confirmation dialogs before the final request. The orderDetail field is set only by
 * OrderDetailEvent, and most handlers read it without a null check. resetOrderState, run from
 * onResume and from handler message 1, posts OrderRefreshEvent so that listeners reload the order.
 */
package cn.zaldarix.app.activity.order;

import app.resid.util.DateFormatter;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailLongRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailShortRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderEvents;
import cn.zaldarix.app.activity.order.orderDetail.ViewUtils;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DetailResponseCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面Activity
 *
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Log tag used by the Logger calls in this activity.
     */
    private static final String TAG = OrderDetailActivity.class.getSimpleName();

    public static final Integer[] PAYABLE_STATUSES = {0, 1, 2, 3, 6, 7};
    public static final String[] RENT_TYPE_NAMES = new String[]{"租车订单", "续租订单",
            "超时用车", "优惠活动", "实付金额"};
    public static final String[] RENT_TYPE_SHORT_NAMES = new String[]{"取", "续", "超"};

    /**
     * Bound to ll_main_container, the same id that initView passes to the fragment transaction.
     */
    private LinearLayout containerLayout;

    private RelativeLayout useCarLayout; // 用车布局
    private Button useCarButton; // 用车按钮

    private RelativeLayout rerentMaskLayout; // 遮罩层
    private ImageView rerentKnowView; // 知道了按钮

    private LinearLayout payConfirmLayout; // 支付布局
    private TextView payTitleView, priceTotalView; // 支付标题， 支付金额

    /**
     * Declared as a TextView. Its click listener is replaced by a simple AmountEvent, by
     * showBottomPayPanel and by StatusEvent 0, so whichever of these ran last decides what a tap
     * does.
     */
    private TextView confirmButton; // 支付按钮

    private Toolbar toolbar;
    /**
     * Toolbar text action. initDialogs hides it, and ButtonStateEvent relabels it through
     * setMenuButton.
     */
    private TextView menuView;
    /**
     * Shared by every request in this activity. Each callback dismisses it. The ec00058 renewal
     * path replaces it with a new instance built with a message, and later requests then use that
     * instance.
     */
    private LoadingDialog loadingDialog; // 加载dialog
    /**
     * payResultDialog is rebuilt on each use. cancelDialog from initDialogs is replaced in
     * queryCancelFee. delayDialog is created on first need.
     */
    private CommonDialog payResultDialog, cancelRenewal, reminderDialog,
            cancelDialog, delayDialog, infoDialog; // 消息提示对话框

    /**
     * Hidden as soon as the first OrderDetailEvent arrives.
     */
    private RelativeLayout maskLayout;

    private Dialog reasonDialog = null; // 取消订单填写原因对话框
    private String cancelReason; // 取消原因
    /**
     * Index into the list shown by showCancelReasons. The last index means the free-text reason.
     * It starts at 0, so confirming without tapping a row picks the first reason.
     */
    private int selectedReasonIndex = 0; // 选择的取消订单填写原因
    /**
     * Comes from the intent extras and can be replaced by a non-empty String event.
     */
    private String orderId; // 订单Id
    /**
     * Sent with CHECK_PAY_AMOUNT, passed to the fragment and to ChooseCouponActivity, and updated
     * by onActivityResult.
     */
    private String couponId = ""; // 优惠券Id
    /**
     * Holds the text from the last PendingTextEvent.
     */
    private String pendingText;

    private int rentType = 1; // 租车类型：1短租 2长租
    /**
     * Null until an OrderDetailEvent arrives.
     */
    private OrderDetailBean orderDetail; // 订单详情

    /**
     * Set by ExtraRefundEvent. showBottomPayPanel subtracts it only when orderDetail.extraRefunds
     * is non-empty.
     */
    private double couponDiscount = 0; // 优惠额度
    /**
     * Set by ExtraRefundEvent and passed as the "derateStr" extra by goToPay.
     */
    private String derateStr = "";
    /**
     * Read from the intent and forwarded unchanged in the fragment arguments.
     */
    private boolean isNormalOrder = false;
    /**
     * Read from the "isClear" extra. When true, back navigation reopens OrdersManageActivity with
     * clear-top and its own isClear flag instead of finishing.
     */
    private Boolean clearOnBack;

    private CommonDialog pendingDialog = null;

    /**
     * Message 1 runs resetOrderState. clearCurrentOrder and requestCancelOrder send it after a
     * successful request. Message 123 expands the ExpandableRelativeLayout carried in msg.obj.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resetOrderState();
                    break;
                case 123:
                    ExpandableRelativeLayout layout = (ExpandableRelativeLayout) msg.obj;
                    // Uses the same lifecycleState == 0 check as resetOrderState, so a layout is
                    // expanded only in that state.
                    if (layout != null && lifecycleState == 0) {
                        layout.expand();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Supplies the layout whose ids bindViews looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail2;
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        // Any reason dialog left open is dismissed first. resetOrderState then re-enables the
        // confirm button and asks listeners to reload the order each time the activity resumes,
        // including on return from the payment screen.
        super.onResume();
        if (reasonDialog != null) {
            reasonDialog.dismiss();
        }
        resetOrderState();
    }

    /**
     * 重置按钮状态
     */
    public void resetOrderState() {
        // Does nothing unless lifecycleState is 0. It clears both click guards, re-enables the
        // confirm button, empties the toolbar menu items and posts OrderRefreshEvent.
        if (lifecycleState == 0) {
            isHandlingClick = false;
            confirmPending = false;
            confirmButton.setEnabled(true);
            if (toolbar != null) {
                toolbar.getMenu().clear();
            }
            EventBus.getDefault().post(new OrderEvents.OrderRefreshEvent());
        }
    }

    @Override
    public void initView() {
        // Registration comes first so no event posted during setup is lost. readIntentExtras must
        // run before the fragment is built, because the arguments and the fragment choice use
        // orderId, couponId, isNormalOrder and rentType. bindViews must run before initDialogs,
        // which uses toolbar and menuView.
        EventBus.getDefault().register(this);
        readIntentExtras();
        bindViews();
        initDialogs();

        FragmentManager fm = getSupportFragmentManager();
        // rentType is always 1 or 2 after readIntentExtras, so exactly one fragment is added. The
        // two branches differ only in the fragment class. Each fragment gets orderId, couponId and
        // isNormalOrder as arguments.
        if (rentType == 1) {
            OrderDetailShortRentFragment fragment = new OrderDetailShortRentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("couponId", couponId);
            bundle.putBoolean("isNormalOrder", isNormalOrder);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.ll_main_container, fragment);
            fragmentTransaction.commit();
        } else if (rentType == 2) {
            OrderDetailLongRentFragment fragment = new OrderDetailLongRentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderId);
            bundle.putString("couponId", couponId);
            bundle.putBoolean("isNormalOrder", isNormalOrder);
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.ll_main_container, fragment);
            fragmentTransaction.commit();
        }
    }

    private void bindViews() {
        // findView comes from BaseActivity. Each cast must match the view type declared in
        // activity_order_detail2.
        toolbar = (Toolbar) findView(R.id.toolbar);
        menuView = (TextView) findView(R.id.tv_menu);
        containerLayout = (LinearLayout) findView(R.id.ll_main_container);
        // 用车布局
        useCarLayout = (RelativeLayout) findView(R.id.rl_use_car);
        useCarButton = (Button) findView(R.id.btn_use_car);
        // 遮罩层
        rerentMaskLayout = (RelativeLayout) findView(R.id.rl_mask_rerent);
        // 支付布局
        payConfirmLayout = (LinearLayout) findView(R.id.ll_order_detail_pay_comfirm);
        // 支付布局标题, 支付价格， 支付按钮
        payTitleView = (TextView) findView(R.id.tv_pay_title);
        priceTotalView = (TextView) findView(R.id.tv_price_total);
        confirmButton = (TextView) findView(R.id.tv_confirm);

        rerentKnowView = (ImageView) findView(R.id.iv_mask_rerent_know);

        maskLayout = (RelativeLayout) findView(R.id.rl_mask);
    }

    private void initDialogs() {

        // The back listener mirrors onBackPressed, but here FromOrderDetailsEvent is posted after
        // navigating rather than before.
        ToolbarHelper.setupMapToolbar(this, toolbar,
                R.string.order_detail, new ToolbarHelper.ToolbarBackListener() {
                    @Override
                    public void onBack() {
                        if (clearOnBack) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isClear", true);
                            openActivityClearTop(OrderDetailActivity.this,
                                    OrdersManageActivity.class, bundle);
                        } else {
                            finish();
                        }
                        EventBus.getDefault().post(new FromOrderDetailsEvent());
                    }
                });
        // The menu action starts hidden until a ButtonStateEvent with a non-zero state shows it.
        menuView.setVisibility(View.GONE);

        loadingDialog = new LoadingDialog(OrderDetailActivity.this);
        // Renewal-by-contact dialog shown for ButtonStateEvent 1. Its right button dials
        // storeContract only when the order is loaded and that number is non-empty.
        cancelRenewal = new CommonDialog(OrderDetailActivity.this, true);
        cancelRenewal.setTextsWithListeners("温馨提示", "续租请联系管理员!", "稍后联系", "现在联系", new CommonDialog.LeftButtonListener() {
            @Override
            public void onLeftClick() {
                cancelRenewal.dismiss();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onRightClick() {
                cancelRenewal.dismiss();
                if (orderDetail != null && !StringUtils.isEmpty(orderDetail.storeContract))
                    AppUtils.callPhone(OrderDetailActivity.this,
                            orderDetail.storeContract);
            }
        });

        // The fee text still holds the xxx placeholder here. queryCancelFee builds a new
        // cancelDialog with the real amount before showing one.
        cancelDialog = new CommonDialog(OrderDetailActivity.this, false);
        cancelDialog.setTextsWithListeners("取消订单", "取消订单需支付违约金xxx元，您是否继续？",
                "确定", "取消", new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onLeftClick() {
                        cancelDialog.dismiss();
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onRightClick() {
                        cancelDialog.dismiss();
                        fetchEvaluateReasons();
                    }
                });

        // 订单提醒
        reminderDialog = new CommonDialog(OrderDetailActivity.this, true,
                new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        requestCancelOrder();
                    }
                });

        reminderDialog
                .setTexts("订单提醒",
                        "每日取消订单累计达到5次，当日将不能在再租用车辆，您是否确认取消订单？", "取消",
                        "确定");

        // A single-button information dialog with empty texts and no-op listeners.
        infoDialog = new CommonDialog(OrderDetailActivity.this, true,
                new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {

                    }
                });

        infoDialog.setTexts("", "", "确定", null);
    }

    /**
     * rentType is accepted only when it is 1 or 2. Bundle.getInt returns 0 for a missing key, so a
     * missing or unknown type keeps the short-rent default of 1. Bundle.getBoolean returns false
     * when "isClear" or "isNormalOrder" is absent.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderId = bundle.getString("orderId");
                int type = bundle.getInt("rentType");
                if (type == 1 || type == 2)
                    rentType = type;
                clearOnBack = bundle.getBoolean("isClear");

                Logger.d(TAG, "orderId = " + orderId);
                isNormalOrder = bundle.getBoolean("isNormalOrder", false);
            }

        }
    }

    /**
     * Cleared by resetOrderState.
     */
    private boolean isHandlingClick = false;

    @Override
    public void widgetClick(View view) {

        switch (view.getId()) {
            case R.id.btn_use_car:
                // Disabling the button stops a second tap from opening the vehicle-control screen
                // twice. The next RefreshEvent calls setOnClickListener, which makes the view
                // clickable again.
                useCarButton.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                openActivity(VehicleControlActivity2.class, bundle);
                break;
            case R.id.rl_order_status:
                // Opens the violation screen only after a detail with an order id has loaded.
                // rentType is sent there as a string, for example "2".
                if (orderDetail == null
                        || StringUtils.isEmpty(orderDetail.orderId))
                    break;
                bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("rentType", "" + rentType);
                openActivity(ViolationActivity.class, bundle);
                break;
            case R.id.iv_mask_rerent_know:

                rerentMaskLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_choose_coupon:
                if (!StringUtils.isEmpty(orderId)) {
                    // Request code 110 is matched in onActivityResult against result codes 120 and
                    // 119.
                    Intent couponIntent = new Intent(this, ChooseCouponActivity.class);
                    bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putBoolean("useCouponOrNot", useCoupon);
                    bundle.putString("couponId", couponId);

                    couponIntent.putExtras(bundle);
                    startActivityForResult(couponIntent, 110);

                } else {
                    ToastUtils.show(getApplicationContext(), "order id is null！");
                }

                break;
            case R.id.tv_confirm:// 确认支付
                if (orderDetail != null) {
                    // The first tap marks the payment pending, disables the button and opens
                    // payment. A tap while it is pending only clears the flag; resetOrderState
                    // clears it as well. This case is reached only when a simple AmountEvent set
                    // this activity as the listener.
                    if (!confirmPending) {
                        confirmPending = true;
                        confirmButton.setEnabled(false);
                        payOrder();
                    } else {
                        confirmPending = false;
                    }
                }
                break;
        }
    }

    private boolean confirmPending = false;

    /**
     * Used only by the simple confirm path. needPay equals orderDetail.orderAmount, orderType is
     * fixed at 2, and no derateStr extra is added, unlike goToPay.
     */
    private void payOrder() {

        Bundle bundle = new Bundle();
        DividOrderBean divid = new DividOrderBean();

        divid.orderAmount = orderDetail.orderAmount;
        divid.orderId = orderId;
        divid.orderNumber = orderDetail.orderNumber;
        divid.needPay = orderDetail.orderAmount;
        divid.orderType = 2;
        bundle.putString("order", JsonUtils.toJson(divid));
        openActivity(DividTimePayActivity.class, bundle);

    }

    /**
     * 跳转到位置界面
     *
     * @param latitude     纬度
     * @param longitude    经度
     * @param errorMessage 错误信息
     * @param isStationOne      显示站点类型 true为取车 false为还车
     */
    public void openCarOrStationLoc(String latitude, String longitude,
                                    String pickCarAddress, boolean isShowStationType,
                                    String errorMessage, boolean isStationOne) {
        // Shows errorMessage and stops if either coordinate is empty. stationType is added only
        // when isShowStationType is set: "0" for the pick-up station, "1" for the return station.
        // "type" is always "1".
        if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            ToastUtils.show(getApplicationContext(), errorMessage);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        if (isShowStationType) {
            if (isStationOne) {
                bundle.putString("stationType", "0");//取车站点
            } else {
                bundle.putString("stationType", "1");//还车站点
            }
        }
        bundle.putString("type", "1");
        bundle.putString("pickCarAddress", pickCarAddress);
        openActivity(CarOrStationLocActivity2.class, bundle);
    }

    /**
     * 清理当前订单
     */
    private void clearCurrentOrder() {
        // Asks the server to clear this order. On success it stores currentOrder = false and,
        // after 500 ms, sends handler message 1 so resetOrderState refreshes the screen. Reached
        // through confirmCancelOrder.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.request(OrderDetailActivity.this, ApiUrls.CLEAR_CURRENT_ORDER,
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // 清除当前订单标识
                        PrefsUtils.put(getApplicationContext(),
                                "currentOrder", false);
                        loadingDialog.dismiss();
                        uiHandler.sendEmptyMessageDelayed(1, 500);
                    }

                    @Override
                    public void onFailure(String errorType, String msg) {
                        loadingDialog.dismiss();
                        // Failure display is left to ResponseCallback's own onError.
                        super.onError(msg);
                    }
                });
    }

    /**
     * 展示底部支付面板
     */
    private void showBottomPayPanel(Double number, final int payType) {
        // Shows the pay panel for a non-simple AmountEvent. number is the amount to show. payType
        // 7 turns the panel into a pay-in-store offer with an option to switch to online payment.
        Logger.d(TAG, "showBottomPayPanel number = " + number + ", payType = "
                + payType);
        // Statuses "6" and "7" hide the panel and return before the CouponRefreshEvent and before a
        // confirm listener is set.
        if (("6".equals(orderDetail.status))
                || ("7".equals(orderDetail.status))) {
            payConfirmLayout.setVisibility(View.GONE);
            return;
        }

        // CouponRefreshEvent is posted each time the panel is shown for a status other than "6"
        // and "7".
        payConfirmLayout.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new OrderEvents.CouponRefreshEvent());
        String amount;

        if (orderDetail.extraRefunds != null
                && orderDetail.extraRefunds.size() != 0) {
            // Example: number 120.0 with couponDiscount 20.0 shows "¥" plus
            // StringUtils.formatMoney(100.0). The subtracted value is also the one later sent to
            // payment.
            number = number - couponDiscount;
            amount = StringUtils.formatMoney(number);
            setTextOrEmpty(priceTotalView, "¥" + amount);
        } else {
            amount = StringUtils.formatMoney(number);
            setTextOrEmpty(priceTotalView, "¥" + amount);
        }

        // String concatenation of a double gives text such as "100.0". A negative balance such as
        // -15.5 becomes "15.5". This string, not the server total, is what goToPay sends as
        // orderAmount and needPay.
        final String absAmount = "" + Math.abs(number.doubleValue());
        if (payType == 7) {
            confirmButton.setText("改为在线支付");
            payTitleView.setText("需到店支付:");
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payType == 7) {
                    // This local variable hides the orderId field. It holds the order id stored
                    // under the "longOrderId" preference.
                    String orderId = PrefsUtils.get(getApplicationContext(),
                            "longOrderId", "");
                    // The extra confirmation appears only when the stored long-rent order id
                    // equals this order's id. Otherwise, or after the user accepts, the tap goes
                    // to checkPayAmount.
                    if (!StringUtils.isEmpty(orderId)
                            && orderDetail.orderId.equals(orderId)) {
                        final CommonDialog dialogTip = new CommonDialog(
                                OrderDetailActivity.this, false,
                                new CommonDialog.ButtonListener() {
                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                    }
                                });
                        dialogTip.setTexts("温馨提示",
                                "此订单可到店支付，是否选择立即支付", "取消", "支付");
                        // The listener passed to the constructor is a no-op. This one replaces it,
                        // so "支付" continues to checkPayAmount and "取消" does nothing.
                        dialogTip
                                .setButtonListener(new CommonDialog.ButtonListener() {

                                    @Override
                                    public void onLeftClick() {
                                    }

                                    @Override
                                    public void onRightClick() {
                                        checkPayAmount(absAmount, payType);

                                    }
                                });
                        dialogTip.showTips();
                        return;
                    }
                }
                checkPayAmount(absAmount, payType);
            }
        });
    }

    /**
     * 现在支付
     *
     * @param orderAmount 支付价格
     * @param payType     支付类型
     */
    private void goToPay(String orderAmount, final int payType) {
        // The button stays disabled until resetOrderState runs, normally on return to this
        // activity.
        confirmButton.setEnabled(false);
        Bundle bundle = new Bundle();
        DividOrderBean divid = new DividOrderBean();
        divid.orderAmount = orderAmount;
        divid.orderId = orderId;
        divid.orderNumber = orderDetail.orderNumber;
        divid.orderType = payType;
        divid.needPay = orderAmount;

        // For payType 9, every extra fee whose status is "0" adds its sequence followed by "X".
        // For example, unpaid fees with sequences 2 and 5 give "2X5X". Fee amounts must be decimal
        // strings, since the BigDecimal(String) constructor rejects anything else.
        if (9 == payType) {
            StringBuffer sufBuffer = new StringBuffer();
            BigDecimal extraNumber = new BigDecimal("0.00");
            if (orderDetail.extrafees != null
                    && orderDetail.extrafees.size() > 0) {
                for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                    OrderDetailBean.ExtraFees extraFees = orderDetail.extrafees
                            .get(i);
                    if ("0".equals(extraFees.status)) {
                        sufBuffer.append(extraFees.sequence).append("X");
                        BigDecimal decimal = new BigDecimal(extraFees.amount);
                        extraNumber = extraNumber.add(decimal);
                    }
                }
                if (sufBuffer.length() > 0) {
                    divid.extrafees = sufBuffer.toString();
                }
            }
            // The evaluation flag is set only when paidFare is exactly "0".
            if (!StringUtils.isEmpty(orderDetail.paidFare)
                    && orderDetail.paidFare.equals("0"))
                divid.isShowEvaluate = true;
        }
        // Short-rent orders in status "3" build the same X-suffixed list of unpaid fee sequences
        // whatever the payType. When payType is 9, this rewrites the same value.
        if (rentType == 1) {
            if ("3".equals(orderDetail.status)) {

                StringBuffer sufBuffer = new StringBuffer();
                if (orderDetail.extrafees != null
                        && orderDetail.extrafees.size() > 0) {
                    for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                        OrderDetailBean.ExtraFees extraFees = orderDetail.extrafees
                                .get(i);
                        if ("0".equals(extraFees.status)) {
                            sufBuffer.append(extraFees.sequence).append("X");
                        }
                    }
                    if (sufBuffer.length() > 0) {
                        divid.extrafees = sufBuffer.toString();
                        Logger.d(TAG, "sure2pay():extrafees:" + divid.extrafees);
                    }
                }
            }
        }

        bundle.putString("order", JsonUtils.toJson(divid));
        bundle.putString("derateStr", derateStr);
        openActivity(DividTimePayActivity.class, bundle);
    }

    /**
     * Confirms the amount with the server using orderId and the current couponId. A total of
     * exactly "0.00" shows the zero-pay dialog. Any other value, including "" when the key is
     * missing, continues to goToPay with the locally computed amount.
     */
    private void checkPayAmount(final String number, final int type) {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderId);
        param.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.request(getApplicationContext(), ApiUrls.CHECK_PAY_AMOUNT,
                param, new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        if (!StringUtils.isEmpty(json)) {
                            try {
                                // Posted before parsing, so it reaches the StatusEvent handler
                                // even if the JSON fails to parse. Since 24 >= 4, it hides the
                                // use-car bar, the pay panel and the renewal mask.
                                EventBus.getDefault().post(new OrderEvents.StatusEvent(24));
                                JSONObject jsonObject = new JSONObject(json);
                                final String totalToPay = jsonObject
                                        .optString("totalToPay");
                                if ("0.00".equals(totalToPay)) {
                                    showZeroPayDialog();
                                    return;
                                }
                                goToPay(number, type);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorType, String msg) {
                        loadingDialog.dismiss();
                        // An empty msg fails silently apart from dismissing the loading dialog.
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.show(getApplicationContext(), msg);
                        }
                    }
                });
    }

    /**
     * A new dialog is built on every call. Confirming runs resetOrderState, so the button is
     * re-enabled and the order is reloaded.
     */
    private void showZeroPayDialog() {
        payResultDialog = null;
        payResultDialog = new CommonDialog(OrderDetailActivity.this, false);
        payResultDialog.setTextsWithListeners("提示", "您实际支付0元！", "确认", null, new CommonDialog.LeftButtonListener() {
            @Override
            public void onLeftClick() {
                payResultDialog.dismiss();
                resetOrderState();
            }
        }, null);
        payResultDialog.showTips();
    }

    /**
     * Each call replaces the previous label and listener on the toolbar action.
     */
    private void setMenuButton(String text, View.OnClickListener click) {
        menuView.setVisibility(View.VISIBLE);
        menuView.setText(text);
        menuView.setOnClickListener(click);
    }

    /**
     * 判断是否需要显示 “即将过了还车时间遮罩层”
     */
    private void checkRerentMask() {
        // Only orders with an empty comboType are checked. The comparison needs the server time,
        // so it issues a SERVER_TIME request first.
        if (StringUtils.isEmpty(orderDetail.comboType)) {
            loadingDialog.show();
            NetHelper.request(this, ApiUrls.SERVER_TIME, null, new ResponseCallback() {
                @Override
                public void onSuccess(String date) {

                    loadingDialog.dismiss();
                    if (StringUtils.isEmpty(date))
                        return;
                    // Both the server time and returnCarDate must match "yyyy-MM-dd HH:mm". If
                    // either fails to parse, the mask is left unchanged.
                    Date currentSDate = DateFormatter.parse(date,
                            "yyyy-MM-dd HH:mm");
                    Date returnDate = DateFormatter
                            .parse(orderDetail.returnCarDate,
                                    "yyyy-MM-dd HH:mm");
                    if (currentSDate == null || returnDate == null) {
                        Logger.e(
                                TAG,
                                "获取的服务器当前时间,或者 订单的还车时间解析错误!!!!!!!!!!!!!");
                        return;
                    }
                    // The difference uses the server's current time from SERVER_TIME rather
                    // than the device clock. The mask is only considered when the return is 0 <
                    // minus <= 900000 ms ahead. For example, a return at 14:30 with server time
                    // 14:20 gives 600000, so the mask may show.
                    long minus = (returnDate.getTime() - currentSDate.getTime());
                    if (minus <= 0 || minus > 15 * 60 * 1000) {
                        rerentMaskLayout.setVisibility(View.GONE);
                        rerentKnowView.setOnClickListener(null);
                        return;
                    }
                    // The mask is shown at most once per order id. Ids are kept comma-joined in
                    // the "show_rerent_mask" preference. For example, stored "a1,b2" and order
                    // "c3" becomes "a1,b2,c3" and the mask shows. Later calls for "c3" leave the
                    // mask as it is.
                    boolean isShow = true;
                    String orderArr = PrefsUtils.get(OrderDetailActivity.this,
                            "show_rerent_mask", "");
                    List<String> orders = StringUtils.split(orderArr, ",");

                    if (orders != null && orders.size() > 0
                            && orders.contains(orderId)) {
                        isShow = false;
                    }
                    if (isShow) {
                        if (orders == null)
                            orders = new ArrayList<String>();
                        orders.add(orderId);
                        orderArr = StringUtils.join(orders, ",");
                        PrefsUtils.put(OrderDetailActivity.this,
                                "show_rerent_mask", orderArr);
                        rerentMaskLayout.setVisibility(View.VISIBLE);
                        // Routes the dismiss tap to widgetClick, which hides the mask.
                        rerentKnowView.setOnClickListener(OrderDetailActivity.this);
                    }
                }

                @Override
                public void onFailure(String errorType, String msg) {

                    loadingDialog.dismiss();
                    if (!StringUtils.isEmpty(msg)) {
                        ToastUtils.show(OrderDetailActivity.this, msg);
                    }
                }

            });
        }
    }

    /**
     * 取消订单方法
     */
    private void requestCancelOrder() {
        // Sends CANCEL_ORDER. On success it submits the cancel reason only while isTimeoutOrder is
        // true, then sends handler message 1 so resetOrderState refreshes the screen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.request(this, ApiUrls.CANCEL_ORDER, params, new ResponseCallback() {

            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                ToastUtils.show(getApplication(), "取消订单成功");
                if (isTimeoutOrder) {
                    submitCancelFeedback();
                }
                uiHandler.sendEmptyMessageAtTime(1, 1000);
            }

            @Override
            public void onFailure(String errorType, String msg) {
                loadingDialog.dismiss();
                // The retry action repeats the whole cancel request with the same orderId.
                showRequestError(errorType, msg, new OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        requestCancelOrder();
                    }
                });
            }
        });
    }

    /**
     * 提交取消订单反馈原因
     */
    private void submitCancelFeedback() {
        // Sends cancelReason, passed through StringUtils.encode, with type "1" and the order's id
        // and number. Every callback only dismisses the loading dialog, so the outcome never
        // reaches the user.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("content", StringUtils.encode(cancelReason));
        params.put("type", "1");
        params.put("orderId", orderDetail.orderId);
        params.put("orderNumber", orderDetail.orderNumber);

        NetHelper.request(this, ApiUrls.SUBMIT_FEEDBACK, params, new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure(String errorType, String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String response) {
                loadingDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 续时请求指令
     */
    private void requestDelayOrder() {
        // Combo type "2" is stopped before any request. Otherwise DELAY_ORDER_INFO is queried. On
        // success, DelayOrderActivity opens with the server's renewalExist (default "false"),
        // rentHour and type, plus this order's number, id and return date.
        if (checkComboRenewBlocked()) return;
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        NetHelper.request(OrderDetailActivity.this,
                ApiUrls.DELAY_ORDER_INFO, params, new DetailResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        Bundle bundle = new Bundle();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            bundle.putString(
                                    "renewalExist",
                                    jsonObject.optString("renewalExist", "false"));
                            bundle.putString("orderNumber",
                                    orderDetail.orderNumber);
                            bundle.putString("returnCarDate",
                                    orderDetail.returnCarDate);
                            bundle.putString("orderId", orderDetail.orderId);
                            bundle.putString("rentHour",
                                    jsonObject.optString("rentHour"));
                            bundle.putString("type", jsonObject.optString("type"));
                            openActivity(DelayOrderActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorType, String msg, final String data) {
                        loadingDialog.dismiss();
                        if ("ec00058".equalsIgnoreCase(errorType)) {
                            if (delayDialog == null)
                                delayDialog = new CommonDialog(OrderDetailActivity.this, false);
                            delayDialog.setTextsWithListeners("温馨提示", msg, "取消订单", "支付订单", new CommonDialog.LeftButtonListener() {
                                @Override
                                public void onLeftClick() {
                                    delayDialog.dismiss();
                                    // The shared loading dialog is replaced here. cancelRenewOrder
                                    // only dismisses it, so it must be shown before that call.
                                    loadingDialog = null;
                                    loadingDialog = new LoadingDialog(OrderDetailActivity.this, "请稍后", false);
                                    loadingDialog.show();
                                    cancelRenewOrder();

                                }
                            }, new CommonDialog.RightButtonListener() {
                                @Override
                                public void onRightClick() {
                                    Bundle bundle = new Bundle();
                                    try {
                                        // The failure data must be JSON. It is passed on as text
                                        // to DelayOrderUnPaidActivity together with the order
                                        // number.
                                        JSONObject jo = new JSONObject(data);
                                        System.out.println(jo.toString() + "hahah");
                                        bundle.putString("data", jo.toString());
                                        bundle.putString("orderNum", orderDetail.orderNumber);
                                        delayDialog.dismiss();
                                        openActivity(DelayOrderUnPaidActivity.class, bundle);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            delayDialog.showTips();
                        } else {
                            onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(String errorType, String msg) {
                        // Nothing is shown when msg is empty. Codes ec00051, ec00047, ec00060 and
                        // ec00053 offer to call companyContact. Any other code shows a
                        // single-button notice.
                        loadingDialog.dismiss();
                        if (!StringUtils.isEmpty(msg)) {
                            payResultDialog = null;
                            payResultDialog = new CommonDialog(OrderDetailActivity.this, false);
                            switch (errorType) {
                                case "ec00051":
                                case "ec00047":
                                case "ec00060":
                                case "ec00053":
                                    payResultDialog.setTextsWithListeners("温馨提示", msg, "稍后联系",
                                            "现在联系", new CommonDialog.LeftButtonListener() {
                                                @Override
                                                public void onLeftClick() {
                                                    payResultDialog.dismiss();
                                                }
                                            }, new CommonDialog.RightButtonListener() {
                                                @Override
                                                public void onRightClick() {
                                                    AppUtils.callPhone(OrderDetailActivity.this,
                                                            orderDetail.companyContact);
                                                    payResultDialog.dismiss();
                                                }
                                            });
                                    payResultDialog.showTips();
                                    break;
                                default:
                                    payResultDialog.setTextsWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftButtonListener() {
                                        @Override
                                        public void onLeftClick() {
                                            payResultDialog.dismiss();
                                        }
                                    }, null);
                                    payResultDialog.showTips();
                            }
                        }
                    }
                });

    }

    /**
     * 拦截午间服务的续租
     *
     * @return 被拦截，返回true
     */
    private boolean checkComboRenewBlocked() {
        //拦截午间服务
        if ("2".equals(orderDetail.comboType)) {
            CommonDialog dialog = new CommonDialog(OrderDetailActivity.this, false);

            dialog.setTexts(
                    "温馨提示",
                    "午间服务用车为固定租用时长，不支持续租功能，请您合理安排好用车时间，给您带来的不便敬请谅解",
                    "null", "确定");
            dialog.showTips();
            return true;
        }
        return false;
    }

    /**
     * 取消续租
     */
    private void cancelRenewOrder() {
        // Sends CANCEL_RENEW and reports the result by toast. It does not show the loading dialog
        // itself.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        NetHelper.request(OrderDetailActivity.this,
                ApiUrls.CANCEL_RENEW, params, new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        ToastUtils.show(OrderDetailActivity.this,
                                "续租订单已取消");

                    }

                    @Override
                    public void onFailure(String errorType, String msg) {
                        loadingDialog.dismiss();
                        if (!StringUtils.isEmpty(msg)) {
                            ToastUtils.show(OrderDetailActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Decides whether requestCancelOrder also submits a cancel reason. It starts true, and both
     * combo cancellation paths set it to false. Nothing here sets it back, so it stays false for
     * the rest of this activity instance.
     */
    boolean isTimeoutOrder = true;

    /**
     * 取消预约订单
     */
    private void onCancelClick() {
        // Status "0" with isComboOrder "0" goes straight to the reason list. Status "0" with any
        // other combo value asks for confirmation and cancels without a reason. Any other status
        // first queries the cancellation fee.
        String status = orderDetail.status;
        String isComboOrder = orderDetail.isComboOrder;
        if ("0".equals(status)) {
            if ("0".equals(isComboOrder)) {
                fetchEvaluateReasons();

            } else {
                (reminderDialog)
                        .setButtonListener(new CommonDialog.ButtonListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                isTimeoutOrder = false;
                                requestCancelOrder();
                            }
                        });
                reminderDialog.showTips();

            }
        } else {
            queryCancelFee(orderDetail.orderId);
        }
    }


    private void fetchEvaluateReasons() {
        // Loads the server's cancel reasons for type "1" and appends "其他原因" as the last entry,
        // which is the free-text option. For example, three server reasons give a list of four,
        // and index 3 reads the EditText. The failure callbacks only dismiss the loading dialog.
        String url = ApiUrls.CANCEL_REASONS;
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("orderId", orderDetail.orderId);

        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                Gson gson = new Gson();
                List<EvaluateBean> result = gson.fromJson(json,
                        new TypeToken<ArrayList<EvaluateBean>>() {
                        }.getType());
                Logger.d("evaluates", result.toString());
                List<String> reasons = new ArrayList<String>();
                for (int i = 0; i < result.size(); i++) {
                    String content = result.get(i).content;
                    reasons.add(content);
                }
                reasons.add("其他原因");
                showCancelReasons(reasons);
            }

            @Override
            public void onFailure(String errorType, String msg) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String response) {
                loadingDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingDialog.dismiss();
            }
        };
        loadingDialog.show();
        NetHelper.request(OrderDetailActivity.this, url, params, callback);
    }

    /**
     * 显示取消订单填写原因对话框
     *
     * @param reasons 取消订单填写原因
     */
    private void showCancelReasons(final List<String> reasons) {

        // The dialog is shown before setContentView, and its child views are then looked up on the
        // dialog.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.dialog_cancel_reasons, null);
        reasonDialog = new Dialog(this, R.style.ReasonsDialog);
        // A no-argument ColorDrawable is transparent, so only the inflated layout is visible.
        reasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        reasonDialog.show();
        Window window = reasonDialog.getWindow();
        window.setContentView(view);

        TextView warningView = (TextView) reasonDialog
                .findViewById(R.id.tv_warning);
        // The warning line appears only for orders in status "0".
        if ("0".equals(orderDetail.status)) {
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }

        final EditText inputEdit = (EditText) reasonDialog
                .findViewById(R.id.et_others);
        // When the server sent no reasons, only the free-text option exists, so the input is shown
        // at once.
        if (reasons.size() == 1) {
            inputEdit.setVisibility(View.VISIBLE);
        }
        // Limits the free-text reason to 100 characters.
        inputEdit.setFilters(StringUtils.maxLengthFilter(100));
        RelativeLayout cancelView = (RelativeLayout) reasonDialog
                .findViewById(R.id.rl_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonDialog.dismiss();
            }
        });
        RelativeLayout sureView = (RelativeLayout) reasonDialog
                .findViewById(R.id.rl_sure);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonDialog.dismiss();
                // Uses the free text when the last row is selected, otherwise that row's label.
                // The cancel request follows, and isTimeoutOrder decides whether the reason is
                // sent.
                if (selectedReasonIndex == reasons.size() - 1) {
                    cancelReason = inputEdit.getText().toString();
                } else {
                    cancelReason = reasons.get(selectedReasonIndex);
                }
                requestCancelOrder();
            }
        });
        // ReasonAdapter takes an array, so the list is copied into one of matching size.
        String[] str = new String[reasons.size()];
        str = (String[]) reasons.toArray(str);
        final ReasonAdapter reasonAdapter = new ReasonAdapter(this, str); // 取消订单原因适配器
        final ListView listView = (ListView) reasonDialog
                .findViewById(R.id.lv_reasons);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                CheckBox checkBox = (CheckBox) view
                        .findViewById(R.id.cb_yes_not);
                checkBox.setChecked(true);
                // Single choice is kept by hand: the tapped row is checked and every other shown
                // row is unchecked.
                for (int i = 0; i < listView.getChildCount(); i++) {
                    if (listView.getChildAt(i) != view) {
                        CheckBox cb = (CheckBox) listView.getChildAt(i)
                                .findViewById(R.id.cb_yes_not);
                        cb.setChecked(false);
                    }
                }
                // Only the last row reveals the free-text field. Both branches hide the keyboard.
                if (position == reasonAdapter.getCount() - 1) {
                    inputEdit.setVisibility(View.VISIBLE);
                    ViewUtils.hideKeyboard(OrderDetailActivity.this,inputEdit);
                } else {
                    inputEdit.setVisibility(View.GONE);
                    ViewUtils.hideKeyboard(OrderDetailActivity.this,inputEdit);
                }
                selectedReasonIndex = position;
            }

        });
        listView.setAdapter(reasonAdapter);
        // Single choice mode is set after the adapter. The checkbox toggling above is what updates
        // the rows on screen.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }

    /**
     * 取消订单确认
     */
    private void confirmCancelOrder() {
        (reminderDialog)
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        clearCurrentOrder();
                    }
                });
        reminderDialog.showTips();
    }

    private void hideMaskLayout() {
        // Called when an OrderDetailEvent arrives.
        maskLayout.setVisibility(View.GONE);
    }


    /**
     * 查询取消订单费用
     *
     * @param orderId 订单Id
     */
    private void queryCancelFee(final String orderId) {
        // Queries CANCEL_FEE and asks for confirmation with "money" put in place of xxx. For
        // example, "30.00" gives "...需缴纳30.00元...". An empty money value shows no dialog, so
        // nothing further happens.
        Map<String, String> param = new HashMap<String, String>();
        param.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.request(OrderDetailActivity.this,
                ApiUrls.CANCEL_FEE, param,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();

                        Logger.d(TAG, json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String amount = jsonObject.optString("money");
                            if (!StringUtils.isEmpty(amount)) {
                                String alert = "取消订单需缴纳xxx元，您是否确定当前订单取消？".replace("xxx", amount);
                                cancelDialog = new CommonDialog(OrderDetailActivity.this, false);
                                cancelDialog.setTextsWithListeners("取消订单", alert,
                                        "放弃", "继续", new CommonDialog.LeftButtonListener() {
                                            @Override
                                            public void onLeftClick() {
                                                cancelDialog.dismiss();
                                            }
                                        }, new CommonDialog.RightButtonListener() {
                                            @Override
                                            public void onRightClick() {
                                                cancelDialog.dismiss();
                                                // After the fee is accepted, combo order "1" cancels
                                                // without a reason and "0" opens the reason list.
                                                // Any other value does nothing.
                                                if (orderDetail.isComboOrder.equals("1")) {
                                                    isTimeoutOrder = false;
                                                    requestCancelOrder();
                                                } else if (orderDetail.isComboOrder.equals("0")) {
                                                    fetchEvaluateReasons();
                                                }
                                            }
                                        });
                                cancelDialog.showTips();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String errorType, final String msg) {
                        loadingDialog.dismiss();
                        // Only ec00095 shows its message. Other failures just dismiss the loading
                        // dialog.
                        if (errorType.equals("ec00095")) {
                            final CommonDialog dialog = new CommonDialog(OrderDetailActivity.this, false);
                            dialog.setTextsWithListeners("温馨提示", msg, "确定", null,
                                    new CommonDialog.LeftButtonListener() {
                                        @Override
                                        public void onLeftClick() {
                                            dialog.dismiss();
                                        }
                                    }, null);
                            dialog.showTips();
                        }
                    }
                });
    }


    /**
     * Any non-empty String posted on the bus replaces orderId for later requests. The arguments
     * already given to the fragment keep the old value.
     */
    public void onEventMainThread(String orderId) {
        if (!StringUtils.isEmpty(orderId))
            this.orderId = orderId;
    }

    public void onEventMainThread(OrderEvents.PendingTextEvent event) {
        // Stores the text carried by the event.
        pendingText = event.getText();
    }

    /**
     * Set by onActivityResult and sent to ChooseCouponActivity as "useCouponOrNot".
     */
    private boolean useCoupon = false;

    public void onEventMainThread(OrderEvents.ExtraRefundEvent event) {
        // These values are read when the pay panel is built and when goToPay runs. An
        // ExtraRefundEvent therefore affects only panels built after it arrives.
        couponDiscount = event.getDiscount();
        derateStr = event.getDerateStr();
    }

    public void onEventMainThread(OrderEvents.OrderDetailEvent event) {
        // The only place orderDetail is assigned. Handlers that read it need this event to have
        // arrived first.
        orderDetail = event.getOrderDetail();
        hideMaskLayout();
    }

    public void onEventMainThread(OrderEvents.RefreshEvent event) {
        // Setting the listener routes taps to widgetClick. It also makes the button clickable
        // again after an earlier tap disabled it.
        useCarLayout.setVisibility(View.VISIBLE);
        useCarButton.setOnClickListener(this);
    }

    public void onEventMainThread(OrderEvents.AmountEvent event) {
        // A simple event shows the amount, or "¥0.00" when it is empty, and routes the confirm tap
        // to widgetClick, which calls payOrder. Any other event builds the full panel with its pay
        // number and pay type.
        if (event.isSimple()) {
            payConfirmLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(event.getAmount()))
                setTextOrEmpty(priceTotalView, "¥" + event.getAmount());
            else
                setTextOrEmpty(priceTotalView, "¥0.00");
            confirmButton.setOnClickListener(this);
        } else {
            Logger.d(TAG, "not simple");
            showBottomPayPanel(event.getPayNumber(), event.getPayType());
        }
    }

    public void onEventMainThread(OrderEvents.ResetEvent event) {
        // Each ResetEvent re-runs the near-return-time check.
        checkRerentMask();
    }

    public void onEventMainThread(OrderEvents.StatusEvent event) {
        int status = event.getStatus();
        Logger.d("nihaoa", "" + status);
        // The thresholds add up. Status 1 hides only the use-car bar, status 3 also hides the pay
        // panel, and 4 or more also hides the renewal mask.
        if (status >= 1)
            useCarLayout.setVisibility(View.GONE);
        if (status >= 2)
            payConfirmLayout.setVisibility(View.GONE);
        if (status >= 4)
            rerentMaskLayout.setVisibility(View.GONE);
        if (status == 0) {
            // Status 0 needs a loaded order. When oweFeeMoney parses to more than zero, the panel
            // offers to pay that owed amount with orderType 7. Otherwise the panel is hidden.
            if (orderDetail.oweFeeMoney != null
                    && Float.parseFloat(orderDetail.oweFeeMoney) > 0) {
                payConfirmLayout.setVisibility(View.VISIBLE);
                payTitleView.setText("支付金额：");
                priceTotalView.setText("¥" + orderDetail.oweFeeMoney);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        DividOrderBean divid = new DividOrderBean();

                        divid.orderAmount = orderDetail.oweFeeMoney;
                        divid.orderId = orderId;
                        divid.orderNumber = orderDetail.orderNumber;
                        divid.needPay = orderDetail.oweFeeMoney;
                        divid.orderType = 7;
                        bundle.putString("order", JsonUtils.toJson(divid));
                        openActivity(DividTimePayActivity.class, bundle);
                    }
                });

            } else {
                payConfirmLayout.setVisibility(View.GONE);
            }
        }
    }

    public void onEventMainThread(OrderEvents.ButtonStateEvent event) {
        // State 0 hides the action. States 1 and 4 label it "续租": 1 shows the contact dialog and 4
        // requests a renewal. States 2 and 3 label it "取消订单": 2 clears the current order and 3
        // runs the status-dependent cancel flow. Other values leave the action unchanged.
        switch (event.getState()) {
            case 0:
                menuView.setVisibility(View.GONE);
                break;
            case 1:
                setMenuButton("续租", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelRenewal.showTips();
                    }
                });
                break;
            case 2:
                setMenuButton("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmCancelOrder();
                    }
                });
                break;
            case 3:
                setMenuButton("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClick();
                    }
                });
                break;
            case 4:
                setMenuButton("续租", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDelayOrder();
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Logger.d(TAG, "onActivityResult  requestCode = " + requestCode
                + ", resultCode = " + resultCode);
        // Only request 110 is matched. Result 120 marks the returned coupon as used, and result
        // 119 stores its id with useCoupon false. Both cases read from data, so it must not be
        // null. The CouponSelectEvent below is posted for every result, carrying the current
        // values.
        if (requestCode == 110 && resultCode == 120) {
            couponId = data.getStringExtra("couponId");
            useCoupon = true;
        } else if (requestCode == 110 && resultCode == 119) {
            couponId = data.getStringExtra("couponId");
            useCoupon = false;
        }
        EventBus.getDefault().post(new OrderEvents.CouponSelectEvent(useCoupon, couponId));
    }


    /**
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // The event is posted before navigating. With clearOnBack set, OrdersManageActivity is
        // reopened with clear-top instead of the default back action.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        if (clearOnBack) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClear", true);
            openActivityClearTop(this, OrdersManageActivity.class, bundle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initView, so no event reaches this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
