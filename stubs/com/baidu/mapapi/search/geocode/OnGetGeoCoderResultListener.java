// Stand-in for the Baidu Map SDK's OnGetGeoCoderResultListener: receives reverse-geocoding answers.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
