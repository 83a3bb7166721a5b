package cn.zaldarix.app.rental;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.RentalApi;
import cn.zaldarix.app.Host;
import cn.zaldarix.handsomedog.R;

/** Finding what the rental screens show: popups, map overlays and markers, list rows. */
final class Screens {

    private Screens() {
    }

    /**
     * Host.server() runs before RentalApi.current is read, since the backend's start is what calls
     * RentalApi.register.
     */
    static RentalApi rental() {
        Host.server();
        return RentalApi.current;
    }

    /** The Baidu stand-in knows the backend's stations as places and its districts (for reverse geocoding). */
    static void knowStations() {
        List<com.baidu.mapapi.search.core.PoiInfo> places = new ArrayList<com.baidu.mapapi.search.core.PoiInfo>();
        for (RentalApi.Station station : rental().stations) {
            com.baidu.mapapi.search.core.PoiInfo place = new com.baidu.mapapi.search.core.PoiInfo();
            place.name = station.stationName;
            place.address = station.address;
            place.location = new com.baidu.mapapi.model.LatLng(station.latitude, station.longitude);
            places.add(place);
        }
        com.baidu.mapapi.search.core.StandInPlaces.setPlaces(places);
        List<com.baidu.mapapi.search.core.PoiInfo> centres = new ArrayList<com.baidu.mapapi.search.core.PoiInfo>();
        for (List<RentalApi.District> city : rental().districts.values()) {
            for (RentalApi.District district : city) {
                com.baidu.mapapi.search.core.PoiInfo centre = new com.baidu.mapapi.search.core.PoiInfo();
                centre.name = district.districtName;
                // District coordinates are strings, so a blank or non-numeric one throws
                // NumberFormatException, and because knowStations runs in setUp every test of the
                // class then fails.
                centre.location = new com.baidu.mapapi.model.LatLng(Double.parseDouble(district.latitude),
                        Double.parseDouble(district.longitude));
                centres.add(centre);
            }
        }
        com.baidu.mapapi.search.core.StandInPlaces.setDistricts(centres);
    }

    /** The content of the popup window shown last. */
    static View popup() {
        // Robolectric gives no latest popup window when none has been shown, so this then throws
        // instead of returning null.
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A tap on v: a check box toggles; other views reach the nearest one (v or a parent) with a click listener. */
    static void tap(View v) {
        // A check box toggles through performClick even without a listener, so it is clicked
        // directly and the looper is idled for the work it posts.
        if (v instanceof android.widget.CompoundButton) {
            v.performClick();
            Host.idle();
            return;
        }
        View target = v;
        // Climbing stops at the root, whose parent is not a View.
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        // With no listening ancestor the tap still goes to v itself.
        Host.click(target != null ? target : v);
    }

    static boolean popupShowing() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().isShowing();
    }

    static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.mapview)).getMap();
    }

    static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<Marker>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    /** Taps the first marker that reacts to a tap (the my-location marker does not). */
    static Marker tapMarker(BaiduMap map) {
        // Markers are tried in overlay order, so with several tappable markers the first one wins.
        for (Marker marker : markers(map)) {
            if (map.performMarkerClick(marker)) {
                return marker;
            }
        }
        throw new AssertionError("no marker reacts");
    }

    /**
     * Waits for a marker whose extra (key) is a bean with that id (stationId or the like, read by
     * reflection) and taps it when asked; returns it.
     */
    static Marker markerOf(final BaiduMap map, final String key, final String id, boolean tap) {
        final Marker[] found = new Marker[1];
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Marker marker : markers(map)) {
                    Object bean = marker.getExtraInfo() == null ? null : marker.getExtraInfo().getSerializable(key);
                    // Only a public field named stationId is read, whatever the key; a bean
                    // without one makes getField throw. String.valueOf lets a numeric id match the
                    // string too.
                    if (bean != null && id.equals(String.valueOf(bean.getClass().getField("stationId").get(bean)))) {
                        found[0] = marker;
                        return true;
                    }
                }
                return false;
            }
        });
        if (tap) {
            map.performMarkerClick(found[0]);
            Host.idle();
        }
        return found[0];
    }

    /** Waits (letting main-looper time pass too, for markers drawn by delayed messages) for least markers. */
    static void markersShown(final BaiduMap map, final int least) {
        Host.awaitPassingTime(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return markers(map).size() >= least;
            }
        });
    }

    static void rowsShown(final android.widget.AdapterView<?> list, final int least) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= least;
            }
        });
    }
}
