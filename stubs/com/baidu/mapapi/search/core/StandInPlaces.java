// Part of the Baidu search stand-ins (no vendor counterpart): makes the places, addresses and the
// region that the stand-in searches answer with, from the coordinates and words they get.
package com.baidu.mapapi.search.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class StandInPlaces {
    /** Map centre used when a search gives no position (Baidu's default centre). */
    public static final LatLng DEFAULT_CENTER = new LatLng(39.915, 116.404);

    private static String city = "";
    private static String district = "";
    /** Places known at fixed points (e.g. the backend's stations); reverse geocoding reports them. */
    private static final List<PoiInfo> known = new ArrayList<>();
    /** District centres (name, location); the district of a point is the nearest one. */
    private static final List<PoiInfo> districts = new ArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInPlaces() {
    }

    /** For tests: the city and district that reverse geocoding reports for any point. */
    public static void setRegion(String regionCity, String regionDistrict) {
        city = regionCity == null ? "" : regionCity;
        district = regionDistrict == null ? "" : regionDistrict;
    }

    /** For tests: the places known at fixed points (null or empty: none). */
    public static void setPlaces(List<PoiInfo> places) {
        known.clear();
        if (places != null) {
            known.addAll(places);
        }
    }

    /** For tests: the district centres (name and location; null or empty: the region's district). */
    public static void setDistricts(List<PoiInfo> centres) {
        districts.clear();
        if (centres != null) {
            districts.addAll(centres);
        }
    }

    /** The name of the district centre nearest to the point, or the region's district. */
    public static String districtOf(LatLng point) {
        PoiInfo nearest = null;
        for (PoiInfo centre : districts) {
            if (nearest == null || DistanceUtil.getDistance(point, centre.location) < DistanceUtil.getDistance(point, nearest.location)) {
                nearest = centre;
            }
        }
        return nearest == null ? district : nearest.name;
    }

    /** The known places within 1 km of the point, nearest first; without any, placesNear(point). */
    public static List<PoiInfo> placesAround(final LatLng point) {
        List<PoiInfo> around = new ArrayList<>();
        for (PoiInfo place : known) {
            if (DistanceUtil.getDistance(point, place.location) <= 1000) {
                around.add(place);
            }
        }
        if (around.isEmpty()) {
            return placesNear(point, null, city);
        }
        Collections.sort(around, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(DistanceUtil.getDistance(point, a.location), DistanceUtil.getDistance(point, b.location));
            }
        });
        return around;
    }

    public static String city() {
        return city;
    }

    /** An address text for a point: a known place's address within 100 m, else region plus the coordinates. */
    public static String addressOf(LatLng point) {
        for (PoiInfo place : known) {
            if (DistanceUtil.getDistance(point, place.location) <= 100) {
                return place.address;
            }
        }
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
