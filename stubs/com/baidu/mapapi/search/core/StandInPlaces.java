// Part of the Baidu search stand-ins (no vendor counterpart): makes the places, addresses and the
// region that the stand-in searches answer with, from the coordinates and words they get.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class StandInPlaces {
    /** Map centre used when a search gives no position (Baidu's default centre). */
    public static final LatLng DEFAULT_CENTER = new LatLng(39.915, 116.404);

    private static String city = "";
    private static String district = "";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInPlaces() {
    }

    /** For tests: the city and district that reverse geocoding reports for any point. */
    public static void setRegion(String regionCity, String regionDistrict) {
        city = regionCity == null ? "" : regionCity;
        district = regionDistrict == null ? "" : regionDistrict;
    }

    public static String city() {
        return city;
    }

    public static String district() {
        return district;
    }

    /** An address text for a point: region plus the coordinates. */
    public static String addressOf(LatLng point) {
        return city + district + String.format(Locale.US, "(%.5f,%.5f)", point.latitude, point.longitude);
    }

    /** Three places near center whose names start with the keyword (or "地点" without one). */
    public static List<PoiInfo> placesNear(LatLng center, String keyword, String placeCity) {
        String word = keyword == null || keyword.length() == 0 ? "地点" : keyword;
        List<PoiInfo> places = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PoiInfo poi = new PoiInfo();
            poi.location = new LatLng(center.latitude + 0.001 * i, center.longitude + 0.001 * i);
            poi.name = i == 0 ? word : word + (i + 1);
            poi.city = placeCity;
            poi.address = addressOf(poi.location);
            places.add(poi);
        }
        return places;
    }

    /** Answers arrive later on the main thread, as from the search server. */
    public static void deliver(Runnable answer) {
        MAIN.post(answer);
    }
}
