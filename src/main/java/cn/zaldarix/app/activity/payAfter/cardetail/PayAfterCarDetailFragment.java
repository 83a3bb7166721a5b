/*
 * Shows one car's details and prices for the pay-after rental flow and starts order creation.
 * initView binds views, reads carId, comboId, regionalId and businessType from the arguments,
 * builds a pull-to-zoom layout from three separately inflated parts, and asks the presenter to
 * load details. The presenter then calls back into the show methods, which fill the header, the
 * feature grid and the franchise option. The chosen return station is shared state set by the
 * same-as-pick checkbox or by onReturnCarEvent, and onClickConfirm requires it before offering
 * presenter.createOrder. buildOrderParams assembles the order request from carDetail, that station
 * and the franchise flag.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import app.resid.net.NetworkUtils;
import app.resid.util.LoadingDialog;
import app.resid.util.Logger;
import app.resid.util.StringUtils;
import app.resid.util.ToastUtils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.bean.CarInfoKeyValue;
import cn.zaldarix.app.bean.DividCarDetailBean2;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.ActivityStack;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyGridLayoutManager;
import cn.zaldarix.app.views.SwitchButton;
import cn.zaldarix.app.views.pullzoomview.PullToZoomScrollViewEx;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View side of PayAfterCarContract. The presenter arrives through setPresenter and must be set
 * before initView runs, because initView calls presenter.loadCarDetail directly.
 */
public class PayAfterCarDetailFragment extends MvpBaseFragment implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        PayAfterCarContract.CarDetailView {
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    /**
     * These widgets are found by hand in bindViews, because they live in the header, zoom and
     * content layouts that initViews inflates apart from the fragment's own view.
     */
    TextView hourPriceText;
    TextView dayPriceText;
    TextView milePriceText;
    TextView dayMilePriceText;
    LinearLayout normalCaptionLayout;
    LinearLayout comboCaptionLayout;
    RelativeLayout areaCaptionLayout;
    TextView areaPriceHelpText;

    @Bind(R.id.scroll_view)
    PullToZoomScrollViewEx scroll_view;


    @Bind(R.id.no_net_ground)
    RelativeLayout no_net_ground;
    @Bind(R.id.no_net_repeat)
    TextView no_net_repeat;

    @Bind(R.id.commit)
    TextView commit;

    @Bind(R.id.iv_help_green1)
    ImageView iv_help_green1;


    TextView areaPriceText;
    TextView comboPriceText;
    RecyclerView recyclerView;
    TextView pickStationText;
    TextView returnStationText;
    TextView licenseText;
    RelativeLayout pickStationClick;
    RelativeLayout returnStationClick;
    ImageView carImageView;

    RelativeLayout recyclerContainer;

    RelativeLayout priceLayout;
    TextView rentPriceText;
    TextView mileagePriceText;
    TextView insurancePriceText;
    TextView overTimePriceText;

    PercentLinearLayout franchiseLayout;
    TextView franchiseText;
    SwitchButton franchiseSwitch;

    CheckBox sameAsPickCheckBox;
    /**
     * Empty or null means no return station is chosen, which makes onClickConfirm stop with a
     * toast. It is written by onCheckedChanged and onReturnCarEvent.
     */
    private String returnStationId;
    private String returnCarAddress;
    /**
     * Sent as openSOFMP by buildOrderParams. It is forced to "0" when the car has no positive
     * sdewPrice, and is afterwards driven by franchiseSwitch.
     */
    String openSofmpFlag = "1";//1开启0未开启
    /**
     * Title shown from initViews until showCarDetail sets the car name.
     */
    private String placeholderText = "";

    private LoadingDialog loadingDialog;
    private CommonDialog dialogHelper;

    //地区租金说明
    View regionalDescView;
    TextView regionalRemarkText;

    private ActivityStack carManager;
    private List<CarInfoKeyValue> carInfoList;
    private CarDetailAdapter carInfoAdapter;
    private PayAfterCarContract.CarDetailPresenter presenter;

