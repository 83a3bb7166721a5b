/*
 * Tests the rental car detail screen under Robolectric against the test server, whose clock is
 * fixed at NOW before each test so that default times, picker ranges and quotes can be checked
 * against exact values. Helpers open the detail the way a list row would, wait for the first
 * quote, open the time picker and submit through the confirmation dialog. Tests seed users and
 * orders in the server's State or swap a route handler, then check texts, dialogs, started screens
 * and the orders the server stored. Host.network cuts and restores the connection to reach the
 * offline and no-server-time paths.
 */
package cn.zaldarix.app.rental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.handsomedog.R;

@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

    /**
     * The server time every test starts from; defaults derive from it, e.g. pick-up at 10:05, five
     * minutes later, and return at 11:05, one hour after that.
     */
    static final String NOW = "2030-05-01 10:00";

    @Before
    public void setUp() {
        Host.prepare();
        // Set after prepare on every run, so a test that moves the clock, like submissionRefusals,
        // leaves no change for the next one.
        Screens.rental().clock = NOW;
    }

    /** As a list row or map window opens the detail. */
    static Intent detailIntent(String carId, String businessType) {
        // An empty comboId means no package; booksTheCar adds M01 to this same intent to open one.
        Intent intent = Host.intent(DivideCarDetailActivity2.class);
        intent.putExtra("carId", carId);
        intent.putExtra("comboId", "");
        intent.putExtra("businessType", businessType);
        return intent;
    }

    /** The detail with its default times quoted. */
    static DivideCarDetailActivity2 openDetail(String carId, String businessType) {
        final DivideCarDetailActivity2 detail = Host.start(DivideCarDetailActivity2.class, detailIntent(carId, businessType));
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // ¥0.00 means no quote yet, so waiting for any other value waits for the quote of
                // the default times.
                return !Host.text(detail, R.id.tv_total_price).equals("¥0.00");
            }
        });
        return detail;
    }

    /** Taps the pick-up time row; the picker opens once the server time is had. */
    static void openPicker(DivideCarDetailActivity2 detail) {
        // The picker appears only after the server time is fetched, so the test waits for it
        // instead of checking at once.
        Host.click(detail, R.id.in_take_car_time_click);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.timePicker() != null;
            }
        });
    }

    static void pick(String time) {
        // Fails plainly when no picker is open; each call picks one time, the pick-up first and
        // then the return.
        assertNotNull("no time picker", Host.timePicker());
        Host.pickTime(time);
    }

    /** J53 */
    @Test
    public void showsCarAndCallsStore() {
        DivideCarDetailActivity2 detail = openDetail("C001", "3");
        assertEquals("大众朗逸", Host.text(detail, R.id.toolbar_title));
        assertEquals("牌照号:京A·12345", Host.text(detail, R.id.tv_car_licence));
        assertEquals("王府井网点", Host.text(detail, R.id.in_take_car_station));
        assertEquals("¥15.00", Host.text(detail, R.id.tv_hour_rent_price));
        Host.click(detail, R.id.show_car_info);
        // 400 ms lets the info panel finish opening before the layout pass and the visibility
        // check.
        Host.later(400);
        Host.layout(detail);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recyclerview_rl).getVisibility());
        assertNotNull(Host.withText(detail, "燃油车"));
        // The call dialog's right button starts a dial intent carrying the store's number.
        Host.click(detail, R.id.tv_telephone_num);
        Host.click(Host.dialog("呼出").findViewById(R.id.btn_dialog_right));
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:400-000-0000", call.getDataString());
    }

    /** An empty highlight list (activeInfos) shows the car and no carousel ticks over it. */
    @Test
    public void emptyHighlightsKeepTheDetailUp() {
        // The normal handler is read from the server's private routes map, so the wrapper can
        // delegate to it and the finally block can put it back even when an assertion fails.
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler plain = routes.get("/car/detail");
        Host.server().route("/car/detail", call -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> reply = (Map<String, Object>) plain.handle(call);
            // Only activeInfos is emptied; the rest of the reply is left as the normal handler
            // built it.
            reply.put("activeInfos", new ArrayList<Object>());
            return reply;
        });
        try {
            DivideCarDetailActivity2 detail = openDetail("C001", "3");
            assertEquals("大众朗逸", Host.text(detail, R.id.toolbar_title));
            Host.later(1100); // the carousel's first tick
            // After the carousel's first tick with nothing to show, the screen is still up and the
            // highlight text stays empty.
            assertFalse(detail.isFinishing());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.ad_article).getVisibility());
            assertEquals("", Host.text(detail, R.id.tv_active));
        } finally {
            Host.server().route("/car/detail", plain);
        }
    }

    /** J54 */
    @Test
    public void choosesPickAndReturnTimes() {
        DivideCarDetailActivity2 detail = openDetail("C001", "3");
        assertEquals("05-01 10:05", Host.text(detail, R.id.in_take_car_time));
        assertEquals("05-01 11:05", Host.text(detail, R.id.in_return_car_time));
        openPicker(detail);
        // The first pick sets the pick-up and the second the return; ¥2075.00 is the ¥2000.00
        // deposit plus ¥75.00 of rent and insurance for these 3.5 hours.
        pick("2030-05-01 12:00");
        pick("2030-05-01 15:30");
        Host.awaitText(detail, R.id.tv_total_price, "¥2075.00");
        assertEquals("05-01 12:00", Host.text(detail, R.id.in_take_car_time));
        assertEquals("05-01 15:30", Host.text(detail, R.id.in_return_car_time));
    }

    /** J55 */
    @Test
    public void quotesAndTogglesOptions() {
        DivideCarDetailActivity2 detail = openDetail("C001", "3");
        // The total is rent, insurance and deposit, 25 + 5 + 2000 = 2030; the ¥20.00 line is left
        // out until its switch is on, which makes 2050.
        assertEquals("¥25.00", Host.text(detail, R.id.car_price));
        assertEquals("¥5.00", Host.text(detail, R.id.car_insurance_price));
        assertEquals("¥2000.00", Host.text(detail, R.id.car_cash_price));
        assertEquals("¥20.00", Host.text(detail, R.id.car_cost_price));
        assertEquals("¥2030.00", Host.text(detail, R.id.tv_total_price));
        detail.findViewById(R.id.swithButton).performClick();
        assertEquals("¥2050.00", Host.text(detail, R.id.tv_total_price));
        Host.click(detail, R.id.car_free_help);
        assertNotNull(Host.dialog("不计免赔险"));
    }

    /** J56 */
    @Test
    public void choosesPickAndReturnStations() {
        final DivideCarDetailActivity2 detail = openDetail("C001", "3");
        Host.click(detail, R.id.in_take_car_station_click);
        // The pick-up map is opened with type "1" and the current station's latitude.
        Intent pickMap = Host.nextStarted(detail);
        assertEquals("1", pickMap.getStringExtra("type"));
        assertEquals("39.9155", pickMap.getStringExtra("latitude"));
        Host.click(detail, R.id.in_return_car_station_click);
        // For the return the test follows into the map, which gets the current return station S01;
        // the window-focus call is made by hand before tapping S02, whose name then becomes the
        // detail's return station.
        CarOrStationLocActivity2 stations = Host.follow(detail, CarOrStationLocActivity2.class);
        assertEquals("S01", stations.getIntent().getStringExtra("stationId"));
        stations.onWindowFocusChanged(true);
        Screens.markerOf(Screens.map(stations), "station", "S02", true);
        Host.awaitText(detail, R.id.in_return_car_station, "东单网点");
    }

    /** J57; then J114's package M01: its fixed times and prices, booked as a package order. */
    @Test
    public void booksTheCar() {
        State.User user = Host.login();
        // Both statuses are set to "1", as in the other booking tests, so the commit reaches the
        // confirmation dialog.
        user.idStatus = "1";
        user.driverStatus = "1";
        final DivideCarDetailActivity2 detail = openDetail("C001", "3");
        Host.click(detail, R.id.commit);
        Dialog confirm = Host.dialog("取车网点：");
        Host.click(confirm.findViewById(R.id.bt_ok));
        Intent pay = Host.nextStarted(detail);
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("newOrder", false));
        // Only one order exists at this point, so the first value is the new booking; the pay
        // screen gets it as JSON carrying its orderId.
        State.Order order = Host.server().state.orders.values().iterator().next();
        assertTrue(pay.getStringExtra("order").contains("\"orderId\":\"" + order.orderId + "\""));
        // The amount due matches the ¥2030.00 total shown, and the order's items come in this key
        // order.
        assertEquals("2030.00", order.needPay);
        assertEquals("C001", order.carId);
        assertEquals("2030-05-01 10:05", order.pickCarDate);
        assertEquals("S01", order.returnStationId);
        assertEquals("[ORDERRENT, ORDERMILEAGE, ORDERINSURANCE, ORDERDEPOSIT, FIIRSTRENT]", order.items.keySet().toString());

        order.status = "7";
        DivideCarDetailActivity2 combo = Host.start(DivideCarDetailActivity2.class,
                detailIntent("C001", "3").putExtra("comboId", "M01"));
        // Package M01 brings its own times and price: the total is ¥2234.00 and the pick-up comes
        // from the package rather than from NOW.
        Host.awaitText(combo, R.id.tv_total_price, "¥2234.00");
        assertEquals("05-04 09:00", Host.text(combo, R.id.in_take_car_time));
        // Dialogs from the first booking are cleared so Host.dialog finds the new confirmation.
        ShadowDialog.reset();
        Host.click(combo, R.id.commit);
        Host.click(Host.dialog("取车网点：").findViewById(R.id.bt_ok));
        assertEquals(DividTimePayActivity.class.getName(), Host.nextStarted(combo).getComponent().getClassName());
        // The second of the server's orders is read as the package booking, holding M01, the
        // package's return time and its due amount.
        State.Order booked = new java.util.ArrayList<State.Order>(Host.server().state.orders.values()).get(1);
        assertEquals("M01", booked.comboId);
        assertEquals("2030-05-05 18:00", booked.returnCarDate);
        assertEquals("2234.00", booked.needPay);
    }

    /** From convertTime hours up to a day the hourly rent is charged as a day, after a notice. */
    @Test
    public void longHourlyRentIsChargedByTheDay() {
        DivideCarDetailActivity2 detail = openDetail("C001", "3");
        openPicker(detail);
        // 11:00 to 16:00 is five hours, quoted at ¥85.00 as hourly rent.
        pick("2030-05-01 11:00");
        pick("2030-05-01 16:00");
        Host.awaitText(detail, R.id.car_price, "¥85.00");
        Host.click(detail, R.id.in_return_car_time_click);
        // Moving the return to six hours brings up the day-rate notice and keeps 16:00 until its
        // left button is tapped; then rent becomes ¥168.00 and insurance ¥30.00.
        pick("2030-05-01 17:00");
        Dialog notice = Host.dialog("您的用车时间较长，我们将按照日租计费。");
        assertEquals("05-01 16:00", Host.text(detail, R.id.in_return_car_time));
        Host.click(notice.findViewById(R.id.btn_dialog_left));
        Host.awaitText(detail, R.id.car_price, "¥168.00");
        assertEquals("¥30.00", Host.text(detail, R.id.car_insurance_price));
        Host.click(detail, R.id.in_return_car_time_click);
        // A return at noon the next day is 26 hours after pick-up and costs 2 × 168 = ¥336.00, so
        // the part day beyond the first is charged as a whole day.
        pick("2030-05-02 12:00");
        Host.awaitText(detail, R.id.car_price, "¥336.00");
    }

    /** The deposit switch: waived with enough bail, refused without or while it is refunded. */
    @Test
    public void depositAndSofmpSwitchesMoveTheTotal() {
        State.User user = Host.login();
        user.idStatus = "1";
        user.driverStatus = "1";
        // A bail of 2000.00 covers the deposit, so it shows as waived and the total is 25 + 5 =
        // 30; the options switch adds 20, and turning the waiver off puts the 2000.00 deposit
        // back.
        user.bail = "2000.00";
        DivideCarDetailActivity2 detail = openDetail("C001", "3");
        assertEquals("已免", Host.text(detail, R.id.car_cash_price));
        assertEquals("¥30.00", Host.text(detail, R.id.tv_total_price));
        detail.findViewById(R.id.swithButton).performClick();
        assertEquals("¥50.00", Host.text(detail, R.id.tv_total_price));
        detail.findViewById(R.id.free_cash_swithButton).performClick();
        assertEquals("¥2050.00", Host.text(detail, R.id.tv_total_price));
        assertEquals("¥2000.00", Host.text(detail, R.id.car_cash_price));

        // Without bail the waiver switch is refused with a dialog and stays off, so the total
        // keeps the deposit.
        user.bail = "0.00";
        DivideCarDetailActivity2 noBail = openDetail("C001", "3");
        noBail.findViewById(R.id.free_cash_swithButton).performClick();
        Host.dialog("免押金功能只能在充值保证金后使用，请联系您的租车公司。");
        assertFalse(((android.widget.CompoundButton) noBail.findViewById(R.id.free_cash_swithButton)).isChecked());
        assertEquals("¥2030.00", Host.text(noBail, R.id.tv_total_price));

        // Bail is still 0.00 here, yet the refund-in-progress message is the one shown.
        user.bailRefunding = true;
        DivideCarDetailActivity2 refunding = openDetail("C001", "3");
        refunding.findViewById(R.id.free_cash_swithButton).performClick();
        Host.dialog("抱歉，您的保证金正在退款中，无法使用。");
    }

    /** Pick-up from 5 min after the server time up to advTimeMax; return from rentTime hours up to rentDay days; a daily rent of one day is fixed. */
    @Test
    public void timePickersKeepTheirLimits() {
        DivideCarDetailActivity2 detail = openDetail("C001", "3");
        openPicker(detail);
        // Pick-up runs from five minutes after NOW to 10:00 the next day.
        assertEquals("2030-05-01 10:05~2030-05-02 10:00", Host.timeRange());
        pick("2030-05-01 12:00");
        // After a 12:00 pick-up, the return runs from one hour to seven days after it, and the far
        // end is accepted.
        assertEquals("2030-05-01 13:00~2030-05-08 12:00", Host.timeRange());
        pick("2030-05-08 12:00");
        Host.awaitText(detail, R.id.in_return_car_time, "05-08 12:00");

        // Business type "2" is a daily rent: the return is fixed one day after the default
        // pick-up, and tapping it toasts instead of opening a picker.
        DivideCarDetailActivity2 daily = openDetail("C006", "2");
        assertEquals("05-02 10:05", Host.text(daily, R.id.in_return_car_time));
        Host.clickToast(daily, R.id.in_return_car_time_click, "日租为固定时长租赁，不可更改还车时间！");
        assertNull(Host.timePicker());
    }

    /** Without default times (server time not had) the return time and the commit ask for times. */
    @Test
    public void asksForTimesFirst() {
        Host.login();
        // Only create runs before the network is cut, so the later lifecycle steps run offline and
        // the server time is never fetched.
        ActivityController<DivideCarDetailActivity2> controller =
                Robolectric.buildActivity(DivideCarDetailActivity2.class, detailIntent("C001", "3")).create();
        Host.network(-1);
        final DivideCarDetailActivity2 detail = controller.start().postCreate(null).resume().visible().get();
        Host.toast("网络连接不可用，请稍后重试！");
        assertEquals("选择取车时间", Host.text(detail, R.id.in_take_car_time));
        // With the network back but no pick-up time, the return row and the commit are each
        // refused with their own toast.
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.clickToast(detail, R.id.in_return_car_time_click, "请选取取车时间！");
        Host.clickToast(detail, R.id.commit, "取车、还车时间不能为空！");
    }

    /** Detail that cannot be fetched offline shows the no-network panel; retry loads it. */
    @Test
    public void offlineDetailOffersRetry() {
        // Offline from the start, the detail itself cannot load; once the network is back, the
        // retry button loads it and hides the panel.
        Host.network(-1);
        DivideCarDetailActivity2 detail = Host.start(DivideCarDetailActivity2.class, detailIntent("C002", "3"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.no_net_ground).getVisibility());
        Host.network(ConnectivityManager.TYPE_WIFI);
        Host.click(detail, R.id.no_net_repeat);
        Host.awaitText(detail, R.id.toolbar_title, "丰田凯美瑞");
        assertEquals(View.GONE, detail.findViewById(R.id.no_net_ground).getVisibility());
    }

    /** What the detail does with SUBMIT_ORDER's refusals and a pick-up time passed meanwhile. */
    @Test
    public void submissionRefusals() {
        State.User user = Host.login();
        user.idStatus = "1";
        user.driverStatus = "1";
        // An open order of status "2" blocks the booking; the dialog's left button opens the order
        // list with isClear set.
        State.Order open = Host.order("900", "2");
        DivideCarDetailActivity2 detail = submit("C001");
        Dialog unfinished = Host.dialog("您有尚未完结的订单,是否立即查看");
        Host.click(unfinished.findViewById(R.id.btn_dialog_left));
        Intent orders = Host.nextStarted(detail);
        assertEquals(OrdersManageActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(orders.getBooleanExtra("isClear", false));

        // Status "3" with 35.00 owed blocks it with the arrears message instead.
        open.status = "3";
        open.oweFeeMoney = "35.00";
        submit("C001");
        Host.dialog("\t\t您有欠费的订单，请补缴欠费后再次下单。");

        // With that order settled, C002 is refused because order 901 of another phone holds it.
        open.status = "6";
        open.oweFeeMoney = "0.00";
        State.Order other = Host.order("901", "1");
        other.phone = "13900000009";
        other.carId = "C002";
        submit("C002");
        Host.dialog("该车辆已被他人预订，请选择其他车辆");

        // Opened at NOW, the detail has pick-up at 10:05; moving the server clock to 10:06 puts
        // that time in the past, so the commit is refused.
        DivideCarDetailActivity2 late = openDetail("C001", "3");
        Screens.rental().clock = "2030-05-01 10:06";
        Host.click(late, R.id.commit);
        Host.dialog("抱歉，已超过取车时间，请重新选择！");
        // The two orders are the seeded 900 and 901; none of the refused submissions stored an
        // order.
        assertEquals(2, Host.server().state.orders.size());
    }

    /** Opens the detail, commits and confirms the order. */
    static DivideCarDetailActivity2 submit(String carId) {
        DivideCarDetailActivity2 detail = openDetail(carId, "3");
        ShadowDialog.reset(); // the earlier details' dialogs are behind this one
        Host.click(detail, R.id.commit);
        Host.click(Host.dialog("取车网点：").findViewById(R.id.bt_ok));
        return detail;
    }
}
