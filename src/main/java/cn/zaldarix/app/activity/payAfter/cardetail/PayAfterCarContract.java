/*
 * Declares the pay-later car detail screen. The view shows loading, errors, the no-network state,
 * the car and one of three price displays, and it supplies order parameters and the host activity.
 * The presenter loads the car detail and return stations and submits the order. Screen changes go
 * through navigate, whose first argument decides whether earlier pages close.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.app.Activity;
import android.os.Bundle;

import cn.zaldarix.app.bean.DividCarDetailBean2;

import java.util.Map;

/**
 * 先租后付车辆详情 view / presenter 约定
 */
public interface PayAfterCarContract {

    interface CarDetailView {
        void setPresenter(CarDetailPresenter presenter);

        void showToast(String msg);

        void showLoading(String msg);

        void hideLoading();

        void setTitle(String title);

        void showNoNetState(boolean noNet);

        /**
         * @param stationId 还车网点列表的json
         */
        void openStationMap(String stationId);

        void goLogin();

        Map<String, String> buildOrderParams();

        Activity getHostActivity();

        void goBack();

        /**
         * @param skinNextPosition 为1时打开页面后关闭所有页面
         */
        void navigate(int skinNextPosition, Class<?> clazz, Bundle data);

        boolean hasRegionalId();

        void showNormalPrice(DividCarDetailBean2 carInfo);

        void showComboPrice(DividCarDetailBean2.ComboInfo comboInfo);

        void showAreaPrice(DividCarDetailBean2 areaInfo);

        void showCarDetail(DividCarDetailBean2 data);
    }

    interface CarDetailPresenter {
        void loadCarDetail(String carId, String comboId, String businessType);

        void loadReturnStations(String carId);

        void createOrder();
    }
}
