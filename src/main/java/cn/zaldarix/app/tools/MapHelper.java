/*
 * Static helpers for a BaiduMap and the Baidu search services. Camera moves and zooms are
 * animated, and markers can carry a Bundle to be read back later. Each lookup creates its own
 * GeoCoder or PoiSearch, releases it in its result listener, and reports asynchronously through a
 * callback. The three searches differ in how they treat an empty result. Several public methods
 * simply forward to others.
 */
package cn.zaldarix.app.tools;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 百度地图的常用操作：移动/缩放地图、添加标注、距离文字、反地理编码和 POI 检索。
 */
public class MapHelper {

    /** 周边检索的关键字 */
    public static final String[] nearbyTypes = {"写字楼", "小区", "商场", "学校", "酒店"};

    /** 周边检索半径(米) */
    private static final int NEARBY_RADIUS = 1000;

    public static void zoomTo(BaiduMap baiduMap, float zoom) {
        // Zooming is animated; a larger zoom level shows a closer, more detailed view.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
    }

    /**
     * 地图中心移动到该点，缩放级别不变
     */
    public static void moveTo(BaiduMap baiduMap, double latitude, double longitude) {
        MapStatus status = new MapStatus.Builder().target(new LatLng(latitude, longitude)).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    public static void moveMapTo(BaiduMap baiduMap, double latitude, double longitude) {
        moveTo(baiduMap, latitude, longitude);
    }

    /**
     * 添加标注，extraInfo 可以为 null
     */
    public static Marker addMarker(BaiduMap baiduMap, double latitude, double longitude,
                                   int iconRes, Bundle extraInfo) {
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .icon(BitmapDescriptorFactory.fromResource(iconRes));
        // addOverlay returns the general Overlay type; the cast holds because MarkerOptions always
        // produces a Marker.
        Marker marker = (Marker) baiduMap.addOverlay(options);
        if (extraInfo != null) {
            // A click handler can read this Bundle back with getExtraInfo to tell markers apart.
            marker.setExtraInfo(extraInfo);
        }
        return marker;
    }

    public static Marker addStationMarker(BaiduMap baiduMap, double latitude, double longitude,
                                          int iconRes, Bundle extraInfo) {
        return addMarker(baiduMap, latitude, longitude, iconRes, extraInfo);
    }

    /**
     * 两点间距离的文字：不足1公里为"xxx米"，否则为"x.x公里"
     */
    public static String getDistance(double lat1, double lng1, double lat2, double lng2) {
        // DistanceUtil returns the distance between the two points in meters.
        double distance = DistanceUtil.getDistance(new LatLng(lat1, lng1), new LatLng(lat2, lng2));
        if (distance < 1000) {
            // The cast truncates, so 999.9 m shows as 999米. From 1000 m up, one decimal is shown
            // with DecimalFormat's half-even rounding: 1234 m gives 1.2公里 and 1250 m also gives
            // 1.2公里.
            return (int) distance + "米";
        }
        return new DecimalFormat("0.0").format(distance / 1000) + "公里";
    }

    public static String calcDistanceText(double lat1, double lng1, double lat2, double lng2) {
        return getDistance(lat1, lng1, lat2, lng2);
    }

    /**
     * 反地理编码，回调时原样传回 origin
     */
    public static void reverseGeocode(final LatLng origin, final ReverseGeoCallback callback) {
        // A new GeoCoder per call gives each lookup its own listener, so concurrent lookups do not
        // overwrite each other's callbacks.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The coder is released on its first result, so each GeoCoder serves exactly one
                // lookup.
                geoCoder.destroy();
                // A null result and any status other than NO_ERROR both go to onFailed. Success
                // and failure both carry the original point, so callers can match replies to
                // requests.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    callback.onFailed(origin);
                } else {
                    callback.onResult(result, origin);
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(origin));
    }

    /**
     * 周边检索
     */
    public static void searchNearby(LatLng center, String keyword, final PoiSearchCallback callback) {
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                poiSearch.destroy();
                // Unlike the city search, an empty POI list counts as success here, so onResult
                // may receive an empty list.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getAllPoi() == null) {
                    callback.onFailed();
                } else {
                    callback.onResult(result.getAllPoi());
                }
            }
        });
        // The search radius is fixed at NEARBY_RADIUS meters around the center.
        poiSearch.searchNearby(new PoiNearbySearchOption().location(center).keyword(keyword)
                .radius(NEARBY_RADIUS));
    }

    /**
     * 城市内检索
     */
    public static void searchInCity(String city, final String keyword, final CitySearchCallback callback) {
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                poiSearch.destroy();
                // Here an empty list also goes to onNotFound, so onFound always receives at least
                // one POI.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
                    // The keyword is passed back on both paths, so one callback can serve several
                    // keyword searches.
                    callback.onNotFound(keyword);
                } else {
                    callback.onFound(keyword, result.getAllPoi());
                }
            }
        });
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword));
    }

    /**
     * 反地理编码回调，onFailed 与 onFailure 为同一回调的两个名字
     */
    public static abstract class ReverseGeoCallback {

        /**
         * origin is the same LatLng object that was passed to reverseGeocode.
         */
        public abstract void onResult(ReverseGeoCodeResult result, LatLng origin);

        /**
         * By default this forwards to onFailure, which does nothing, so handling failure is
         * optional and a subclass may override either name.
         */
        public void onFailed(LatLng origin) {
            onFailure(origin);
        }

        public void onFailure(LatLng origin) {
        }
    }

    public interface PoiSearchCallback {
        void onResult(List<PoiInfo> poiList);

        void onFailed();
    }

    public interface CitySearchCallback {
        void onFound(String keyword, List<PoiInfo> poiList);

        void onNotFound(String keyword);
    }
}
