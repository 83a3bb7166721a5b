/*
 * Drives the post-pay screens under Robolectric against the in-process backend state: tests seed
 * orders or coupons through OrderTesting, start a screen with OrderTesting.start, wait until
 * server text appears, then click and check toasts, dialogs, started intents and the mutated
 * State.Order. setUp logs in a user at the 10:00 clock and makes the company the app reads answer
 * as the post-pay one. Tests that change the clock or an order's state do it after the screen has
 * loaded, so the server sees the change only when the button is clicked.
 */
package cn.zaldarix.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.HomeApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.ChooseCouponActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrderDetailPayAfterActivity;
import cn.zaldarix.app.activity.order.VehicleControlActivity2;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailActivity;
import cn.zaldarix.app.activity.payAfter.cardetail.PayAfterCarDetailFragment;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.handsomedog.R;

/** Post-pay (先用车后付费): the car, the order, cancel, coupons and settlement (J65-J67, J74, J83-J85). */
@RunWith(RobolectricTestRunner.class)
public class PostPayTest {

    /**
     * The logged-in user from setUp; the coupon tests add their coupons to it.
     */
    private State.User user;

    @Before
    public void setUp() {
        Host.prepare();
        // OrderTesting.user sets the clock to 10:00, before the 10:15 pick-up time that the cancel
        // test depends on.
        user = OrderTesting.user();
        // the app's company (ApiUrls reads YWX00001 once a run) answers as the post-pay company YWX00002
        HomeApi.current.companies.put("YWX00001", HomeApi.current.companies.get("YWX00002"));
    }

    private static PayAfterCarDetailActivity car() {
        return car("C003", "", "北汽EU5");
    }

    private static Intent carIntent(String carId, String regionalId) {
        // businessType "3" matches the hourly and post-pay orders that OrderTesting seeds, and the
        // empty comboId chooses no package.
        return Host.intent(PayAfterCarDetailActivity.class).putExtra("carId", carId)
                .putExtra("regionalId", regionalId).putExtra("comboId", "").putExtra("businessType", "3");
    }

    private static PayAfterCarDetailActivity car(String carId, String regionalId, String name) {
        PayAfterCarDetailActivity screen = OrderTesting.start(PayAfterCarDetailActivity.class, carIntent(carId, regionalId));
        // Waiting for the car name lets later assertions read fields that the first detail load
        // fills.
        OrderTesting.waitShows(screen, name);
        return screen;
    }

    /** J65: the car's name, pick-up station, licence, hour price and 不计免赔; a regional car's price and its 说明. */
    @Test
    public void carDetailShown() {
        PayAfterCarDetailActivity screen = car();
        assertFalse(loading(screen)); // the screen's 加载中... closes with the detail's first load
        assertEquals("东单网点", Host.text(screen, R.id.in_take_car_station));
        assertTrue(OrderTesting.shows(screen, "车牌照号：京A·34567"));
        assertTrue(OrderTesting.shows(screen, "¥12.00"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pll_regardless_of_franchise).getVisibility());
        assertEquals("不计免赔：¥20.00", Host.text(screen, R.id.tv_regardless_of_franchise));

        // The car with regional id R02 shows an area price, and its help tap opens the region's
        // rules dialog.
        screen = car("C004", "R02", "本田CR-V");
        assertEquals("¥40.00", Host.text(screen, R.id.tv_area_rent_price));
        Host.click(screen, R.id.area_price_desc_help);
        Host.dialog("西单区域车辆按区域价计费，仅可在本区域内取还车。");
        // ... and with its failure
        Host.network(-1);
        // Host.network(-1) was called just before this start, so the first load fails and the
        // await checks that the no-network view appears.
        final PayAfterCarDetailActivity offline = OrderTesting.start(PayAfterCarDetailActivity.class, carIntent("C003", ""));
        Host.await(() -> offline.findViewById(R.id.no_net_ground).getVisibility() == View.VISIBLE);
        // The loading dialog must close on a failed load as well as on a successful one.
        assertFalse(loading(offline));
    }

