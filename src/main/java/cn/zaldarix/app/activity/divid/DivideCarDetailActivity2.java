/*
 * Shows one rental car's details, lets the user choose pickup and return times and a return
 * station, quotes the price from the server and submits a rental order. initView binds views,
 * wires listeners, reads the intent extras and requests the car detail. That request's success
 * handler copies pricing rules into fields and calls bindCarDetail, which ends in refreshQuote, so
 * default or booked times are in place before loadPriceDetail runs. The fee strings and
 * totalPriceText are shared state: applyPriceDetail sets a baseline from the server total, and the
 * two switch listeners then add or subtract fees from that running string. Submitting runs the
 * commit click, validateOrderTime(0), checkUserAndProceed, checkDriverStatus, the confirm dialog,
 * validateOrderTime(1) and finally submitOrder, while a chosen return station comes back through
 * an EventBus ReturnCarEvent.
 */
package cn.zaldarix.app.activity.divid;

import app.resid.net.NetworkUtils;
import app.resid.util.DateFormatter;
import app.resid.util.DateUtils;
import app.resid.util.JsonUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.PrefsUtils;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.CommitDialogBean;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.DividPriceDetailBean;
import cn.zaldarix.app.bean.DividPriceOption;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.bean.UserDetailBean;
import cn.zaldarix.app.net.ApiCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ImageUtils;
import cn.zaldarix.app.views.AutoTextView;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.app.views.CommitReserveDialog;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.feezu.liuli.timeselector.TimeSelector;

/**
 * 车辆详情页面
 * <p>
 * 显示车辆的详细信息、时租和日租价格、费用明细，并提交订单；下单时如果有未完结的订单会给予提示
 */

public class DivideCarDetailActivity2 extends BaseActivity {
    //标志
    private static final Object TAG6 = "DivideCarDetailActivity2";

    /******************
     * 数据实体
     ******************/
    // 用户详情
    private UserDetailBean userDetail;
    //服务器时间
    private String serverTime;
    //可提前预订的最大分钟数
    private String advTimeMax;
    //起租小时数
    private String rentTimeHoursValue = "0";
    //满减信息
    private String fullCut = "";

    //还车网点ID
    private String returnStationId;
    //还车网点名称
    private String returnStationName;

    //车辆套餐ID
    private String comboId;
    //车辆id
    private String carId;
    //是否套餐车
    private boolean isCombo = false;
    //取车时间
    private String takeCarTime = "";
    //还车时间
    private String returnCarTime = "";

    //车辆详情实体
    private DividCarDetailBean2 carDetail;

    //车辆价格实体
    private DividPriceDetailBean priceDetail;

    //提交的计费项
    private List<DividPriceOption> selectedOptions;

    //车辆配置项
    private List<CarInfoKeyValue> carInfoItems;
    //活动详情
    List<DividCarDetailBean2.ActiveInfos> activeInfoList;

    //车辆购买类型:3=时租;2=日租
    private String businessType;

    /******************
     * 价格数据
     ******************/
    //车辆基本保险费
    private String insuranceOnePrice = "0.00";
    /**
     * Per-day base insurance price. It starts at "0.00" and is replaced only when the car detail
     * response carries a non-empty dayInsurance; updatePriceViews shows it in the insurance help
     * view.
     */
    private String insuranceDayPrice = "0.00";
    //是否允许免押金用车
    private String allowFreeDeposit = "0";

    //------- 费用明细 -------
    //总费用
    private String totalPriceText = "0.00";
    //租金
    private String rentPrice = "0.00";
    //超里程费
    private String mileagePrice = "0.00";
    //押金
    private String depositPrice = "0.00";
    //不计免赔费用
    private String sofmpPrice = "0.00";
    //基本保险费
    private String insurancePrice = "0.00";
    //首次租车费用
    private String firstRentPrice = "0.00";

    //是否使用保证金
    private boolean useDeposit = false;
    //是否使用不计免赔
    private boolean sofmpChecked = false;
    //转日租 的小时数
    private String convertTime = "";

    //长租提示语
    private String longRentTip = "您的用车时长已达到xxx小时，将按天计算，建议您延长用车时间比较划算";
    // 时间校验后核查用户信息的类型
    private int commitAction = 0;
    // 时间校验后直接下单的类型
    private int timeFetchType = 1;
    // 待登录返回后继续访问价格详情
    private boolean pendingLoginRetry = false;

    /******************
     * 费用子项标识(itemId)
     ******************/
    //车辆租金
    private String rentItemId = "ORDERRENT";
    //车辆基本保险费
    private String insuranceItemId = "ORDERINSURANCE";
    //押金
    private String depositItemId = "ORDERDEPOSIT";
    //不计免赔费
    private String sofmpItemId = "ORDERSOFMP";
    //超里程费
    private String mileageItemId = "ORDERMILEAGE";
    //首次租车费
    private String firstRentItemId = "FIIRSTRENT";

    /******************
     * view
     ******************/
    //车辆图片
    private ImageView ivCarPic;
    // 滚动布局
    private ScrollView scrollView;
    //可用网络连接的父控件
    private RelativeLayout bottomLayout;
    //没有网络连接的父控件
    private RelativeLayout noNetGround;
    //没有网络的重试控件
    private TextView noNetRepeat;
    // 返回按钮
    private TextView backBtn;
    // 标题
    private TextView toolbarTitle;
    // 帮助按钮区域
    private TextView carPriceHelp, carInsuranceHelp, carFreeCashHelp, carCashHelp, carFreeHelp;
    //提示对话框
    private CommonDialog helpDialog, tipDialog, extraDialog, messageDialog;
    //亮点资讯
    private AutoTextView activeText;
    //亮点资讯轮播位置
    private int activeIndex;

    // 小时租 日租 超公里 layout
    private RelativeLayout onlyDayRentRl;
    /**
     * Day price for the day-rent-only row. bindCarDetail shows that row only for a non-combo car
     * whose businessType is not "3", and writes "未知" here when dayPrice is empty.
     */
    private TextView onlyDayRentPrice;
    // 悬浮框
    private RelativeLayout rlFloatCaptionNormal;
    /**
     * Filled from detail.hourPrice in bindCarDetail, or "未知" when that value is empty; it sits in
     * the normal floating caption shown for hourly rentals.
     */
    private TextView tvHourRentPrice;//时租价格
    private TextView tvDayRentPrice;//日租价格
    /**
     * All three mileage views get the same detail.mileagePrice text, so the value reads the same
     * whichever caption is visible.
     */
    private TextView mileagePrice1;//超公里价格
    // 悬浮框 夜间
    private RelativeLayout rlFloatCaptionNight;
    private TextView tvNightName;//名称
    private TextView tvNightTime;//时间
    private TextView mileagePrice2;//超公里价格
    private TextView tvNightPrice;//价格
    private TextView mileagePrice3;//超公里价格

    // 车辆详情
    private RelativeLayout adArticle;//亮点
    /**
     * Each tap flips carInfoExpanded and animates showCarInfoIv while the config grid in
     * recyclerviewRl is shown or hidden.
     */
    private ImageButton showCarInfoBtn;//展开
    private ImageView showCarInfoIv;//展开;
    /**
     * Opens the pickup-location map screen; widgetClick handles this row and the pickup-station
     * row in the same case.
     */
    private RelativeLayout carStationRl;
    private TextView carStationTv;
    /**
     * Grid of config items built from carInfoItems; setupRecyclerView attaches a three-column
     * layout manager to it.
     */
    private RecyclerView recyclerView;//配置详情 GridView
    private RelativeLayout recyclerviewRl;
    // 车辆详情
    private RelativeLayout inTakeCarTimeClick;
    /**
     * The text of these views also acts as state: widgetClick compares it with the placeholders
     * "选择取车时间" and "选择还车时间" to decide whether a time has been chosen.
     */
    private TextView inTakeCarTime, inTakeCarTimeGonext; //取车时间
    private RelativeLayout inReturnCarTimeClick;
    private TextView inReturnCarTime, inReturnCarTimeGonext; //还车时间
    private RelativeLayout inTakeCarStationClick;
    /**
     * Shows the pickup station name, cut to eight characters plus "..." by truncateStationName.
     */
    private TextView inTakeCarStation;  //取车网点
    private RelativeLayout inReturnCarStationClick;
    /**
     * Starts with the pickup station name and is replaced when a ReturnCarEvent arrives from the
     * station picker.
     */
    private TextView inReturnCarStation; //还车网点
    private TextView tvCarLicence;//车牌号
    private TextView tvCompanyName;//公司名称
    /**
     * callStore reads the number back from this view's text, so whatever bindCarDetail writes here
     * is the number that gets dialed.
     */
    private TextView tvTelephoneNum;//联系电话

    // 费用明细
    private TextView carPrice;//车辆租金
    private TextView carInsurancePrice;//基本保险费
    private TextView carCashPrice;//押金
    private TextView carCostPrice;//不计免赔费
    /**
     * Always set to "¥" plus totalPriceText, by applyPriceDetail, both toggle methods and the
     * free-cash listener.
     */
    private TextView tvTotalPrice;//合计
    /**
     * Its tap starts the order path in widgetClick, which first rebuilds selectedOptions from the
     * current switch states.
     */
    private TextView commitBtn;//提交订单
    //车辆价格 布局
    private RelativeLayout carPriceRl;
    /**
     * These fee rows are shown together by setPriceRowsVisibility once a price detail has loaded.
     */
    private RelativeLayout carInsuranceRl;
    private RelativeLayout carFreeCashRl;
    private RelativeLayout carCashRl;
    private RelativeLayout carFreeRl;
    /**
     * Shown or hidden by the sofmp switch through toggleMileageRow; setPriceRowsVisibility touches
     * it only when hiding the rows.
     */
    private RelativeLayout carCostRl;
    //不计免赔
    private SwitchButton sofmpSwitch;
    //使用车辆保证金
    private SwitchButton freeCashSwitch;
    //满减
    private RelativeLayout fullCutRl;
    /**
     * Gets the raw fullCut string from the car detail; its row is shown only for non-combo cars
     * with a non-empty fullCut and no first-rent fee.
     */
    private TextView fullCutPrice;
    //首次租车费用
    private RelativeLayout firstRentRl;
    /**
     * Shows firstRentPrice when it is not "0.00"; showing this row hides the full-cut row, so at
     * most one of the two is visible.
     */
    private TextView firstRentPriceText;

    /******************
     * diffrent dialog
     ******************/
    // 车辆租赁提交
    CommitReserveDialog commitDialog;
    // 车辆价格
    private View priceView;
    /**
     * Views inside the rent help dialog; updatePriceViews writes rentPrice and mileagePrice into
     * them after each price query.
     */
    private TextView tvTimePrice;
    private TextView tvMilePrice;
    //基本保险费
    private View insuranceView;
    /**
     * Visible only when businessType is "3", where it holds the one-time insurance price.
     */
    private LinearLayout oncePriceLl;
    /**
     * Visible only when comboId is empty; it holds the per-day insurance price.
     */
    private LinearLayout insurancePriceLl;
    private TextView tvInsurancePrice;
    private TextView tvInsurancePriceDay;
    //车辆押金
    private View cashView;
    //免押金
    private View freeCashView;
    //不计免赔
    private View freePriceView;
    /**
     * Gets sofmpPrice; tvTimePriceItem below gets one of two fixed texts chosen by
     * AppUtils.isWhComCode.
     */
    private TextView tvOncePrice;
    private TextView tvTimePriceItem;
    //提示信息弹框
    private View dialogCommonTips;
    /**
     * Shared by every showTipDialog call, so each call overwrites the text and gravity left by the
     * previous tip.
     */
    private TextView tvContentTips;


