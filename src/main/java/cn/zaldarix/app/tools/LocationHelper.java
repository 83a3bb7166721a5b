/*
 * Wraps one Baidu LocationClient in an application-wide singleton that performs one fix per
 * request. requestLocation queues the callback and starts the client. The first delivered result
 * stops the client, copies valid coordinates into the shared MyApplication.location, and then
 * hands the result to every queued callback, so requests made while a fix is pending all share
 * that one result.
 */
package cn.zaldarix.app.tools;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.MyApplication;

/**
 * 百度定位：每次 requestLocation 做一次定位，结果交给所有等待中的回调。
 * 定位失败时百度返回的经纬度为 Double.MIN_VALUE，这种结果也交给 onLocated，由调用方判断。
 */
public class LocationHelper {

    private static LocationHelper instance;

    private final LocationClient locationClient;
    private final List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

    private LocationHelper(Application application) {
        // The client is built from the Application, so the long-lived singleton never keeps an
        // Activity alive.
        locationClient = new LocationClient(application);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's own latitude/longitude system. The coordinates match Baidu maps
        // directly but are not raw GPS values.
        option.setCoorType("bd09ll");
        // 小于1000ms只定位一次
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                onLocationReceived(location);
            }
        });
    }

    /**
     * The argument is used only on the first call; later calls return the existing helper.
     */
    public static synchronized LocationHelper getInstance(Application application) {
        if (instance == null) {
            instance = new LocationHelper(application);
        }
        return instance;
    }

    /**
     * 请求一次定位
     */
    public void requestLocation(LocationCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        // start runs even with a null callback; such a call only refreshes the shared location.
        locationClient.start();
    }

    private void onLocationReceived(BDLocation location) {
        // The client is stopped before callbacks run, so a callback that calls requestLocation
        // again starts a new fix instead of being stopped by this one.
        locationClient.stop();
        if (location != null && location.getLatitude() != Double.MIN_VALUE
                && location.getLongitude() != Double.MIN_VALUE) {
            MyApplication.location.latitude = location.getLatitude();
            MyApplication.location.longitude = location.getLongitude();
        }
        // The list is copied and cleared before the loop. Callbacks added during notification
        // therefore wait for the next fix, and the list is never changed while it is being
        // iterated.
        List<LocationCallback> pending = new ArrayList<LocationCallback>(callbacks);
        callbacks.clear();
        for (LocationCallback callback : pending) {
            if (location == null) {
                callback.onFailed();
            } else {
                callback.onLocated(location);
            }
        }
    }

    /**
     * 定位结果回调。onLocated 与 onReceiveLocation 为同一回调的两个名字。
     */
    public static abstract class LocationCallback {

        /**
         * By default this forwards to onReceiveLocation, so a subclass may override either method.
         * If it overrides both, onReceiveLocation runs only when onLocated calls super.
         */
        public void onLocated(BDLocation location) {
            onReceiveLocation(location);
        }

        public void onReceiveLocation(BDLocation location) {
        }

        public abstract void onFailed();
    }
}
