package cn.zaldarix.app.rental;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.RentalApi;
import cn.zaldarix.app.Host;
import cn.zaldarix.handsomedog.R;

/** Finding what the rental screens show: views by text, popups, dialogs, map overlays. */
final class Screens {

    private Screens() {
    }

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
                centre.location = new com.baidu.mapapi.model.LatLng(Double.parseDouble(district.latitude),
                        Double.parseDouble(district.longitude));
                centres.add(centre);
            }
        }
        com.baidu.mapapi.search.core.StandInPlaces.setDistricts(centres);
    }

    /** The first view under root (depth first) showing exactly this text, or null. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A tap on v: a check box toggles; other views reach the nearest one (v or a parent) with a click listener. */
    static void tap(View v) {
        if (v instanceof android.widget.CompoundButton) {
            v.performClick();
            Host.idle();
            return;
        }
        View target = v;
        while (target != null && !target.hasOnClickListeners()) {
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        Host.click(target != null ? target : v);
    }

    static boolean popupShowing() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().isShowing();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a shown dialog whose content (CommonDialog or any text) is the text. */
    static Dialog dialogWith(final String text) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = dialog();
                return d != null && d.isShowing() && withText(d.getWindow().getDecorView(), text) != null;
            }
        });
        Dialog d = dialog();
        if (d == null || !d.isShowing() || withText(d.getWindow().getDecorView(), text) == null) {
            throw new AssertionError("no dialog showing " + text);
        }
        return d;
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
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (Marker marker : markers(map)) {
                    Object bean = marker.getExtraInfo() == null ? null : marker.getExtraInfo().getSerializable(key);
                    if (bean != null && id.equals(String.valueOf(bean.getClass().getField("stationId").get(bean)))) {
                        found[0] = marker;
                        return true;
                    }
                }
                return false;
            }
        });
        if (found[0] == null) {
            throw new AssertionError("no marker of " + id);
        }
        if (tap) {
            map.performMarkerClick(found[0]);
            Host.idle();
        }
        return found[0];
    }

    /** Lets replies still on their way arrive in this test (not in the next one). */
    static void settle() {
        for (int i = 0; i < 10; i++) {
            Host.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Host.idle();
    }

    /** Waits for a toast with this text; returns the latest toast's text. */
    static String toast(final String text) {
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Waits (letting main-looper time pass too, for markers drawn by delayed messages) for least markers. */
    static boolean markersShown(final BaiduMap map, final int least) {
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Host.later(50);
                return markers(map).size() >= least;
            }
        });
    }

    static boolean rowsShown(final android.widget.AdapterView<?> list, final int least) {
        return until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() >= least;
            }
        });
    }

    static Callable<Boolean> textIs(final Activity activity, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(Host.text(activity, id));
            }
        };
    }

    static boolean until(Callable<Boolean> condition) {
        return Host.waitUntil(condition);
    }
}
