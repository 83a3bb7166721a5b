/*
 * Robolectric tests of the rental list screen DividTimeRentalActivity2 in two modes: the car list
 * for the pay mode in "orderChargeType", and the book list of car types from
 * CarMapTest.bookIntent. The helpers read rows straight from the RecyclerView adapter. waitRows
 * compares adapter items minus one with the expected count, and openList starts the screen and
 * waits for that count. Tests drive the title, sort and filter controls and their popups, follow
 * taps into detail, booking and map screens, and check started intents, toasts, failure views and
 * the backend's stored orders.
 */
package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.RentalApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.PayAfterMapActivity;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.order.PreOrderSuccessActivity;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;
import cn.zaldarix.app.adapter.DivideCarAdapter;
import cn.zaldarix.app.adapter.ReserveCarAdapter;
import cn.zaldarix.app.bean.DivideCarBean;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class RentalListTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /** As Home's bt_wyzc opens the list with the pay mode "0". */
    static Intent listIntent() {
        Intent intent = Host.intent(DividTimeRentalActivity2.class);
        intent.putExtra("orderChargeType", "0");
        return intent;
    }

    static RecyclerView recycler(DividTimeRentalActivity2 list) {
        return list.findViewById(R.id.my_recycler);
    }

    static List<DivideCarBean> cars(DividTimeRentalActivity2 list) {
        // The cast holds only for the car list. In book mode the adapter is a ReserveCarAdapter,
        // so cars and carIds serve only car-list tests.
        return ((DivideCarAdapter) recycler(list).getAdapter()).getData();
    }

    static List<String> carIds(DividTimeRentalActivity2 list) {
        List<String> ids = new ArrayList<String>();
        for (DivideCarBean car : cars(list)) {
            ids.add(car.carId);
        }
        return ids;
    }

    /** Waits until the list holds n cars (or reserve rows). */
    static void waitRows(final DividTimeRentalActivity2 list, final int n) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count is taken as one more than its rows, so n rows means
                // getItemCount() - 1 == n. For example, three cars give a count of four.
                return recycler(list).getAdapter().getItemCount() - 1 == n;
            }
        });
        // The check is repeated as an assertion so that a wrong count is reported with expected
        // and actual values.
        assertEquals(n, recycler(list).getAdapter().getItemCount() - 1);
    }

    static DividTimeRentalActivity2 openList(Intent intent, int rows) {
        DividTimeRentalActivity2 list = Host.start(DividTimeRentalActivity2.class, intent);
        waitRows(list, rows);
        return list;
    }

    /** A row of the popup shown last, by its text. */
    static void tapPopup(String text) {
        // Screens.tap climbs from the matched text to the nearest parent with a click listener, so
        // the text view itself needs none.
        Screens.tap(Host.withText(Screens.popup(), text));
    }

    /** J42: the cars of the company's pay mode (prepaid: not post-pay C003) */
    @Test
    public void listsRentableCarsAndOpensOne() {
        DividTimeRentalActivity2 list = openList(listIntent(), 3);
        // Prepaid mode lists three cars in server order, with the post-pay car C003 left out.
        assertEquals("[C001, C002, C005]", carIds(list).toString());
        Host.layout(list);
        // Child 2 is the third row, C005. Its intent must carry that car id and businessType "3".
        Host.click(recycler(list).getChildAt(2));
        Intent next = Host.nextStarted(list);
        assertEquals(DivideCarDetailActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("C005", next.getStringExtra("carId"));
        assertEquals("3", next.getStringExtra("businessType"));
    }

    /** J43 */
    @Test
    public void listsBookableCarTypes() {
        DividTimeRentalActivity2 list = openList(CarMapTest.bookIntent(), 3);
        Host.layout(list);
        View first = recycler(list).getChildAt(0);
        // Book mode lists three car types. The first row shows its price and store name.
        assertEquals("￥168.00", ((TextView) first.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("王府井门店", ((TextView) first.findViewById(R.id.tv_station_name)).getText().toString());
        // Child 2 is type T03, opened in ReserveCarDetailActivity with type "2".
        Host.click(recycler(list).getChildAt(2));
        Intent next = Host.nextStarted(list);
        assertEquals(ReserveCarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T03", next.getStringExtra("carId"));
        assertEquals("2", next.getStringExtra("type"));
    }

    /** J43 → J96: a car type booked from the book list at a store, for a pick-up time; the server holds the store order. */
    @Test
    public void booksCarTypeAtStore() {
        Host.login();
        // The user is logged in and the backend clock is fixed, so the pick-up and return times
        // asserted below are known in advance.
        Screens.rental().clock = "2030-05-06 10:00";
        DividTimeRentalActivity2 list = openList(CarMapTest.bookIntent(), 3);
        Host.layout(list);
        Host.click(recycler(list).getChildAt(0));
        Host.network(-1); // opened offline: 重新加载 with the network back loads the stores
        final ReserveCarDetailActivity booking = Host.follow(list, ReserveCarDetailActivity.class);
        final String reload = booking.getString(R.string.re_load);
        // Offline, the booking screen shows the reload text. After Wi-Fi is restored, clicking it
        // must load the stores, including 国贸门店.
        Host.await(() -> Host.withText(booking, reload) != null);
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.click(Host.withText(booking, reload));
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.withText(booking, "国贸门店") != null;
            }
        });
        Screens.tap(Host.withText(booking, "国贸门店"));
        assertEquals("大众朗逸", Host.text(booking, R.id.tv_rcd_car_name));
        assertEquals("¥158.00", Host.text(booking, R.id.tv_rcd_price));
        Host.click(booking, R.id.ll_rcd_pick_time);
        // Picking 09:00 on 2030-05-07 sets the return one day later, 2030-05-08 09:00.
        Host.pickTime("2030-05-07 09:00");
        assertEquals("2030-05-08 09:00", Host.text(booking, R.id.tv_rcd_return_time));
        Host.click(booking, R.id.tv_rcd_commit);
        PreOrderSuccessActivity success = Host.follow(booking, PreOrderSuccessActivity.class);
        assertEquals("国贸门店", Host.text(success, R.id.tv_get_car_loc));
        // The first order in the server's order map must be a store order ("2") at D02 whose
        // amount, 158.00, equals the price shown. Its number must also appear on the success
        // screen.
        State.Order order = Host.server().state.orders.values().iterator().next();
        assertEquals("2", order.rentType);
        assertEquals("D02", order.storeId);
        assertEquals("大众朗逸", order.carTypeName);
        assertEquals("2030-05-08 09:00", order.returnCarDate);
        assertEquals("158.00", order.orderAmount);
        assertEquals(order.orderNumber, Host.text(success, R.id.tv_order_number_value));
    }

    /** J44 */
    @Test
    public void switchesRentType() {
        DividTimeRentalActivity2 list = openList(listIntent(), 3);
        // mrl_title2 switches the rent type: the car list reloads with four rows, and the first
        // row has priceType "1" at 158.00.
        Host.click(list, R.id.mrl_title2);
        waitRows(list, 4);
        assertEquals("1", cars(list).get(0).priceType);
        assertEquals("158.00", cars(list).get(0).price);

        DividTimeRentalActivity2 book = openList(CarMapTest.bookIntent(), 3);
        // In book mode the same control opens a popup. Choosing 月租 reloads, which is awaited
        // through priceType "3" on the ReserveCarAdapter.
        Host.click(book, R.id.mrl_title2);
        tapPopup("月租");
        final ReserveCarAdapter adapter = (ReserveCarAdapter) recycler(book).getAdapter();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(adapter.getData().get(0).priceType);
            }
        });
        assertEquals("月租", Host.text(book, R.id.tv_title2));
        assertEquals("3800.00", adapter.getData().get(0).price);
    }

    /** J45 */
    @Test
    public void sortsByPrice() {
        final DividTimeRentalActivity2 list = openList(listIntent(), 3);
        Host.click(list, R.id.mrl_title2); // by the day, C006 (388.00) is listed after C005 (680.00)
        waitRows(list, 4);
        // The price entry of the sort popup must put C006 before C005 and change the sort label to
        // 价格.
        Host.click(list, R.id.mrl_colligate);
        tapPopup("价格");
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return carIds(list).toString().equals("[C001, C002, C006, C005]");
            }
        });
        assertEquals("[C001, C002, C006, C005]", carIds(list).toString());
        assertEquals("价格", Host.text(list, R.id.tv_orderby));
    }

    /** J46 */
    @Test
    public void filtersByPriceTransmissionAndType() {
        DividTimeRentalActivity2 list = openList(listIntent(), 3);
        // The filter takes a price range of 13 to 30 plus the automatic and economic boxes.
        // Confirming must leave only C001 and close the popup.
        Host.click(list, R.id.mrl_filter);
        View popup = Screens.popup();
        ((EditText) popup.findViewById(R.id.et_min_price)).setText("13");
        ((EditText) popup.findViewById(R.id.et_max_price)).setText("30");
        Screens.tap(popup.findViewById(R.id.cb_auto));
        Screens.tap(popup.findViewById(R.id.cb_economic));
        Host.click(popup.findViewById(R.id.tv_sure));
        waitRows(list, 1);
        assertEquals("C001", cars(list).get(0).carId);
        assertFalse(Screens.popupShowing());
    }

    /** J47 */
    @Test
    public void switchesBetweenListAndMap() {
        DividTimeMapActivity2 map = CarMapTest.openMap(listIntent());
        // From the map, mrl_title2 and then the shared ToolbarHelper.carListView lead back to a
        // list intent naming DividTimeMapActivity2. A list opened from that intent keeps the
        // switched rent type: four rows with priceType "1".
        Host.click(map, R.id.mrl_title2);
        Host.click(ToolbarHelper.carListView);
        Intent back = Host.nextStarted(map);
        assertEquals("DividTimeMapActivity2", back.getStringExtra("activityName"));
        DividTimeRentalActivity2 list = Host.start(DividTimeRentalActivity2.class, back);
        waitRows(list, 4);
        assertEquals("1", cars(list).get(0).priceType);

        // Company YWX00001 is set to charge type "1" and the list is opened with "1". This
        // post-pay list has two rows, and its map text starts PayAfterMapActivity instead.
        backend.HomeApi.current.companies.get("YWX00001").orderChargeType = "1";
        Intent postPay = new Intent(listIntent()).putExtra("orderChargeType", "1");
        DividTimeRentalActivity2 postPayList = openList(postPay, 2);
        Host.click(Host.withText(postPayList, "地图"));
        assertEquals(PayAfterMapActivity.class.getName(), Host.nextStarted(postPayList).getComponent().getClassName());
    }

    /** The price-range check of the filter popup and the open upper end "不限". */
    @Test
    public void priceRangeMustBeWhole() {
        DividTimeRentalActivity2 list = openList(listIntent(), 3);
        Host.click(list, R.id.mrl_title2);
        waitRows(list, 4);
        Host.click(list, R.id.mrl_filter);
        View popup = Screens.popup();
        EditText min = popup.findViewById(R.id.et_min_price);
        EditText max = popup.findViewById(R.id.et_max_price);
        // A minimum alone, and then a maximum below it (100 to 50), are both refused with the same
        // toast while the popup stays open.
        min.setText("100");
        Host.clickToast(popup.findViewById(R.id.tv_sure), "价格区间输入错误，请重新输入");
        max.setText("50");
        Host.clickToast(popup.findViewById(R.id.tv_sure), "价格区间输入错误，请重新输入");
        assertTrue(Screens.popupShowing());
        // the rejected range is not kept: after closing the popup a sort still lists every car
        Host.click(popup.findViewById(R.id.ll_touch3));
        Host.click(list, R.id.mrl_colligate);
        tapPopup("价格");
        // The sort controls are off while a request runs, so waiting for mrl_colligate to be
        // enabled waits for the sorted reply.
        Host.await(() -> list.findViewById(R.id.mrl_colligate).isEnabled());
        assertEquals("[C001, C002, C006, C005]", carIds(list).toString());
        Host.click(list, R.id.mrl_filter);
        popup = Screens.popup();
        max = popup.findViewById(R.id.et_max_price);
        // cb_price44 sets the upper end to 不限. Confirming with it leaves one row, C005.
        Screens.tap(popup.findViewById(R.id.cb_price44));
        assertEquals("不限", max.getText().toString());
        Host.click(popup.findViewById(R.id.tv_sure));
        waitRows(list, 1);
        assertEquals("C005", cars(list).get(0).carId);
    }

    /** Pages of 15 rows, loaded on reaching the end; rows seen on an earlier page are dropped. */
    @Test
    public void pagesAndDropsDuplicates() {
        RentalApi rental = Screens.rental();
        Gson gson = new Gson();
        // Thirteen copies of C001, ids C010 to C022 at station S04, are added. The Gson round trip
        // makes each copy a separate object, so its id can change alone.
        for (int i = 10; i < 23; i++) {
            RentalApi.Car car = gson.fromJson(gson.toJson(rental.car("C001")), RentalApi.Car.class);
            car.carId = "C0" + i;
            car.stationId = "S04";
            rental.cars.add(car);
        }
        // Sixteen prepaid cars against pages of 15, so the first page holds 15 rows.
        final DividTimeRentalActivity2 list = openList(listIntent(), 15);
        // a car placed before the others shifts the last of page 1 onto page 2
        RentalApi.Car extra = gson.fromJson(gson.toJson(rental.car("C002")), RentalApi.Car.class);
        extra.carId = "C099";
        // With C099 at the front, the second page holds what was the fifteenth row of page one
        // plus C022. The repeated row must be dropped, which leaves 16 distinct ids with C022
        // last.
        rental.cars.add(0, extra);
        Host.layout(list);
        RecyclerView recycler = recycler(list);
        // Scrolling to row 15 reaches the end of the first page and loads the next one.
        recycler.smoothScrollToPosition(15);
        Host.later(3000);
        waitRows(list, 16);
        List<String> ids = carIds(list);
        assertEquals("C022", ids.get(15));
        assertFalse(ids.contains("C099"));
        assertEquals(16, new java.util.HashSet<String>(ids).size());
        // A further scroll to the end, once network work is idle, must add no row.
        recycler.smoothScrollToPosition(16);
        Host.later(3000);
        Host.netIdle();
        assertEquals(16, cars(list).size());
    }

    /** What the list shows for the server's failure codes. */
    @Test
    public void failuresShowTheirViews() {
        // A Guangzhou location shows the unsupported-city title in list mode. Shanghai in book
        // mode shows the same title plus an open-city line naming 北京市.
        LocationClient.setTestLocation(23.13, 113.26, "广州市", "广州");
        DividTimeRentalActivity2 list = Host.start(DividTimeRentalActivity2.class, listIntent());
        Host.awaitText(list, R.id.tv_warning_title, "您所在的城市尚不支持此业务...");

        LocationClient.setTestLocation(31.23, 121.473, "上海市", "上海");
        DividTimeRentalActivity2 book = Host.start(DividTimeRentalActivity2.class, CarMapTest.bookIntent());
        Host.awaitText(book, R.id.tv_warning_title, "您所在的城市尚不支持此业务...");
        assertEquals("\t\t\t\t您所在的城市暂未开通门店预订，已开通城市：北京市", Host.text(book, R.id.open_city));

        // With no cars on the server, the list shows the no-cars title instead.
        Screens.rental().cars.clear();
        DividTimeRentalActivity2 none = Host.start(DividTimeRentalActivity2.class, listIntent());
        Host.awaitText(none, R.id.tv_warning_title, "亲，对不起，未能找到可租车辆...");
    }

    /** The title and sort controls are off while a list request runs. */
    @Test
    public void controlsOffWhileLoading() {
        DividTimeRentalActivity2 list = openList(listIntent(), 3);
        synchronized (Host.server()) { // the server answers once the controls are looked at
            // The click is made while holding the lock on the server object, so the test can see
            // mrl_title1 and mrl_colligate disabled before the reply. After the block, waitRows
            // sees four rows and mrl_title1 must be enabled again.
            Host.click(list, R.id.mrl_title2);
            assertFalse(list.findViewById(R.id.mrl_title1).isEnabled());
            assertFalse(list.findViewById(R.id.mrl_colligate).isEnabled());
        }
        waitRows(list, 4);
        assertTrue(list.findViewById(R.id.mrl_title1).isEnabled());
    }
}
