/*
 * Shows one car as a tappable card. onCreateView inflates the layout, and onActivityCreated first
 * looks up the views and then fills them from carInfo.car. Tapping the card opens the time-share
 * or the post-pay car detail screen, depending on mode. The bundle it sends takes carId from the
 * car and comboId and rentType from mapActivity.
 */
package cn.zaldarix.app.fragment;

import app.resid.util.StringUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;

/**
 * A single car card shown over DividTimeMapActivity2. setMarkerItem must be called before
 * onActivityCreated because bindData reads carInfo straight away. setActivity and setOrderChargeType must
 * be called before the card is clicked.
 */
public class SingleCarFragment extends BaseFragment {
    private RelativeLayout carLayout;
    private ImageView carPicView;
    private TextView batteryDistanceView;
    private TextView carNameView;
    private TextView priceView;
    private TextView hourDayView;     //小时或者天
    private TextView companyNameView;
    private TextView stationNameView;
    private TextView licenceView;
    private TextView carTypeView;//车的类型
    private TextView distanceView;
    /**
     * Supplies comboId and rentType for the detail bundle and opens the detail activity.
     */
    public DividTimeMapActivity2 mapActivity;
    public DividTimeMapActivity2.CarMarkerItem carInfo;
    /**
     *    0：打开分时车辆详情 1：打开先用车后付费车辆详情
     */
    private String mode;

    /**
     * The click compares this value with "0" and "1". Any other non-null value makes the click do
     * nothing.
     */
    public void setOrderChargeType(String mode)
    {
        this.mode = mode;
    }
    public void setMarkerItem(DividTimeMapActivity2.CarMarkerItem mCarInfo) {
        carInfo = mCarInfo;
    }

    public void setActivity(DividTimeMapActivity2 mActivity) {
        mapActivity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_single_car, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views must be looked up before bindData, because bindData writes to them straight
        // away.
        initViews();
        bindData();
    }

    private void initViews() {
        carLayout = (RelativeLayout) getView().findViewById(R.id.prl_car_info);
        carPicView = (ImageView) getView().findViewById(R.id.iv_car_pic);
        batteryDistanceView = (TextView) getView().findViewById(R.id.tv_battery_distance);
        carNameView = (TextView) getView().findViewById(R.id.tv_car_name);
        companyNameView = (TextView) getView().findViewById(R.id.tv_company_name);
        stationNameView = (TextView) getView().findViewById(R.id.tv_station_name);
        priceView = (TextView) getView().findViewById(R.id.tv_price);
        hourDayView = (TextView) getView().findViewById(R.id.tv_hour_day);
        licenceView = (TextView) getView().findViewById(R.id.tv_licence);
        carTypeView = (TextView) getView().findViewById(R.id.tv_car_type);;
        distanceView = (TextView) getView().findViewById(R.id.tv_distance);
    }

    private void bindData() {
        // The displayed fields come from this snapshot of carInfo.car. The click handler re-reads
        // carInfo.car when it runs.
        final DivideCarBean carBean = carInfo.car;

        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches build the same bundle and differ only in which detail activity
                // they open.
                if(mode.equals("0")){
                    // A car with an empty carId does not open any screen.
                    if(!StringUtils.isEmpty(carInfo.car.carId)){
                        Bundle bundle = new Bundle();
                        bundle.putString("carId", carInfo.car.carId);
                        bundle.putString("comboId", mapActivity.comboId);

                        // businessType is copied only when rentType is "3" or "2"; for any other
                        // rentType the key is left out of the bundle.
                        if (mapActivity.rentType.equals("3")) {
                            bundle.putString("businessType", "3");
                        } else if (mapActivity.rentType.equals("2")) {
                            bundle.putString("businessType", "2");
                        }

                        mapActivity.openActivity(DivideCarDetailActivity2.class, bundle);
                    }
                }else if(mode.equals("1")){
                    if(!StringUtils.isEmpty(carInfo.car.carId)){
                        Bundle bundle = new Bundle();

                        bundle.putString("carId", carInfo.car.carId);

                        bundle.putString("comboId", mapActivity.comboId);

                        if (mapActivity.rentType.equals("3")) {
                            bundle.putString("businessType", "3");
                        } else if (mapActivity.rentType.equals("2")) {
                            bundle.putString("businessType", "2");
                        }

                        mapActivity.openActivity(PayAfterCarDetailActivity.class, bundle);

                    }
                }

            }
        });

        // The image is loaded only for a non-empty carPic. Otherwise the layout's own image stays,
        // and the placeholder is shown while a load is in progress.
        if (!StringUtils.isEmpty(carBean.carPic) && carBean.carPic != null) {
            Glide.with(getActivity().getApplicationContext()).load(carBean.carPic).centerCrop().placeholder(R.drawable.car_default).into(carPicView);
        }
        carNameView.setText(carBean.carName);
        priceView.setText("¥" + carBean.price);
        // A priceType of "0" adds the hourly-average suffix and "1" adds the daily-average suffix.
        // Any other value leaves the layout's text in place.
        if (carBean.priceType.equals("0")) {
            hourDayView.setText("/时均");
        } else if (carBean.priceType.equals("1")) {
            hourDayView.setText("/日均");
        }

        companyNameView.setText(carBean.companyName);
        stationNameView.setText(carBean.stationName);
        licenceView.setText(carBean.license);
        distanceView.setText(carBean.distance);
        String transmission = carBean.transmission;
        String power = carBean.power;
        // For petrol cars, transmission "1" means automatic and "0" means manual. Any other value
        // leaves the car type text unset.
        if (power.equals("0")) {//power 0  表示 汽油车
            batteryDistanceView.setVisibility(View.GONE);
            if (transmission.equals("1")) {
                carTypeView.setText("自/油");//自动档/油
            } else if (transmission.equals("0")) {
                carTypeView.setText("手/油");
            }
        } else if (power.equals("1")) {//power = 1 表示电车
            carTypeView.setText("自/电");//自动档/电
            carTypeView.setVisibility(View.VISIBLE);
            // For electric cars, the range (electricVolume) is shown first if present. Otherwise
            // the charge percent is shown, with "%" added only if it is missing, so "80" and "80%"
            // both display as 电量80%. If neither value is present, the battery view is hidden.
            if (!"".equals(carBean.electricVolume) && carBean.electricVolume != null) {
                batteryDistanceView.setText("续航" + carBean.electricVolume);
            } else if (!"".equals(carBean.electricPercent) && carBean.electricPercent != null) {
                if (carBean.electricPercent.contains("%")) {
                    batteryDistanceView.setText("电量" + carBean.electricPercent);
                } else {
                    batteryDistanceView.setText("电量" + carBean.electricPercent + "%");
                }
            } else {
                batteryDistanceView.setVisibility(View.GONE);
            }
        }
    }
}
