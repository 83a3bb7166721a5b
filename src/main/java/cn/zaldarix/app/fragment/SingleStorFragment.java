/*
 * Shows one car type offered by a store as a tappable card. It fills the views from carInStore,
 * and uses storeInfo only to look up the price-period name. Tapping the card opens the reservation
 * car detail screen with the car type id and the map activity's rentType.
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
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.bean.StoreInMapBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.handsomedog.R;

import com.bumptech.glide.Glide;

/**
 * A card for one car type in a store, shown over DividTimeMapActivity2. setCarInStore and
 * setStore must be called before onActivityCreated. setActivity must be called before the
 * card is clicked.
 */
public class SingleStorFragment extends BaseFragment {
    private RelativeLayout carLayout;
    private ImageView carPicView;
    private TextView batteryDistanceView;
    private TextView carNameView;
    private TextView priceView;
    private TextView hourDayView;     //小时或者天
    private TextView companyNameView;
    private TextView stationNameView;
    private TextView licenceView;
    private TextView distanceView;
    /**
     * The card's text, image and click target come from this car type entry.
     */
    public StoreInMapBean.CarInStore carInStore;
    /**
     * Read only for its priceTypeName array when the price suffix is built.
     */
    public StoreInMapBean storeInfo;
    public DividTimeMapActivity2 mapActivity;

    public void setCarInStore(StoreInMapBean.CarInStore carInStore) {
        this.carInStore = carInStore;
    }
    public void setStore(StoreInMapBean storeInfo) {
        this.storeInfo = storeInfo;
    }

    public void setActivity(DividTimeMapActivity2 mActivity) {
        mapActivity = mActivity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_single_stor, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        distanceView = (TextView) getView().findViewById(R.id.tv_car_type);;
    }

    private void bindData() {

        carLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The car type id is sent under the "carId" key, which the reservation detail
                // screen receives.
                bundle.putString("carId", carInStore.carTypeId);

                bundle.putString("type", mapActivity.rentType);

                mapActivity.openActivity(ReserveCarDetailActivity.class, bundle);

            }
        });


        // The image is loaded only for a non-empty carTypePic; otherwise the layout's default
        // image stays.
        if (!StringUtils.isEmpty(carInStore.carTypePic)) {
            Glide.with(getActivity().getApplicationContext()).load(carInStore.carTypePic).centerCrop().placeholder(R.drawable.car_default).into(carPicView);
        }


        carNameView.setText(carInStore.carTypeName);

        priceView.setText("¥" + carInStore.price);
        // priceType is parsed to an Integer. A null value or a value outside 2 to 6 blanks the
        // suffix; otherwise it indexes storeInfo.priceTypeName directly, so "4" shows "/" plus
        // priceTypeName[4]. The array must therefore reach at least index 6.
        Integer pricetype = StringUtils.toInteger(carInStore.priceType);
        if(pricetype==null || pricetype<2 || pricetype >6){
            hourDayView.setText("");
        }else{
            hourDayView.setText("/" + storeInfo.priceTypeName[pricetype]);
        }
        companyNameView.setText(carInStore.companyName);

        Integer transmission = StringUtils.toInteger(carInStore.transmission);//传动方式
        Integer power = StringUtils.toInteger(carInStore.power);       //能源类型

        StringBuilder sb = new StringBuilder();
        // Both codes must parse to 0 or 1 to index the two-entry name arrays. For example,
        // transmission 1 and power 0 give transmissionTypeName[1] + "/" + powerTypeName[0].
        if(transmission!=null && transmission>=0 && transmission <=1 && power!=null && power>=0 && power<=1){
            sb.append(StoreInMapBean.transmissionTypeName[transmission]).append("/").append(StoreInMapBean.powerTypeName[power]);

            licenceView.setVisibility(View.VISIBLE);
            licenceView.setText(sb.toString());
        }else {
            // INVISIBLE keeps the view's space in the layout, so the card keeps the same shape
            // whether or not the type text is shown.
            licenceView.setVisibility(View.INVISIBLE);
        }

        stationNameView.setText(carInStore.storeName);
        distanceView.setText(carInStore.distance);
    }

}
