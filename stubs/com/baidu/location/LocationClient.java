// Stand-in for the Baidu Location SDK's LocationClient: the device position is a setting
// (setTestLocation); without one every fix fails (coordinates Double.MIN_VALUE).
// Fixes arrive on the main thread after start(), repeated every scanSpan ms from 1000 ms on.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static BDLocation testLocation;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** For tests and demos: the position every client reports from now on. */
    public static void setTestLocation(double latitude, double longitude, String city, String address) {
        testLocation = new BDLocation(latitude, longitude, 30f, city, address);
    }

    /** Back to no fix. */
    public static void clearTestLocation() {
        testLocation = null;
    }

    private static BDLocation currentLocation() {
        if (testLocation != null) {
            return testLocation;
        }
        return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0f, null, null);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Only scanSpan is used here. The SDK also honours openGps and coorType, giving coordinates in
     * the chosen system.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fix);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fix);
    }
}
