/*
 * Robolectric tests of the car map screen as reached from the rental list. Each test goes through
 * openMap: it starts the list, clicks its "地图" text, follows to DividTimeMapActivity2 and then
 * works on the BaiduMap taken from the screen's map view. Markers, info windows, the centre pin's
 * address fields, district and place search, zoom and back handling are checked against the
 * backend's stations and cars, StandInPlaces and LocationClient test values. bookIntent puts the
 * list in book mode, where the map shows stores rather than cars.
 */
package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.widget.ListView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;
import backend.RentalApi;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;

@RunWith(RobolectricTestRunner.class)
public class CarMapTest {

    @Before
    public void setUp() {
        // Every test starts from Host.prepare; several tests then change static test state such as
        // the region, the test location or the backend car list.
        Host.prepare();
    }

    /** The car map as the list's map button opens it. */
    static DividTimeMapActivity2 openMap(Intent listIntent) {
        final DividTimeRentalActivity2 list = Host.start(DividTimeRentalActivity2.class, listIntent);
        Host.click(Host.withText(list, "地图"));
        DividTimeMapActivity2 map = Host.follow(list, DividTimeMapActivity2.class);
        // The map screen is given window focus by a direct call before the looper is idled, so
        // whatever it starts on focus has run by the time the caller reads the map.
        map.onWindowFocusChanged(true);
        Host.idle();
        return map;
    }

    /** J48 */
    @Test
    public void locatesAndShowsCarMarkers() {
        // The plain list intent (pay mode "0") must give at least two markers. markersShown lets
        // main-looper time pass while it waits; the locating toast is then expected.
        DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        Screens.markersShown(baiduMap, 2);
        Host.toast("地图定位中，请稍后...");
    }