    /******************
     * 预约时间选择
     ******************/
    private TimeSelector pickTimeSelector;
    /**
     * Any earlier instance is dismissed and dropped before a new selector is built, so at most one
     * pickup and one return selector exist at a time.
     */
    private TimeSelector returnTimeSelector;
    /******************
     * 配置adapter
     ******************/
    private CarInfoAdapter carInfoAdapter;
    /******************
     * others
     ******************/
    //加载对话框
    private LoadingDialog loadingDialog;
    /**
     * Its stack is cleared right before submitOrder navigates to the order detail or payment
     * screen.
     */
    private ActivityStack appManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divide_car_detail2;
    }

    /**
     * Order matters here: the EventBus registration pairs with the unregister in onDestroy,
     * bindViews must find the views before setListeners attaches listeners and creates
     * loadingDialog, and readIntentExtras must set carId before loadCarDetail, which does nothing
     * when carId is empty.
     */
    @Override
    public void initView() {
        //注册事件订阅总线
        EventBus.getDefault().register(this);
        bindViews();
        setListeners();
        readIntentExtras();
        loadCarDetail();
        initCommitDialog();
    }

    @Override
    protected void onResume() {
        // The only extra work on resume is the pending price reload; other returns, such as from a
        // map screen, query nothing.
        super.onResume();
        // 从登录或保证金页面返回后重新请求价格详情
        if (pendingLoginRetry) {
            // pendingLoginRetry is set before opening the login or deposit screen. Only the price
            // is reloaded on return; the order flow is not resumed, so the user has to tap commit
            // again. The flag is cleared so the reload runs once.
            loadPriceDetail();
            pendingLoginRetry = false;
        }
    }

    /**
     * 刷新报价：判断是否可以直接加载价格详情，否则先获取服务器时间再加载
     */
    private void refreshQuote() {
        // A combo car already has both times from the detail response and goes straight to the
        // price query. Every other case first fetches server time and calcTimesFrom then
        // overwrites takeCarTime, and returnCarTime whenever rentTimeHoursValue is non-empty,
        // replacing any times passed in the intent.
        if (!isCombo || StringUtils.isEmpty(takeCarTime) || StringUtils.isEmpty(returnCarTime)) {
            fetchServerTime(1);
        } else {
            loadPriceDetail();
        }
    }

    /**
     * 基于服务器时间计算并设置默认的取车/还车时间
     */
    private void calcTimesFrom(String time) {
        // Default times are taken from the server clock rather than the device clock, so a wrong
        // phone time cannot move them.
        Calendar calendar = Calendar.getInstance();
        Date date = DateUtils.parse(time, "yyyy-MM-dd HH:mm");
        calendar.setTime(date);
        // The pickup time is five minutes after server time; for example, a server time of 14:00
        // gives 14:05.
        calendar.add(Calendar.MINUTE, 5);
        takeCarTime = DateUtils.format(calendar.getTime(), "yyyy-MM-dd HH:mm");

        // When rentTimeHoursValue is empty, returnCarTime keeps whatever value it already had.
        if (!StringUtils.isEmpty(rentTimeHoursValue)) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(DateUtils.parse(time, "yyyy-MM-dd HH:mm"));
            // rentTimeHoursValue must be an integer string, because Integer.parseInt throws
            // NumberFormatException for values such as "1.5".
            endCalendar.add(Calendar.HOUR, Integer.parseInt(rentTimeHoursValue));
            // For a zero-hour minimum the return time is pickup plus ten minutes: server 14:00
            // gives pickup 14:05 and return 14:15. That matches the ten-minute minimum
            // showReturnTimeSelector adds for hourly rentals with rentTime 0. Otherwise both times
            // get +5 minutes: rentTime "2" gives 14:05 to 16:05.
            if ("0".equals(rentTimeHoursValue)) {
                endCalendar.add(Calendar.MINUTE, 15);
            } else {
                endCalendar.add(Calendar.MINUTE, 5);
            }
            returnCarTime = DateUtils.format(endCalendar.getTime(), "yyyy-MM-dd HH:mm");
        }

        // Displays the new times and starts the price query, possibly after the day-rate prompt.
        applyRentTimes();
    }

    /**
     * 读取入参
     */
    private void readIntentExtras() {
        // A missing bundle leaves every field at its declared default; in particular businessType
        // stays unset.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            // Bundle.getString returns null for an absent key, so carId, takeCarTime and
            // returnCarTime can become null here, while comboId falls back to "" and businessType
            // to "3".
            carId = bundle.getString("carId");
            comboId = bundle.getString("comboId", "");
            takeCarTime = bundle.getString("takeCarTime");
            returnCarTime = bundle.getString("returnCarTime");
            businessType = bundle.getString("businessType", "3");
        }
    }


    /**
     * 加载车辆详情
     */
    private void loadCarDetail() {
        // 车辆详情
        if (!StringUtils.isEmpty(carId)) {
            // carId and type are always sent; comboId is added only for a booked combo car.
            Map<String, String> params = new HashMap<>();
            params.put("carId", carId);

            if (!StringUtils.isEmpty(comboId)) {//预约车
                params.put("comboId", comboId);
            }
            params.put("type", businessType);//类型
            String url = ApiUrls.CAR_DETAIL;
            cn.zaldarix.app.net.ResponseCallback callback = new cn.zaldarix.app.net.ResponseCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    Logger.debug(">>>>", responseInfo);
                    // Restores the content layout and clears the title; bindCarDetail sets the car
                    // name as the title afterwards.
                    setNoNetState(false);
                    hideLoading();
                    if (!StringUtils.isEmpty(responseInfo)) {
                        // A null parse result or an empty body ends in the same network toast and
                        // leaves the page without details.
                        carDetail = JsonUtils.fromJson(responseInfo, DividCarDetailBean2.class);
                        if (carDetail != null) {
                            // The insurance prices keep their "0.00" defaults when the response
                            // field is empty, unlike the fields below, which are copied even when
                            // empty.
                            if (!StringUtils.isEmpty(carDetail.oneInsurance)) {
                                insuranceOnePrice = carDetail.oneInsurance;
                            }
                            if (!StringUtils.isEmpty(carDetail.dayInsurance)) {
                                insuranceDayPrice = carDetail.dayInsurance;
                            }
                            convertTime = carDetail.convertTime;
                            advTimeMax = carDetail.advTimeMax;
                            // calcTimesFrom and showReturnTimeSelector depend on these values, so
                            // they are copied before bindCarDetail triggers the first quote.
                            rentTimeHoursValue = carDetail.rentTime;
                            fullCut = carDetail.fullCut;

                            // The return station defaults to the car's own station, so the order
                            // returns to the pickup station unless a ReturnCarEvent replaces these
                            // two fields.
                            returnStationId = carDetail.stationId;//网点id
                            returnStationName = carDetail.returnCarStationName;

                            //返回商品信息加载
                            bindCarDetail(carDetail);
                        } else {
                            showToast("网络连接不可用，请稍后重试！");
                        }
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                }

                @Override
                public void onError(String errorCode, String msg) {
                    hideLoading();
                    // Only these five error codes switch to the no-network layout with its retry
                    // button; any other error code just closes the loading dialog without a
                    // message.
                    if ("-3".equals(errorCode) || "-1".equals(errorCode) || "-2".equals(errorCode) || "-5".equals(errorCode) || "-4".equals(errorCode)) {
                        setNoNetState(true);
                    }
                }

                @Override
                public void onVolleyError(VolleyError error) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                    // A transport error keeps the current layout and only marks the title as
                    // unknown.
                    setToolbarTitle("未知");
                }
            };
            // The loading dialog is shown before the request; every callback above closes it.
            showLoading("详情加载中...");
            NetHelper.request(this, url, params, callback);
        }
    }

    /**
     * 价格详情
     */
    private void loadPriceDetail() {
        // Nothing is sent until the car detail has loaded, because carDetail.carId is the car key
        // used here.
        Map<String, String> params = new HashMap<>();
        if (carDetail != null) {
            params.put("carId", carDetail.carId);
            params.put("pickCarDate", takeCarTime);
            params.put("returnCarDate", returnCarTime);
            params.put("type", businessType);
            if (!StringUtils.isEmpty(comboId)) {//预约车
                params.put("comboId", comboId);
            }
            String url = ApiUrls.PRICE_DETAIL;
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onError(String errorCode, String msg) {
                    hideLoading();
                    // Only error "ec00065" shows the server's own message; every other error code
                    // shows the generic network toast.
                    if ("ec00065".equalsIgnoreCase(errorCode)) {
                        showToast(msg);
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                }

                @Override
                public void onSuccess(String jsonStr) {
                    hideLoading();
                    if (!StringUtils.isEmpty(jsonStr)) {
                        priceDetail = JsonUtils.fromJson(jsonStr, DividPriceDetailBean.class);
                        // When the body parses to null, priceDetail becomes null with no message,
                        // and a later commit tap then shows the network toast.
                        if (priceDetail != null) {
                            //是否允许免押金用车
                            allowFreeDeposit = priceDetail.allowFreeDeposit;
                            // allowFreeDeposit is copied first because applyPriceDetail reads it
                            // to decide the free-cash switch state and the total.
                            applyPriceDetail();
                            // Reveals the fee rows; the sofmp cost row is left to the sofmp
                            // switch.
                            setPriceRowsVisibility(View.VISIBLE);
                            //更新价格详情
                            updatePriceViews();
                        }
                    } else {
                        showToast("网络连接不可用，请稍后重试！");
                    }
                }

                @Override
                public void onFailure(String failStr) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onVolleyError(VolleyError error) {
                    hideLoading();
                    showToast("网络连接不可用，请稍后重试！");
                }
            };
            showLoading("价格查询中...");
            NetHelper.request(this, url, params, callback);
        }
    }

    /**
     * 显示取车/还车时间并查询价格，用车时长达到转日租时长时先提示
     */
    private void applyRentTimes() {
        // The prompt appears only when the span reaches convertTime hours and is under 24 hours.
        // For example, with convertTime "6.0" an 8-hour span prompts and a 30-hour span does not.
        String alertText = "";
        //判断时长是否达到convertTime
        String subTimes = DateUtils.timeDiff(takeCarTime, returnCarTime, "yyyy-MM-dd HH:mm", "H");
        // With an empty convertTime the prompt is skipped and the times are shown and priced at
        // once.
        if (!StringUtils.isEmpty(convertTime)) {
            // The cast truncates, so "6.5" gives 6.
            int convertTimeValue = (int) Double.parseDouble(convertTime);
            if (Integer.parseInt(subTimes) >= convertTimeValue && Integer.parseInt(subTimes) < 24) {
                alertText = "您的用车时间较长，我们将按照日租计费。";
            }
        }

        // With a prompt, the times are displayed and the price requested only from the dialog's
        // confirm button.
        if (!StringUtils.isEmpty(alertText)) {//提示按日租计费，确认后再显示时间
            // messageDialog is shared with other prompts, and this call replaces its text and
            // listeners.
            messageDialog.setTextsWithListeners("温馨提示", alertText, "确定", null, new CommonDialog.LeftButtonListener() {
                @Override
                public void onClick() {
                    messageDialog.dismiss();
                    inTakeCarTime.setText(DateFormatter.format(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    inReturnCarTime.setText(DateFormatter.format(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                    loadPriceDetail();
                }
            }, null);
            messageDialog.showTips();
        } else {
            inTakeCarTime.setText(DateFormatter.format(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            inReturnCarTime.setText(DateFormatter.format(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
            loadPriceDetail();
        }
    }

    /**
     * 车辆价格详情
     */
    private void updatePriceViews() {
        // Fills the help-dialog views only; the fee rows on the page are written by
        // applyPriceDetail.
        tvTimePrice.setText("¥" + rentPrice);
        tvMilePrice.setText("¥" + mileagePrice);//超里程费

        // The one-time insurance line applies only to hourly rentals, businessType "3".
        if (businessType.equals("3")) {
            tvInsurancePrice.setText("¥" + insuranceOnePrice);
            oncePriceLl.setVisibility(View.VISIBLE);
        } else {
            oncePriceLl.setVisibility(View.GONE);
        }
        // The per-day insurance line is hidden for combo cars.
        if (StringUtils.isEmpty(comboId)) {
            insurancePriceLl.setVisibility(View.VISIBLE);
        } else {
            insurancePriceLl.setVisibility(View.GONE);
        }
        tvInsurancePriceDay.setText("¥" + insuranceDayPrice);
        tvOncePrice.setText("¥" + sofmpPrice);
    }

    /**
     * 根据价格详情填充费用明细
     */
    private void applyPriceDetail() {
        // The fee fields are overwritten only for item ids present in the response, so a fee
        // missing from a later response keeps its value from an earlier query. An empty or null
        // priceItem list skips every update here.
        if (priceDetail != null) {
            if (priceDetail.priceItem != null && priceDetail.priceItem.size() > 0) {
                // parsePriceOptions sets the sofmp switch, and that switch's listener adjusts
                // totalPriceText. The assignments below overwrite totalPriceText afterwards, and
                // the sofmp fee is then added once while that switch is on.
                parsePriceOptions(priceDetail.priceItem);

                // priceDetail.totalPrice must be a numeric string; new BigDecimal throws
                // NumberFormatException otherwise.
                totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";

                // "赠送" is shown only when both strings are exactly "0.00"; otherwise the two fees
                // are summed exactly, for example "30.00" plus "5.50" shows "¥35.50".
                if ("0.00".equals(rentPrice) && "0.00".equals(mileagePrice)) {
                    carPrice.setText("赠送");
                } else {
                    BigDecimal rent = new BigDecimal(rentPrice);
                    BigDecimal mileage = new BigDecimal(mileagePrice);
                    BigDecimal sum = rent.add(mileage);
                    carPrice.setText("¥" + sum);
                }
                if ("0.00".equals(insurancePrice)) {
                    carInsurancePrice.setText("赠送");
                } else {
                    carInsurancePrice.setText("¥" + insurancePrice);
                }

                // allowFreeDeposit "0" means free deposit is not allowed and "2" means the deposit
                // is being refunded; any other value waives the deposit in full.
                if (!"0".equals(allowFreeDeposit) && !"2".equals(allowFreeDeposit)) {//全免
                    carCashPrice.setText("已免");
                    // Whatever the switch listener does to totalPriceText in response is
                    // overwritten by the assignment that follows.
                    freeCashSwitch.setChecked(true);

                    useDeposit = true;
                    // Example: totalPrice "300.00" and deposit "200.00" give "100.00".
                    totalPriceText = new BigDecimal(priceDetail.totalPrice).subtract(new BigDecimal(depositPrice)) + "";
                } else {
                    if ("0.00".equals(depositPrice)) {
                        carCashPrice.setText("免押金");
                    } else {
                        carCashPrice.setText("¥" + depositPrice);
                    }
                    // As in the branch above, any listener adjustment is replaced by the plain
                    // server total on the next assignment.
                    freeCashSwitch.setChecked(false);

                    useDeposit = false;
                    totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                }
                // The sofmp fee is added once, on top of the baseline. Example: "100.00" with
                // sofmp "20.00" gives "120.00".
                if (sofmpSwitch.isChecked()) {
                    totalPriceText = new BigDecimal(totalPriceText).add(new BigDecimal(sofmpPrice)) + "";
                }
                tvTotalPrice.setText("¥" + totalPriceText);

                // The label reads "赠送" for a zero fee, but the cost row's visibility is still
                // driven by the switch.
                if ("0.00".equals(sofmpPrice)) {
                    carCostPrice.setText("赠送");
                } else {
                    carCostPrice.setText("¥" + sofmpPrice);
                }

                // The full-cut and first-rent rows apply only to non-combo cars; combo cars hide
                // both.
                if (StringUtils.isEmpty(comboId)) {//无套餐
                    if (!StringUtils.isEmpty(fullCut)) {//满减
                        fullCutPrice.setText(fullCut);
                        fullCutRl.setVisibility(View.VISIBLE);
                    } else {
                        fullCutRl.setVisibility(View.GONE);
                    }
                    if ("0.00".equals(firstRentPrice)) {
                        firstRentRl.setVisibility(View.GONE);
                    } else {
                        firstRentPriceText.setText("¥" + firstRentPrice);
                        firstRentRl.setVisibility(View.VISIBLE);
                        // A first-rent fee takes precedence over the full-cut note.
                        fullCutRl.setVisibility(View.GONE);
                    }
                } else {
                    fullCutRl.setVisibility(View.GONE);
                    firstRentRl.setVisibility(View.GONE);
                }


                // The list is emptied here; the commit tap refills it from the current switch
                // states.
                if (selectedOptions == null) {
                    selectedOptions = new ArrayList<>();
                } else {
                    selectedOptions.clear();
                }
            }
        }
    }


    /**
     * 不计免赔切换
     */
    private void toggleMileageRow(boolean checked) {
        // The total is adjusted incrementally, so totalPriceText must already be correct for the
        // other switch. Example: "100.00" with sofmp "20.00" gives "120.00" when turned on and
        // "100.00" again when turned off.
        BigDecimal total = new BigDecimal(totalPriceText);
        BigDecimal sofmp = new BigDecimal(sofmpPrice);

        if (checked) {
            carCostRl.setVisibility(View.VISIBLE);
            total = total.add(sofmp);
            totalPriceText = total + "";
        } else {
            carCostRl.setVisibility(View.GONE);
            total = total.subtract(sofmp);
            totalPriceText = total + "";
        }
        tvTotalPrice.setText("¥" + totalPriceText);
    }

    /**
     * 使用保证金
     */
    private void toggleDepositRow(boolean checked) {
        // Adjusts the running total by the deposit. Example: "300.00" with deposit "200.00" gives
        // "100.00" when the deposit is waived and "300.00" when it is back.
        BigDecimal total = new BigDecimal(totalPriceText);
        BigDecimal cash = new BigDecimal(depositPrice);
        if (checked) {
            carCashPrice.setText("已免");
            total = total.subtract(cash);
            totalPriceText = total + "";
        } else {
            // When the deposit is not waived, the label shows the amount, or "免押金" when it is
            // "0.00".
            if ("0.00".equals(depositPrice)) {
                carCashPrice.setText("免押金");
            } else {
                carCashPrice.setText("¥" + depositPrice);
            }
            total = total.add(cash);
            totalPriceText = total + "";
        }
        tvTotalPrice.setText("¥" + totalPriceText);
    }

    /**
     * Each item is matched by itemId against the six known ids; unknown ids are ignored, and if an
     * id repeats, the last one wins.
     */
    private void parsePriceOptions(List<DividPriceOption> items) {
        for (DividPriceOption item : items) {
            if (rentItemId.equals(item.getItemId())) {
                rentPrice = item.getPrice();//租金
            } else if (depositItemId.equals(item.getItemId())) {
                depositPrice = item.getPrice();//押金
            } else if (sofmpItemId.equals(item.getItemId())) { //不计免赔费
                sofmpPrice = item.getPrice();
                // Any required value other than "0", including null, turns the sofmp switch on.
                if ("0".equals(item.getRequired())) {//不计免赔
                    sofmpChecked = false;
                    sofmpSwitch.setChecked(false);
                } else {
                    sofmpChecked = true;
                    sofmpSwitch.setChecked(true);
                }
            } else if (insuranceItemId.equals(item.getItemId())) {
                insurancePrice = item.getPrice();//基本保险费
            } else if (mileageItemId.equals(item.getItemId())) {
                mileagePrice = item.getPrice();//超公里费
            } else if (firstRentItemId.equals(item.getItemId())) {//首次租车
                firstRentPrice = item.getPrice();
            }
        }
    }

    /**
     * 查找View 控件
     */
    private void bindViews() {
        // car info
        showCarInfoBtn = (ImageButton) findView(R.id.show_car_info);
        // Each view is looked up once here, and later methods use the fields without null checks,
        // so this has to run before setListeners and before any response arrives.
        showCarInfoIv = (ImageView) findView(R.id.show_car_info_iv);
        carStationRl = (RelativeLayout) findView(R.id.car_station_rl);
        carStationTv = (TextView) findView(R.id.car_station_tv);
        recyclerviewRl = (RelativeLayout) findView(R.id.recyclerview_rl);

        // 时租 日租 layout
        onlyDayRentRl = (RelativeLayout) findView(R.id.only_day_rent_rl);
        onlyDayRentPrice = (TextView) findView(R.id.only_day_rent_price);

        // These labels are set from both the booked times of a combo car and the user's
        // selections.
        inTakeCarTime = (TextView) findView(R.id.in_take_car_time);
        inReturnCarTime = (TextView) findView(R.id.in_return_car_time);
        inTakeCarStation = (TextView) this.findView(R.id.in_take_car_station);
        inReturnCarStation = (TextView) this.findView(R.id.in_return_car_station);
        inTakeCarTimeGonext = (TextView) findView(R.id.in_take_car_time_gonext);//预约不能更改
        inReturnCarTimeGonext = (TextView) findView(R.id.in_return_car_time_gonext);

        // The click rows differ from the text views; the rows receive the taps registered in
        // setListeners.
        inTakeCarTimeClick = (RelativeLayout) findView(R.id.in_take_car_time_click);//选择取车时间
        inReturnCarTimeClick = (RelativeLayout) findView(R.id.in_return_car_time_click);//选择还车时间
        inTakeCarStationClick = (RelativeLayout) findView(R.id.in_take_car_station_click);//取车网点
        inReturnCarStationClick = (RelativeLayout) findView(R.id.in_return_car_station_click);//还车网点

        //car price
        carPrice = (TextView) this.findView(R.id.car_price);
        carInsurancePrice = (TextView) this.findView(R.id.car_insurance_price);
        carCashPrice = (TextView) this.findView(R.id.car_cash_price);
        carCostPrice = (TextView) this.findView(R.id.car_cost_price);//不计免赔费
        tvCarLicence = (TextView) this.findView(R.id.tv_car_licence);//车牌号
        tvCompanyName = (TextView) this.findView(R.id.tv_company_name);//公司名称
        tvTelephoneNum = (TextView) this.findView(R.id.tv_telephone_num);//联系电话
        tvTotalPrice = (TextView) this.findView(R.id.tv_total_price);//总金额
        commitBtn = (TextView) this.findView(R.id.commit);//提交订单
        ivCarPic = (ImageView) findView(R.id.iv_car_pic);//车辆图片
        tvHourRentPrice = (TextView) findView(R.id.tv_hour_rent_price);//时租价格
        tvDayRentPrice = (TextView) findView(R.id.tv_day_rent_price);//日租价格

        mileagePrice1 = (TextView) findView(R.id.mileage_price1);//飘浮窗价格1
        mileagePrice2 = (TextView) findView(R.id.mileage_price2);//飘浮窗价格2
        mileagePrice3 = (TextView) findView(R.id.mileage_price3);//飘浮窗价格3

        tvNightName = (TextView) findView(R.id.tv_night_name);//名称
        tvNightTime = (TextView) findView(R.id.tv_night_time);//时间
        tvNightPrice = (TextView) findView(R.id.tv_night_price);//价格

        rlFloatCaptionNormal = (RelativeLayout)

                findView(R.id.rl_float_caption_nomal);//浮层价格

        rlFloatCaptionNight = (RelativeLayout)

                findView(R.id.rl_float_caption_night);//浮层价格 夜间

        // Both switches affect totalPriceText through their listeners and decide which items
        // submitOrder sends.
        sofmpSwitch = (SwitchButton) findView(R.id.swithButton);//不计免赔开关
        freeCashSwitch = (SwitchButton) findView(R.id.free_cash_swithButton);//使用车辆保证金开关

        // layout
        carPriceRl = (RelativeLayout) findView(R.id.car_price_rl);
        carInsuranceRl = (RelativeLayout) findView(R.id.car_insurance_rl);
        carFreeCashRl = (RelativeLayout) findView(R.id.car_free_cash_rl);
        carCashRl = (RelativeLayout) findView(R.id.car_cash_rl);
        carFreeRl = (RelativeLayout) findView(R.id.car_free_rl);
        carCostRl = (RelativeLayout) findView(R.id.car_cost_rl);
        adArticle = (RelativeLayout) findView(R.id.ad_article);

        scrollView = (ScrollView) this.findView(R.id.scrollView_layout);
        bottomLayout = (RelativeLayout) this.findView(R.id.bottom_layout);
        noNetGround = (RelativeLayout) findView(R.id.no_net_ground);
        noNetRepeat = (TextView) findView(R.id.no_net_repeat);

        backBtn = (TextView) this.findView(R.id.back);
        toolbarTitle = (TextView) this.findView(R.id.toolbar_title);

        //help text
        carPriceHelp = (TextView) findView(R.id.car_price_help);//明细
        carInsuranceHelp = (TextView) findView(R.id.car_insurance_help);//基础保险费
        carFreeCashHelp = (TextView) findView(R.id.car_free_cash_help);//免押金
        carCashHelp = (TextView) findView(R.id.car_cash_help);//车辆押金
        carFreeHelp = (TextView) findView(R.id.car_free_help);//不计免赔服务费

        // These four dialogs are created once and reused; helpDialog also hosts showTipDialog's
        // view.
        helpDialog = new CommonDialog(this, false);
        //提示对话框
        tipDialog = new CommonDialog(this, false);
        // extraDialog is created here with the others.
        extraDialog = new CommonDialog(this, false);
        messageDialog = new CommonDialog(this, false);

        //配置详情 GridView
        recyclerView = (RecyclerView) this.findView(R.id.recyclerview);
        //车辆价格提示详情
        priceView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_tips_contents_car_price, null);
        // The help contents are inflated once and reused on every help tap, and updatePriceViews
        // writes the latest prices into them.
        tvTimePrice = (TextView) priceView.findViewById(R.id.tv_time_price);
        tvMilePrice = (TextView) priceView.findViewById(R.id.tv_mile_price);

        //基本保险费
        insuranceView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_tips_contents_car_insurance_price, null);
        // Their visibility depends on businessType and comboId; see updatePriceViews.
        oncePriceLl = (LinearLayout) insuranceView.findViewById(R.id.once_price_ll);
        insurancePriceLl = (LinearLayout) insuranceView.findViewById(R.id.insurance_price_ll);
        tvInsurancePrice = (TextView) insuranceView.findViewById(R.id.tv_insurance_price);
        tvInsurancePriceDay = (TextView) insuranceView.findViewById(R.id.tv_insurance_price_day);

        //车辆押金
        cashView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_tips_contents_car_cash, null);

        //免押金
        freeCashView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_tips_contents_car_free_cash, null);

        //不计免赔
        freePriceView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_tips_contents_car_free_price, null);
        // tvOncePrice shows the sofmp price in this help dialog.
        tvOncePrice = (TextView) freePriceView.findViewById(R.id.tv_once_price);
        tvTimePriceItem = (TextView) freePriceView.findViewById(R.id.tv_time_price_item);

        // The sofmp help text depends on AppUtils.isWhComCode; the same check chooses
        // plain-message help for insurance and sofmp in widgetClick.
        if (cn.zaldarix.app.tools.AppUtils.isWhComCode(DivideCarDetailActivity2.this)) {
            tvTimePriceItem.setText("客户不必承担租赁车辆维修的误工费。");
        } else {
            tvTimePriceItem.setText("客户不必承担保险范围内的任何赔偿。");
        }
        // 提示信息弹框
        dialogCommonTips = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
        // This one text view is reused for every tip that showTipDialog displays.
        tvContentTips = (TextView) dialogCommonTips.findViewById(R.id.tv_content_tips);
        activeText = (AutoTextView) findView(R.id.tv_active);
        //满减
        fullCutRl = (RelativeLayout)

                findView(R.id.full_cut_rl);
        fullCutPrice = (TextView) findView(R.id.full_cut_price);
        //首次租车费用
        firstRentRl = (RelativeLayout)

                findView(R.id.first_rent_rl);
        firstRentPriceText = (TextView) findView(R.id.first_rent_price);
    }

    private void setListeners() {
        // These objects must exist before loadCarDetail runs, because showLoading calls
        // loadingDialog without a null check.
        activeInfoList = new ArrayList<>();
        // appManager is cleared before navigating after a successful order.
        appManager = ActivityStack.getInstance();
        //加载对话框
        loadingDialog = new LoadingDialog(DivideCarDetailActivity2.this, "");

        //默认标题
        setToolbarTitle("");

        //不计免赔
        sofmpSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // sofmpChecked mirrors the switch, while the total is adjusted by toggleMileageRow.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The two values stay in step only through this listener.
                sofmpChecked = checked;
                // 调整金额
                toggleMileageRow(checked);
            }
        });

        //免押金
        freeCashSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Changes are ignored until a price detail exists, since every branch needs
                // priceDetail.totalPrice.
                if (priceDetail != null) {
                    //不支持免押金用车
                    if ("0".equals(allowFreeDeposit) && (checked)) {
                        // When free deposit is not allowed, the switch snaps back off. The total
                        // is then recomputed from the server total plus sofmp when it is on, which
                        // replaces any change the re-entrant listener call made. Example: "300.00"
                        // with sofmp "20.00" gives "320.00".
                        freeCashSwitch.setChecked(false);
                        if (sofmpSwitch.isChecked()) {
                            totalPriceText = new BigDecimal(priceDetail.totalPrice).add(new BigDecimal(sofmpPrice)) + "";
                        } else {
                            totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                        }
                        tvTotalPrice.setText("¥" + totalPriceText);

                        // This source makes checkDriverStatus show the deposit prompt instead of
                        // the order dialog.
                        commitSource = "type_change_free_cash_button";
                        checkUserAndProceed();
                    } else if ("2".equals(allowFreeDeposit) && (checked)) {
                        //保证金退款中
                        freeCashSwitch.setChecked(false);
                        // A refund in progress gets the same reset of the switch and the total,
                        // followed by an explanation instead of the user check.
                        if (sofmpSwitch.isChecked()) {
                            totalPriceText = new BigDecimal(priceDetail.totalPrice).add(new BigDecimal(sofmpPrice)) + "";
                        } else {
                            totalPriceText = new BigDecimal(priceDetail.totalPrice) + "";
                        }
                        tvTotalPrice.setText("¥" + totalPriceText);
                        messageDialog.setTextsWithListeners("温馨提示", "抱歉，您的保证金正在退款中，无法使用。", "确定", null, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                messageDialog.dismiss();
                            }
                        }, null);
                        messageDialog.showTips();

                    } else {
                        // Free deposit is allowed here, so useDeposit and the total follow the
                        // switch.
                        useDeposit = checked;
                        toggleDepositRow(checked);
                    }
                }
            }
        });
        //注册点击事件
        showCarInfoBtn.setOnClickListener(this);
        // Each view registered here has a matching id case in widgetClick.
        carStationRl.setOnClickListener(this);
        tvTelephoneNum.setOnClickListener(this);
        noNetRepeat.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        carPriceHelp.setOnClickListener(this);
        carInsuranceHelp.setOnClickListener(this);
        carFreeCashHelp.setOnClickListener(this);
        carCashHelp.setOnClickListener(this);
        carFreeHelp.setOnClickListener(this);
        inTakeCarTimeClick.setOnClickListener(this);
        inReturnCarTimeClick.setOnClickListener(this);
        inTakeCarStationClick.setOnClickListener(this);
        inReturnCarStationClick.setOnClickListener(this);

        carInfoItems = new ArrayList<>();
        // Together with activeHandler, this alternates a one-second message delay and a one-second
        // runnable delay, so each highlight stays about two seconds.
        activeRunnable = new Runnable() {

            @Override
            public void run() {
                activeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        };
    }

    /**
     * 配置列表
     */
    private void setupRecyclerView() {
        // 设置适配器

        carInfoAdapter = new CarInfoAdapter();
        // Called on every detail load, and each call attaches a new adapter over carInfoItems.
        recyclerView.setHasFixedSize(true);
        // A grid of three columns; CarInfoAdapter sets its margins from this column count.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3);
        manager.setOrientation(FullyGridLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(carInfoAdapter);
    }

    private int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. Example: 2dp at density 2.75
        // is 5.5 + 0.5, which gives 6.
        return (int) (dp * MyApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * 是否没有网络连接
     */
    private void setNoNetState(boolean b) {
        // The fixed title shows only on the no-network screen, while the content screen clears the
        // title.
        setToolbarTitle(b ? "车辆详情页" : "");//顶部标题
        if (b) {
            noNetGround.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            noNetGround.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    @Override
    public void widgetClick(View view) {
        // bundle is created only in the cases that open another screen.
        Bundle bundle;

        switch (view.getId()) {
            case R.id.back:      //返回
                finish();
                break;
            case R.id.car_price_help://车辆价格
                if (helpDialog != null) {
                    // Each help icon puts its own prebuilt view into the shared helpDialog.
                    helpDialog.setCustomView("车辆租金", priceView, null);
                    helpDialog.showTips();
                }
                break;
            case R.id.car_insurance_help://基本保险费
                // In this branch the insurance help is a plain message in messageDialog instead of
                // the insurance view.
                if (cn.zaldarix.app.tools.AppUtils.isWhComCode(DivideCarDetailActivity2.this)) {
                    messageDialog.setTextsWithListeners("基本保险费", "必选，包括交强险、商业第三者责任险，详情请参照会员服务协议。", "确定", null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.showTips();

                } else {
                    if (helpDialog != null) {
                        helpDialog.setCustomView("基本保险费", insuranceView, null);
                        helpDialog.showTips();
                    }
                }
                break;
            case R.id.car_free_cash_help: //免押金
                if (helpDialog != null) {
                    helpDialog.setCustomView("免押金", freeCashView, null);
                    helpDialog.showTips();
                }
                break;
            case R.id.car_cash_help://车辆押金
                if (helpDialog != null) {
                    helpDialog.setCustomView("车辆押金", cashView, null);
                    helpDialog.showTips();
                }
                break;
            case R.id.car_free_help: //不计免赔服务费
                if (cn.zaldarix.app.tools.AppUtils.isWhComCode(DivideCarDetailActivity2.this)) {
                    messageDialog.setTextsWithListeners("不计免赔服务", "该服务只包含客户所租车辆定损金额1000以内的事故，超过一千1000元该服务无效。", "确定", null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            messageDialog.dismiss();
                        }
                    }, null);
                    messageDialog.showTips();

                } else {
                    if (helpDialog != null) {
                        helpDialog.setCustomView("不计免赔险", freePriceView, null);
                        helpDialog.showTips();
                    }
                }
                break;
            case R.id.commit: //提交订单
                // Taps are ignored while either switch reports isBusy(), so the item list is not
                // built mid-toggle.
                if (!freeCashSwitch.isBusy() && !sofmpSwitch.isBusy()) {
                    //取车时间+还车时间不为空
                    if (!inTakeCarTime.getText().toString().equals("选择取车时间") && !inReturnCarTime.getText().toString().equals("选择还车时间")) {
                        //对数据予以空判断
                        if (carDetail != null && priceDetail != null) {
                            // The list is rebuilt on every tap from priceDetail.priceItem. The
                            // deposit item is dropped while free deposit is on, and the sofmp item
                            // while sofmp is off. Example: rent, deposit and sofmp items with both
                            // switches giving a skip leave only the rent item.
                            if (selectedOptions != null && selectedOptions.size() > 0) {
                                selectedOptions.clear();
                            } else {
                                selectedOptions = new ArrayList<>();
                            }

                            for (DividPriceOption item : priceDetail.priceItem) {
                                // 使用车辆保证金
                                if (depositItemId.equals(item.getItemId()) && freeCashSwitch.isChecked()) {
                                    // Only printed to standard output; the item is skipped either
                                    // way.
                                    System.out.println("======useBond======" + useDeposit);
                                    continue;
                                }

                                // 不计免赔 不加入支付列表
                                if (sofmpItemId.equals(item.getItemId()) && !sofmpSwitch.isChecked()) {
                                    System.out.println("==============isSofmpChecked==========" + sofmpChecked);
                                    continue;
                                }
                                // Items with any other id are always kept.
                                selectedOptions.add(item);
                            }
                            // "type_commit" makes checkDriverStatus open the confirm dialog rather
                            // than the deposit prompt.
                            commitSource = "type_commit";
                            // commitAction equals this type, so a valid time goes to
                            // checkUserAndProceed instead of straight to submitOrder; no loading
                            // dialog is shown for this check.
                            validateOrderTime(commitAction);
                        } else {
                            showToast("网络连接不可用，请稍后重试！");
                        }
                    } else {
                        showToast("取车、还车时间不能为空！");
                    }
                }
                break;
            case R.id.in_take_car_station_click:
            case R.id.car_station_rl:
                // Type "1" opens the map for the car's pickup location; without a network or
                // detail only a toast appears.
                if (NetworkUtils.isAvailable(this) && carDetail != null) {
                    bundle = new Bundle();
                    bundle.putString("latitude", carDetail.latitude);//纬度
                    bundle.putString("longitude", carDetail.longitude);//经度
                    bundle.putString("type", "1");
                    bundle.putString("pickCarAddress", carDetail.pickCarAddress);//取车地址
                    openActivity(CarOrStationLocActivity2.class, bundle);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.in_return_car_station_click:
                // The return station list is requested only once the detail has a carId.
                if (carDetail != null && !StringUtils.isEmpty(carDetail.carId)) {
                    openReturnStationPicker();
                }
                break;
            case R.id.no_net_repeat:    //重新加载详情
                // Retries the detail request from the no-network screen.
                loadCarDetail();
                break;
            case R.id.show_car_info://展开 ... 收起
                // The flag is flipped after the animation starts, so the next tap reverses it.
                if (carInfoExpanded) {
                    toggleCarInfoPanel(false);
                } else {
                    toggleCarInfoPanel(true);
                }
                carInfoExpanded = !carInfoExpanded;
                break;
            case R.id.in_take_car_time_click://选择取车时间

                // A combo car has fixed times, so tapping shows the night-service notice instead
                // of a picker.
                if (isCombo) {//预约制
                    showNightTips();
                } else {
                    // Fetches server time first, and the pickup selector opens from its callback.
                    fetchServerTime(0);
                }
                break;
            case R.id.in_return_car_time_click://选择还车时间
                Logger.info(TAG6, "点击还车时间");
                if (isCombo) {//预约
                    showNightTips();
                } else {
                    // The return time needs a pickup time first; type 0 marks a manual tap.
                    if (inTakeCarTime.getText().toString().equals("选择取车时间")) {
                        showToast("请选取取车时间！");
                    } else {
                        showReturnTimeSelector(0);
                    }
                }
                break;
            case R.id.tv_telephone_num://联系电话
                callStore();
                break;
        }
    }

    /**
     * 显示夜间提示
     */
    private void showNightTips() {
        // Shown through showTipDialog, so it replaces any tip text set earlier.
        showTipDialog(getResources().getString(R.string.notice),
                "\t\t\t" + getResources().getString(R.string.car_details_night_tips),
                Gravity.LEFT,
                null);
    }

    /**
     * 拨打网点电话
     */
    private void callStore() {
        // Nothing happens when the phone text is empty.
        if (!StringUtils.isEmpty(tvTelephoneNum.getText().toString())) {
            final String phone = tvTelephoneNum.getText().toString();
            messageDialog.setTextsWithListeners(
                    "", phone, "取消",
                    "呼出", new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            messageDialog.dismiss();

                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            messageDialog.dismiss();
                            // The call starts only from the confirm button of the prompt.
                            AppUtils.callPhone(DivideCarDetailActivity2.this, phone);
                        }
                    });
            messageDialog.showTips();
        }
    }


    /**
     * 获取系统时间后选择取车时间(0)或计算默认时间(1)
     */
    private void fetchServerTime(final int type) {
        // type 0 opens the pickup selector; any other value computes default times through
        // calcTimesFrom.
        String url = ApiUrls.SYSTEM_TIME;
        cn.zaldarix.app.net.ResponseCallback cb = new cn.zaldarix.app.net.ResponseCallback() {
            @Override
            public void onError(String errorCode, String msg) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onSuccess(String responseInfo) {
                hideLoading();
                // Stored so showPickTimeSelector can set its range from it.
                serverTime = responseInfo;
                if (type == 0) {//取车
                    showPickTimeSelector();
                } else {
                    calcTimesFrom(serverTime);
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        // Shown before the request and closed by each callback.
        showLoading("系统时间获取中...");
        NetHelper.request(this, url, null, cb);
    }

    /**
     * 显示取车时间选择框
     */
    private void showPickTimeSelector() {
        // No selector opens when serverTime or advTimeMax is empty.
        Calendar calendarStart = Calendar.getInstance();
        // The range runs from five minutes after server time to advTimeMax minutes after it.
        // Example: server 14:00 and advTimeMax "120" allow 14:05 to 16:00.
        if (!StringUtils.isEmpty(serverTime) && !StringUtils.isEmpty(advTimeMax)) {//时间不为空
            calendarStart.setTime(DateUtils.parse(serverTime, "yyyy-MM-dd HH:mm"));
            Date minDate = calendarStart.getTime();
            //避免时间不一致：则取车时间从服务器返回时间开始
            //取车时间的最小取值是当前时间的5分钟后
            calendarStart.add(Calendar.MINUTE, 5);
            // The maximum is measured from the unshifted server time, not from the earliest pickup
            // time.
            Calendar maxTime = Calendar.getInstance();
            maxTime.setTime(minDate);
            //取车时间的最大取值是当前时间加advTimeMax分钟
            maxTime.add(Calendar.MINUTE, Integer.parseInt(advTimeMax));

            // The previous selector is closed so two pickers never stack.
            if (pickTimeSelector != null) {
                pickTimeSelector.dismiss();
                pickTimeSelector = null;
            }
            pickTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                @Override
                public void handle(String time) {
                    // takeCarTime changes as soon as a pickup time is picked, but the labels
                    // update only when applyRentTimes runs after a return time is set.
                    takeCarTime = time;
                    // Type 1 chains straight to the return selector and lets a fixed day rental
                    // set its return time automatically.
                    showReturnTimeSelector(1);
                }
            }, DateUtils.format(calendarStart.getTime(), "yyyy-MM-dd HH:mm"),
                    DateUtils.format(maxTime.getTime(), "yyyy-MM-dd HH:mm"));
            pickTimeSelector.setTitle("请选择取车时间");
            pickTimeSelector.setNextBtTip("下一步");
            // No wraparound, so the wheels stay inside the range.
            pickTimeSelector.setIsLoop(false);
            pickTimeSelector.show();
        }
    }


    /**
     * 显示还车时间选择框
     */
    private void showReturnTimeSelector(final int type) {
        // Requires a network, a pickup time and the car detail; otherwise nothing opens.
        if (!NetworkUtils.isAvailable(DivideCarDetailActivity2.this)) {
            showToast("网络连接不可用，请稍后重试！");
        } else {
            Calendar calendarStart = Calendar.getInstance();
            if (!StringUtils.isEmpty(takeCarTime) && carDetail != null) {
                // rentDay and rentTime must be integer strings for Integer.parseInt.
                int rentCarDay = Integer.parseInt(carDetail.rentDay);
                int rentCarTime = Integer.parseInt(carDetail.rentTime);//起租小时
                // The minimum return time is pickup plus rentTime hours, and the maximum is pickup
                // plus rentDay days. Example: pickup 10:00 with rentTime "4" and rentDay "1"
                // allows 14:00 up to 10:00 the next day.
                calendarStart.setTime(DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm"));
                Date minDate = calendarStart.getTime();
                //最小还车时间：取车时间+起租小时
                calendarStart.add(Calendar.HOUR_OF_DAY, rentCarTime);
                // Hourly rentals with no minimum still need ten minutes, which matches the default
                // return time from calcTimesFrom.
                if ("3".equals(businessType) && rentCarTime == 0) {
                    calendarStart.add(Calendar.MINUTE, 10);
                }
                //最大还车时间：取车时间+rentDay天
                Calendar maxTime = Calendar.getInstance();
                maxTime.setTime(minDate);
                // rentDay is converted to hours here.
                maxTime.add(Calendar.HOUR_OF_DAY, rentCarDay * 24);


                if (returnTimeSelector != null) {
                    returnTimeSelector.dismiss();
                    returnTimeSelector = null;
                }
                String minStr = DateUtils.format(calendarStart.getTime(), "yyyy-MM-dd HH:mm");
                String maxStr = DateUtils.format(maxTime.getTime(), "yyyy-MM-dd HH:mm");
                //日租的，最小时间 == 最大时间，不能点击还车时间选择
                if (businessType.equals("2") && minStr.equals(maxStr)) {
                    // For a day rental with equal bounds the return time is fixed: a manual tap
                    // only shows a toast, while the chained call from the pickup selector sets it
                    // and continues.
                    if (type == 0) {
                        showToast("日租为固定时长租赁，不可更改还车时间！");
                        return;
                    } else if (1 == type) {
                        // The fixed time is taken without showing a selector.
                        returnCarTime = maxStr;
                        applyRentTimes();
                        return;
                    }
                }
                // The chosen time flows into applyRentTimes, which may prompt about day pricing
                // and then requeries the price.
                returnTimeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        Logger.debug(TAG6, "timeSelector========================== : " + time);
                        returnCarTime = time;
                        applyRentTimes();
                    }
                }, DateUtils.format(calendarStart.getTime(), "yyyy-MM-dd HH:mm"),
                        DateUtils.format(maxTime.getTime(), "yyyy-MM-dd HH:mm"));
                if (businessType.equals("2")) {
                    // For day rentals the hour and minute wheels are locked, so only the day
                    // changes and the time of day stays that of pickup.
                    returnTimeSelector.disScrollUnit(TimeSelector.SCROLLTYPE.HOUR, TimeSelector.SCROLLTYPE.MINUTE);
                }
                returnTimeSelector.setTitle("请选择还车时间");
                returnTimeSelector.setNextBtTip("确定");
                returnTimeSelector.setIsLoop(false);
                returnTimeSelector.show();
            }
        }
    }


    /**
     * 初始化预约租车对话框
     */
    private void initCommitDialog() {
        // Confirming re-checks the time with timeFetchType, whose result then goes to submitOrder
        // instead of the user check.
        commitDialog = new CommitReserveDialog(this, false);
        commitDialog.setListener(new CommitReserveDialog.OnDialogButtonListener() {

            @Override
            public void onCancel() {
                dismissCommitDialog();
            }

            @Override
            public void onConfirm() {
                // The time is checked again here because the user may sit on the dialog until the
                // pickup time passes.
                validateOrderTime(timeFetchType);
            }
        });
    }

    /**
     * 时间合法性判断，时间合法的时候验证用户信息或下单，否则提示无法提交订单
     */
    private void validateOrderTime(final int type) {
        // Both steps of the order flow use this check and are told apart only by type:
        // commitAction leads to checkUserAndProceed and any other value to submitOrder.
        String url = ApiUrls.SYSTEM_TIME;
        cn.zaldarix.app.net.ResponseCallback cb = new cn.zaldarix.app.net.ResponseCallback() {
            @Override
            public void onError(String errorCode, String msg) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }

            @Override
            public void onSuccess(String responseInfo) {
                hideLoading();
                Date date;
                // An empty response falls back to the device clock.
                if (!StringUtils.isEmpty(responseInfo)) {
                    date = DateUtils.parse(responseInfo, "yyyy-MM-dd HH:mm");
                } else {
                    // Formatting with seconds and parsing back at minute precision drops the
                    // seconds; 14:03:45 becomes 14:03.
                    date = DateUtils.parse(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm");
                }
                Date takeCarDate = DateUtils.parse(takeCarTime, "yyyy-MM-dd HH:mm");//取车时间
                Date returnCarDate = DateUtils.parse(returnCarTime, "yyyy-MM-dd HH:mm");//还车时间
                String openTime = DateUtils.format(takeCarDate, "HH:mm");
                // A combo car passes while server time is not after its return time, and a
                // non-combo car passes while server time is not after the pickup time.
                if (!StringUtils.isEmpty(comboId)) {//预约车
                    if (date.getTime() <= returnCarDate.getTime()) {
                        if (commitAction == type) {
                            checkUserAndProceed();
                        } else {
                            submitOrder();
                        }
                    } else {
                        // The notice uses the pickup time of day and carDetail.advTimeMax.
                        showTipDialog("温馨提示","亲爱的用户，今日夜间服务开启时间为"+ openTime+",您可提前" +carDetail.advTimeMax+"分钟预订。感谢您选择"+getApplicationContext().getResources().getString(R.string.app_name)+"，给您带来的不便敬请谅解。",
                                Gravity.LEFT,
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dismissCommitDialog();
                                        // helpDialog is dismissed because showTipDialog displays
                                        // this notice in it.
                                        helpDialog.dismiss();
                                    }
                                });
                    }
                } else {
                    // Example: pickup 14:05 and server time 14:06 fail the check.
                    if (date.getTime() > takeCarDate.getTime()) {
                        showTipDialog("预订提醒","抱歉，已超过取车时间，请重新选择！",
                                Gravity.LEFT,
                                new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dismissCommitDialog();

                                        helpDialog.dismiss();
                                        // Reopens the pickup selector from fresh server time.
                                        fetchServerTime(0);
                                    }
                                });
                    } else {
                        // Same dispatch as in the combo branch.
                        if (commitAction == type) {
                            checkUserAndProceed();
                        } else {
                            submitOrder();
                        }
                    }
                }
            }

            @Override
            public void onVolleyError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        // The loading dialog appears only for the confirm step, not for the first check.
        if (timeFetchType == type) {
            showLoading("系统时间获取中...");
        }
        NetHelper.request(this, url, null, cb);
    }

    /**
     * 下单
     */
    private void submitOrder() {
        // carId comes from the intent, while the station and address fields come from the detail
        // and the return station fields.
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("pickCarDate", takeCarTime);//取车时间
        params.put("returnCarDate", returnCarTime);//还车时间
        params.put("pickStationId", carDetail.stationId);//取车网点id
        // Holds the car's station unless a ReturnCarEvent changed it.
        params.put("returnStationId", returnStationId);//还车网点id
        params.put("pickCarAddress", carDetail.pickCarStationName);//取车地址
        params.put("returnCarAddress", returnStationName);//还车地址
        params.put("payWay", "2");//支付方式
        // Sent as the string "true" or "false", following the free-cash switch.
        params.put("useBond", "" + freeCashSwitch.isChecked());
        params.put("wzcToken", carDetail.wzcToken + "6");//wzc token

        // comboId is sent only for booked combo cars.
        if (!StringUtils.isEmpty(comboId)) {
            params.put("comboId", comboId);
        }
        // Joins the selected item ids with commas and no trailing comma. Example: rent and sofmp
        // give "ORDERRENT,ORDERSOFMP"; an empty list gives "".
        StringBuilder itemsBuilder = new StringBuilder();
        for (int i = 0; i < selectedOptions.size(); i++) {
            String itemId = selectedOptions.get(i).itemId;
            if (i == selectedOptions.size() - 1) {
                itemsBuilder.append(itemId);
                break;
            }
            itemsBuilder.append(itemId + ",");
        }
        // This must match the items behind the total shown in the confirm dialog, since both
        // follow the switch states at commit time.
        params.put("itemIds", itemsBuilder.toString());//计费项
        params.put("businessType", businessType);//租赁类型：3-时租，2-日租
        params.put("orderSource", "1");//订单来源
        params.put("useRemainingPay", "false");
        String url = ApiUrls.SUBMIT_ORDER;
        ApiCallback cb = new ApiCallback() {
            @Override
            public void onError(String errorCode, String msg) {
                hideLoading();
                // "ec00040" reports an unfinished order; confirm opens the orders screen with
                // isClear set.
                if ("ec00040".equalsIgnoreCase(errorCode)) {
                    dismissCommitDialog();
                    // A fresh content view is inflated each time and only its text view is handed
                    // to tipDialog.
                    View contentView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView tvContentTips = (TextView) contentView.findViewById(R.id.tv_content_tips);
                    tvContentTips.setText("您有尚未完结的订单,是否立即查看");
                    tvContentTips.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    // Labels the two buttons for the choice between viewing the orders and
                    // staying.
                    tipDialog.setButtonTexts("确认", "取消");

                    tipDialog.setCustomView("温馨提示", tvContentTips, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            tipDialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isClear", true);
                            openActivity(OrdersManageActivity.class, bundle);
                        }
                    }, new CommonDialog.RightButtonListener() {
                        @Override
                        public void onClick() {
                            tipDialog.dismiss();
                        }
                    });
                    tipDialog.showTips();
                } else if ("ec00081".equalsIgnoreCase(errorCode)) {
                    View contentView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                    TextView tvContentTips = (TextView) contentView.findViewById(R.id.tv_content_tips);
                    tvContentTips.setText("\t\t您有欠费的订单，请补缴欠费后再次下单。");
                    tvContentTips.setGravity(Gravity.LEFT);
                    tipDialog.setCustomView("温馨提示", tvContentTips, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            tipDialog.dismiss();
                            ActivityStack.getInstance().returnHome();
                        }
                    });
                    dismissCommitDialog();
                    // The tip is shown only when lifecycleState is 0; otherwise only the commit
                    // dialog closes.
                    if (lifecycleState == 0) {
                        tipDialog.showTips();
                    }
                } else if ("ec00103".equalsIgnoreCase(errorCode)) {
                    CommonDialog messageDialog = new CommonDialog(DivideCarDetailActivity2.this, false);
                    messageDialog.setTextsWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            messageDialog.dismiss();
                            ActivityStack.getInstance().returnHome();
                        }
                    }, null);
                    messageDialog.showTips();
                } else if ("ec00110".equalsIgnoreCase(errorCode) || "ec00111".equalsIgnoreCase(errorCode)) {
                    CommonDialog messageDialog = new CommonDialog(DivideCarDetailActivity2.this, false);
                    messageDialog.setTextsWithListeners("温馨提示", msg, "确定", null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            messageDialog.dismiss();
                            ActivityStack.getInstance().returnHome();
                        }
                    }, null);
                    messageDialog.showTips();
                } else {
                    // Any other error with an empty message shows nothing beyond hiding the
                    // loading dialog.
                    if (!StringUtils.isEmpty(msg)) {//弹出提示框提示
                        View contentView = View.inflate(DivideCarDetailActivity2.this, R.layout.dialog_common_tips, null);
                        TextView tvContentTips = (TextView) contentView.findViewById(R.id.tv_content_tips);
                        tvContentTips.setText("\t\t" + msg);
                        tvContentTips.setGravity(Gravity.LEFT);
                        tipDialog.setCustomView("请重新选择", tvContentTips, new CommonDialog.LeftButtonListener() {
                            @Override
                            public void onClick() {
                                tipDialog.dismiss();
                                // Confirming closes this screen so the user can choose again.
                                finish();
                            }
                        });
                        dismissCommitDialog();
                        if (lifecycleState == 0) {
                            tipDialog.showTips();
                        }
                    }
                }
            }

            @Override
            public void onSuccess(String responseInfo) {
                hideLoading();
                ImageUtils.reset();
                PrefsUtils.putString(DivideCarDetailActivity2.this, "false", "false");
                PrefsUtils.putString(DivideCarDetailActivity2.this, "", "");
                if (!StringUtils.isEmpty(responseInfo)) {
                    Gson gson = new Gson();
                    DividOrderBean bean = gson.fromJson(responseInfo,
                            new TypeToken<DividOrderBean>() {
                            }.getType()
                    );
                    // Nothing navigates when the bean is missing or needPay cannot be converted to
                    // a number.
                    if (bean != null && StringUtils.toDouble(bean.needPay) != null) {//如果不为null
                        // A zero amount opens the order detail directly.
                        if (StringUtils.toDouble(bean.needPay).doubleValue() == 0.0) {//不需要支付   0.00
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", bean.orderId);
                            bundle.putBoolean("isClear", true);
                            // Both navigations clear the activity stack first so the user cannot
                            // return to this screen.
                            appManager.clearStack();
                            openActivity(OrderDetailActivity.class, bundle);
                        } else if (StringUtils.toDouble(bean.needPay) > 0.0) {//支付跳转
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("newOrder", true);
                            // orderType is set before serialising so the payment screen receives
                            // it.
                            bean.orderType = 1;
                            bundle.putString("order", JsonUtils.toJson(bean));
                            appManager.clearStack();
                            openActivityClearTop(DivideCarDetailActivity2.this, DividTimePayActivity.class, bundle);
                        }
                        // This flag is written only when the bean and its amount are present.
                        PrefsUtils.putBoolean(getApplicationContext(), "currentOrder", false);
                    }
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
            }

            // This failure closes the loading dialog without any message.
            @Override
            public void onFailure(String failStr) {
                hideLoading();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                hideLoading();
                showToast("网络连接不可用，请稍后重试！");
            }
        };
        showLoading("订单提交中...");
        NetHelper.request(this, url, params, cb);
    }

    //核查用户证件状态，未登录则跳转登录
    private void checkUserAndProceed() {
        // An empty "login_user" preference is treated as logged out.
        String userInfo = PrefsUtils.getString(getApplicationContext(), "login_user", "");
        // The user detail request shows no loading dialog, and a null parse result does nothing.
        if (!StringUtils.isEmpty(userInfo)) {
            String urlDetail = ApiUrls.USER_DETAIL;
            // Only the success path continues the flow; failures end with a toast.
            cn.zaldarix.app.net.HttpCallback cbDetail = new cn.zaldarix.app.net.HttpCallback() {
                @Override
                public void onSuccess(String responseInfo) {
                    if (!StringUtils.isEmpty(responseInfo)) {
                        userDetail = JsonUtils.fromJson(responseInfo, UserDetailBean.class);
                        if (userDetail != null) {
                            checkDriverStatus(userDetail);
                        }
                    }
                }

                @Override
                public void onFailure(String failStr) {
                    showToast("网络连接不可用，请稍后重试！");
                }

                @Override
                public void onVolleyError(VolleyError error) {
                    showToast("网络连接不可用，请稍后重试！");
                }
            };
            NetHelper.request(this, urlDetail, null, cbDetail);
        } else {
            // 标记为：登录后需要继续流程
            pendingLoginRetry = true;
            // After login, onResume reloads the price only, so the commit or switch action has to
            // be repeated.
            openActivity(LoginActivity.class);
        }
    }

    /**
     * The checks run in order: both statuses "1", then any "2", then any "0", then any "3". So
     * idStatus "0" with driverStatus "2" shows the rejected message, and pairs such as "1" and "4"
     * show nothing.
     */
    private void checkDriverStatus(UserDetailBean userDetail) {
        if ("1".equals(userDetail.idStatus) && "1".equals(userDetail.driverStatus)) {//用户信息认证通过且驾驶证通过
            // Any commitSource other than "type_commit", including the initial "", leads to the
            // deposit prompt.
            if ("type_commit".equals(commitSource)) {//提交订单
                showCommitDialog();
            } else {//使用免押金
                messageDialog.setTextsWithListeners("温馨提示", "免押金功能只能在充值保证金后使用，请联系您的租车公司。", "取消", "查看", new CommonDialog.LeftButtonListener() {
                    @Override
                    public void onClick() {
                        messageDialog.dismiss();
                    }
                }, new CommonDialog.RightButtonListener() {
                    @Override
                    public void onClick() {
                        messageDialog.dismiss();
                        // Set so the price, and with it allowFreeDeposit, is requeried when the
                        // user returns from the deposit screen.
                        pendingLoginRetry = true;
                        openActivity(BailActivity.class);
                    }
                });
                messageDialog.showTips();
            }
        } else if ("2".equals(userDetail.idStatus) || "2".equals(userDetail.driverStatus)) {//用户信息认证未通过或者驾驶证未通过
            // These three messages differ only in wording and all append the company contact from
            // UserManager.
            showTipDialog(
                    getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息审核未通过，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + UserManager.getInstance(this).getCompanyInfo().getCompanyContact(),
                    Gravity.LEFT,
                    null);
        } else if ("0".equals(userDetail.idStatus) || "0".equals(userDetail.driverStatus)) {//用户审核中
            showTipDialog(
                    getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您的证件信息正在审核中，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + UserManager.getInstance(this).getCompanyInfo().getCompanyContact(),
                    Gravity.LEFT,
                    null);
        } else if ("3".equals(userDetail.idStatus) || "3".equals(userDetail.driverStatus)) {//用户证件未上传全
            showTipDialog(
                    getApplicationContext().getResources().getString(R.string.app_name) + "提醒您",
                    "\t\t\t\t您提交的证件信息不全，无法租用车辆，您可以到“个人中心”了解详情，如疑问请联系客服：" + UserManager.getInstance(this).getCompanyInfo().getCompanyContact(),
                    Gravity.LEFT,
                    null);
        }
    }

    /**
     * Set by the commit tap and by the free-cash listener, and read only in checkDriverStatus.
     */
    private String commitSource = "";

    private void showCommitDialog() {
        // The dialog shows totalPriceText as it stands after the switch adjustments, and falls
        // back to empty car fields when the detail is missing.
        CommitDialogBean bean = new CommitDialogBean(
                carDetail != null ? carDetail.carName : "",
                carDetail != null ? carDetail.license : "",
                carDetail != null ? carDetail.pickCarStationName : "",
                returnStationName,
                comboId,
                takeCarTime,
                returnCarTime,
                totalPriceText,
                "1");
        // Its confirm button starts the second time check, which leads to submitOrder.
        commitDialog.show(bean);
    }

    /**
     * 隐藏对话框
     */
    private void dismissCommitDialog() {
        // Both the order error paths and the time checks call this, since the dialog may or may
        // not be open.
        if (commitDialog != null) {
            commitDialog.dismiss();
        }
    }

    /**
     * 弹出提示对话框
     *
     * @param title   标题
     * @param content 提示内容
     * @param gravity 提示内容对齐方式
     */
    private void showTipDialog(String title, String content, int gravity, CommonDialog.LeftButtonListener listener) {
        // Nothing is shown when helpDialog is null.
        if (helpDialog != null) {
            tvContentTips.setGravity(gravity);
            tvContentTips.setText(content);

            // dialogCommonTips is reused, so the text and gravity set just above are what the
            // dialog shows.
            helpDialog.setCustomView(title, dialogCommonTips, listener);
            helpDialog.showTips();
        }
    }

    /**
     * 亮点轮播从最后一条开始
     */
    private void updateActiveCount() {
        // Rotation starts at the end of the list and counts down. Example: with three items the
        // order is index 2, 1, 0, then back to 2.
        activeIndex = activeInfoList.size();
    }


    /**
     * 车辆详情
     */
    private void bindCarDetail(DividCarDetailBean2 detail) {
        // A null detail skips the fields but still runs setupRecyclerView and refreshQuote below.
        if (detail != null) {

            // carInfo and comboInfo may be null; each section below checks before use.
            DividCarDetailBean2.CarInfo carInfo = detail.carInfo;
            DividCarDetailBean2.ComboInfo comboInfo = detail.comboInfo;
            List<DividCarDetailBean2.ActiveInfos> activeInfos = detail.activeInfos;
            // A non-null list shows the highlight area, with one item shown as fixed text and more
            // than one item rotated by activeHandler.
            if (activeInfos != null) {
                adArticle.setVisibility(View.VISIBLE);
                if (activeInfoList != null) {
                    activeInfoList.clear();
                } else {
                    activeInfoList = new ArrayList<>();
                }
                activeInfoList.addAll(activeInfos);
                updateActiveCount();
                // An empty but non-null list shows the area with no text.
                if (activeInfoList.size() == 1) {//只有一个亮点
                    if (activeInfoList.get(0) != null) {
                        activeText.setText(activeInfoList.get(0).activeDescription);
                    }
                } else if (activeInfoList.size() > 1) {//多个亮点
                    // Starts the rotation cycle described at activeRunnable.
                    activeHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else {
                adArticle.setVisibility(View.GONE);
            }
            //不可更改还车时间
            if (comboInfo != null) {//预约
                // A combo booking hides both price captions and locks both time rows.
                rlFloatCaptionNormal.setVisibility(View.GONE);
                onlyDayRentRl.setVisibility(View.GONE);
                rlFloatCaptionNight.setVisibility(View.GONE);
                // The lock icons show that the booked times cannot be changed.
                inTakeCarTimeGonext.setBackgroundResource(R.drawable.locker);
                inReturnCarTimeGonext.setBackgroundResource(R.drawable.locker);
                //显示预约时间
                inTakeCarTime.setText(DateFormatter.format(detail.pickCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                inReturnCarTime.setText(DateFormatter.format(detail.returnCarDate, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                // The booked times replace any intent times, so refreshQuote can go straight to
                // the price query.
                takeCarTime = detail.pickCarDate;
                returnCarTime = detail.returnCarDate;
                // isCombo decides both refreshQuote's path and whether the time rows open pickers.
                isCombo = true;
            } else {
                // A non-combo car shows the hourly caption for businessType "3" and the day-only
                // row for any other type.
                rlFloatCaptionNight.setVisibility(View.GONE);
                inTakeCarTimeGonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
                inReturnCarTimeGonext.setBackgroundResource(R.drawable.gonext_of_car_detail);
                isCombo = false;
                // businessType comes from the intent and defaults to "3".
                if ("3".equals(businessType)) {
                    rlFloatCaptionNormal.setVisibility(View.VISIBLE);
                    onlyDayRentRl.setVisibility(View.GONE);
                } else {
                    rlFloatCaptionNormal.setVisibility(View.GONE);
                    onlyDayRentRl.setVisibility(View.VISIBLE);
                }
                //时间
                if (!StringUtils.isEmpty(detail.hourPrice)) {
                    tvHourRentPrice.setText("¥" + detail.hourPrice);
                } else {
                    tvHourRentPrice.setText("未知");
                }
                if (!StringUtils.isEmpty(detail.dayPrice)) {
                    tvDayRentPrice.setText("¥" + detail.dayPrice);
                    onlyDayRentPrice.setText("¥" + detail.dayPrice);
                } else {
                    tvDayRentPrice.setText("未知");
                    onlyDayRentPrice.setText("未知");
                }
                // Intent times are shown briefly; refreshQuote replaces them with defaults from
                // server time.
                if (!StringUtils.isEmpty(takeCarTime)) {
                    inTakeCarTime.setText(DateFormatter.format(takeCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                } else {
                    inTakeCarTime.setText("选择取车时间");
                }
                if (!StringUtils.isEmpty(returnCarTime)) {
                    inReturnCarTime.setText(DateFormatter.format(returnCarTime, "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
                } else {
                    inReturnCarTime.setText("选择还车时间");
                }
            }

            // The same mileage price goes into all three captions.
            if (!StringUtils.isEmpty(detail.mileagePrice)) {
                mileagePrice1.setText("¥" + detail.mileagePrice);
                mileagePrice2.setText("¥" + detail.mileagePrice);
                mileagePrice3.setText("¥" + detail.mileagePrice);
            } else {
                mileagePrice1.setText("未知");
                mileagePrice2.setText("未知");
                mileagePrice3.setText("未知");
            }

            //取车地址
            if (!StringUtils.isEmpty(detail.pickCarAddress)) {
                carStationTv.setText(detail.pickCarAddress);
            } else {
                carStationTv.setText("未知");
            }
            //图片
            if (!StringUtils.isEmpty(detail.carBigPic)) {
                // Glide's memory cache is cleared here on the main thread and its disk cache on a
                // new thread, since Glide requires clearDiskCache off the main thread.
                Glide.get((Context) this).clearMemory();
                // The disk clear runs alongside the load below, with no ordering between them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //子线程清理缓存
                        Glide.get((Context) DivideCarDetailActivity2.this).clearDiskCache();
                    }
                }).start();

                // Loads with the application context and shows the default car image until the
                // picture arrives.
                Glide.with(getApplicationContext())
                        .load(detail.carBigPic)
                        .centerCrop()
                        .placeholder(R.drawable.car_default)//占位图
                        .into(ivCarPic);
            }

            //网点
            if (!StringUtils.isEmpty(detail.pickCarStationName)) {
                // Both station labels start as the pickup station because the return station
                // defaults to it.
                String stationName = truncateStationName(detail.pickCarStationName);
                inTakeCarStation.setText(stationName);
                // Only the label is set here; returnStationName was filled in loadCarDetail.
                inReturnCarStation.setText(stationName);
            } else {
                inTakeCarStation.setText("未知");
                inReturnCarStation.setText("未知");
            }
            //车辆名称
            if (!StringUtils.isEmpty(detail.carName)) {
                // The car name becomes the toolbar title.
                setToolbarTitle(detail.carName);
            } else {
                setToolbarTitle("未知");
            }
            // Without carInfo there are no config items and the licence reads unknown.
            if (carInfo != null) {
                //车牌号
                if (!StringUtils.isEmpty(carInfo.license)) {
                    tvCarLicence.setText("牌照号:" + MyApplication.formatLicense(carInfo.license));
                } else {
                    tvCarLicence.setText("牌照号:未知");
                }

                // Items are appended to carInfoItems in display order, and the adapter's margin
                // rules depend on their positions.
                if (!StringUtils.isEmpty(carInfo.power)) {
                    CarInfoKeyValue configItemBean = new CarInfoKeyValue();
                    configItemBean.setPicId(R.drawable.car_type_icon);
                    // power "0" adds the fuel items and "1" the electric ones; any other value
                    // adds nothing here.
                    if (carInfo.power.equals("0")) {
                        configItemBean.setName("燃油车");
                        carInfoItems.add(configItemBean);

                        if (!StringUtils.isEmpty(carInfo.fuel)) {
                            CarInfoKeyValue configItemBean1 = new CarInfoKeyValue();
                            configItemBean1.setName(carInfo.fuel);
                            configItemBean1.setPicId(R.drawable.car_oil_type_icon);
                            carInfoItems.add(configItemBean1);
                        }

                        if (!StringUtils.isEmpty(carInfo.sweptVolume)) {
                            CarInfoKeyValue configItemBean1 = new CarInfoKeyValue();
                            configItemBean1.setName("排量" + carInfo.sweptVolume);
                            configItemBean1.setPicId(R.drawable.car_displacement_icon);
                            carInfoItems.add(configItemBean1);
                        }

                        if (!StringUtils.isEmpty(carInfo.mileLeft)) {
                            CarInfoKeyValue configItemBean1 = new CarInfoKeyValue();
                            configItemBean1.setName("续航" + carInfo.mileLeft);
                            configItemBean1.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoItems.add(configItemBean1);
                        }
                        if (!StringUtils.isEmpty(carInfo.fuelPercentage)) {
                            CarInfoKeyValue configItemBean1 = new CarInfoKeyValue();
                            configItemBean1.setName("油量" + carInfo.fuelPercentage);
                            configItemBean1.setPicId(R.drawable.car_oil_percent);
                            carInfoItems.add(configItemBean1);
                        }
                    } else if (carInfo.power.equals("1")) {
                        // The electric branch adds range and charge items.
                        configItemBean.setName("电动车");
                        carInfoItems.add(configItemBean);
                        if (!StringUtils.isEmpty(carInfo.electricVolume)) {
                            CarInfoKeyValue configItemBean1 = new CarInfoKeyValue();
                            configItemBean1.setName("续航" + carInfo.electricVolume);
                            configItemBean1.setPicId(R.drawable.car_electric_percent_icon);
                            carInfoItems.add(configItemBean1);
                        }
                        if (!StringUtils.isEmpty(carInfo.electricPercent)) {
                            CarInfoKeyValue configItemBean1 = new CarInfoKeyValue();
                            configItemBean1.setName("电量" + carInfo.electricPercent);
                            configItemBean1.setPicId(R.drawable.car_electric_icon);
                            carInfoItems.add(configItemBean1);
                        }
                    }
                }

                //几座车
                if (!StringUtils.isEmpty(carInfo.capacity)) {
                    // The seat count is added after the power items.
                    CarInfoKeyValue configItemBean = new CarInfoKeyValue();
                    configItemBean.setName(carInfo.capacity + "座");
                    configItemBean.setPicId(R.drawable.car_seats_icon);
                    carInfoItems.add(configItemBean);
                }

                //驾龄
                if (!StringUtils.isEmpty(carInfo.age)) {
                    // The driving-age item is always added, as "不限驾龄" when age is empty.
                    CarInfoKeyValue configItemBean = new CarInfoKeyValue();
                    configItemBean.setName(carInfo.age);
                    configItemBean.setPicId(R.drawable.car_driving_icon);
                    carInfoItems.add(configItemBean);
                } else {
                    CarInfoKeyValue configItemBean = new CarInfoKeyValue();
                    configItemBean.setName("不限驾龄");
                    configItemBean.setPicId(R.drawable.car_driving_icon);
                    carInfoItems.add(configItemBean);
                }
            } else {
                tvCarLicence.setText("牌照号:未知");
            }
            // The config grid starts hidden and is opened by the show_car_info button.
            recyclerviewRl.setVisibility(View.GONE);
            // Company name and store contact fall back to fixed texts when empty.
            if (!StringUtils.isEmpty(detail.companyName)) {
                tvCompanyName.setText(detail.companyName);
            } else {
                tvCompanyName.setText("未知");
            }
            // The contact shown here is what callStore dials.
            if (!StringUtils.isEmpty(detail.storeContact)) {
                tvTelephoneNum.setText(detail.storeContact);
            } else {
                tvTelephoneNum.setText("400-000-0000");
            }
        } else {
            showToast("获取到的车辆详情Bean为空");
            setToolbarTitle("未知");
        }
        //配置详情
        setupRecyclerView();
        // refreshQuote runs last, so the price query sees isCombo and the times set above.
        refreshQuote();
    }

    /**
     * Names longer than eight characters keep their first eight and get "..." once. Example: a
     * ten-character name keeps eight characters followed by "...". Names of eight characters or
     * fewer come back unchanged.
     */
    private String truncateStationName(String name) {
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmpty(name)) {
            // The limit counts Java chars, not display width.
            if (name.length() > 8) {//超过8个字符截断
                for (int i = 0; i < name.length(); i++) {
                    // Indexes 0 to 7 are copied.
                    if (i <= 7) {
                        builder.append(name.charAt(i));
                    } else {
                        // The suffix is skipped when the first eight characters already contain
                        // "...".
                        if (!builder.toString().contains("...")) {
                            builder.append("...");
                        }
                    }
                }
                name = builder.toString();
            }
        }
        return name;
    }

    /**
     * 配置展开
     */
    private boolean carInfoExpanded = false;//默认不展开;

    /**
     * The arrow rotates for 300 ms, and the grid's visibility changes only when the animation
     * ends, so a quick second tap can start a second animation first.
     */
    private void toggleCarInfoPanel(boolean show) {
        // false rotates 180 to 0 and hides the grid.
        if (!show) {//收起
            AnimatorSet animatorSet = new AnimatorSet();
            // Rotates the arrow back from 180 to 0 degrees.
            ObjectAnimator animatorF1 = ObjectAnimator.ofFloat(showCarInfoIv, "rotation", 180, 0);
            animatorF1.setDuration(300);
            animatorF1.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                // Runs when the rotation finishes.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hiding at the end keeps the grid visible while the arrow turns back.
                    recyclerviewRl.setVisibility(View.GONE);//recycleview  gone
                }
            });
            animatorSet.play(animatorF1);
            animatorSet.start();
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            // true rotates 0 to 180 and shows the grid.
            ObjectAnimator animatorF1 = ObjectAnimator.ofFloat(showCarInfoIv, "rotation", 0, 180);//0->180°展开
            animatorF1.setDuration(300);
            animatorF1.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerviewRl.setVisibility(View.VISIBLE);//recycleview  visable
                }
            });
            animatorSet.play(animatorF1);
            animatorSet.start();
        }
    }

    //设置费用明细各行的可见性
    private void setPriceRowsVisibility(int visibility) {
        // The sofmp cost row is hidden together with the others but never shown here, because its
        // visibility follows the sofmp switch.
        Logger.info(TAG6, "布局展开");

        // Only the hiding path touches the sofmp cost row.
        if (View.GONE == visibility) {
            carCostRl.setVisibility(visibility);
        }
        // These five rows always take the given visibility.
        carPriceRl.setVisibility(visibility);
        carInsuranceRl.setVisibility(visibility);
        carFreeCashRl.setVisibility(visibility);
        carCashRl.setVisibility(visibility);
        carFreeRl.setVisibility(visibility);
    }

    /**
     * The message is set first, and an open dialog is closed and shown again so the new text
     * appears.
     */
    private void showLoading(final String msg) {
        loadingDialog.setMessage(msg);
        // The open dialog is closed before showing so the new message takes effect.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Shown even if the previous request is still running.
        loadingDialog.show();
    }

    private void hideLoading() {
        // Safe to call when no dialog is open, so every callback calls it unconditionally.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showToast(final String msg) {
        // All toasts go through ToastUtils with this activity as context.
        ToastUtils.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        //在Activity进行销毁的时候，反注册订阅者,取消事件订阅
        EventBus.getDefault().unregister(this);
        // A null token removes every pending message and callback, so the highlight rotation stops
        // with the screen.
        activeHandler.removeCallbacksAndMessages(null);
        // Clears the car picture before the activity is destroyed.
        releaseImage(ivCarPic);
        super.onDestroy();
    }

    /**
     * Detaching the drawable's callback stops it from keeping a reference to the image view.
     */
    private void releaseImage(ImageView imageView) {
        Drawable d = imageView.getDrawable();
        if (d != null) {
            // The callback is cleared only when a drawable is present.
            d.setCallback(null);
        }
        // Both the content and the background are cleared.
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
    }


    /**
     * 还车网点
     */
    private void openReturnStationPicker() {
        // The row is disabled while the request runs, so repeated taps cannot send duplicate
        // requests, and both callbacks enable it again.
        Map<String, String> p = new HashMap<>();
        p.put("carId", carDetail.carId);
        String url = ApiUrls.RETURN_STATIONS;
        showLoading("获取还车网点信息...");
        // Disabled until one of the callbacks below runs.
        inReturnCarStationClick.setEnabled(false);
        NetHelper.request(this, url, p, new cn.zaldarix.app.net.ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                // The row is enabled before the response is checked.
                inReturnCarStationClick.setEnabled(true);
                if (!StringUtils.isEmpty(data)) {
                    // The list is parsed only to check that it is not empty; the raw JSON is
                    // passed on unchanged.
                    List list = JsonUtils.fromJsonArray(data, StationListBean[].class);
                    if (list != null && list.size() > 0) {
                        Bundle bundle = new Bundle();
                        // Type "0" opens the station picker mode with the raw station JSON.
                        bundle.putString("type", "0");
                        bundle.putString("data", data);
                        // The current choice is the selected return station, or the car's station
                        // when none has been picked.
                        bundle.putString("stationId", StringUtils.isEmpty(returnStationId) ? carDetail.stationId : returnStationId);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    }
                }
            }

            @Override
            public void onError(String errorCode, String msg) {
                // Errors re-enable the row and show the server message only when it is non-empty.
                inReturnCarStationClick.setEnabled(true);
                hideLoading();
                // An empty message gives no feedback beyond closing the loading dialog.
                if (!StringUtils.isEmpty(msg)) {
                    showToast(msg);
                }
            }
        });
    }

    /**
     * 接收EventBus的事件
     */
    public void onEventMainThread(ReturnCarEvent returnCarEvent) {

        // EventBus delivers to onEventMainThread on the main thread, so the views can be updated
        // directly.
        Logger.warn(TAG6, "onEventMainThread收到了消息：" + returnCarEvent.returnCarStationId + ", " + returnCarEvent.returnCarStationAddress);
        // These values go into submitOrder and the confirm dialog; the price is not requeried for
        // a new return station.
        returnStationId = returnCarEvent.returnCarStationId;
        returnStationName = returnCarEvent.returnCarStationAddress;
        // The label is cut like the pickup station, while the full address is kept for the order.
        inReturnCarStation.setText(truncateStationName(returnCarEvent.returnCarStationAddress));
    }

    /**
     * Counts down through activeInfoList, and re-arms itself through activeRunnable for as long as
     * that runnable is set.
     */
    Handler activeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 处理消息
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Below 1 the index wraps to the list size. Example with three items: index 3
                    // shows item 2, 2 shows item 1, 1 shows item 0, then 0 wraps to 3.
                    if (activeIndex < 1) {
                        activeIndex = activeInfoList.size();
                    }
                    // The displayed item is always activeIndex - 1.
                    activeText.setText(activeInfoList.get(activeIndex - 1).activeDescription);
                    activeIndex--;
                    if (activeRunnable != null) {
                        // Each posted runnable sends the next message, which keeps the cycle going
                        // until onDestroy clears the handler.
                        activeHandler.postDelayed(activeRunnable, 1000);//每秒变换位置
                    }
                    break;
            }
        }
    };
    /**
     * Created in setListeners; a null value would stop the rotation after one step.
     */
    Runnable activeRunnable;

    /**
     * Renders carInfoItems with a single view type into the three-column grid.
     */
    private class CarInfoAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder h, int pos) {
            bindHolder((CarInfoViewHolder) h, pos);
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero items.
            return carInfoItems != null && carInfoItems.size() > 0 ? carInfoItems.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int vt) {
            return createHolder(p, vt);
        }


        /**
         * Each holder inflates the grid item layout without attaching it to the parent.
         */
        public CarInfoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(DivideCarDetailActivity2.this).inflate(R.layout.divide_car_detail_recycleview_item, parent, false);
            CarInfoViewHolder vh = new CarInfoViewHolder(view);
            return vh;
        }

        /**
         * New layout params are set on every bind, so a recycled holder never keeps the margin of
         * another position.
         */
        public void bindHolder(CarInfoViewHolder h, final int pos) {
            CarInfoKeyValue item = carInfoItems.get(pos);
            // In three columns, positions 2 and 5 are the third column and get a 16dp left margin,
            // while 1 and 4 are the second column and get 2dp. Every other position, including
            // those from 6 on, gets no margin.
            if (2 == pos || 5 == pos) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(dpToPx(16), 0, 0, 0);
                h.itemLayout.setLayoutParams(lp);
            } else if (1 == pos || 4 == pos) {
                // Second-column items get the narrow 2dp left margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(dpToPx(2), 0, 0, 0);
                h.itemLayout.setLayoutParams(lp);
            } else {
                // First-column items, and items past position 5, get no margin.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, 0, 0, 0);
                h.itemLayout.setLayoutParams(lp);
            }

            h.typeText.setText(item.getName());
            // The icon is set as the background resource, not the image source.
            h.typeIcon.setBackgroundResource(item.getPicId());
        }


        /**
         * Holds the icon, label and container looked up once per inflated item.
         */
        public class CarInfoViewHolder extends RecyclerView.ViewHolder {

            //类型图标
            ImageView typeIcon;
            //类型
            TextView typeText;
            // item布局
            LinearLayout itemLayout;

            /**
             * The ids must exist in the grid item layout.
             */
            public CarInfoViewHolder(View itemView) {
                super(itemView);
                typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
                typeText = (TextView) itemView.findViewById(R.id.tv_type);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_ll);
            }
        }
    }
}
