/*
 * Robolectric tests for the order detail screen across booked, in-use, returned, finished, unpaid,
 * combo and store orders. Each test creates an order in backend state through OrderTesting and
 * opens the detail with the order id and rent type. The helper then waits until the order number
 * shows before the test checks shown text, follow-on intents and server-side changes such as
 * status, balance and the feedback list. Tests that replace a server route or the seeded cancel
 * reasons restore them in finally. chooseReason lays out the cancel dialog so that its reason list
 * has real rows to click.
 */
package cn.zaldarix.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.HomeApi;
import backend.RentalApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.CarDamageActivity;
import cn.zaldarix.app.activity.order.DelayOrderActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrderDetailPayAfterActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.qrcode.CustomScanAct;
import cn.zaldarix.handsomedog.R;

/** The order detail: short and store orders, stations, cancel, renewal, pay panel, return reminder (J71-J73, J75-J78). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    /**
     * Created in setUp and read back later for the balance after a refund.
     */
    private State.User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = OrderTesting.user();
    }

    /**
     * In these tests rentType 1 opens short-rent orders and 2 opens store orders. Waiting for the
     * order number to appear is taken as the sign that the detail has loaded.
     */
    static OrderDetailActivity detail(State.Order order, int rentType) {
        Intent intent = Host.intent(OrderDetailActivity.class).putExtra("orderId", order.orderId)
                .putExtra("rentType", rentType).putExtra("isClear", true);
        OrderDetailActivity screen = OrderTesting.start(OrderDetailActivity.class, intent);
        OrderTesting.waitShows(screen, order.orderNumber);
        return screen;
    }

    /**
     * J71: a paid booking: number, status, car, licence, company; the use-car bar opens vehicle control,
     * which shows the order's car and opens the code scan (J144), damage report (J95) and settlement (J83).
     * A returned order's status follows its violation check: 待查违章中, with a violation 违章未处理.
     */
    @Test
    public void shortRentDetailAndUseCar() {
        State.Order order = OrderTesting.shortOrder("1", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        OrderDetailActivity screen = detail(order, 1);
        assertEquals("已预订", Host.text(screen, R.id.tv_order_status_value));
        assertEquals("大众朗逸", Host.text(screen, R.id.tv_car_type));
        assertEquals("北京畅行汽车租赁", Host.text(screen, R.id.tv_company_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_use_car).getVisibility());
        Host.click(screen, R.id.btn_use_car);
        // The intent started by the use-car button is used to open vehicle control itself.
        VehicleControlActivity2 control = OrderTesting.start(VehicleControlActivity2.class, Host.nextStarted(screen));
        OrderTesting.waitShows(control, "京A·12345");
        assertEquals("大众朗逸", Host.text(control, R.id.tv_vc_car_name));
        assertEquals("王府井网点", Host.text(control, R.id.tv_vc_pick_station));
        assertEquals("东单网点", Host.text(control, R.id.tv_vc_return_station));
        assertEquals("已预订", Host.text(control, R.id.tv_vc_status));

        Host.click(control, R.id.tv_vc_scan);
        Intent scan = Host.nextStarted(control);
        // The scan is started for a result, with IntentIntegrator's request code.
        assertEquals(IntentIntegrator.REQUEST_CODE, shadowOf(control).getNextStartedActivityForResult().requestCode);
        CustomScanAct typed = Host.start(CustomScanAct.class, scan);
        Host.click(typed, R.id.tv_input_code);
        ((EditText) typed.findViewById(R.id.et_inputcode)).setText("V2002");
        Host.click(typed, R.id.tv_commit);
        // Robolectric does not route one activity's result to another by itself. receiveResult
        // hands the scan screen's result code and intent to vehicle control, which then shows the
        // typed number.
        shadowOf(control).receiveResult(scan, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
        assertEquals("V2002", Host.text(control, R.id.tv_vc_car_number));

        Host.click(control, R.id.tv_vc_damage);
        Intent damage = Host.nextStarted(control);
        assertEquals(CarDamageActivity.class.getName(), damage.getComponent().getClassName());
        assertEquals("C001", damage.getStringExtra("carId"));
        assertEquals(order.orderId, damage.getStringExtra("orderId"));
        Host.click(control, R.id.tv_vc_settle);
        Intent settle = Host.nextStarted(control);
        assertEquals(OrderDetailPayAfterActivity.class.getName(), settle.getComponent().getClassName());
        assertEquals(order.orderId, settle.getStringExtra("orderId"));
        // The default here is true, so the assertion needs isComboOrder to be explicitly false.
        assertFalse(settle.getBooleanExtra("isComboOrder", true));

        State.Order returned = OrderTesting.shortOrder("3", "2030-05-05 13:00", "2030-05-05 15:00", 2);
        // A returned order with no violation on record shows the pending-check status.
        assertEquals("待查违章中", Host.text(detail(returned, 1), R.id.tv_order_status_value));
        backend.EnterpriseApi.Peccancy peccancy = new backend.EnterpriseApi.Peccancy();
        peccancy.peccancyId = "P1";
        peccancy.orderId = returned.orderId;
        peccancy.status = "0";
        // Adding a violation with status "0" for the same order changes the status shown when the
        // detail is opened again.
        backend.EnterpriseApi.current.peccancies.add(peccancy);
        assertEquals("违章未处理", Host.text(detail(returned, 1), R.id.tv_order_status_value));
    }

    /** A finished order whose reply has no returnViolationStatus shows. */
    @Test
    public void finishedOrderWithoutViolationStatus() {
        State.Order done = OrderTesting.shortOrder("6", "2030-05-05 13:00", "2030-05-05 15:00", 2);
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler plain = routes.get("/order/detail");
        Host.server().route("/order/detail", call -> {
            // Wraps the original handler: it builds the normal reply and only removes
            // returnViolationStatus from it.
            JsonObject reply = (JsonObject) plain.handle(call);
            reply.remove("returnViolationStatus");
            return reply;
        });
        try {
            OrderDetailActivity screen = detail(done, 1);
            Host.netIdle();
            // The missing field must not make the screen finish.
            assertFalse(screen.isFinishing());
        } finally {
            Host.server().route("/order/detail", plain);
        }
    }

    /** Leaving a package order's detail before the company info (couponSwitch "0") comes leaves the app up. */
    @Test
    public void leavingBeforeCompanyInfo() throws Exception {
        // Copies the YWX00002 company entry over YWX00001 before the order is created.
        HomeApi.current.companies.put("YWX00001", HomeApi.current.companies.get("YWX00002"));
        State.Order order = OrderTesting.postPayOrder("1", "2030-05-06 12:00");
        order.comboId = "M01";
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler plain = routes.get("/company/info");
        // asked tells the test the request has reached the server. answer holds the reply back
        // until the test releases it, or until TIMEOUT_MS passes.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch answer = new CountDownLatch(1);
        Host.server().route("/company/info", call -> {
            asked.countDown();
            try {
                answer.await(Host.TIMEOUT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return plain.handle(call);
        });
        try {
            OrderDetailActivity screen = Host.start(OrderDetailActivity.class, Host.intent(OrderDetailActivity.class)
                    .putExtra("orderId", order.orderId).putExtra("rentType", 1));
            OrderTesting.waitShows(screen, order.orderNumber);
            assertTrue(asked.await(Host.TIMEOUT_MS, TimeUnit.MILLISECONDS));
            // All screens are closed while the reply is held. Releasing it and idling the network
            // and main looper then delivers the reply to a screen that has gone, and the test
            // passes if nothing throws.
            Host.closeAll();
            answer.countDown();
            Host.netIdle();
            Host.idle();
        } finally {
            // Counting down again ensures the handler never waits out the timeout if the test
            // stopped early. countDown on a latch already at zero does nothing.
            answer.countDown();
            Host.server().route("/company/info", plain);
        }
    }

    /** J72: a store booking: car type, stores, store phone, the rent card. */
    @Test
    public void storeOrderDetail() {
        State.Order order = OrderTesting.storeOrder("0", "2030-05-07 09:00", "2030-05-09 09:00", 2);
        OrderDetailActivity screen = detail(order, 2);
        assertEquals("大众朗逸", Host.text(screen, R.id.tv_car_type));
        assertEquals("王府井门店", Host.text(screen, R.id.tv_shop_name));
        assertEquals("010-88886666", Host.text(screen, R.id.tv_telephone));
        // The rent amount may appear in any view, so the whole screen is searched.
        assertTrue(OrderTesting.shows(screen, "¥336.00"));
    }

    /** J73: the return row asks RETURN_CAR_STATIONS_URL for the car and opens the station map (type "3"). */
    @Test
    public void returnStationsOpenMap() {
        State.Order order = OrderTesting.shortOrder("1", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        OrderDetailActivity screen = detail(order, 1);
        Host.click(screen, R.id.rl_return_car_loc);
        Intent map = Host.nextStarted(screen);
        assertEquals(CarOrStationLocActivity2.class.getName(), map.getComponent().getClassName());
        assertEquals("3", map.getStringExtra("type"));
        // Type "3" opens the station map, and the station list goes in the data extra.
        assertTrue(map.getStringExtra("data").contains("东单网点"));
    }

    /** J75: cancel a paid booking: fee 0.00, reasons, CANCEL_ORDER and the reason as feedback; paid money back. */
    @Test
    public void cancelPaidBooking() {
        State.Order order = OrderTesting.shortOrder("1", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        OrderDetailActivity screen = detail(order, 1);
        Host.click(screen, R.id.tv_menu);
        // The fee dialog for a paid booking shows 0.00 and is passed with its continue button.
        OrderTesting.tap("取消订单需缴纳0.00元，您是否确定当前订单取消？", "继续");
        // Index 1 is the second reason, which the feedback check below shows to be the distance
        // reason.
        chooseReason(1);
        Host.toast("取消订单成功");
        assertEquals("7", order.status);
        // The order's payment is refunded to the user's balance, leaving 2045.00.
        assertEquals("2045.00", user.balance);
        // Feedback is sent asynchronously after the cancel succeeds.
        Host.await(() -> OrderTesting.api().feedbacks.size() == 1);
        assertEquals("车辆距离太远", OrderTesting.api().feedbacks.get(0)[1]);
    }

    /** A reason list longer than the screen: tapping a shown row cancels with that reason. */
    @Test
    public void cancelWithLongReasonList() {
        JsonObject settings = Host.server().seed.getAsJsonObject("order");
        JsonArray seeded = settings.getAsJsonArray("cancelReasons");
        // The 60 extra reasons go on a deep copy, so the seeded array stays unchanged and can be
        // put back.
        JsonArray reasons = seeded.deepCopy();
        for (int i = 1; i <= 60; i++) {
            reasons.add("原因" + i);
        }
        settings.add("cancelReasons", reasons);
        try {
            State.Order unpaid = OrderTesting.shortOrder("0", "2030-05-06 12:00", "2030-05-06 14:00", 2);
            OrderDetailActivity screen = detail(unpaid, 1);
            Host.click(screen, R.id.tv_menu);
            chooseReason(0);
        } finally {
            // The seed is restored before the toast check, once the cancel request has already
            // been made.
            settings.add("cancelReasons", seeded);
        }
        Host.toast("取消订单成功");
        Host.await(() -> OrderTesting.api().feedbacks.size() == 1);
        assertEquals("行程有变，暂不需要用车", OrderTesting.api().feedbacks.get(0)[1]);
    }

    /** Taps reason row index in the cancel dialog and confirms. */
    static void chooseReason(int index) {
        final Dialog dialog = Host.dialog("行程有变，暂不需要用车"); // the first reason, shown however long the list
        View root = dialog.getWindow().getDecorView();
        // The dialog is measured at exactly 1080 wide and at most 1920 tall, then laid out, so the
        // ListView creates child views for the rows that fit.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        ListView list = (ListView) dialog.findViewById(R.id.lv_reasons);
        // getChildAt counts from the first visible row, which is row 0 because the list has not
        // scrolled. So index works here only for rows within the first screen.
        list.performItemClick(list.getChildAt(index), index, index);
        Host.click(dialog.findViewById(R.id.rl_sure));
    }

    /** J76: in use, 续租 asks DELAY_ORDER_INFO and opens the renewal with its hours and type. */
    @Test
    public void renewalOpensDelayScreen() {
        State.Order order = OrderTesting.shortOrder("2", "2030-05-06 09:00", "2030-05-06 12:00", 3);
        OrderDetailActivity screen = detail(order, 1);
        // An in-use order (status "2") labels the menu as renewal instead of cancel.
        assertEquals("续租", Host.text(screen, R.id.tv_menu));
        Host.click(screen, R.id.tv_menu);
        Intent delay = Host.nextStarted(screen);
        assertEquals(DelayOrderActivity.class.getName(), delay.getComponent().getClassName());
        // The renewal data travels as string extras, including renewalExist, the rent hours and
        // the type.
        assertEquals("false", delay.getStringExtra("renewalExist"));
        assertEquals("24", delay.getStringExtra("rentHour"));
        assertEquals("3", delay.getStringExtra("type"));
    }

    /** J77: a returned order 2 h late without deposit owes 30.00: the panel pays it as type 4 after CHECK_PAY_AMOUNT. */
    @Test
    public void payPanelPaysArrears() throws Exception {
        // Planned end 08:00, real return 09:40, the deposit item removed and 45.00 of 45.00 paid.
        // The screen must show ¥30.00 still owed, with the pay panel visible.
        State.Order order = OrderTesting.shortOrder("3", "2030-05-06 06:00", "2030-05-06 08:00", 2);
        order.useBond = "1";
        order.items.remove("ORDERDEPOSIT");
        order.orderAmount = "45.00";
        order.paidAmount = "45.00";
        order.realReturnCarDate = "2030-05-06 09:40";
        OrderDetailActivity screen = detail(order, 1);
        OrderTesting.waitShows(screen, "¥30.00");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_order_detail_pay_comfirm).getVisibility());
        Host.click(screen, R.id.tv_confirm);
        Intent pay = Host.nextStarted(screen);
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject bean = new JSONObject(pay.getStringExtra("order"));
        // The pay screen receives the order as JSON, with order type 4 and 30.0 to pay.
        assertEquals(4, bean.getInt("orderType"));
        assertEquals(30.0, bean.getDouble("needPay"), 0.001);
    }

    /** J78: 10 minutes before the return the reminder shows once per order; 知道了 hides it. */
    @Test
    public void returnReminderShownOnce() {
        State.Order order = OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 10:10", 3);
        OrderDetailActivity screen = detail(order, 1);
        Host.await(() -> screen.findViewById(R.id.rl_mask_rerent).getVisibility() == View.VISIBLE);
        Host.click(screen, R.id.iv_mask_rerent_know);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_mask_rerent).getVisibility());
        OrderDetailActivity again = detail(order, 1);
        // Idling the network first gives any late reply the chance to show the reminder before the
        // check that it stays hidden.
        Host.netIdle();
        assertEquals(View.GONE, again.findViewById(R.id.rl_mask_rerent).getVisibility());
    }

    /**
     * Cancellation by order state: unpaid booking → reasons at once (no fee); combo booking → 5-a-day
     * reminder, no feedback; too late → ec00095 dialog; store booking → CLEAR_CURRENT_ORDER.
     */
    @Test
    public void cancellationPathsByState() {
        // The clock is saved so that it can be restored after the late case.
        String clock = RentalApi.current.clock;
        State.Order late = OrderTesting.shortOrder("1", "2030-05-06 10:30", "2030-05-06 12:00", 2);
        OrderDetailActivity screen = detail(late, 1);
        // The clock moves one minute past the 10:30 pick-up only after the screen has opened, so
        // the menu click sees a late cancel and the status stays "1".
        RentalApi.current.clock = "2030-05-06 10:31";
        Host.click(screen, R.id.tv_menu);
        Host.dialog("已过取车时间，订单不能取消");
        assertEquals("1", late.status);
        RentalApi.current.clock = clock;

        State.Order unpaid = OrderTesting.shortOrder("0", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        screen = detail(unpaid, 1);
        Host.click(screen, R.id.tv_menu);
        chooseReason(0);
        Host.toast("取消订单成功");
        assertEquals("7", unpaid.status);
        // An unpaid booking is cancelled with 0.00 liquidated damages, and one feedback is sent.
        assertEquals("0.00", unpaid.liquidatedDamages);
        Host.await(() -> OrderTesting.api().feedbacks.size() == 1);

        State.Order combo = OrderTesting.shortOrder("0", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        combo.comboId = "M01";
        screen = detail(combo, 1);
        Host.click(screen, R.id.tv_menu);
        // A combo booking shows the daily-limit confirmation instead of the reason list.
        OrderTesting.tap("每日取消订单累计达到5次，当日将不能在再租用车辆，您是否确认取消订单？", "确定");
        Host.toast("取消订单成功");
        assertEquals("7", combo.status);

        State.Order store = OrderTesting.storeOrder("0", "2030-05-07 09:00", "2030-05-08 09:00", 1);
        screen = detail(store, 2);
        Host.click(screen, R.id.tv_menu);
        OrderTesting.tap("每日取消订单累计达到5次，当日将不能在再租用车辆，您是否确认取消订单？", "确定");
        OrderTesting.waitShows(screen, "已取消");
        assertEquals("7", store.status);
        Host.netIdle();
        // The combo and store cancels add no feedback, so the count stays at the one sent for the
        // unpaid booking.
        assertEquals(1, OrderTesting.api().feedbacks.size());
    }
}
