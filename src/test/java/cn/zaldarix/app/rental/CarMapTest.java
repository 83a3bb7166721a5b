package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import android.widget.ListView;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.StandInPlaces;
import backend.RentalApi;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

import java.util.concurrent.Callable;

import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;

@RunWith(RobolectricTestRunner.class)
public class CarMapTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Screens.settle();
    }

    /** The car map as the list's map button opens it. */
    static DividTimeMapActivity2 openMap(Intent listIntent) {
        final DividTimeRentalActivity2 list = Host.start(DividTimeRentalActivity2.class, listIntent);
        Host.click(Screens.withText(list, "地图"));
        DividTimeMapActivity2 map = Host.follow(list, DividTimeMapActivity2.class);
        map.onWindowFocusChanged(true);
        Host.idle();
        return map;
    }

    /** J48 */
    @Test
    public void locatesAndShowsCarMarkers() {
        DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        assertTrue(Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.markers(baiduMap).isEmpty();
            }
        }));
        assertEquals("地图定位中，请稍后...", ShadowToast.getTextOfLatestToast());
    }

    /** J49 */
    @Test
    public void clusterThenCarWindowOpensDetail() {
        final DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Screens.markers(baiduMap).isEmpty();
            }
        });
        for (int i = 0; i < 5 && baiduMap.getShownInfoWindow() == null; i++) {
            Screens.tapMarker(baiduMap);
            Screens.later(1000);
        }
        View window = baiduMap.getShownInfoWindow().getView();
        Screens.layout(map);
        View car = window.findViewById(cn.zaldarix.handsomedog.R.id.prl_car_info);
        Host.click(car != null ? car : window);
        Intent next = Host.nextStarted(map);
        assertEquals(DivideCarDetailActivity2.class.getName(), next.getComponent().getClassName());
    }

    static Intent bookIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DividTimeRentalActivity2.class);
        intent.putExtra("book", true);
        intent.putExtra("activityName", "HomeActivity");
        return intent;
    }

    static void moveMap(BaiduMap map, double lat, double lng) {
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).build()));
        Host.idle();
    }

    /** J50 */
    @Test
    public void centrePinShowsAddressOfPlace() {
        Screens.knowStations();
        StandInPlaces.setRegion("北京市", "东城区");
        final DividTimeMapActivity2 map = openMap(bookIntent());
        RentalApi.Station station = Screens.rental().station("S01");
        moveMap(Screens.map(map), station.latitude, station.longitude);
        final String address = station.address;
        assertTrue(Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return address.equals(Host.text(map, R.id.tv_loc));
            }
        }));
        assertEquals(address, Host.text(map, R.id.tv_loc_nearby));
        assertEquals("东城区", Host.text(map, R.id.tv_zone));
        assertEquals("559米", Host.text(map, R.id.tv_distance));
        assertEquals(String.valueOf(station.latitude), ToolbarHelper.carFilter.aLatitude);
    }

    /** J51 */
    @Test
    public void searchesPlacesAndDistricts() {
        Screens.knowStations();
        StandInPlaces.setRegion("北京市", "东城区");
        final DividTimeMapActivity2 map = openMap(bookIntent());
        moveMap(Screens.map(map), 39.92, 116.41);
        Screens.later(1000);
        Host.click(map, R.id.rl_zone);
        final ListView districts = map.findViewById(R.id.listview_district);
        assertTrue(Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return districts.getAdapter().getCount() > 3;
            }
        }));
        assertEquals("北京市", Host.text(map, R.id.tv_current_city));
        districts.performItemClick(null, 2, 2);
        Screens.later(600);
        assertEquals("西城区", Host.text(map, R.id.tv_zone));

        Host.click(map, R.id.et_search);
        Screens.later(1000);
        final ListView places = map.findViewById(R.id.listview);
        assertTrue(Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return places.getAdapter().getCount() > 0;
            }
        }));
        PoiInfo first = (PoiInfo) places.getAdapter().getItem(0);
        places.performItemClick(null, 0, 0);
        Screens.later(1000);
        assertEquals(first.name, Host.text(map, R.id.et_search));
        assertEquals(first.location.latitude, Screens.map(map).getMapStatus().target.latitude, 1e-6);
    }

    /** J52 */
    @Test
    public void myLocationZoomAndBack() {
        final DividTimeMapActivity2 map = openMap(RentalListTest.listIntent());
        final BaiduMap baiduMap = Screens.map(map);
        Screens.later(2000);
        moveMap(baiduMap, 39.93, 116.43);
        LocationClient.setTestLocation(39.9125, 116.4175, "北京市", "东单");
        Host.click(map, R.id.ibn_your_loc);
        Screens.later(500);
        assertEquals("39.9125", ToolbarHelper.carFilter.aLatitude);
        assertEquals(39.9125, baiduMap.getMapStatus().target.latitude, 1e-6);
        float zoom = baiduMap.getMapStatus().zoom;
        Host.click(map, R.id.rl_zoomin);
        assertEquals(zoom + 1, baiduMap.getMapStatus().zoom, 0.01);
        Host.click(map, R.id.rl_zoomout);
        assertEquals(zoom, baiduMap.getMapStatus().zoom, 0.01);
        Host.click(map, R.id.et_search);
        Screens.later(1000);
        map.onBackPressed();
        Screens.later(1000);
        assertTrue(!map.isFinishing());
        map.onBackPressed();
        assertTrue(map.isFinishing());
    }
}
