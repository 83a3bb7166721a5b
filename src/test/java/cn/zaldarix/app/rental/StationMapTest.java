/*
 * Robolectric tests of the station map screen and the booking-success screen, driven against the
 * backend server started through Host. Before each test, setUp calls Host.prepare and then
 * Screens.knowStations. openPickUp builds the intent as the car detail's pick-up row would, starts
 * the map and gives it window focus. shownWindow waits until the Baidu map shows an info window
 * and hands back that window's view. fetch reads a backend GET and keeps only the envelope's data,
 * so a test can pass the same extras a calling screen would. Each test then checks texts, markers,
 * order state in the backend, toasts and started intents.
 */
package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.RentalApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.reserve.ReserveOrderSuccessActivity;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class StationMapTest {

    @Before
    public void setUp() {
        Host.prepare();
        Screens.knowStations();
    }

    /** As the car detail's pick-up row opens the station map. */
    static CarOrStationLocActivity2 openPickUp(String stationId) {
        RentalApi.Station station = Screens.rental().station(stationId);
        Intent intent = Host.intent(CarOrStationLocActivity2.class);
        // Coordinates go in as strings, not doubles, so the map screen is expected to read them
        // with getStringExtra.
        intent.putExtra("latitude", String.valueOf(station.latitude));
        intent.putExtra("longitude", String.valueOf(station.longitude));
        intent.putExtra("type", "1");
        intent.putExtra("pickCarAddress", station.address);
        // Type "1" with only coordinates and an address puts the screen in its single pick-up
        // station mode, unlike the station list that type "3" receives in
        // changesReturnStationOfOrder.
        CarOrStationLocActivity2 map = Host.start(CarOrStationLocActivity2.class, intent);
        // Focus is given by hand so that whatever the activity does on gaining window focus has
        // run before the caller inspects the map.
        map.onWindowFocusChanged(true);
        return map;
    }

    static View shownWindow(final BaiduMap map) {
        // Each poll first lets 100 pass through Host.later and then checks for a shown info
        // window; the wait ends once one is shown.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Host.later(100);
                return map.getShownInfoWindow() != null;
            }
        });
        InfoWindow window = map.getShownInfoWindow();
        assertNotNull("no info window", window);
        // An info window carries either a plain view or a bitmap descriptor built from a view;
        // whichever holds the view is used.
        return window.getView() != null ? window.getView() : window.getBitmapDescriptor().getView();
    }

    /** The data of a GET of the backend, as the app's screens fetch it. */
    static String fetch(String pathAndQuery) throws Exception {
        InputStream in = new URL(Host.server().baseUrl() + pathAndQuery).openStream();
        // With "\\A" as the delimiter the whole stream is one token, so next() returns the full
        // reply; an empty reply makes Scanner throw NoSuchElementException.
        String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The reply is the {"status":..,"data":..} envelope; only data's JSON text is returned, as
        // the calling screens pass it on.
        return new org.json.JSONObject(reply).get("data").toString();
    }

    /** J58 */
    @Test
    public void showsPickUpStation() {
        CarOrStationLocActivity2 map = openPickUp("S01");
        BaiduMap baiduMap = Screens.map(map);
        View window = shownWindow(baiduMap);
        assertEquals("北京市东城区王府井大街88号", ((TextView) window.findViewById(R.id.tv_addr)).getText().toString());
        assertEquals("557米", ((TextView) window.findViewById(R.id.tv_distance)).getText().toString());
        assertEquals("北京市东城区王府井大街88号", ((TextView) window.findViewById(R.id.tv_nearby)).getText().toString());
        assertEquals(39.9155, baiduMap.getMapStatus().target.latitude, 1e-6);
        assertEquals(1, Screens.markers(baiduMap).size());
    }

    /** J59 */
    @Test
    public void changesReturnStationOfOrder() throws Exception {
        Host.login();
        // Order "77" is set up directly in the backend state, so the change made through the map
        // lands on this same object and can be checked on it.
        State.Order order = Host.order("77", "1");
        order.carId = "C001";
        order.pickStationId = "S01";
        order.returnStationId = "S01";
        Intent intent = Host.intent(CarOrStationLocActivity2.class);
        intent.putExtra("type", "3");
        intent.putExtra("data", fetch("/station/returnStations?carId=C001"));
        intent.putExtra("stationId", "S01");
        intent.putExtra("orderId", "77");
        CarOrStationLocActivity2 map = Host.start(CarOrStationLocActivity2.class, intent);
        map.onWindowFocusChanged(true);
        BaiduMap baiduMap = Screens.map(map);
        // Tapping S03's marker should change the return station; the new station id and its
        // address name must then show up on the order.
        Screens.markerOf(baiduMap, "station", "S03", true);
        Host.toast("修改订单还车网点位置成功!");
        assertEquals("S03", order.returnStationId);
        assertEquals("西单网点", order.returnCarAddress);
        assertEquals(4, Screens.markers(baiduMap).size());
        // Besides the four station markers, exactly one other overlay must be on the map.
        assertEquals(1, baiduMap.getOverlays().size() - Screens.markers(baiduMap).size());

        // Once the status is "6", picking S02 is refused with a toast and the return station stays
        // S03.
        order.status = "6";
        Screens.markerOf(baiduMap, "station", "S02", true);
        Host.toast("订单已结束，不能修改还车网点");
        assertEquals("S03", order.returnStationId);
    }

    /** J60: the SDK's key check refuses, so its engine does not start: no route, no guide. */
    @Test
    public void navigatesToStation() {
        // Storage is reported as mounted so the SD-card check passes and the flow reaches the
        // navigation engine; the engine then fails, naviAuthOk stays false and no activity is
        // started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CarOrStationLocActivity2 map = openPickUp("S02");
        shownWindow(Screens.map(map));
        Host.clickToast(map, R.id.rl_go_there, "导航启动中...");
        Host.toast("百度导航引擎启动失败,请稍后重试!");
        assertFalse((Boolean) org.robolectric.util.ReflectionHelpers.getField(map, "naviAuthOk"));
        assertNull(org.robolectric.Shadows.shadowOf(map).getNextStartedActivity());

        // With storage removed, the same tap stops at the SD-card check and shows its own toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Host.clickToast(map, R.id.rl_go_there, "启动百度导航失败,你的SD卡不能使用");
    }

    /** J64 */
    @Test
    public void showsBookingMade() {
        RentalApi.Store store = Screens.rental().stores.get(0);
        // The booking's data is built from the first store known to the backend, so the store
        // name, address and coordinates on screen follow the seed.
        String data = "{\"orderId\":\"88\",\"carTypeName\":\"大众朗逸\",\"companyName\":\"北京畅行汽车租赁\","
                + "\"storeName\":\"" + store.storeName + "\",\"pickCarStoreAddress\":\"" + store.address + "\","
                + "\"storeContract\":\"" + store.contact + "\",\"pickCarStoreLatitude\":\"" + store.latitude + "\","
                + "\"pickCarStoreLongitude\":\"" + store.longitude + "\",\"detailPrice\":{\"orderSonPrice\":"
                + "[{\"startTime\":\"2030-05-02 10:00\",\"endTime\":\"2030-05-04 10:00\"}]}}";
        Intent intent = Host.intent(ReserveOrderSuccessActivity.class);
        intent.putExtra("data", data);
        ReserveOrderSuccessActivity done = Host.start(ReserveOrderSuccessActivity.class, intent);
        assertEquals("王府井门店", Host.text(done, R.id.tv_shop_name_value));
        // "2030-05-02 10:00" must be shown as "30-05-02 10:00", with the first two digits of the
        // year dropped.
        assertEquals("30-05-02 10:00", Host.text(done, R.id.tv_start_time));
        assertEquals("30-05-04 10:00", Host.text(done, R.id.tv_end_time));
        assertTrue(Host.text(done, R.id.tv_hold_time).startsWith("2"));
        Host.click(done, R.id.rl_shop_name);
        Intent storeMap = Host.nextStarted(done);
        assertEquals(CarOrStationLocActivity2.class.getName(), storeMap.getComponent().getClassName());
        // The store map is opened with stationType "0", and confirming opens the order detail with
        // rentType 2.
        assertEquals("0", storeMap.getStringExtra("stationType"));
        Host.click(done, R.id.reserve_confirm);
        Intent orderDetail = Host.nextStarted(done);
        assertEquals(OrderDetailActivity.class.getName(), orderDetail.getComponent().getClassName());
        assertEquals(2, orderDetail.getIntExtra("rentType", 0));
        Host.click(done, R.id.reserve_home);
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(done).getComponent().getClassName());

        // new Intent(intent) copies the intent; only the store's latitude is removed from the
        // data, and the location row must then show the toast for a missing location.
        Intent noPlace = new Intent(intent).putExtra("data", data.replace("\"pickCarStoreLatitude\":\"" + store.latitude + "\",", ""));
        ReserveOrderSuccessActivity unknown = Host.start(ReserveOrderSuccessActivity.class, noPlace);
        Host.clickToast(unknown, R.id.rl_get_car_loc, "没有取车门店的地理位置信息");
    }
}
