// Stand-in for the Baidu Map SDK's GeoCoder: answers a reverse geocode with an address made from the
// coordinates or the known places there (see StandInPlaces), later on the main thread.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StandInPlaces;

public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        if (point == null) {
            return false;
        }
        StandInPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                detail.city = StandInPlaces.city();
                detail.district = StandInPlaces.districtOf(point);
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(StandInPlaces.addressOf(point), point,
                        StandInPlaces.placesAround(point), detail));
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