    private String carId;
    private String comboId;
    private String regionalId;
    private String businessType;
    /**
     * Null until showCarDetail runs. Click handlers, onReturnCarEvent, openStationMap and
     * buildOrderParams all read it, and only some of them check it for null.
     */
    private DividCarDetailBean2 carDetail;
    /**
     * Pixel width of the default display. It sets the 16:9 header height and is the start offset
     * of the car image slide-in.
     */
    private int screenWidth;
    /**
     * Glide delivers the loaded bitmap to this target, which reaches the fragment through a
     * SoftReference.
     */
    private CarImageTarget imageTarget;

    View headerView;
    View zoomView;
    View contentView;

    private String tipMessage = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pay_after_car_detail;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The order matters. Binding must come first, because initViews uses scroll_view and
        // iv_help_green1. readArguments must come before the load, so that carId, comboId and
        // businessType are set.
        ButterKnife.bind(this, view);
        readArguments();
        initViews();
        presenter.loadCarDetail(carId, comboId, businessType); //加载最新的车辆价格信息及详情

    }

    /**
     * Expected keys are carId, comboId, regionalId and businessType; readArguments supplies
     * defaults for the last three.
     */
    public static PayAfterCarDetailFragment newInstance(Bundle data) {
        PayAfterCarDetailFragment carDetailFragment = new PayAfterCarDetailFragment();
        carDetailFragment.setArguments(data);
        return carDetailFragment;
    }

    /**
     * With no arguments bundle all four fields stay null, businessType included. Its "3" default
     * applies only when a bundle exists but lacks that key.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            carId = arguments.getString("carId");
            comboId = arguments.getString("comboId", "");
            regionalId = arguments.getString("regionalId", "");
            businessType = arguments.getString("businessType", "3");
        }
    }

    @Override
    public void setPresenter(PayAfterCarContract.CarDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Handles the listeners registered in bindViews; any other id falls through and does
        // nothing.
        switch (v.getId()) {
            case R.id.area_price_desc_help:
                // The dialog body is regionalDescView, titled 车辆租金 (vehicle rent). It shows
                // whatever text showAreaPrice last put in regionalRemarkText.
                dialogHelper.setCustomView("车辆租金", regionalDescView, null);
                dialogHelper.showTips();
                break;
            case R.id.in_return_car_station_click:
                //还车网点定位
                if (carDetail != null && !StringUtils.isEmpty(carDetail.carId)) {
                    // Only asks the presenter for return stations with the car id; no screen is
                    // opened here.
                    presenter.loadReturnStations(carDetail.carId);
                }
                break;
            case R.id.in_take_car_station_click:
                //取车网点定位
                if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) && carDetail != null) {
                    Bundle data = new Bundle();
                    data.putString("latitude", carDetail.latitude);
                    data.putString("longitude", carDetail.longitude);
                    // "1" marks pick-up; openStationMap sends "0" in the same key.
                    data.putString("type", "1");//取车
                    data.putString("pickCarAddress", carDetail.pickCarAddress);
                    activity.openActivity(CarOrStationLocActivity2.class, data);
                } else {
                    showToast("网络连接不可用，请稍后重试！");
                }
                break;
            case R.id.iv_help_green1:
                startActivity(new Intent(getContext(), HelpCenterActivity.class));
                break;
        }
    }


    @OnClick(R.id.no_net_repeat)
    public void onClickReTry() {
        presenter.loadCarDetail(carId, comboId, businessType);
    }



    @OnClick(R.id.commit)
    public void onClickConfirm() {
        // The checks run in order: details loaded, then a return station chosen, then the
        // confirmation dialog. Only the dialog's left button (确定, confirm) calls
        // presenter.createOrder; the right button only dismisses.
        if (carDetail == null) {
            showToast("车辆详情不能为空！");
            return;
        }
        if (StringUtils.isEmpty(returnStationId)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.please_choose_station));
            return;
        }
        // A fixed placeholder text is used when the server sends no tip message.
        if (StringUtils.isEmpty(carDetail.createOrderTipMsg)) {
            tipMessage = "...";
        } else {
            tipMessage = carDetail.createOrderTipMsg;
        }
        dialogHelper.setTextsWithListeners("温馨提示", tipMessage, "确定", "取消", new CommonDialog.LeftButtonListener() {
            @Override
            public void onClick() {
                dialogHelper.dismiss();
                presenter.createOrder();
            }
        }, new CommonDialog.RightButtonListener() {
            @Override
            public void onClick() {
                dialogHelper.dismiss();
            }
        });
        dialogHelper.showTips();
    }


    @OnClick(R.id.back)
    public void onBack() {
        goBack();
    }


    @Override
    public void showToast(String msg) {
        ToastUtils.show(MyApplication.getAppContext(), msg);
    }

    @Override
    public void showLoading(String msg) {
        loadingDialog.setMessage(msg);
        if(loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The null check lets this run even before initViews has created the dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        LoadingDialog.dismiss(activity); // the screen's "加载中..." shown while the fragment is made
    }

    @Override
    public void setTitle(String title) {
        // Skips the update while the fragment is not attached, for example when a presenter
        // callback arrives late.
        if (isAdded()) {
            toolbar_title.setText(title);
        }
    }

    @Override
    public void showNoNetState(boolean noNet) {
        // With noNet true the retry panel and a fixed title show, while content and commit are
        // hidden. With false the title is cleared, for showCarDetail to set, and the content
        // returns.
        setTitle(noNet ? "车辆详情页" : "");
        no_net_ground.setVisibility(noNet ? View.VISIBLE : View.GONE);
        scroll_view.setVisibility(noNet ? View.GONE : View.VISIBLE);
        commit.setVisibility(noNet ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openStationMap(String stationId) {
        // The incoming id goes under "data". The "stationId" key carries the chosen return
        // station, or the pick-up station when none is chosen; that fallback needs carDetail to be
        // loaded.
        Bundle data = new Bundle();
        data.putString("type", "0");
        data.putString("data", stationId);
        data.putString("stationId", StringUtils.isEmpty(returnStationId) ? carDetail.stationId : returnStationId);
        activity.openActivity(CarOrStationLocActivity2.class, data);
    }
    @Override
    public void goLogin() {
        activity.openActivity(LoginActivity.class);
    }

    @Override
    public Map<String, String> buildOrderParams() {

        // carDetail is dereferenced without a check, so details must be loaded; onClickConfirm
        // enforces that before createOrder. comboId is sent only when non-empty. Dates and itemIds
        // go as empty strings, and payWay, useBond, orderSource and useRemainingPay are fixed
        // values.
        Map<String, String> param = new HashMap<>();
        if (!StringUtils.isEmpty(comboId)) {
            param.put("comboId", comboId);
        }
        param.put("carId",carDetail.carId);
        param.put("pickCarDate","");
        param.put("returnCarDate","");
        param.put("pickStationId",carDetail.stationId);
        param.put("returnStationId",returnStationId);
        param.put("pickCarAddress", carDetail.pickCarStationName);
        param.put("returnCarAddress", returnCarAddress);
        param.put("payWay","2");
        param.put("useBond","false");
        param.put("wzcToken",carDetail.wzcToken+"6");
        param.put("itemIds", "");
        param.put("businessType",businessType);
        param.put("orderSource","1");
        param.put("useRemainingPay","false");//是否使用剩余的余额
        param.put("openSOFMP",openSofmpFlag);//是否开启不计免赔
        return param;
    }

    @Override
    public Activity getHostActivity() {
        return activity;
    }

    @Override
    public void goBack() {
        activity.finish();
    }

    @Override
    public void navigate(int skinNextPosition, Class<?> clazz, Bundle data) {
        // The target screen opens first. Only when skinNextPosition is 1 does
        // carManager.finishAllActivities run afterwards; any other value just opens the screen.
        activity.openActivity(clazz, data);
        if (1 == skinNextPosition) {
            carManager.finishAllActivities();
        }
    }

    /**
     * Takes the user's return-station choice. A non-empty id is compared with carDetail.stationId,
     * so details must be loaded by then.
     */
    public void onReturnCarEvent(ReturnCarEvent event) {

        returnStationId = event.returnCarStationId;
        returnCarAddress = event.returnCarStationAddress;
        if (!StringUtils.isEmpty(returnStationId)) {
            if (returnStationId.equals(carDetail.stationId)) { //同一个网点
                // Checking the box runs onCheckedChanged, which copies the pick-up station id and
                // name into the return fields and shows the name. If the box was already checked,
                // no listener runs and the event values stay.
                sameAsPickCheckBox.setChecked(true);
            } else {
                sameAsPickCheckBox.setChecked(false);
                // setChecked(false) may have run onCheckedChanged, which empties both fields when
                // it changes the box. The event values are therefore written again before the
                // shortened address is shown.
                returnStationId = event.returnCarStationId;
                returnCarAddress = event.returnCarStationAddress;
                returnStationText.setText(shortenAddress(returnCarAddress));
            }
        } else {
            // An empty id leaves both fields holding the event's empty values and shows the
            // 请选择还车网点 (choose a return station) prompt.
            returnStationText.setText("请选择还车网点");
        }
    }

    @Override
    public boolean hasRegionalId() {
        // True only when the arguments carried a non-empty regionalId.
        return !StringUtils.isEmpty(regionalId);
    }

    @Override
    public void showNormalPrice(DividCarDetailBean2 carInfo) {
        // Normal mode shows only the normal caption. Each price gets a ¥ prefix or is blank when
        // empty, e.g. hourPrice "12" shows "¥12".
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        normalCaptionLayout.setVisibility(View.VISIBLE);
        areaCaptionLayout.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(carInfo.hourPrice)) {
            hourPriceText.setText("¥" + carInfo.hourPrice);
        } else {
            hourPriceText.setText("");
        }
        if (!StringUtils.isEmpty(carInfo.dayPrice)) {
            dayPriceText.setText("¥" + carInfo.dayPrice);
        } else {
            dayPriceText.setText("");
        }
        if (!StringUtils.isEmpty(carInfo.mileagePrice)) {
            milePriceText.setText("¥" + carInfo.mileagePrice);
        } else {
            milePriceText.setText("");
        }
        if (!StringUtils.isEmpty(carInfo.dayMileagePrice)) {
            dayMilePriceText.setText("¥" + carInfo.dayMileagePrice);
        } else {
            dayMilePriceText.setText("");
        }

    }

    @Override
    public void showComboPrice(DividCarDetailBean2.ComboInfo comboInfo) {
        // Combo mode is the only mode that shows priceLayout. Empty fields show 未知 (unknown), and
        // limitTime is prefixed with 活动时间： (activity time).
        comboCaptionLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.GONE);

        comboPriceText.setText("活动时间：" + (StringUtils.isEmpty(comboInfo.limitTime) ? "未知" : comboInfo.limitTime));
        rentPriceText.setText(StringUtils.isEmpty(comboInfo.rentPrice) ? "未知" : "¥" + comboInfo.rentPrice);
        mileagePriceText.setText(StringUtils.isEmpty(comboInfo.mileagePrice) ? "未知" : "¥" + comboInfo.mileagePrice);
        insurancePriceText.setText(StringUtils.isEmpty(comboInfo.insurancePrice) ? "未知" : "¥" + comboInfo.insurancePrice);
        overTimePriceText.setText(StringUtils.isEmpty(comboInfo.timeOutFee) ? "未知" : "¥" + comboInfo.timeOutFee);
    }

    @Override
    public void showAreaPrice(DividCarDetailBean2 areaInfo) {
        // The remark falls back to 无 (none) for the help dialog, and an empty price shows blank.
        // The area caption is the only caption left visible.
        regionalRemarkText.setText(StringUtils.isEmpty(areaInfo.regionalRemark) ? "无" : areaInfo.regionalRemark);
        areaPriceText.setText(StringUtils.isEmpty(areaInfo.regionalPrice) ? "" : ("¥" + areaInfo.regionalPrice));
        comboCaptionLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.GONE);
        normalCaptionLayout.setVisibility(View.GONE);
        areaCaptionLayout.setVisibility(View.VISIBLE);
    }

    private void setupRecyclerView() {

        // Each call makes a new adapter over carInfoList with a 3-column vertical grid, so 7
        // entries lay out as rows of 3, 3 and 1.
        carInfoAdapter = new CarDetailAdapter(carInfoList);
        recyclerView.setHasFixedSize(true);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(activity.getApplicationContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.requestLayout();

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(carInfoAdapter);

    }

    @Override
    public void showCarDetail(DividCarDetailBean2 data) {
        // Stores data as carDetail, loads the large picture into imageTarget, then fills the
        // station, title, franchise and license fields. It appends feature entries to carInfoList
        // and rebuilds the grid; entries are appended to the existing list, so each call adds to
        // what earlier calls put there.
        carDetail = data;
        DividCarDetailBean2.CarInfo carInfo = data.carInfo;
        // The memory cache is cleared here on the main thread. The disk cache is cleared on a new
        // thread, because Glide requires clearDiskCache to run off the main thread.
        Glide.get(activity.getApplicationContext()).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(activity.getApplicationContext()).clearDiskCache();
            }
        }).start();
        //加载图片
        Glide.with(activity.getApplicationContext())
                .load(data.carBigPic)
                .asBitmap()
                .centerCrop()
                .into(imageTarget);


        if (!StringUtils.isEmpty(data.pickCarStationName)) {//取车网点
            String shortenAddress = shortenAddress(data.pickCarStationName);
            pickStationText.setText(shortenAddress);
        } else {
            pickStationText.setText("未知");
        }
        if (!StringUtils.isEmpty(data.carName)) {//车名
            setTitle(data.carName);
        } else {
            setTitle("未知");
        }
        // The franchise row appears only when sdewPrice parses to a positive number. For example
        // "20" shows the switch turned on, while "0" or an empty value sets the flag to "0". A
        // non-numeric value makes parseDouble throw NumberFormatException.
        if (!StringUtils.isEmpty(data.sdewPrice) && Double.parseDouble(data.sdewPrice) > 0) {
            franchiseLayout.setVisibility(View.VISIBLE);
            // The switch is turned on before its listener is attached, so this call does not open
            // the notice dialog.
            franchiseSwitch.setChecked(true);
            franchiseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Turning the switch off shows a notice dialog. The flag becomes "0" only
                    // inside the dialog's confirm handler, not at the moment the switch flips.
                    if (!isChecked) {
                        dialogHelper.setTextsWithListeners(getString(R.string.notice), getString(R.string.notice_of_franchise),
                                getString(R.string.comfirm), null, new CommonDialog.LeftButtonListener() {
                                    @Override
                                    public void onClick() {
                                        dialogHelper.dismiss();
                                        openSofmpFlag = "0";
                                    }
                                }, null);
                        dialogHelper.showTips();
                    } else {
                        openSofmpFlag = "1";
                    }
                }
            });
            franchiseText.setText(getContext().getString(R.string.bujimianpei) + "：¥" + data.sdewPrice);
        } else {//车辆没有不计免赔的费用
            openSofmpFlag = "0";
        }


        if (carInfo != null) {

            if (!StringUtils.isEmpty(carInfo.license)) {
                licenseText.setText("车牌照号："+ MyApplication.formatLicense(carInfo.license));
            } else {
                licenseText.setText("车牌照号：未知");
            }
            // Power "0" adds fuel-car entries and "1" adds electric-car entries. Any other
            // non-empty value adds no power entry, because carPowerKeyValue is added only inside
            // those two branches.
            if (!StringUtils.isEmpty(carInfo.power)) {
                CarInfoKeyValue carPowerKeyValue = new CarInfoKeyValue();
                carPowerKeyValue.setPicId(R.drawable.car_type_icon);

                if (carInfo.power.equals("0")) {//燃油车
                    carPowerKeyValue.setName("燃油车");
                    carInfoList.add(carPowerKeyValue);
                    //燃油种类
                    if (!StringUtils.isEmpty(carInfo.fuel)) {
                        CarInfoKeyValue carFuelKeyValue = new CarInfoKeyValue();
                        carFuelKeyValue.setName(carInfo.fuel);
                        carFuelKeyValue.setPicId(R.drawable.car_oil_type_icon);
                        carInfoList.add(carFuelKeyValue);
                    }

                    //排量
                    if (!StringUtils.isEmpty(carInfo.sweptVolume)) {
                        CarInfoKeyValue carFuelKeyValue = new CarInfoKeyValue();
                        carFuelKeyValue.setName("排量" + carInfo.sweptVolume);
                        carFuelKeyValue.setPicId(R.drawable.car_displacement_icon);
                        carInfoList.add(carFuelKeyValue);
                    }

                    // Fuel cars take their range from mileLeft and electric cars from
                    // electricVolume; both use the same icon.
                    if (!StringUtils.isEmpty(carInfo.mileLeft)) {
                        CarInfoKeyValue carFuelKeyValue = new CarInfoKeyValue();
                        carFuelKeyValue.setName("续航" + carInfo.mileLeft);
                        carFuelKeyValue.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(carFuelKeyValue);
                    }

                    if (!StringUtils.isEmpty(carInfo.fuelPercentage)) {
                        CarInfoKeyValue carFuelKeyValue = new CarInfoKeyValue();
                        carFuelKeyValue.setName("油量" + carInfo.fuelPercentage);
                        carFuelKeyValue.setPicId(R.drawable.car_detail_oil_percent);
                        carInfoList.add(carFuelKeyValue);
                    }

                } else if (carInfo.power.equals("1")) { //电车

                    carPowerKeyValue.setName("电动车");
                    carInfoList.add(carPowerKeyValue);
                    if (!StringUtils.isEmpty(carInfo.electricVolume)) {
                        CarInfoKeyValue carFuelKeyValue = new CarInfoKeyValue();
                        carFuelKeyValue.setName("续航" + carInfo.electricVolume);
                        carFuelKeyValue.setPicId(R.drawable.car_electric_percent_icon);
                        carInfoList.add(carFuelKeyValue);
                    }

                    if (!StringUtils.isEmpty(carInfo.electricPercent)) {
                        CarInfoKeyValue carFuelKeyValue = new CarInfoKeyValue();
                        carFuelKeyValue.setName("电量" + carInfo.electricPercent);
                        carFuelKeyValue.setPicId(R.drawable.car_electric_icon);
                        carInfoList.add(carFuelKeyValue);
                    }

                }
            }


            // Seat and driving-age entries are added for any power type. Whenever carInfo exists,
            // driving age adds exactly one entry, 不限驾龄 (no limit) when age is empty.
            if (!StringUtils.isEmpty(carInfo.capacity)) {

                CarInfoKeyValue carSeatInfoKeyValue = new CarInfoKeyValue();
                carSeatInfoKeyValue.setName(carInfo.capacity + "座");
                carSeatInfoKeyValue.setPicId(R.drawable.car_seats_icon);
                carInfoList.add(carSeatInfoKeyValue);

            }

            //驾龄要求
            if (!StringUtils.isEmpty(carInfo.age)) {

                CarInfoKeyValue carSeatInfoKeyValue = new CarInfoKeyValue();
                carSeatInfoKeyValue.setName(carInfo.age);
                carSeatInfoKeyValue.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(carSeatInfoKeyValue);

            }else{
                CarInfoKeyValue carSeatInfoKeyValue = new CarInfoKeyValue();
                carSeatInfoKeyValue.setName("不限驾龄");
                carSeatInfoKeyValue.setPicId(R.drawable.car_driving_icon);
                carInfoList.add(carSeatInfoKeyValue);
            }

        } else {
            // Without carInfo no feature entries are added, but the grid below is still rebuilt.
            licenseText.setText("车牌照号:未知");
        }

        setupRecyclerView();
    }

    /**
     * Input of 16 characters or fewer, null or empty is returned unchanged. Longer input keeps
     * characters 0 to 14 and appends "..." once, so a 17-character name becomes its first 15
     * characters plus "...". If those 15 characters already contain "...", nothing is appended.
     */
    private String shortenAddress(String pickCarStationName) {
        StringBuilder sb = new StringBuilder();
        String shortenAddress;
        if (!StringUtils.isEmpty(pickCarStationName)) {
            if (pickCarStationName.length() > 16) {
                for (int i = 0; i < pickCarStationName.length(); i++) {
                    if (i <= 14) {
                        sb.append(pickCarStationName.charAt(i));
                    } else {
                        if (!sb.toString().contains("...")) {
                            sb.append("...");
                        }
                    }
                }
                shortenAddress = sb.toString();
            } else {
                shortenAddress = pickCarStationName;
            }
        } else {
            shortenAddress = pickCarStationName;
        }
        return shortenAddress;
    }

    private void initViews() {
        // Must run after binding and before any presenter callback. It creates the dialogs,
        // carInfoList and the three layout parts that bindViews and the show methods use.
        imageTarget = new CarImageTarget(this);
        carManager = ActivityStack.getInstance();

        loadingDialog = new LoadingDialog(activity, "");
        dialogHelper = new CommonDialog(activity, false);
        carInfoList = new ArrayList<>();// 添加车辆信息

        setTitle(placeholderText);

        // The three parts are inflated without a parent and handed to scroll_view as the header,
        // the zoomable image area and the scrolling content.
        headerView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_head_view, null, false);
        zoomView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_zoom_view, null, false);
        contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.pay_after_car_detail_content_view, null, false);
        scroll_view.setHeaderView(headerView);
        scroll_view.setZoomView(zoomView);
        scroll_view.setScrollContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // The header height is 9/16 of the screen width. For example a 1080 px width gives 1080 /
        // 16 * 9 = 607.5, which the cast truncates to 607.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth / 16.0f * 9));
        scroll_view.setHeaderLayoutParams(params);

        bindViews();

    }

    private void bindViews() {
        //headerView绑定
        hourPriceText = (TextView) headerView.findViewById(R.id.tv_hour_price);
        dayPriceText = (TextView) headerView.findViewById(R.id.tv_hour_price1);
        milePriceText = (TextView) headerView.findViewById(R.id.tv_mile_price);
        dayMilePriceText = (TextView) headerView.findViewById(R.id.tv_mile_price1);
        normalCaptionLayout = (LinearLayout) headerView.findViewById(R.id.rl_float_caption_nomal);
        comboCaptionLayout = (LinearLayout) headerView.findViewById(R.id.rl_float_caption_combo);
        areaCaptionLayout = (RelativeLayout) headerView.findViewById(R.id.rl_float_caption_area);
        areaPriceText = (TextView) headerView.findViewById(R.id.tv_area_rent_price);
        areaPriceHelpText = (TextView) headerView.findViewById(R.id.area_price_desc_help);
        comboPriceText = (TextView) headerView.findViewById(R.id.tv_combo_price);
        // This view's field is bound by annotation, but its click goes through onClick here, which
        // opens the help center.
        iv_help_green1.setOnClickListener(this);

        //zoomView绑定
        carImageView = (ImageView) zoomView.findViewById(R.id.iv_car_pic);
        //contentView绑定
        pickStationText = (TextView) contentView.findViewById(R.id.in_take_car_station);
        returnStationText = (TextView) contentView.findViewById(R.id.in_return_car_station);
        licenseText = (TextView) contentView.findViewById(R.id.tv_car_licence);
        pickStationClick = (RelativeLayout) contentView.findViewById(R.id.in_take_car_station_click);
        returnStationClick = (RelativeLayout) contentView.findViewById(R.id.in_return_car_station_click);
        recyclerContainer = (RelativeLayout) contentView.findViewById(R.id.recyclerview_rl);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);

        priceLayout = (RelativeLayout) contentView.findViewById(R.id.price_rl);
        rentPriceText = (TextView) contentView.findViewById(R.id.tv_rent_price);
        mileagePriceText = (TextView) contentView.findViewById(R.id.tv_mileage_price);
        insurancePriceText = (TextView) contentView.findViewById(R.id.tv_insurance_price);
        overTimePriceText = (TextView) contentView.findViewById(R.id.tv_over_time_price);
        franchiseLayout = (PercentLinearLayout) contentView.findViewById(R.id.pll_regardless_of_franchise);
        franchiseText = (TextView) contentView.findViewById(R.id.tv_regardless_of_franchise);
        franchiseSwitch = (SwitchButton) contentView.findViewById(R.id.sb_regardless_of_franchise);
        sameAsPickCheckBox = (CheckBox) contentView.findViewById(R.id.cb_same_or_not);
        sameAsPickCheckBox.setOnCheckedChangeListener(this);

        //事件绑定
        pickStationClick.setOnClickListener(this);
        returnStationClick.setOnClickListener(this);
        areaPriceHelpText.setOnClickListener(this);

        // Inflated once with the application context and reused for every area help dialog.
        regionalDescView = View.inflate(MyApplication.getAppContext(), R.layout.dialog_tips_contents_regional_desc, null);
        regionalRemarkText = (TextView) regionalDescView.findViewById(R.id.regional_tv);

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_same_or_not:
                //当CheckBox改变后修改还车网点，还车地址
                if (carDetail != null && !StringUtils.isEmpty(carDetail.pickCarStationName)) {
                    if (isChecked) {
                        returnStationId = carDetail.stationId;
                        returnCarAddress = carDetail.pickCarStationName;
                        String shortenAddress = shortenAddress(returnCarAddress);
                        returnStationText.setText(shortenAddress);
                    } else {
                        returnStationId = "";
                        returnCarAddress = "";
                        returnStationText.setText("请选择还车网点");
                    }
                } else {
                    Logger.log("payaftercardetailfragment", "车辆详情为null或者取车网点名称为null");
                }
                break;
            default:
                break;
        }
    }

    private void animateCarImage() {
        // Slides the car image in from the right edge, from screenWidth to 0 on translationX, over
        // 500 ms with deceleration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(carImageView, "translationX", screenWidth, 0);
        animator.setDuration(500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    @Override
    public void onDestroy() {
        // Unbinds the annotated views and drops the presenter reference after the superclass
        // teardown.
        super.onDestroy();
        ButterKnife.unbind(this);
        presenter = null;
    }

    /**
     * The SoftReference lets the fragment be reclaimed while a load is still pending. Each
     * callback touches the views only when the reference is still live and the fragment is still
     * added.
     */
    private static class CarImageTarget extends SimpleTarget<Bitmap> {

        private SoftReference<PayAfterCarDetailFragment> fragmentRef;

        public CarImageTarget(PayAfterCarDetailFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            // On failure the default car drawable is shown, and the same slide-in still plays.
            super.onLoadFailed(e, errorDrawable);
            PayAfterCarDetailFragment carDetailFragment = fragmentRef.get();
            if (carDetailFragment != null && carDetailFragment.isAdded()) {
                carDetailFragment.carImageView.setImageDrawable(carDetailFragment.getResources().getDrawable(R.drawable.car_detail_default));
                carDetailFragment.animateCarImage();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            PayAfterCarDetailFragment carDetailFragment = fragmentRef.get();
            if (carDetailFragment != null && carDetailFragment.isAdded()) {
                carDetailFragment.carImageView.setImageBitmap(resource);
                carDetailFragment.animateCarImage();
            }
        }
    }
}
