/*
 * Tests the post-pay map screen under Robolectric. openMap starts it and polls the Baidu map until
 * the expected number of station markers exists; tests then tap markers or buttons and inspect map
 * overlays, the car panel's views and the next started activity. Station markers are told apart
 * from other markers by a serializable "station" in their extra info, and overlays are counted by
 * the class of their options. The swapped backend route and the selected city are restored in
 * finally blocks.
 */
package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import cn.zaldarix.app.Host;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.bean.City;
import cn.zaldarix.app.bean.StationMarksBean;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class PayAfterMapTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** As Home's bt_wyzc opens it with the pay mode "1"; waits for the station markers. */
    static PayAfterMapActivity openMap(final int stations) {
        final PayAfterMapActivity map = Host.start(PayAfterMapActivity.class,
                Host.intent(PayAfterMapActivity.class));
        // Markers appear only after the station data loads, so the count is polled; the assert
        // after it fails with both numbers if the wait ended without them.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stationMarkers(Screens.map(map)) == stations;
            }
        });
        assertEquals(stations, stationMarkers(Screens.map(map)));
        return map;
    }

    /**
     * Counts only markers whose extra info carries a "station" entry; markers without extra info
     * are skipped by the null check.
     */
    static int stationMarkers(BaiduMap map) {
        int count = 0;
        for (com.baidu.mapapi.map.Marker marker : Screens.markers(map)) {
            if (marker.getExtraInfo() != null && marker.getExtraInfo().getSerializable("station") != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * isInstance makes subclasses of the given options class count as well.
     */
    static int overlays(BaiduMap map, Class<?> options) {
        int count = 0;
        for (Overlay overlay : map.getOverlays()) {
            if (options.isInstance(overlay.getOptions())) {
                count++;
            }
        }
        return count;
    }

    /** Waits for the car panel of a station. */
    static void waitPanel(final PayAfterMapActivity map, final String stationName) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both checks together keep the wait from passing on a visible panel that still
                // shows another station.
                return map.findViewById(R.id.pll_car_list).getVisibility() == View.VISIBLE
                        && stationName.equals(Host.text(map, R.id.tv_station_name));
            }
        });
    }

    /** J61: a station counts its free post-pay cars (S02: C003, not prepaid C005) */
    @Test
    public void showsStationsWithFreeCars() {
        PayAfterMapActivity map = openMap(4);
        BaiduMap baiduMap = Screens.map(map);
        // Passes false where only the marker's bean is read; the calls that pass true are followed
        // by waiting for the panel.
        StationMarksBean first = (StationMarksBean) Screens.markerOf(baiduMap, "station", "S02", false)
                .getExtraInfo().getSerializable("station");
        assertEquals("1", first.avaliableCarNum);
        StationMarksBean far = (StationMarksBean) Screens.markerOf(baiduMap, "station", "S04", false)
                .getExtraInfo().getSerializable("station");
        assertEquals("0", far.avaliableCarNum);
        // The circle is drawn after the markers, so it needs its own wait.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return overlays(Screens.map(map), CircleOptions.class) > 0;
            }
        });
    }

    /** J62: a station lists its post-pay cars (not prepaid C006 or C005) at their hour price, an electric one with its range. */
    @Test
    public void showsCarsOfTappedStation() {
        final PayAfterMapActivity map = openMap(4);
        BaiduMap baiduMap = Screens.map(map);
        Screens.markerOf(baiduMap, "station", "S03", true);
        waitPanel(map, "西单网点");
        assertEquals("空位 8", Host.text(map, R.id.tv_chargers_parkers_2));
        assertEquals("x 2", Host.text(map, R.id.tv_chargers_parkers_1));
        assertEquals("x 1", Host.text(map, R.id.tv_cars_total));
        // Waits while letting time pass, so the route polyline drawn after the tap can appear.
        Host.awaitPassingTime(() -> overlays(baiduMap, PolylineOptions.class) > 0);
        assertEquals(1, overlays(baiduMap, PolylineOptions.class));
        assertEquals(2, overlays(baiduMap, com.baidu.mapapi.map.PolygonOptions.class)); // its region and its enclosure
        // Forces a layout so the RecyclerView has child views to read; without it getChildAt(0)
        // would be null.
        Host.layout(map);
        RecyclerView cars = map.findViewById(R.id.my_recycler);
        assertEquals("¥40.00", ((TextView) cars.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        Host.click(cars.getChildAt(0));
        Intent detail = Host.nextStarted(map);
        assertEquals(PayAfterCarDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C004", detail.getStringExtra("carId"));

        // Closes the open panel before another marker is tapped.
        Host.click(map, R.id.prl_dismiss);
        Screens.markerOf(baiduMap, "station", "S02", true);
        waitPanel(map, "东单网点");
        assertEquals("x 1", Host.text(map, R.id.tv_cars_total));
        Host.layout(map);
        // The same RecyclerView now holds S02's car, an electric one shown with its range.
        assertEquals("续航300km", ((TextView) cars.getChildAt(0).findViewById(R.id.tv_car_name)).getText().toString());

        Host.click(map, R.id.prl_dismiss);
        Screens.markerOf(baiduMap, "station", "S04", true);
        waitPanel(map, "国贸网点");
        // S04 has no free cars (its bean counts 0), so the notice is shown in its panel.
        assertEquals(View.VISIBLE, map.findViewById(R.id.pll_notice).getVisibility());
    }

    /** J63 */
    @Test
    public void findsNearestStationAndMyPosition() {
        final PayAfterMapActivity map = openMap(4);
        BaiduMap baiduMap = Screens.map(map);
        Host.click(map, R.id.btn_find);
        waitPanel(map, "东单网点");
        Host.awaitPassingTime(() -> overlays(baiduMap, PolylineOptions.class) > 0);
        assertEquals(1, overlays(baiduMap, PolylineOptions.class));
        // Locating myself hides the car panel and moves the map to the test location 39.915,
        // 116.404.
        Host.click(map, R.id.iv_locmyself);
        assertEquals(View.GONE, map.findViewById(R.id.pll_car_list).getVisibility());
        assertEquals(39.915, baiduMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(116.404, baiduMap.getMapStatus().target.longitude, 1e-6);
    }

    /** The nearest station with free post-pay cars is chosen (not 王府井, whose cars are prepaid); with none free
     *  anywhere, the nearest of all. */
    @Test
    public void nearestStationWithCarsIsChosen() {
        PayAfterMapActivity map = openMap(4);
        Host.click(map, R.id.btn_find);
        waitPanel(map, "东单网点");

        // With no cars, no station has a free one, so the fresh screen must fall back to the
        // nearest station of all.
        Screens.rental().cars.clear();
        PayAfterMapActivity empty = openMap(4);
        Host.click(empty, R.id.btn_find);
        waitPanel(empty, "王府井网点");
        assertEquals(View.VISIBLE, empty.findViewById(R.id.pll_notice).getVisibility());
    }

    /** A car list that can't be read only toasts, and the map stays up. */
    @Test
    public void unreadableCarListOnlyToasts() {
        PayAfterMapActivity map = openMap(4);
        // Reads the server's routes by reflection to keep the real handler, then answers the car
        // list with text that isn't a list; the finally puts the handler back for later tests.
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler plain = routes.get("/station/carList");
        Host.server().route("/station/carList", call -> "no list");
        try {
            Screens.markerOf(Screens.map(map), "station", "S03", true);
            Host.toast("获取车辆列表失败！");
            assertFalse(map.isFinishing());
        } finally {
            Host.server().route("/station/carList", plain);
        }
    }

    /** With a chosen city, each tap on my position leaves only the newest location client running. */
    @Test
    public void myPositionKeepsOneLocationClient() {
        City beijing = new City();
        beijing.cityId = "110100";
        beijing.latitude = 39.915;
        beijing.longitude = 116.404;
        MyApplication.setSelectedCity(beijing);
        try {
            PayAfterMapActivity map = openMap(4);
            Host.click(map, R.id.iv_locmyself);
            // Read by reflection after each tap: each tap must make a new client, and the
            // "started" flags show the first one was stopped.
            LocationClient first = ReflectionHelpers.getField(map, "locationClient");
            Host.click(map, R.id.iv_locmyself);
            LocationClient second = ReflectionHelpers.getField(map, "locationClient");
            assertNotSame(first, second);
            assertFalse(ReflectionHelpers.<Boolean>getField(first, "started"));
            assertTrue(ReflectionHelpers.<Boolean>getField(second, "started"));
        } finally {
            // Cleared in finally so later tests start without a selected city.
            MyApplication.clearSelectedCity();
        }
    }

    /** A fix without a city, and a city without stations. */
    @Test
    public void needsCityAndStations() {
        // A fix with neither city nor address makes the screen toast instead of loading stations.
        LocationClient.setTestLocation(39.915, 116.404, null, null);
        Host.start(PayAfterMapActivity.class, Host.intent(PayAfterMapActivity.class));
        Host.toast("获取位置失败！");

        LocationClient.setTestLocation(39.915, 116.404, "北京市", "北京市东城区东长安街");
        Screens.rental().stations.clear();
        PayAfterMapActivity map = Host.start(PayAfterMapActivity.class,
                Host.intent(PayAfterMapActivity.class));
        // Lets the station request finish, so find runs against the empty list rather than before
        // it loads.
        Host.netIdle();
        Host.clickToast(map, R.id.btn_find, "未获取到网点信息");
    }
}