    /** Whether a 加载中... dialog shows. */
    private static boolean loading(Activity screen) {
        // getShownDialogs also returns dialogs already dismissed, so only those still showing
        // count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Host.withText(dialog.getWindow().getDecorView(), screen.getString(R.string.loading)) != null) {
                return true;
            }
        }
        return false;
    }

    /** J66: the return row lists the stations (RETURN_STATIONS) on the map screen, type "0". */
    @Test
    public void returnStationChoice() {
        PayAfterCarDetailActivity screen = car();
        Host.click(screen, R.id.in_return_car_station_click);
        Intent map = Host.nextStarted(screen);
        assertEquals(CarOrStationLocActivity2.class.getName(), map.getComponent().getClassName());
        // Type "0" and the station list in the data extra are what the map screen receives for
        // choosing a return station.
        assertEquals("0", map.getStringExtra("type"));
        assertTrue(map.getStringExtra("data").contains("王府井网点"));
    }

    /** J67: no return station → please_choose_station; same station → commit, the company's notice, 确定 → a post-pay order
     *  with 不计免赔, which its settlement bills as an item of its own. */
    @Test
    public void createPostPayOrder() {
        PayAfterCarDetailActivity screen = car();
        Host.click(screen, R.id.commit);
        Host.toast("请选择还车网点");
        // Ticking the same-station box fills the return station, so the second commit passes the
        // check that raised the toast.
        screen.findViewById(R.id.cb_same_or_not).performClick();
        Host.click(screen, R.id.commit);
        PayAfterCarDetailFragment car = (PayAfterCarDetailFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.carDetail_fragment);
        // openSOFMP "1" in the fragment's order parameters carries the 不计免赔 option into the new
        // order.
        assertEquals("1", car.buildOrderParams().get("openSOFMP"));
        // The order is created only after 确定 on the company notice, and the next started screen
        // carries its id.
        OrderTesting.tap("先用车后付费：下单后请尽快取车，还车后按实际用车时长和里程结算。", "确定");
        Intent next = Host.nextStarted(screen);
        assertEquals(PostPayOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The order is read back from the server state, so the checks cover what the server
        // stored.
        State.Order order = Host.server().state.orders.get(next.getStringExtra("orderId"));
        assertEquals("1", order.orderChargeType);
        assertEquals("C003", order.carId);
        order.status = "3"; // returned at once: an hour's use (17.00) and 不计免赔 (20.00)
        // Status is set before this screen starts, so its first load reads a returned order and
        // bills it.
        OrderDetailPayAfterActivity pay = OrderTesting.start(OrderDetailPayAfterActivity.class,
                Host.intent(OrderDetailPayAfterActivity.class).putExtra("orderId", order.orderId));
        OrderTesting.waitShows(pay, "实付金额：¥37.00");
        assertTrue(OrderTesting.shows(pay, "不计免赔"));
        assertTrue(OrderTesting.shows(pay, "¥20.00"));
    }

    private static PostPayOrderDetailsActivity postPayDetail(State.Order order) {
        Intent intent = Host.intent(PostPayOrderDetailsActivity.class).putExtra("orderId", order.orderId);
        PostPayOrderDetailsActivity screen = OrderTesting.start(PostPayOrderDetailsActivity.class, intent);
        // Waiting for the order number shows that the detail reply arrived.
        OrderTesting.waitShows(screen, order.orderNumber);
        return screen;
    }

    /** J84: the booked order: status, car, licence, stations; 用车 opens vehicle control. */
    @Test
    public void postPayOrderDetail() {
        State.Order order = OrderTesting.postPayOrder("0", "2030-05-06 10:15");
        PostPayOrderDetailsActivity screen = postPayDetail(order);
        assertEquals("已预订", Host.text(screen, R.id.order_status_textView));
        assertEquals("北汽EU5", Host.text(screen, R.id.car_name_textView));
        assertEquals("王府井网点", Host.text(screen, R.id.take_car_station_textView));
        Host.click(screen, R.id.orderDetails_commit);
        assertEquals(VehicleControlActivity2.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
    }

    /** J85: before the pick-up time: 继续 → reasons → cancelled, shown 已取消; after it: "订单取消失败". */
    @Test
    public void cancelPostPayOrder() {
        State.Order order = OrderTesting.postPayOrder("0", "2030-05-06 10:15");
        PostPayOrderDetailsActivity screen = postPayDetail(order);
        // The cancel button appears only after the load, so the click waits for it.
        Host.await(() -> screen.findViewById(R.id.orderDetails_cancel_order).getVisibility() == View.VISIBLE);
        Host.click(screen, R.id.orderDetails_cancel_order);
        OrderTesting.tap("确定取消订单？", "继续");
        OrderDetailTest.chooseReason(2);
        Host.toast("取消订单成功");
        OrderTesting.waitShows(screen, "已取消");
        assertEquals("7", order.status);
        // The feedback is recorded separately from the cancel, so it is awaited; element 1 of the
        // recorded entry holds the chosen reason's text.
        Host.await(() -> OrderTesting.api().feedbacks.size() == 1);
        assertEquals("等待时间过长", OrderTesting.api().feedbacks.get(0)[1]);

        State.Order late = OrderTesting.postPayOrder("0", "2030-05-06 10:15");
        PostPayOrderDetailsActivity again = postPayDetail(late);
        Host.await(() -> again.findViewById(R.id.orderDetails_cancel_order).getVisibility() == View.VISIBLE);
        // The clock passes the 10:15 pick-up only after the screen has loaded, so the refusal
        // comes at cancel time and the order stays "0".
        backend.RentalApi.current.clock = "2030-05-06 10:20";
        Host.click(again, R.id.orderDetails_cancel_order);
        OrderTesting.tap("确定取消订单？", "继续");
        Host.dialog("订单取消失败");
        assertEquals("0", late.status);
    }

    /** J83: the fees of a returned order; pay → PAY_ORDER → DividTimePayActivity type 9 with the amount; a package
     *  order of a company whose couponSwitch is "0" (YWX00002) offers no coupon. */
    @Test
    public void settlePostPayOrder() throws Exception {
        // returnedPostPay bills 2 hours at 12.00 (24.00), 20 km at 0.50 (10.00) and 5.00
        // insurance, making the 39.00 checked below.
        State.Order order = OrderTesting.returnedPostPay();
        Intent intent = Host.intent(OrderDetailPayAfterActivity.class).putExtra("orderId", order.orderId)
                .putExtra("isComboOrder", false);
        OrderDetailPayAfterActivity screen = OrderTesting.start(OrderDetailPayAfterActivity.class, intent);
        // The bare amount is awaited first; the labelled 实付金额 form is then checked on the loaded
        // screen.
        OrderTesting.waitShows(screen, "¥39.00");
        assertTrue(OrderTesting.shows(screen, "实付金额：¥39.00"));
        Host.click(screen, R.id.pll_should_pay);
        Intent pay = Host.nextStarted(screen);
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject bean = new JSONObject(pay.getStringExtra("order"));
        assertEquals(9, bean.getInt("orderType"));
        assertEquals("39.00", bean.getString("needPay"));

        OrderDetailPayAfterActivity combo = OrderTesting.start(OrderDetailPayAfterActivity.class,
                new Intent(intent).putExtra("isComboOrder", true));
        OrderTesting.waitShows(combo, "¥39.00");
        Host.await(() -> combo.findViewById(R.id.prl_gotonext).getVisibility() == View.GONE);
    }

    private static ChooseCouponActivity chooser(State.Order order) {
        Intent intent = Host.intent(ChooseCouponActivity.class).putExtra("orderId", order.orderId)
                .putExtra("useCouponOrNot", false).putExtra("couponId", "");
        return OrderTesting.start(ChooseCouponActivity.class, intent);
    }

    /** J74: the detail's coupon row lists the coupon (ORDER_COUPONS); picking it (USE_COUPON) answers 120 and the detail takes it off; 不使用 (119) puts it back. */
    @Test
    public void chooseCouponForOrder() {
        State.Order order = OrderTesting.returnedPostPay();
        // A 10.00 coupon usable from 20.00: the 39.00 order qualifies, so applying it leaves
        // 29.00.
        State.Coupon coupon = OrderTesting.coupon(user, "10", "20");
        OrderDetailActivity detail = OrderDetailTest.detail(order, 1);
        OrderTesting.waitShows(detail, "¥39.00");
        Host.click(detail, R.id.rl_choose_coupon);
        Intent choose = Host.nextStarted(detail);
        Instrumentation under = InstrumentationRegistry.getInstrumentation(); // the chooser covers the detail
        under.callActivityOnPause(detail);
        ChooseCouponActivity screen = Host.start(ChooseCouponActivity.class, choose);
        OrderTesting.waitShows(screen, "满20使用");
        Host.click(OrderTesting.row(screen, "满20使用"));
        Host.await(screen::isFinishing);
        // 120 is the result for a picked coupon, with its userCouponId in the couponId extra.
        assertEquals(120, shadowOf(screen).getResultCode());
        assertEquals(coupon.userCouponId, shadowOf(screen).getResultIntent().getStringExtra("couponId"));
        shadowOf(detail).receiveResult(choose, 120, shadowOf(screen).getResultIntent());
        under.callActivityOnResume(detail);
        // The total reloads after the resume, so the check waits while time passes.
        Host.awaitPassingTime(() -> "¥29.00".equals(Host.text(detail, R.id.tv_price_total)));
        under.callActivityOnPause(detail);
        // 119 with an empty couponId is the don't-use result, so the total returns to 39.00.
        shadowOf(detail).receiveResult(choose, 119, new Intent().putExtra("couponId", ""));
        under.callActivityOnResume(detail); // the amount to pay goes back (¥39.00 shows elsewhere too)
        Host.awaitPassingTime(() -> "¥39.00".equals(Host.text(detail, R.id.tv_price_total)));
    }

    /** Coupon results: "don't use" → 119; a coupon no longer usable → ec00120 dialog; an order not settled → ec00105. */
    @Test
    public void couponResults() {
        State.Order order = OrderTesting.returnedPostPay();
        State.Coupon coupon = OrderTesting.coupon(user, "10", "20");
        ChooseCouponActivity screen = chooser(order);
        Host.click(screen, R.id.rl_shoose_or_not);
        assertEquals(119, shadowOf(screen).getResultCode());
        assertEquals("", shadowOf(screen).getResultIntent().getStringExtra("couponId"));

        screen = chooser(order);
        OrderTesting.waitShows(screen, "满20使用");
        // Status "1" is set after the list shows, so the row is still offered but the server
        // refuses it on USE_COUPON.
        coupon.status = "1";
        Host.click(OrderTesting.row(screen, "满20使用"));
        Host.dialog("该优惠券不满足使用条件，请选择其他优惠券");

        // A status "2" order is still in use and not yet settled; the coupon with restriction 0 is
        // listed for it.
        State.Order riding = OrderTesting.postPayOrder("2", "2030-05-06 09:00");
        OrderTesting.coupon(user, "5", "0");
        screen = chooser(riding);
        OrderTesting.waitShows(screen, "满0使用");
        Host.click(OrderTesting.row(screen, "满0使用"));
        Host.toast("订单尚未结算，跳转到订单详情");
        assertEquals(OrderDetailActivity.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
    }
}