    /** J49 */
    @Test
    public void clusterThenCarWindowOpensDetail() {
        final DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        Screens.markersShown(baiduMap, 2);
        // A tap may only open a cluster instead of a car window, so the test taps up to five
        // times, one second apart, until an info window shows. If none does, the next line fails
        // on null.
        for (int i = 0; i < 5 && baiduMap.getShownInfoWindow() == null; i++) {
            Screens.tapMarker(baiduMap);
            Host.later(1000);
        }
        View window = baiduMap.getShownInfoWindow().getView();
        Host.layout(map);
        View car = window.findViewById(cn.zaldarix.handsomedog.R.id.prl_car_info);
        // The click goes to the car info row when the window has one, and otherwise to the whole
        // window view.
        Host.click(car != null ? car : window);
        Intent next = Host.nextStarted(map);
        assertEquals(DivideCarDetailActivity2.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Book mode: extra "book" is true and the caller is named "HomeActivity". Both test classes
     * use it for the store and car-type flows.
     */
    static Intent bookIntent() {
        Intent intent = Host.intent(DividTimeRentalActivity2.class);
        intent.putExtra("book", true);
        intent.putExtra("activityName", "HomeActivity");
        return intent;
    }

    static void moveMap(BaiduMap map, double lat, double lng) {
        // Centres the map on lat/lng with an animated status update, then idles so the screen's
        // reaction to the move has run before callers read its fields.
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).build()));
        Host.idle();
    }

    /** J50 */
    @Test
    public void centrePinShowsAddressOfPlace() {
        // Stations become searchable places and districts become reverse-geocoding centres, so
        // moving the map onto a station can resolve to that station's address and district.
        Screens.knowStations();
        StandInPlaces.setRegion("北京市", "东城区");
        final DividTimeMapActivity2 map = openMap(bookIntent());
        RentalApi.Station station = Screens.rental().station("S01");
        moveMap(Screens.map(map), station.latitude, station.longitude);
        final String address = station.address;
        // Waits for tv_loc to show the station address. The nearby line, zone and distance text
        // must then match as shown.
        Host.awaitText(map, R.id.tv_loc, address);
        assertEquals(address, Host.text(map, R.id.tv_loc_nearby));
        assertEquals("东城区", Host.text(map, R.id.tv_zone));
        assertEquals("559米", Host.text(map, R.id.tv_distance));
        // The centre latitude is also written, as a string, into the shared
        // ToolbarHelper.carFilter.
        assertEquals(String.valueOf(station.latitude), ToolbarHelper.carFilter.aLatitude);
    }

    /** J51 */
    @Test
    public void searchesPlacesAndDistricts() {
        Screens.knowStations();
        StandInPlaces.setRegion("北京市", "东城区");
        final DividTimeMapActivity2 map = openMap(bookIntent());
        moveMap(Screens.map(map), 39.92, 116.41);
        Host.later(1000);
        // The zone picker must list at least four districts of the current city. Clicking row 2
        // has to turn the zone field into 西城区 once main-looper time has passed.
        Host.click(map, R.id.rl_zone);
        final ListView districts = map.findViewById(R.id.listview_district);
        Screens.rowsShown(districts, 4);
        assertEquals("北京市", Host.text(map, R.id.tv_current_city));
        districts.performItemClick(null, 2, 2);
        Host.awaitPassingTime(() -> "西城区".equals(Host.text(map, R.id.tv_zone)));

        // Tapping the search field lists places. The first row's PoiInfo is kept so that its name
        // and latitude can be compared after it is picked.
        Host.click(map, R.id.et_search);
        Host.later(1000);
        final ListView places = map.findViewById(R.id.listview);
        Screens.rowsShown(places, 1);
        PoiInfo first = (PoiInfo) places.getAdapter().getItem(0);
        places.performItemClick(null, 0, 0);
        Host.later(1000); // the map moves 500 ms after the pick
        assertEquals(first.name, Host.text(map, R.id.et_search));
        assertEquals(first.location.latitude, Screens.map(map).getMapStatus().target.latitude, 1e-6);
    }

    /** J52 */
    @Test
    public void myLocationZoomAndBack() {
        final DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        // Two seconds pass before the map is moved away, so the my-location button below has a
        // clearly different centre to return from.
        Host.later(2000);
        moveMap(baiduMap, 39.93, 116.43);
        // A new test location is set. The my-location button must re-centre on it and write
        // "39.9125" into carFilter.aLatitude.
        LocationClient.setTestLocation(39.9125, 116.4175, "北京市", "东单");
        Host.click(map, R.id.ibn_your_loc);
        Host.awaitPassingTime(() -> "39.9125".equals(ToolbarHelper.carFilter.aLatitude));
        assertEquals(39.9125, baiduMap.getMapStatus().target.latitude, 1e-6);
        // Zooming in and then out must change the level by exactly one each way, within 0.01.
        float zoom = baiduMap.getMapStatus().zoom;
        Host.click(map, R.id.rl_zoomin);
        assertEquals(zoom + 1, baiduMap.getMapStatus().zoom, 0.01);
        Host.click(map, R.id.rl_zoomout);
        assertEquals(zoom, baiduMap.getMapStatus().zoom, 0.01);
        // With search open, the first back press leaves the screen running and only the second one
        // finishes it.
        Host.click(map, R.id.et_search);
        Host.later(1000);
        map.onBackPressed();
        Host.later(1000);
        assertTrue(!map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }

    /** J49, book mode: a store's marker opens its car types; a type opens the car type screen. */
    @Test
    public void storeWindowOpensCarType() {
        final DividTimeMapActivity2 map = openMap(bookIntent());
        final BaiduMap baiduMap = Screens.map(map);
        // Book mode must give at least three markers. Tapping the first one that reacts opens a
        // store window whose page index reads "1/2".
        Screens.markersShown(baiduMap, 3);
        Screens.tapMarker(baiduMap);
        View window = baiduMap.getShownInfoWindow().getView();
        Host.layout(map);
        assertEquals("1/2", ((android.widget.TextView) window.findViewById(R.id.tv_index_in_page)).getText().toString());
        // The car info row starts ReserveCarDetailActivity for type T01 with type "2".
        Host.click(window.findViewById(R.id.prl_car_info));
        Intent next = Host.nextStarted(map);
        assertEquals(ReserveCarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T01", next.getStringExtra("carId"));
        assertEquals("2", next.getStringExtra("type"));
    }

    /** No car for the chosen tab (ec00043): the markers go and the server's message shows. */
    @Test
    public void noCarsClearsMarkers() {
        final DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        Screens.markersShown(baiduMap, 2);
        // The backend car list is emptied before mrl_title2 switches the tab, so the next request
        // finds no car. The server's message is expected as a toast, and only one marker may
        // remain.
        Screens.rental().cars.clear();
        Host.click(map, R.id.mrl_title2);
        Host.toast("当前位置附近暂无可租车辆");
        assertEquals(1, Screens.markers(baiduMap).size()); // the my-location marker
    }

    /** Typing searches the located city; without a located city it asks to wait. */
    @Test
    public void typedSearchNeedsLocatedCity() {
        final DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        // After two seconds of location time, typing a keyword searches the located city: at least
        // three places, the first named as typed.
        Host.later(2000);
        ((android.widget.EditText) map.findViewById(R.id.et_search)).setText("王府井");
        final ListView places = map.findViewById(R.id.listview);
        Screens.rowsShown(places, 3);
        assertEquals("王府井", ((PoiInfo) places.getAdapter().getItem(0)).name);

        // The test location has no city or area. A second map opened with it answers typed search
        // with the wait-for-location toast instead of results.
        LocationClient.setTestLocation(39.915, 116.404, null, null);
        DividTimeMapActivity2 unknown = openMap(RentalListTest.listIntent());
        Host.later(2000);
        ((android.widget.EditText) unknown.findViewById(R.id.et_search)).setText("王府井");
        Host.toast("当前没有获取到定位,请稍后重新搜索");
    }
}
