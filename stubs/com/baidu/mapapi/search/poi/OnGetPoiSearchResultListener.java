// Stand-in for the Baidu Map SDK's OnGetPoiSearchResultListener: receives POI search answers.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
