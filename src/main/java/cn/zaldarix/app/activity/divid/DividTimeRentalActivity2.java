/*
 * Shows a paged list of rentable cars near the user in one of two modes picked by the "book" flag:
 * a divided-time car list or a reservation list of car types. initView reads the extras, builds
 * the views and binds listeners. It then either waits for a location fix or uses the cached
 * location, and setLocation starts the first page load. Popups for sort order, rent term and
 * filters write into shared fields (orderBy, rentType, price, transmission, carType) that every
 * request reads, and filterMap mirrors them. The divideCallback field guards both loaders so only
 * one request runs at a time, while pageNum, isNoMore and the item counts track paging.
 */
package cn.zaldarix.app.activity.divid;

import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.adapter.ReserveCarAdapter;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.bean.ReserveCarBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.ResponseCallback;
import cn.zaldarix.app.tools.AppUtils;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.LocationHelper;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.DropListPopup;
import cn.zaldarix.handsomedog.R;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DividTimeRentalActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Coordinates are kept as strings because they go straight into the request map; setLocation
     * overwrites them before each first load, so an empty value only reaches the server if a load
     * runs with no location.
     */
    private String longitude = "";
    private String latitude = "";
    /**
     * Size of the de-duplicated row set after a load-more. If it equals lastItemCount, the new
     * page added nothing unseen and the adapter is told there is no more data.
     */
    private int itemCount = 0;
    private int lastItemCount = 0;
    /**
     * Zero-based page index sent as "pageNum". A reload resets it to 0 and only a non-empty
     * successful page increments it, so a failed request retries the same page.
     */
    private int pageNum = 0;
    private String rentType = "3";//Type用来区分日租长租（岔开）: 年租6 半年租5 季租4 月租3 日租2
    /**
     * Updated on every scroll from the layout manager; when scrolling stops and this index plus
     * one equals the adapter's item count, the next page is requested.
     */
    private Integer lastVisiblePosition = 0;
    /**
     * Sent as "rows". A page with fewer rows than this marks the end of the list, for example 8
     * rows back out of 15 sets isNoMore.
     */
    private int pageSize = 15;
    //comboId不为空时使用另一组筛选栏;orderChargeType 如果是0,进入岔开详情,1进入后付费详情
    private String comboId = "";
    /**
     * Starts as "0" when the extra is missing, but a "returnFilter" map replaces it. "1" switches
     * initViews to the alternate filter row and changes where a list row opens.
     */
    private String orderChargeType;
    private boolean isRefresh = false;
    //排序条件：0综合，1距离，2价格
    private String orderBy = "0";
    //车辆筛选项
    private String transmission = "";//变速方式
    /**
     * minPrice and maxPrice are what the request sends, while the *Text fields keep what the user
     * typed and are restored into the popup. They differ for the "不限" upper bound: maxPriceText
     * keeps it and maxPrice becomes "".
     */
    private String maxPrice = "";//最大价格
    private String minPrice = "";//最小价格
    private String carType = "";//车型
    private String pickCarDate = "";//用车开始时间
    private String returnCarDate = "";//用车结束时间
    /**
     * 预定、包年包月
     */
    private boolean book = false;
    /**
     * 最小价格
     */
    private String minPriceText = "";
    /**
     * 最大价格
     */
    private String maxPriceText = "";
    /**
     * 车辆筛选条件集合
     */
    private CarListToMap filterMap = null;

    private String activityName = "";//判断是专车预订还是首页岔开时间租
    /**
     * One popup instance is reused. showFilterPopup builds and shows a new one only when none is
     * currently showing.
     */
    private DropListPopup filterPopup;
    private LinearLayout layoutColligate, layoutFilter, layoutColligateNoon, layoutFilterNoon;
    private TextView tvTitle1, tvTitle2;

    /**
     * Anchor view under which every popup drops down.
     */
    private View lineView;

    private LayoutInflater layoutInflater;

    /**
     * LinkedHashSet removes rows that are equal under the bean's equals and hashCode while keeping
     * arrival order. divideCars is rebuilt from it after each page, and the reserve pair works the
     * same way.
     */
    private Set<DivideCarBean> divideCarSet;
    private Set<ReserveCarBean> reserveCarSet;

    private List<DivideCarBean> divideCars;
    private List<ReserveCarBean> reserveCars;
    private DivideCarAdapter divideAdapter;
    private ReserveCarAdapter reserveAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The first page load posts the spinner start instead of setting it directly; every later load
     * sets it straight away.
     */
    private boolean isFirst = true;

    /**
     * End-of-list flag shared by both loaders. It is set when a page comes back empty or short,
     * blocks load-more calls, and is cleared only by a reload ("0").
     */
    private boolean isNoMore = false;
    private CommonDialog messageDialog;

    private PercentLinearLayout layoutRow1, layoutRow2, layoutRow3, layoutRow4, layoutNoonRow1, layoutNoonRow2;
    private View dividerRow1, dividerRow2, dividerRow3, dividerNoon;
    private CheckBox cbAuto, cbHand, cbAutoE, cbPriceLow, cbPriceMid, cbPriceHigh, cbPriceUnlimited, cbEconomic, cbBusiness, cbComfortable, cbLuxury, cbSuv, cbMpv;
    /**
     * The six car-class checkboxes in a fixed order. At confirm, index 0..5 maps to carType codes
     * 1,3,2,5,4,6, matching the code list noted by the confirm handler.
     */
    private List<CheckBox> list;
    private EditText etMinPrice, etMaxPrice;
    /**
     * Reused across confirms and emptied after each one, so carType codes from an earlier confirm
     * do not pile up.
     */
    private StringBuilder builder;
    private TextView tvMonth, tvQuarter, tvHalfYear, tvYear, tvOrderby, tvOrderbyNoon, tvPriceSort, tvColligateSort, tvDistanceSort;
    private CheckBox cbRent, cbColligate, cbColligateNoon, cbFilter, cbFilterNoon, cbTitle1, cbTitle2, cbMonth, cbQuarter, cbHalfYear, cbYear,
            cbPriceSort, cbColligateSort, cbDistanceSort;
    private TextView tvOpenCity, tvWarningTitle;
    private PercentLinearLayout layoutSure;
    private Button btnWarningSure;
    /**
     * Non-null while a request from either loader is in flight. Both loaders and onRefresh do
     * nothing while it is set, and every result path (success, error, failure) sets it back to
     * null.
     */
    private ResponseCallback divideCallback;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refresh;
    private Toolbar toolbar;
    private TextView tvBackToHome;
    private ImageView ivWarningPic;
    private PercentLinearLayout layoutTitle1, layoutTitle2;
    private LoadingDialog loadingDialog = null;// 定位中提示框

    @Override
    protected int getLayoutId() {
        return R.layout.activity_divid_time_rental_activity2;
    }

    @Override
    public void initView() {

        // Extras must be read first because initViews branches on comboId, orderChargeType and
        // book. Listeners are bound after initViews so the initial setChecked calls there fire no
        // loads.
        readIntentExtras();
        initViews();
        bindListeners();

        if (StringUtils.isEmpty(MyApplication.locationInfo.cityId)) {
            //进入程序刷新dialog
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getResources().getString(R.string.loc_loading));
            loadingDialog.showDialog();
            requestLocation();
        } else {
            // Clear before loading so the adapter starts empty; with no city cached, the load
            // waits until the location callback calls setLocation.
            clearLists();
            setLocation(MyApplication.locationInfo.latitude, MyApplication.locationInfo.longitude);
        }
    }

    /**
     * Stores the coordinates as text, for example 31.2 becomes "31.2", and requests page 0 of
     * whichever list the book flag selects.
     */
    private void setLocation(double lat, double lon) {
        latitude = String.valueOf(lat);
        longitude = String.valueOf(lon);

        if (book) {
            loadReserveCars("0");
        } else {
            loadDivideCars("0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Both callback outcomes close the loading dialog and stop the refresh spinner; only a usable
     * fix goes on to load data.
     */
    private void requestLocation() {
        LocationHelper.getInstance(getApplication()).requestLocation(new LocationHelper.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                loadingDialog.dismissDialog();// 关闭提示框

                // A fix is used only when latitude and longitude are both above zero. Any other
                // result just closes the dialog, stops the spinner and loads nothing until a refresh.
                if (bdLocation != null && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
                    setLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
                } else {
                    refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailed() {
                loadingDialog.dismissDialog();// 关闭提示框
                refresh.setRefreshing(false);
                ToastUtils.showWithDuration(getApplicationContext(), "定位失败！", Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * A "returnFilter" map, when present, wins over the separate extras: its type, prices,
     * transmission, car types, book flag, comboId and charge type replace what was read just
     * above. Prices go into both the typed text and the request value.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                orderChargeType = bundle.getString("orderChargeType", "0");//岔开时间租
                comboId = bundle.getString("comboId", "");//经过地图数据获取的套餐ID
                activityName = bundle.getString("activityName", "");//判断是专车预订还是首页岔开时间租
                book = bundle.getBoolean("book", false);//是否是预订
                filterMap = (CarListToMap) bundle.getSerializable("returnFilter");
                if (filterMap != null) {
                    //拿到已筛选的数据
                    rentType = filterMap.getType();
                    minPriceText = filterMap.getMinPrice();
                    minPrice = minPriceText;
                    maxPriceText = filterMap.getMaxPrice();
                    maxPrice = maxPriceText;
                    transmission = filterMap.getTransmission();
                    carType = filterMap.getCarType();
                    book = filterMap.getBook();
                    comboId = filterMap.getComboId();
                    orderChargeType = filterMap.getOrderChargeType();
                } else {
                    // Without a returned map, a fresh one is made that carries only the book flag;
                    // the rest of its state is filled in by initViews.
                    filterMap = new CarListToMap();
                    if (book) {
                        filterMap.setBook(true);
                    }
                }
                messageDialog = new CommonDialog(this, true, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    }

    /**
     * Tab, sort and filter bars send taps to this activity; their checkboxes report changes to
     * onCheckedChanged, which opens popups or starts reloads.
     */
    private void bindListeners() {
        tvBackToHome.setOnClickListener(this);
        layoutTitle1.setOnClickListener(this);
        layoutTitle2.setOnClickListener(this);
        layoutColligate.setOnClickListener(this);
        layoutFilter.setOnClickListener(this);
        cbTitle1.setOnCheckedChangeListener(this);
        cbTitle2.setOnCheckedChangeListener(this);
        cbColligate.setOnCheckedChangeListener(this);
        cbFilter.setOnCheckedChangeListener(this);
        cbRent.setOnCheckedChangeListener(this);
        // Load-more trigger: it fires only when scrolling comes to rest with the last adapter
        // position visible. For example, with 15 items and last visible index 14, 14 + 1 == 15
        // requests the next page.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (book) {
                    //判断是预订列表滚动到底部
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == reserveAdapter.getItemCount()) {
                        // A request already in flight or isNoMore makes this call return without
                        // effect, so repeated idle events at the bottom are harmless.
                        loadReserveCars("1");
                    }
                } else {
                    //判断岔开列表滚动到底部
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == divideAdapter.getItemCount()) {
                        loadDivideCars("1");
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshed on every scroll so the idle check above sees the latest position.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * popType 1 builds the rent-term popup, 2 the sort popup and 3 the filter popup. Views found
     * in the inflated layout are stored in fields, so code that reads those fields needs that
     * popup to have been built at least once. If a popup is already showing, the call inflates a
     * view and discards it.
     */
    private void showFilterPopup(int layoutId, final CheckBox anChor, final int popType, boolean isOutSide) {
        final View inflate = layoutInflater.inflate(layoutId, null);
        // A popup that is still showing is left alone; the anchor checkbox that asked for another
        // one stays checked until that popup is dismissed.
        if (filterPopup == null || !filterPopup.isShowing()) {
            //创建对象
            filterPopup = new DropListPopup();
            //设置显示的view布局
            filterPopup.setContentView(inflate);
            //设置popupwindow的大小 宽和高
            filterPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            //设置是否能获取焦点 ，如果显示布局中有edittext 或者listview输入框那么就应该设置成true
            filterPopup.setFocusable(isOutSide);
            //设置点击外面是都让popupwindow消失
            filterPopup.setOutsideTouchable(true);
            //设置popupwindow可触摸
            filterPopup.setTouchable(true);
            //设置popupwindow一个背景
            filterPopup.setBackgroundDrawable(new BitmapDrawable());
            //输入法弹出时调整布局大小
            filterPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The popup is shown below the line view.
            filterPopup.showAsDropDown(lineView);
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Unchecking the anchor on dismiss lets the next tap check it again and reopen
                    // the popup. The unchecked event itself opens nothing.
                    anChor.setChecked(false);
                }
            });
            //给显示的布局中设置监听的方法
            if (popType == 2) {
                // Sort popup: each row tap goes to widgetClick; its checkbox only recolors the row
                // label.
                LinearLayout layoutTouch2 = (LinearLayout) inflate.findViewById(R.id.ll_touch2);
                layoutTouch2.setOnClickListener(this);
                PercentRelativeLayout layoutPriceSort = (PercentRelativeLayout) inflate.findViewById(R.id.prl_price);
                layoutPriceSort.setOnClickListener(this);
                tvPriceSort = (TextView) inflate.findViewById(R.id.tv_price1);
                cbPriceSort = (CheckBox) inflate.findViewById(R.id.cb_price1);
                cbPriceSort.setOnCheckedChangeListener(this);
                PercentRelativeLayout layoutColligateSort = (PercentRelativeLayout) inflate.findViewById(R.id.prl_colligate);
                layoutColligateSort.setOnClickListener(this);
                tvColligateSort = (TextView) inflate.findViewById(R.id.tv_colligate1);
                cbColligateSort = (CheckBox) inflate.findViewById(R.id.cb_colligate1);
                cbColligateSort.setOnCheckedChangeListener(this);
                PercentRelativeLayout layoutDistanceSort = (PercentRelativeLayout) inflate.findViewById(R.id.prl_distance);
                layoutDistanceSort.setOnClickListener(this);
                tvDistanceSort = (TextView) inflate.findViewById(R.id.tv_distance1);
                cbDistanceSort = (CheckBox) inflate.findViewById(R.id.cb_distance1);
                // Listeners are attached before the preset checks below, so restoring the current
                // orderBy also recolors the matching label. orderBy "0" is colligate, "1" distance
                // and "2" price.
                cbDistanceSort.setOnCheckedChangeListener(this);
                //根据排序条件进行选中
                if (orderBy.equals("0")) {
                    //综合排序
                    setSortChecks(false, true, false);
                } else if (orderBy.equals("2")) {
                    //价格优先
                    setSortChecks(true, false, false);
                } else if (orderBy.equals("1")) {
                    //距离优先
                    setSortChecks(false, false, true);
                }
            } else if (popType == 3) {
                // Filter popup: transmission, price presets, custom price range and car classes,
                // with reset and confirm actions.
                LinearLayout layoutTouch3 = (LinearLayout) inflate.findViewById(R.id.ll_touch3);
                layoutTouch3.setOnClickListener(this);
                TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
                tvCancel.setOnClickListener(this);
                cbAuto = (CheckBox) inflate.findViewById(R.id.cb_auto);
                cbAuto.setOnCheckedChangeListener(this);
                cbHand = (CheckBox) inflate.findViewById(R.id.cb_hand);
                cbHand.setOnCheckedChangeListener(this);
                cbAutoE = (CheckBox) inflate.findViewById(R.id.cb_auto_e);
                cbAutoE.setOnCheckedChangeListener(this);
                cbPriceLow = (CheckBox) inflate.findViewById(R.id.cb_price11);
                cbPriceMid = (CheckBox) inflate.findViewById(R.id.cb_price22);
                cbPriceHigh = (CheckBox) inflate.findViewById(R.id.cb_price33);
                cbPriceUnlimited = (CheckBox) inflate.findViewById(R.id.cb_price44);
                cbPriceLow.setOnCheckedChangeListener(this);
                cbPriceMid.setOnCheckedChangeListener(this);
                cbPriceHigh.setOnCheckedChangeListener(this);
                cbPriceUnlimited.setOnCheckedChangeListener(this);
                etMinPrice = (EditText) inflate.findViewById(R.id.et_min_price);
                etMaxPrice = (EditText) inflate.findViewById(R.id.et_max_price);
                cbEconomic = (CheckBox) inflate.findViewById(R.id.cb_economic);
                cbEconomic.setOnCheckedChangeListener(this);
                cbComfortable = (CheckBox) inflate.findViewById(R.id.cb_comfortable);
                cbComfortable.setOnCheckedChangeListener(this);
                cbBusiness = (CheckBox) inflate.findViewById(R.id.cb_business);
                cbBusiness.setOnCheckedChangeListener(this);
                cbSuv = (CheckBox) inflate.findViewById(R.id.cb_suv);
                cbSuv.setOnCheckedChangeListener(this);
                cbLuxury = (CheckBox) inflate.findViewById(R.id.cb_luxury);
                cbLuxury.setOnCheckedChangeListener(this);
                cbMpv = (CheckBox) inflate.findViewById(R.id.cb_mpv);
                cbMpv.setOnCheckedChangeListener(this);

                // This order decides how carType codes are built at confirm; reordering the adds
                // changes which code each box sends.
                list = new ArrayList<>();
                list.add(cbEconomic);
                list.add(cbComfortable);
                list.add(cbBusiness);
                list.add(cbSuv);
                list.add(cbLuxury);
                list.add(cbMpv);

                TextView tvReload = (TextView) inflate.findViewById(R.id.tv_reload);
                tvReload.setOnClickListener(this);
                TextView tvSure = (TextView) inflate.findViewById(R.id.tv_sure);
                tvSure.setOnClickListener(this);
                //判断已选的值进行状态初始化
                restoreFilterChecks();
            } else if (popType == 1) {
                // Rent-term popup shown from the book-mode second tab; each row tap goes to
                // onRentSelected through widgetClick.
                LinearLayout layoutTouch1 = (LinearLayout) inflate.findViewById(R.id.ll_disappear);
                layoutTouch1.setOnClickListener(this);
                PercentRelativeLayout layoutMonth = (PercentRelativeLayout) inflate.findViewById(R.id.prl_month_rent);
                PercentRelativeLayout layoutQuarter = (PercentRelativeLayout) inflate.findViewById(R.id.prl_quarter_rent);
                PercentRelativeLayout layoutHalfYear = (PercentRelativeLayout) inflate.findViewById(R.id.prl_half_year_rent);
                PercentRelativeLayout layoutYear = (PercentRelativeLayout) inflate.findViewById(R.id.prl_year_rent);
                layoutMonth.setOnClickListener(this);
                layoutQuarter.setOnClickListener(this);
                layoutHalfYear.setOnClickListener(this);
                layoutYear.setOnClickListener(this);
                cbMonth = (CheckBox) inflate.findViewById(R.id.cb_month);
                cbQuarter = (CheckBox) inflate.findViewById(R.id.cb_quarter);
                cbHalfYear = (CheckBox) inflate.findViewById(R.id.cb_half_year);
                cbYear = (CheckBox) inflate.findViewById(R.id.cb_year);
                cbMonth.setOnCheckedChangeListener(this);
                cbQuarter.setOnCheckedChangeListener(this);
                cbHalfYear.setOnCheckedChangeListener(this);
                cbYear.setOnCheckedChangeListener(this);
                //判断默认的预订条件
                tvMonth = (TextView) inflate.findViewById(R.id.tv_month);
                tvQuarter = (TextView) inflate.findViewById(R.id.tv_quarter);
                tvHalfYear = (TextView) inflate.findViewById(R.id.tv_half_year);
                tvYear = (TextView) inflate.findViewById(R.id.tv_year);
                // Only terms "3" to "6" preselect a box; with rentType "2" (daily), no term is
                // checked.
                if (rentType.equals("3")) {
                    setRentChecks(true, false, false, false);
                } else if (rentType.equals("4")) {
                    setRentChecks(false, true, false, false);
                } else if (rentType.equals("5")) {
                    setRentChecks(false, false, true, false);
                } else if (rentType.equals("6")) {
                    setRentChecks(false, false, false, true);
                }
            }
        }
    }

    /**
     * Each setChecked fires onCheckedChanged, which recolors the matching sort label.
     */
    private void setSortChecks(boolean isPrice, boolean isColligate, boolean isDistance) {
        cbPriceSort.setChecked(isPrice);
        cbColligateSort.setChecked(isColligate);
        cbDistanceSort.setChecked(isDistance);
    }

    /**
     * As with the sort boxes, each change recolors the matching term label through
     * onCheckedChanged.
     */
    private void setRentChecks(boolean isMonth, boolean isQuarter, boolean isHalf, boolean isYear) {
        cbMonth.setChecked(isMonth);
        cbQuarter.setChecked(isQuarter);
        cbHalfYear.setChecked(isHalf);
        cbYear.setChecked(isYear);
    }

    /**
     * 根据已选的车辆筛选条件进行状态初始化
     */
    private void restoreFilterChecks() {
        //先配置数字
        etMinPrice.setText(minPriceText);
        // A preset box is checked only for an exact typed pair, for example "100" and "300" checks
        // the middle preset. Checking it fires its listener, which writes the same bounds back
        // into the fields. A custom pair such as "50"/"80" leaves every preset unchecked.
        etMaxPrice.setText(maxPriceText);
        if (!minPriceText.equals("") || !maxPriceText.equals("")) {
            if (minPriceText.equals("0") && maxPriceText.equals("100")) {
                cbPriceLow.setChecked(true);
            } else if (minPriceText.equals("100") && maxPriceText.equals("300")) {
                cbPriceMid.setChecked(true);
            } else if (minPriceText.equals("300") && maxPriceText.equals("500")) {
                cbPriceHigh.setChecked(true);
            } else if (minPriceText.equals("500") && maxPriceText.equals("不限")) {
                cbPriceUnlimited.setChecked(true);
            }
        }
        // Transmission codes follow the list noted at confirm: "01" checks automatic, "00" manual
        // and "02" the third box. An empty value clears all three.
        if (transmission.equals("")) {
            setAutoChecks(false, false, false);
        } else if (transmission.equals("01")) {
            setAutoChecks(true, false, false);
        } else if (transmission.equals("02")) {
            setAutoChecks(false, false, true);
        } else if (transmission.equals("00")) {
            setAutoChecks(false, true, false);
        }
        // An empty carType splits into a single empty string, which matches no code and checks
        // nothing. "1,5" checks economic and SUV.
        String[] fromList = carType.split(",");
        for (int i = 0; i < fromList.length; i++) {
            if (fromList[i].equals("1")) {
                //经济型
                cbEconomic.setChecked(true);
            } else if (fromList[i].equals("2")) {
                //商务型
                cbBusiness.setChecked(true);
            } else if (fromList[i].equals("3")) {
                //舒适型
                cbComfortable.setChecked(true);
            } else if (fromList[i].equals("4")) {
                //豪华型
                cbLuxury.setChecked(true);
            } else if (fromList[i].equals("5")) {
                //SUV
                cbSuv.setChecked(true);
            } else if (fromList[i].equals("6")) {
                //MPV
                cbMpv.setChecked(true);
            }
        }
    }

    /**
     * A box set to true unchecks the other two through its listener, so at most one transmission
     * box stays checked.
     */
    private void setAutoChecks(boolean isAuto, boolean isHand, boolean isAutoE) {
        cbAuto.setChecked(isAuto);
        cbHand.setChecked(isHand);
        cbAutoE.setChecked(isAutoE);
    }

    /**
     * Order inside: the alternate row is chosen from comboId and orderChargeType, the list adapter
     * from book, then the tab titles, then filterMap and the toolbar, and finally the starting
     * coordinates.
     */
    private void initViews() {
        // The builder is created once here and reused by every filter confirm.
        builder = new StringBuilder();
        tvOrderby = (TextView) findView(R.id.tv_orderby);
        toolbar = (Toolbar) findView(R.id.toolbar);
        layoutInflater = LayoutInflater.from(getApplicationContext());
        recyclerView = (RecyclerView) findView(R.id.my_recycler);
        tvBackToHome = (TextView) findView(R.id.tv_backtohome);
        // Either a non-empty comboId or charge type "1" hides the default filter rows and shows
        // the alternate pair. For example, charge type "1" with an empty comboId still switches
        // rows. setControlsEnabled and onSortSelected repeat this test.
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            //隐藏默认的筛选行，显示另一组筛选行
            layoutRow1 = (PercentLinearLayout) findView(R.id.mrl1);
            layoutRow2 = (PercentLinearLayout) findView(R.id.mrl2);
            layoutRow3 = (PercentLinearLayout) findView(R.id.mrl3);
            layoutRow4 = (PercentLinearLayout) findView(R.id.mrl4);
            dividerRow1 = (View) findView(R.id.v1);
            dividerRow2 = (View) findView(R.id.v2);
            dividerRow3 = (View) findView(R.id.v3);
            layoutRow1.setVisibility(View.GONE);
            layoutRow2.setVisibility(View.GONE);
            layoutRow3.setVisibility(View.GONE);
            layoutRow4.setVisibility(View.GONE);
            dividerRow1.setVisibility(View.GONE);
            dividerRow2.setVisibility(View.GONE);
            dividerRow3.setVisibility(View.GONE);

            layoutNoonRow1 = (PercentLinearLayout) findView(R.id.mrl11);
            layoutNoonRow2 = (PercentLinearLayout) findView(R.id.mrl22);
            dividerNoon = (View) findView(R.id.v_noon);
            layoutNoonRow1.setVisibility(View.VISIBLE);
            layoutNoonRow2.setVisibility(View.VISIBLE);
            dividerNoon.setVisibility(View.VISIBLE);
            layoutColligateNoon = (LinearLayout) findView(R.id.mrl_colligate_noon);
            layoutFilterNoon = (LinearLayout) findView(R.id.mrl_filter_noon);
            layoutColligateNoon.setOnClickListener(this);
            layoutFilterNoon.setOnClickListener(this);
            cbFilterNoon = (CheckBox) findView(R.id.cb_filter_noon);
            cbColligateNoon = (CheckBox) findView(R.id.cb_colligate_noon);
            cbColligateNoon.setOnCheckedChangeListener(this);
            cbFilterNoon.setOnCheckedChangeListener(this);
            tvOrderbyNoon = (TextView) findView(R.id.tv_orderby_noon);
        }
        // Only one adapter is ever created, so clearLists and the scroll listener must follow the
        // same book flag.
        if (book) {
            setupReserveList();
        } else {
            setupDivideList();
        }

        refresh = (SwipeRefreshLayout) findView(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        tvTitle2 = (TextView) findView(R.id.tv_title2);
        tvTitle1 = (TextView) findView(R.id.tv_title1);
        layoutTitle1 = (PercentLinearLayout) findView(R.id.mrl_title1);
        layoutTitle2 = (PercentLinearLayout) findView(R.id.mrl_title2);
        layoutColligate = (LinearLayout) findView(R.id.mrl_colligate);
        layoutFilter = (LinearLayout) findView(R.id.mrl_filter);
        cbTitle1 = (CheckBox) findView(R.id.cb_title1);
        // Listeners are not bound yet, so checking tabs here and below fires no loads.
        cbTitle1.setChecked(true);
        cbTitle2 = (CheckBox) findView(R.id.cb_title2);
        cbColligate = (CheckBox) findView(R.id.cb_colligate);
        cbFilter = (CheckBox) findView(R.id.cb_filter);
        cbRent = (CheckBox) findView(R.id.cb_rent);

        // In book mode, the second tab opens the rent-term popup through cbRent, and the titles
        // depend on which screen started this one.
        if (book) {
            cbRent.setVisibility(View.VISIBLE);
            if (activityName.equals("HomeActivity")) {
                tvTitle1.setText("日租");
                tvTitle2.setText("长租");
                // Coming from the home screen always starts on daily rent ("2"), whatever rent
                // type the extras carried.
                rentType = "2";
            } else if (activityName.equals("DividTimeMapActivity2")) {
                tvTitle1.setText("日租");
                // Coming from the map keeps the returned rent type. "2" keeps the first tab
                // checked with a generic long-term title, and "3" to "6" check the second tab
                // labelled with that term.
                if (rentType.equals("2")) {
                    //日租
                    setTitle("长租", true, false);
                } else if (rentType.equals("3")) {
                    //月租
                    setTitle("月租", false, true);
                } else if (rentType.equals("4")) {
                    //季租
                    setTitle("季租", false, true);
                } else if (rentType.equals("5")) {
                    //半年
                    setTitle("半年", false, true);
                } else if (rentType.equals("6")) {
                    //年租
                    setTitle("年租", false, true);
                }
            }
        } else {
            // Outside book mode, rent type "3" selects the first tab and "2" the second; other
            // values change neither tab.
            if (rentType.equals("3")) {
                cbTitle1.setChecked(true);
                cbTitle2.setChecked(false);
            } else if (rentType.equals("2")) {
                cbTitle1.setChecked(false);
                cbTitle2.setChecked(true);
            }
        }

        //把空的传递到筛选界面去
        if (filterMap == null) {
            // The map is only null here when the activity started without extras.
            filterMap = new CarListToMap();
        }
        // The map mirrors the current rent type, combo and charge type and is handed to the
        // toolbar helper below.
        filterMap.setType(rentType);
        filterMap.setComboId(comboId);
        filterMap.setOrderChargeType(orderChargeType);
        int title;
        if (book) {
            title = R.string.carsType;
        } else {
            title = R.string.cars;
        }
        //设置标题栏
        ToolbarHelper.setupOrderToolbar(this, toolbar, title, R.string.mapTitle, filterMap);
        // The filter map's coordinates are used when both are present, otherwise the cached
        // location when a city is known, otherwise they stay empty. setLocation replaces these
        // before the first request.
        lineView = (View) findView(R.id.line);

        if (filterMap.aLatitude.equals("") || filterMap.aLongitude.equals("")) {
            if (!StringUtils.isEmpty(MyApplication.locationInfo.cityId)) {
                latitude = MyApplication.locationInfo.latitude + "";
                longitude = MyApplication.locationInfo.longitude + "";
            }
        } else {
            latitude = filterMap.aLatitude;
            longitude = filterMap.aLongitude;
        }
        tvWarningTitle = (TextView) findView(R.id.tv_warning_title);
        tvOpenCity = (TextView) findView(R.id.open_city);
        ivWarningPic = (ImageView) findView(R.id.iv_warning_pic);
        layoutSure = (PercentLinearLayout) findView(R.id.mrl_sure);
        btnWarningSure = (Button) findView(R.id.btn_warning_sure);

    }

    private void setTitle(String s, boolean isCheck1, boolean isCheck2) {
        tvTitle2.setText(s);
        cbTitle1.setChecked(isCheck1);
        cbTitle2.setChecked(isCheck2);
    }

    //设置岔开列表的适配器
    private void setupDivideList() {
        // 400 extra pixels of layout space let rows just off-screen be laid out ahead of
        // scrolling.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        divideAdapter = new DivideCarAdapter(DividTimeRentalActivity2.this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Detail screen choice: charge type "0" opens the divided-time detail. Type "1"
                // with a combo follows each row's own charge type. Type "1" without a combo opens
                // the pay-after detail and adds the row's regionalId.
                Intent intentDividTime = null;

                //判断是0还是1
                if (orderChargeType.equals("0")) {
                    intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
                } else if (orderChargeType.equals("1")) {
                    // With a combo set, the list can mix both kinds of car, so the row decides:
                    // "0" goes to the divided-time detail and anything else to pay-after.
                    if (!comboId.equals("")) {
                        //套餐ID不为空，判断是哪种情况走岔开还是走后付费
                        if ("0".equals(divideCars.get(position).orderChargeType)) {
                            //岔开时间租,跳转到岔开时间租
                            intentDividTime = new Intent(getApplicationContext(), DivideCarDetailActivity2.class);
                        } else {
                            //走后付费
                            intentDividTime = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                        }

                    } else {
                        //走后付费
                        intentDividTime = new Intent(getApplicationContext(), PayAfterCarDetailActivity.class);
                        intentDividTime.putExtra("regionalId", divideCars.get(position).regionalId);
                    }
                }
                // The carId extra is added only when the list holds rows and the position is
                // valid.
                if (divideCars != null && divideCars.size() > 0 && position >= 0) {
                    //从点击item里取出对应的carId
                    String carId = divideCars.get(position).carId;
                    intentDividTime.putExtra("carId", carId);
                }
                if (intentDividTime == null) {
                    Logger.e(BaseActivity.TAG, "adapterDivid onItemClick() intentDividTime==null");
                } else {
                    intentDividTime.putExtra("comboId", comboId);
                    // The row's priceType becomes the businessType extra: "0" sends "3", "1" sends
                    // "2", and other values send none.
                    String priceType = divideCars.get(position).priceType;
                    if (priceType.equals("0")) {
                        intentDividTime.putExtra("businessType", "3");
                    } else if (priceType.equals("1")) {
                        intentDividTime.putExtra("businessType", "2");
                    }
                    startActivity(intentDividTime);
                }
            }
        }, comboId);
        recyclerView.setAdapter(divideAdapter);
    }

    //设置预订列表
    private void setupReserveList() {
        // Same layout manager setup as the divided-time list.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };

        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        reserveAdapter = new ReserveCarAdapter(DividTimeRentalActivity2.this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //预订跳到车型详情
                Intent intentReserve = new Intent(getApplicationContext(), ReserveCarDetailActivity.class);
                // The row's car type id is sent under the key "carId", together with the current
                // rent type so the detail screen shows that term.
                if (reserveCars != null && reserveCars.size() > 0 && position >= 0) {
                    //从点击item里取出对应的车型ID
                    String carId = reserveCars.get(position).carTypeId;
                    intentReserve.putExtra("carId", carId);
                    intentReserve.putExtra("type", rentType);
                    startActivity(intentReserve);
                }
            }
        });
        recyclerView.setAdapter(reserveAdapter);
    }

    /**
     * Called with false at the start of each load and with true in every callback, so tabs and
     * sort/filter bars cannot change state mid-request.
     */
    private void setControlsEnabled(boolean enabled) {
        layoutTitle1.setEnabled(enabled);
        layoutTitle2.setEnabled(enabled);
        layoutColligate.setEnabled(enabled);
        layoutFilter.setEnabled(enabled);
        // The *Noon layouts exist only when the alternate row was set up (comboId set or
        // orderChargeType "1", as in initViews).
        if (!comboId.equals("") || orderChargeType.equals("1")) {
            layoutColligateNoon.setEnabled(enabled);
            layoutFilterNoon.setEnabled(enabled);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void widgetClick(View v) {
        // Every tap on a tab, bar or popup row comes here. Most cases only toggle checkboxes, and
        // their change listeners do the reloading or open the popups.
        switch (v.getId()) {
            //多处调用
            case R.id.ll_disappear:
                // The touch areas around the popups' content close the popup, and the dismiss
                // listener then unchecks its anchor.
                filterPopup.dismiss();
                break;
            case R.id.ll_touch2:
                filterPopup.dismiss();
                break;
            case R.id.ll_touch3:
                filterPopup.dismiss();
                break;
            //title
            case R.id.mrl_title1:
                // Checking tab 1 fires a reload only if it was unchecked before; tapping an
                // already selected tab changes nothing.
                if (!cbTitle1.isChecked()) {
                    cbTitle1.setChecked(true);
                }
                cbTitle2.setChecked(false);
                break;
            case R.id.mrl_title2:
                // In book mode the second tab opens the rent-term popup instead of switching the
                // list directly.
                if (book) {
                    if (!cbRent.isChecked()) {
                        cbRent.setChecked(true);
                    }
                } else {
                    if (!cbTitle2.isChecked()) {
                        cbTitle2.setChecked(true);
                    }
                    cbTitle1.setChecked(false);
                }
                break;
            // 综合跟筛选
            case R.id.mrl_colligate:
                // Sort and filter bars are exclusive: a tap on a checked bar clears both, and a
                // tap on an unchecked one checks it and clears the other. Checking a bar opens its
                // popup through onCheckedChanged.
                if (cbColligate.isChecked()) {
                    cbColligate.setChecked(false);
                    cbFilter.setChecked(false);
                } else {
                    cbColligate.setChecked(true);
                    cbFilter.setChecked(false);
                }
                break;
            case R.id.mrl_colligate_noon:
                if (cbColligateNoon.isChecked()) {
                    cbColligateNoon.setChecked(false);
                    cbFilterNoon.setChecked(false);
                } else {
                    cbColligateNoon.setChecked(true);
                    cbFilterNoon.setChecked(false);
                }
                break;
            case R.id.mrl_filter:
                if (cbFilter.isChecked()) {
                    cbColligate.setChecked(false);
                    cbFilter.setChecked(false);
                } else {
                    cbColligate.setChecked(false);
                    cbFilter.setChecked(true);
                }
                break;
            case R.id.mrl_filter_noon:
                if (cbFilterNoon.isChecked()) {
                    cbColligateNoon.setChecked(false);
                    cbFilterNoon.setChecked(false);
                } else {
                    cbColligateNoon.setChecked(false);
                    cbFilterNoon.setChecked(true);
                }
                break;
            //返回首页
            case R.id.tv_backtohome:
                // Ends this screen and returns to the previous one.
                finish();
                break;

            //租期弹窗
            case R.id.prl_month_rent:
                // Rent-term rows pass the term code and label shown on the second tab.
                onRentSelected("3", "月租");
                break;
            case R.id.prl_quarter_rent:
                onRentSelected("4", "季租");
                break;
            case R.id.prl_half_year_rent:
                onRentSelected("5", "半年");
                break;
            case R.id.prl_year_rent:
                onRentSelected("6", "年租");
                break;

            //综合弹窗
            case R.id.prl_price:
                // Sort rows pass the orderBy code the server expects ("2" price, "0" colligate,
                // "1" distance) and the label shown on the bar.
                onSortSelected("2", "价格");
                break;
            case R.id.prl_colligate:
                onSortSelected("0", "综合");
                break;
            case R.id.prl_distance:
                onSortSelected("1", "距离");
                break;

            //筛选弹窗
            case R.id.tv_reload:
                resetFilters();
                break;
            // Confirm validates the price range, then reads transmission and car classes, saves
            // them to filterMap and reloads page 0. An invalid range shows a toast and returns
            // with the popup still open and no field changed except the typed prices.
            case R.id.tv_sure:
                //获取最小价格跟最大价格,判断逻辑
                minPriceText = etMinPrice.getText().toString();
                maxPriceText = etMaxPrice.getText().toString();

                //判断是否都没有数据
                if (StringUtils.isEmpty(minPriceText) && StringUtils.isEmpty(maxPriceText)) {
                    // Both fields empty means no price filter, so both request values are cleared.
                    minPrice = "";
                    maxPrice = "";
                }
                //判断如果最小为空最大不为空，请重新输入筛选条件
                if (StringUtils.isEmpty(minPriceText) && !StringUtils.isEmpty(maxPriceText)) {
                    // Exactly one bound filled in is rejected, for example min "100" with max "".
                    ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                } else if (!StringUtils.isEmpty(minPriceText) && StringUtils.isEmpty(maxPriceText)) {
                    ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                    return;
                } else if (!StringUtils.isEmpty(minPriceText) && !StringUtils.isEmpty(maxPriceText)) {
                    //都是数字，判断最大值是否比最小值大
                    int min = Integer.parseInt(minPriceText);
                    // "不限" as the upper bound is treated as min + 1 so the comparison passes; for
                    // example min "500" gives max 501, and maxPrice is sent as "". Otherwise "300"
                    // to "100" fails the check below and marks the max field red.
                    int max;
                    String newMaxPrice;
                    if (maxPriceText.equals("不限")) {
                        max = min + 1;
                        newMaxPrice = "";
                    } else {
                        max = Integer.parseInt(maxPriceText);
                        newMaxPrice = maxPriceText;
                    }
                    if (min > max) {
                        ToastUtils.show(getApplicationContext(), "价格区间输入错误，请重新输入");
                        etMaxPrice.setBackground(getResources().getDrawable(R.drawable.price_min_err));
                        return;
                    }
                    minPrice = minPriceText;
                    maxPrice = newMaxPrice;
                }
                // At most one box can be checked because of the listeners, and the checks run in
                // the order automatic, third box, manual. No box checked sends "".
                if (!cbAuto.isChecked() && !cbHand.isChecked() && !cbAutoE.isChecked()) {
                    transmission = "";
                }
                if (cbAuto.isChecked()) {
                    transmission = "01";
                } else if (cbAutoE.isChecked()) {
                    transmission = "02";
                } else if (cbHand.isChecked()) {
                    transmission = "00";
                }
                //车辆变速类型：00手动,01自动,02手自一体
                //车辆类型(多个值用逗号隔开)：1经济型2商务型3舒适型4豪华型5SUV6MPV
                carType = "";
                // Checked classes append their code and a comma, and the trailing comma is dropped
                // below. For example economic and SUV give "1,5," and then "1,5"; none checked
                // leaves carType "".
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isChecked()) {
                        if (i == 0) {
                            //经济
                            builder.append("1,");
                        }
                        if (i == 1) {
                            //舒适
                            builder.append("3,");
                        }
                        if (i == 2) {
                            //商务
                            builder.append("2,");
                        }
                        if (i == 3) {
                            //SUV
                            builder.append("5,");
                        }
                        if (i == 4) {
                            //豪华
                            builder.append("4,");
                        }
                        if (i == 5) {
                            //MPV
                            builder.append("6,");
                        }
                    } else {
                        builder.append("");
                    }
                }
                String string = builder.toString();
                if (string.endsWith(",")) {
                    carType = string.substring(0, string.lastIndexOf(","));
                }
                //把筛选条件保存到filterMap
                saveFilterToMap();
                // The builder is emptied only after carType has been taken from it, so the next
                // confirm starts from nothing.
                builder.delete(0, builder.length());
                filterPopup.dismiss();
                clearLists();
                if (book) {
                    loadReserveCars("0");
                } else {
                    loadDivideCars("0");
                }
                break;
            case R.id.tv_cancel:
                filterPopup.dismiss();
                break;
            case R.id.tv_cancel1:
                filterPopup.dismiss();
                break;
        }
    }

    /**
     * 把筛选条件保存到filterMap
     */
    private void saveFilterToMap() {
        // The typed price text is stored rather than the request values, so "不限" survives and
        // restoreFilterChecks can re-check the matching preset.
        filterMap.setType(rentType);
        filterMap.setMinPrice(minPriceText);
        filterMap.setMaxPrice(maxPriceText);
        filterMap.setTransmission(transmission);
        filterMap.setCarType(carType);
        filterMap.setComboId(comboId);
    }

    /**
     * Empties the active adapter's own list in place and notifies it. divideCars and the
     * de-duplication sets are left as they are until the next page-0 success rebuilds them.
     */
    private void clearLists() {
        if (book) {
            List<ReserveCarBean> reserveList = reserveAdapter.getData();
            if (null != reserveList && !reserveList.isEmpty()) {
                reserveList.clear();
                reserveAdapter.onDataCleared();
                reserveAdapter.notifyDataSetChanged();
            }
        } else {
            List<DivideCarBean> divideList = divideAdapter.getData();
            if (null != divideList && !divideList.isEmpty()) {
                divideList.clear();
                divideAdapter.onDataCleared();
                divideAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 筛选项重置
     */
    private void resetFilters() {
        //把所有的筛选项进行重置
        etMinPrice.setText("");
        // Only the popup widgets are reset; the filter fields keep their old values until confirm
        // reads the cleared widgets. Unchecking a preset also blanks the price fields again
        // through its listener.
        etMaxPrice.setText("");
        cbPriceUnlimited.setChecked(false);
        cbPriceHigh.setChecked(false);
        cbPriceMid.setChecked(false);
        cbPriceLow.setChecked(false);
        cbAuto.setChecked(false);
        cbHand.setChecked(false);
        cbAutoE.setChecked(false);
        cbEconomic.setChecked(false);
        cbComfortable.setChecked(false);
        cbBusiness.setChecked(false);
        cbSuv.setChecked(false);
        cbLuxury.setChecked(false);
        cbMpv.setChecked(false);
    }

    /**
     * Used by the price presets to fill the editable bounds.
     */
    private void setPriceRange(String min, String max) {
        etMinPrice.setText(min);
        etMaxPrice.setText(max);
    }

    /**
     * Both modes store the new order, close the popup, clear the list and reload page 0; only the
     * label that shows the order differs.
     */
    private void onSortSelected(String value, String text) {
        if (book) {
            orderBy = value;
            tvOrderby.setText(text);
            filterPopup.dismiss();
            clearLists();
            loadReserveCars("0");
        } else {
            orderBy = value;
            // tvOrderbyNoon is only found when the alternate row is set up (comboId set or
            // orderChargeType "1", as in initViews).
            if (!comboId.equals("") || orderChargeType.equals("1")) {
                tvOrderbyNoon.setText(text);
            } else {
                tvOrderby.setText(text);
            }
            filterPopup.dismiss();
            clearLists();
            loadDivideCars("0");
        }
    }

    /**
     * Always reloads the reservation list. Checking tab 2 loads nothing in book mode, and
     * unchecking tab 1 starts no reload.
     */
    private void onRentSelected(String value, String text) {
        rentType = value;
        filterMap.setType(rentType);
        tvTitle2.setText(text);
        cbTitle2.setChecked(true);
        cbTitle1.setChecked(false);
        filterPopup.dismiss();
        clearLists();

        loadReserveCars("0");
    }


    @Override
    public void onRefresh() {
        // Ignored while a request is in flight; that request's callback then stops the spinner.
        // Without a cached city, a new location fix is requested and the load waits for it.
        if (divideCallback == null) {
            clearLists();
            if (StringUtils.isEmpty(MyApplication.locationInfo.cityId)) {
                requestLocation();
            } else {
                clearLists();
                setLocation(MyApplication.locationInfo.latitude, MyApplication.locationInfo.longitude);
            }
        }
    }

    /**
     * 加载岔开车辆列表
     *
     * @param isLoadMore "0"重新加载，"1"加载更多
     */
    private void loadDivideCars(final String isLoadMore) {
        // A reload clears the end flag from earlier filters; a load-more stops here once the end
        // has been reached.
        if (isLoadMore.equals("0")) {
            isNoMore = false;
        }
        if (isNoMore) {
            return;
        }
        // Controls are disabled first and re-enabled right away if another request turns out to be
        // in flight.
        setControlsEnabled(false);
        if (divideCallback != null) {
            setControlsEnabled(true);
            return;
        }
        // Any warning screen from an earlier failure is hidden so the list shows again.
        refresh.setVisibility(View.VISIBLE);
        tvWarningTitle.setVisibility(View.GONE);
        tvOpenCity.setVisibility(View.GONE);
        ivWarningPic.setVisibility(View.GONE);
        layoutSure.setVisibility(View.GONE);
        //岔开列表请求参数
        String apiUrl = ApiUrls.DIVIDE_CAR_LIST;
        Map<String, String> maps = new HashMap<>();
        // Pick-up and return dates and the combo id are sent only outside book mode; the
        // reservation loader sends none of them.
        if (!book) {
            //非预订
            maps.put("pickCarDate", pickCarDate);
            maps.put("returnCarDate", returnCarDate);
            maps.put("comboId", comboId);
        }
        maps.put("carType", carType);
        maps.put("transmission", transmission);
        maps.put("minPrice", minPrice);
        maps.put("maxPrice", maxPrice);
        maps.put("orderBy", orderBy);
        maps.put("cityId", StringUtils.isEmpty(MyApplication.locationInfo.cityId) ? "" : MyApplication.locationInfo.cityId);
        maps.put("longitude", longitude);//经度
        maps.put("latitude", latitude);//纬度
        // The app version code is sent with the divided-time request only.
        maps.put("versionCode", ((MyApplication) getApplicationContext()).getVersionCode() + "");
        // Page 0 for a reload; otherwise the page after the last successful one.
        if (isLoadMore.equals("0")) {
            pageNum = 0;
        }
        maps.put("pageNum", pageNum + "");
        maps.put("rows", pageSize + "");
        maps.put("type", rentType);//与CarListToMap里的type一致
        Logger.d(">>>>>>", maps.toString());

        // One callback object is built per request and stored in divideCallback, which marks the
        // request as in flight until a result arrives.
        divideCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.d("carlist", response);
                setControlsEnabled(true);
                recyclerView.setVisibility(View.VISIBLE);
                divideCallback = null;
                if (response != null) {
                    // Gson reads the body as a JSON array of car beans; an empty array ends paging
                    // at once.
                    List<DivideCarBean> carList = new Gson()
                            .fromJson(response, new TypeToken<ArrayList<DivideCarBean>>() {
                            }.getType());
                    if (carList.size() == 0) {
                        divideAdapter.setNoMoreData();
                        isNoMore = true;
                    } else {
                        if (divideCars == null) {
                            divideCars = new ArrayList<>();
                        }
                        if (divideCarSet == null) {
                            divideCarSet = new LinkedHashSet<>();
                        }
                        // Counted only for non-empty pages, so the next load-more asks for the
                        // following page.
                        pageNum++;
                        // On a reload the image caches are cleared: Glide's memory cache on this
                        // thread and its disk cache on a new thread, because Glide requires disk
                        // clearing off the main thread.
                        if (isLoadMore.equals("0")) {
                            //清除内存缓存
                            Glide.get((Context) DividTimeRentalActivity2.this).clearMemory();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //清除磁盘缓存
                                    Glide.get((Context) DividTimeRentalActivity2.this).clearDiskCache();
                                }
                            }).start();
                            // On a reload, the list, set and adapter data are all rebuilt from
                            // this page alone.
                            divideCars.clear();
                            divideCarSet.clear();
                            divideAdapter.getData().clear();
                            divideCarSet.addAll(carList);
                            divideCars.addAll(divideCarSet);
                            divideAdapter.getData().addAll(divideCars);
                            divideAdapter.notifyDataSetChanged();
                            divideAdapter.onPageLoaded();
                        } else if (isLoadMore.equals("1")) {
                            divideCars.clear();
                            divideCarSet.addAll(carList);
                            divideCars.addAll(divideCarSet);
                            divideAdapter.getData().clear();
                            divideAdapter.getData().addAll(divideCars);
                            itemCount = divideCarSet.size();
                            if (itemCount == lastItemCount) {
                                divideAdapter.setNoMoreData();
                            } else {
                                lastItemCount = itemCount;
                                divideAdapter.onPageLoaded();
                            }
                            divideAdapter.notifyDataSetChanged();
                        }

                        // A short page, for example 8 of 15 rows, marks the end even if some rows
                        // were new.
                        if (carList.size() < pageSize) {
                            divideAdapter.setNoMoreData();
                            isNoMore = true;
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "data is null !");
                }

                // The spinner stops for every success, including an empty or null body.
                refresh.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                setControlsEnabled(true);
                refresh.setRefreshing(false);
                divideCallback = null;
            }

            @Override
            public void onFailure(String type, String error) {
                // Server failure types pick a warning screen that replaces the list: "ec00012" the
                // location image, "ec00042" the unsupported-city image, "ec00043" the no-cars
                // image. Any other type only stops the spinner.
                setControlsEnabled(true);
                refresh.setRefreshing(false);
                divideCallback = null;
                //定位错误
                if (type.equals("ec00012")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("艾玛，未能定位您当前所在位置...");
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_gps_info);
                } else if (type.equals("ec00042")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("您所在的城市尚不支持此业务...");
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_city_info);
                } else if (type.equals("ec00043")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    // The no-result text says cars outside book mode and car types in book mode.
                    String warnText = !book ? "亲，对不起，未能找到可租车辆..." : "亲，对不起，未能找到可租车型...";
                    tvWarningTitle.setText(warnText);
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_car_info);
                } else if (type.equals("ec00101")) {
                    // For this type the server's message is shown in a one-button dialog, and the
                    // no-cars screen appears behind it.
                    final CommonDialog dialog = new CommonDialog(DividTimeRentalActivity2.this, false);
                    dialog.setTextsWithListeners("温馨提示", error, "确定", null, new CommonDialog.LeftButtonListener() {
                        @Override
                        public void onClick() {
                            dialog.dismiss();
                        }
                    }, null);
                    dialog.showTips();

                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    String warnText = !book ? "亲，对不起，未能找到可租车辆..." : "亲，对不起，未能找到可租车型...";
                    tvWarningTitle.setText(warnText);
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_car_info);
                }

                // Types "-1" to "-5" show the network screen with a retry button that clears the
                // list and reloads page 0 in the current mode.
                if ("-3".equals(type) || "-1".equals(type) || "-2".equals(type) || "-5".equals(type) || "-4".equals(type)) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("艾玛，信号不好，上不了网了...");
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_net_info);
                    layoutSure.setVisibility(View.VISIBLE);
                    btnWarningSure.setText("重试");
                    // The retry listener is replaced on each such failure, so only one reload runs
                    // per tap.
                    btnWarningSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearLists();
                            if (book) {
                                loadReserveCars("0");
                            } else {
                                loadDivideCars("0");
                            }
                        }
                    });
                }
            }
        };
        // On the first load the spinner start is posted to the refresh view's queue so it runs
        // after the current startup work. Later reloads start it directly, and load-more never
        // shows it.
        if (isFirst) {
            if (isLoadMore.equals("0")) {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            isFirst = false;
        } else {
            isFirst = false;
            if (isLoadMore.equals("0")) {
                refresh.setRefreshing(true);
            }
        }

        // The request is sent with the callback stored above; the fields read into the map were
        // captured at this moment.
        NetHelper.request(this, apiUrl, maps, divideCallback);
    }

    /**
     * 加载预订车辆列表
     *
     * @param isLoadMore "0"重新加载，"1"加载更多
     */
    private void loadReserveCars(final String isLoadMore) {
        // Same flow as loadDivideCars, but it calls the reservation endpoint without dates, combo
        // id or version code and fills the reservation adapter. Its failure handling has an
        // "ec00084" case in place of "ec00101".
        if (isLoadMore.equals("0")) {
            isNoMore = false;
        }
        if (isNoMore) {
            return;
        }
        // As in the divided-time loader, the shared in-flight marker blocks a second request from
        // either list.
        setControlsEnabled(false);
        if (divideCallback != null) {
            setControlsEnabled(true);
            return;
        }
        refresh.setVisibility(View.VISIBLE);
        tvWarningTitle.setVisibility(View.GONE);
        tvOpenCity.setVisibility(View.GONE);
        ivWarningPic.setVisibility(View.GONE);
        layoutSure.setVisibility(View.GONE);
        //预订列表请求参数
        String apiUrl = ApiUrls.RESERVE_CAR_LIST;
        Map<String, String> maps = new HashMap<>();
        // Filter, order, city, coordinates and paging are sent the same way as in the divided-time
        // request.
        maps.put("carType", carType);
        maps.put("transmission", transmission);
        maps.put("minPrice", minPrice);
        maps.put("maxPrice", maxPrice);
        maps.put("orderBy", orderBy);
        maps.put("cityId", StringUtils.isEmpty(MyApplication.locationInfo.cityId) ? "" : MyApplication.locationInfo.cityId);
        maps.put("longitude", longitude);//经度
        maps.put("latitude", latitude);//纬度
        if (isLoadMore.equals("0")) {
            pageNum = 0;
        }
        maps.put("pageNum", pageNum + "");
        maps.put("rows", pageSize + "");
        maps.put("type", rentType);//与CarListToMap里的type一致
        Logger.d(">>>>>>", maps.toString());

        // Shares divideCallback with the divided-time loader, so the two lists can never load at
        // the same time.
        divideCallback = new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                setControlsEnabled(true);
                recyclerView.setVisibility(View.VISIBLE);
                divideCallback = null;
                if (response != null) {
                    List<ReserveCarBean> carList = new Gson()
                            .fromJson(response, new TypeToken<ArrayList<ReserveCarBean>>() {
                            }.getType());
                    if (carList.size() == 0) {
                        reserveAdapter.setNoMoreData();
                        isNoMore = true;
                    } else {
                        if (reserveCars == null) {
                            reserveCars = new ArrayList<>();
                        }
                        if (reserveCarSet == null) {
                            reserveCarSet = new LinkedHashSet<>();
                        }
                        pageNum++;
                        // Page 0 clears the Glide caches and replaces the data; load-more merges
                        // into the set as in the divided-time loader.
                        if (isLoadMore.equals("0")) {
                            //清除内存缓存
                            Glide.get((Context) DividTimeRentalActivity2.this).clearMemory();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    //清除磁盘缓存
                                    Glide.get((Context) DividTimeRentalActivity2.this).clearDiskCache();
                                }
                            }).start();
                            reserveCars.clear();
                            reserveAdapter.getData().clear();
                            reserveCarSet.clear();
                            reserveCarSet.addAll(carList);
                            reserveCars.addAll(reserveCarSet);
                            reserveAdapter.getData().addAll(reserveCars);
                            reserveAdapter.notifyDataSetChanged();
                            reserveAdapter.onPageLoaded();
                        } else if (isLoadMore.equals("1")) {
                            // Same merge as the divided-time loader: an unchanged set size after a
                            // load-more tells the adapter there is no more data.
                            reserveCars.clear();
                            reserveCarSet.addAll(carList);
                            reserveCars.addAll(reserveCarSet);
                            reserveAdapter.getData().clear();
                            reserveAdapter.getData().addAll(reserveCars);
                            itemCount = reserveCarSet.size();
                            if (itemCount == lastItemCount) {
                                reserveAdapter.setNoMoreData();
                            } else {
                                lastItemCount = itemCount;
                                reserveAdapter.onPageLoaded();
                            }
                            reserveAdapter.notifyDataSetChanged();
                        }

                        // A short page, for example 8 of 15 rows, marks the end of the list.
                        if (carList.size() < pageSize) {
                            reserveAdapter.setNoMoreData();
                            isNoMore = true;
                        }
                    }
                } else {
                    ToastUtils.show(getApplicationContext(), "data is null !");
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onError(VolleyError error) {
                setControlsEnabled(true);
                refresh.setRefreshing(false);
                divideCallback = null;
            }

            @Override
            public void onFailure(String type, String error) {
                setControlsEnabled(true);
                // Every failure re-enables the controls, stops the spinner and clears the marker
                // before a warning is chosen.
                refresh.setRefreshing(false);
                divideCallback = null;

                if (type.equals("ec00012")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("艾玛，未能定位您当前所在位置...");
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_gps_info);
                } else if (type.equals("ec00042")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("您所在的城市尚不支持此业务...");
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_city_info);
                } else if (type.equals("ec00043")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    String warnText = !book ? "亲，对不起，未能找到可租车辆..." : "亲，对不起，未能找到可租车型...";
                    tvWarningTitle.setText(warnText);
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_car_info);
                } else if (type.equals("ec00084")) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("您所在的城市尚不支持此业务...");
                    tvOpenCity.setVisibility(View.VISIBLE);
                    if (AppUtils.shouldHideCityTip(getApplicationContext())) {
                        tvOpenCity.setText("");
                    } else {
                        String warningError = "";
                        if (!StringUtils.isEmpty(error)) {
                            // An empty message gives an empty line; otherwise the message is
                            // indented with four tabs.
                            warningError = "\t\t\t\t" + error;
                        }
                        tvOpenCity.setText(warningError);
                    }
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_city_info);
                }

                // Same network-failure screen and retry button as the divided-time loader.
                if ("-3".equals(type) || "-1".equals(type) || "-2".equals(type) || "-5".equals(type) || "-4".equals(type)) {
                    refresh.setVisibility(View.GONE);
                    tvWarningTitle.setVisibility(View.VISIBLE);
                    tvWarningTitle.setText("艾玛，信号不好，上不了网了...");
                    ivWarningPic.setVisibility(View.VISIBLE);
                    ivWarningPic.setImageResource(R.drawable.no_net_info);
                    layoutSure.setVisibility(View.VISIBLE);
                    btnWarningSure.setText("重试");
                    btnWarningSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearLists();
                            if (book) {
                                loadReserveCars("0");
                            } else {
                                loadDivideCars("0");
                            }
                        }
                    });
                }
            }
        };
        // Same spinner start rule as the divided-time loader.
        if (isFirst) {
            if (isLoadMore.equals("0")) {
                refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        refresh.setRefreshing(true);
                    }
                });
            }
            isFirst = false;
        } else {
            isFirst = false;
            if (isLoadMore.equals("0")) {
                refresh.setRefreshing(true);
            }
        }

        // Sent with the shared callback; its success or failure clears divideCallback again.
        NetHelper.request(this, apiUrl, maps, divideCallback);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Handles every checkbox: filter boxes recolor and enforce exclusivity, sort and term
        // boxes recolor labels, bar and tab boxes open popups or reload. Setting a box from code
        // also lands here.
        switch (buttonView.getId()) {
            // Checked is white text and unchecked grey; checking one transmission box unchecks the
            // other two, whose own events then grey them.
            case R.id.cb_auto:
                if (isChecked) {
                    cbAuto.setTextColor(Color.parseColor("#FFFFFF"));
                    cbHand.setChecked(false);
                    cbAutoE.setChecked(false);
                } else {
                    cbAuto.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.cb_hand:
                if (isChecked) {
                    cbHand.setTextColor(Color.parseColor("#FFFFFF"));
                    cbAuto.setChecked(false);
                    cbAutoE.setChecked(false);
                } else {
                    cbHand.setTextColor(Color.parseColor("#999999"));
                }
                break;
            // Checking a preset unchecks the others, and each of those blanks the price fields,
            // before this preset writes its bounds. Switching from low to middle ends with "100"
            // and "300". Unchecking a preset by hand blanks both fields.
            case R.id.cb_price11:
                if (isChecked) {
                    cbPriceLow.setTextColor(Color.parseColor("#FFFFFF"));
                    cbPriceMid.setChecked(false);
                    cbPriceHigh.setChecked(false);
                    cbPriceUnlimited.setChecked(false);
                    setPriceRange("0", "100");
                } else {
                    cbPriceLow.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price22:
                if (isChecked) {
                    cbPriceMid.setTextColor(Color.parseColor("#FFFFFF"));
                    cbPriceLow.setChecked(false);
                    cbPriceHigh.setChecked(false);
                    cbPriceUnlimited.setChecked(false);
                    setPriceRange("100", "300");
                } else {
                    cbPriceMid.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price33:
                if (isChecked) {
                    cbPriceHigh.setTextColor(Color.parseColor("#FFFFFF"));
                    cbPriceLow.setChecked(false);
                    cbPriceMid.setChecked(false);
                    cbPriceUnlimited.setChecked(false);
                    setPriceRange("300", "500");
                } else {
                    cbPriceHigh.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            case R.id.cb_price44:
                if (isChecked) {
                    cbPriceUnlimited.setTextColor(Color.parseColor("#FFFFFF"));
                    cbPriceLow.setChecked(false);
                    cbPriceMid.setChecked(false);
                    cbPriceHigh.setChecked(false);
                    setPriceRange("500", "不限");
                } else {
                    cbPriceUnlimited.setTextColor(Color.parseColor("#999999"));
                    setPriceRange("", "");
                }
                break;
            // The third transmission box follows the same exclusive rule as the other two.
            case R.id.cb_auto_e:
                if (isChecked) {
                    cbAutoE.setTextColor(Color.parseColor("#FFFFFF"));
                    cbAuto.setChecked(false);
                    cbHand.setChecked(false);
                } else {
                    cbAutoE.setTextColor(Color.parseColor("#999999"));
                }
                break;
            //价格
            case R.id.cb_price1:
                // Sort labels only change color here; the sort itself is applied by the row taps
                // in widgetClick.
                if (isChecked) {
                    tvPriceSort.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvPriceSort.setTextColor(Color.parseColor("#999999"));
                }
                break;
            //综合
            case R.id.cb_colligate:
                // Only the checked state opens the sort popup; the unchecked event from the
                // dismiss listener is ignored.
                if (isChecked) {
                    showFilterPopup(R.layout.layout_colligate, cbColligate, 2, true);
                }
                break;
            case R.id.cb_colligate1:
                if (isChecked) {
                    tvColligateSort.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvColligateSort.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_colligate_noon:
                if (isChecked) {
                    showFilterPopup(R.layout.layout_colligate, cbColligateNoon, 2, true);
                }
                break;
            //距离
            case R.id.cb_distance1:
                if (isChecked) {
                    tvDistanceSort.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvDistanceSort.setTextColor(Color.parseColor("#333333"));
                }
                break;
            //租期
            case R.id.cb_month:
                // Term boxes only recolor their labels; onRentSelected applies the term.
                if (isChecked) {
                    tvMonth.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvMonth.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_quarter:
                if (isChecked) {
                    tvQuarter.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvQuarter.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_half_year:
                if (isChecked) {
                    tvHalfYear.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvHalfYear.setTextColor(Color.parseColor("#333333"));
                }
                break;
            case R.id.cb_year:
                if (isChecked) {
                    tvYear.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    tvYear.setTextColor(Color.parseColor("#333333"));
                }
                break;

            //筛选
            case R.id.cb_filter:
                if (isChecked) {
                    // Both filter bars open the same filter layout, anchored to the box that was
                    // checked.
                    showFilterPopup(R.layout.layout_filter, cbFilter, 3, true);
                }
                break;
            case R.id.cb_filter_noon:
                if (isChecked) {
                    showFilterPopup(R.layout.layout_filter, cbFilterNoon, 3, true);
                }
                break;

            //标题
            case R.id.cb_title1:
                // Tab 1 means daily rent ("2") in book mode, which resets the tab 2 title and
                // reloads reservations. Outside book mode it means rent type "3" and reloads
                // divided-time cars. Unchecking does nothing.
                if (isChecked) {
                    if (book) {
                        rentType = "2";
                        tvTitle2.setText("长租");
                        filterMap.setType(rentType);
                        clearLists();
                        loadReserveCars("0");
                    } else {
                        rentType = "3";
                        filterMap.setType(rentType);
                        clearLists();
                        loadDivideCars("0");
                    }
                }
                break;
            case R.id.cb_title2:
                // Tab 2 reloads only outside book mode, with rent type "2"; in book mode the term
                // comes from the rent popup instead.
                if (isChecked && !book) {
                    rentType = "2";
                    filterMap.setType(rentType);
                    clearLists();
                    loadDivideCars("0");
                }
                break;
            case R.id.cb_rent:
                // The rent-term popup opens when the box is checked and unchecks it again on
                // dismiss.
                if (isChecked) {
                    showFilterPopup(R.layout.layout_book, cbRent, 1, true);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
