// Stand-in for the Baidu Map SDK's PoiSearch: answers with places built from the keyword and the
// centre (see StandInPlaces), later on the main thread.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;

import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Places around the map's default centre, in the asked city. */
    public boolean searchInCity(PoiCitySearchOption option) {
        answer(StandInPlaces.placesNear(StandInPlaces.DEFAULT_CENTER, option.keyword, option.city));
        return true;
    }

    /**
     * Radius is ignored here; the SDK limits results to it.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        LatLng center = option.location == null ? StandInPlaces.DEFAULT_CENTER : option.location;
        answer(StandInPlaces.placesNear(center, option.keyword, StandInPlaces.city()));
        return true;
    }

    private void answer(final List<PoiInfo> places) {
        StandInPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(places));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
