/*
 * Exercises renewal from the order side. Each test builds an order in backend State, opens
 * DelayOrderActivity (through delay) or OrderDetailActivity, acts on the widgets, and checks both
 * the texts shown and the changes to the order's renewals. RentalApi.current.clock sets the
 * current time the backend prices against, so a test must move it before the call it should
 * affect. unpaid seeds a pending renewal straight into the order, so the detail screen meets it on
 * 续租.
 */
package cn.zaldarix.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.RentalApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.DelayOrderActivity;
import cn.zaldarix.app.activity.order.DelayOrderUnPaidActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.handsomedog.R;

/** Renewal (续租): pricing, confirming, the unpaid renewal and its cancellation (J79-J82). */
@RunWith(RobolectricTestRunner.class)
public class RenewalTest {

    @Before
    public void setUp() {
        Host.prepare();
        OrderTesting.user();
    }

    /** The order in use from 08:00 to 12:00 (4 h at 15.00). */
    private static State.Order riding() {
        return OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 12:00", 4);
    }

    /**
     * Opens the renewal screen with the extras it reads; renewalExist and rentHour are sent as
     * strings. The notice dialog is dismissed first, and the screen is returned only once the
     * order number shows, so callers can click at once.
     */
    private static DelayOrderActivity delay(State.Order order, String type) {
        Intent intent = Host.intent(DelayOrderActivity.class).putExtra("orderId", order.orderId)
                .putExtra("renewalExist", "false").putExtra("type", type).putExtra("rentHour", "24")
                .putExtra("orderNumber", order.orderNumber).putExtra("returnCarDate", order.returnCarDate);
        DelayOrderActivity screen = OrderTesting.start(DelayOrderActivity.class, intent);
        OrderTesting.tap("每个订单仅可续租两次，请您在10分钟内支付完毕，给您带来的不便敬请谅解！", "我知道了");
        OrderTesting.waitShows(screen, order.orderNumber);
        return screen;
    }

    /** J79: a new return time 2 h later prices 30.00 rent, insurance 赠送 (CALC_DELAY). */
    @Test
    public void priceRenewal() {
        DelayOrderActivity screen = delay(riding(), "3");
        Host.click(screen, R.id.in_return_car_time);
        Host.pickTime("2030-05-06 14:00");
        // Two extra hours at 15.00 give ¥30.00. fram2, which renewalTimeAndPrice shows holding the
        // overtime fee, stays hidden because the order is not overdue.
        OrderTesting.waitShows(screen, "¥30.00");
        assertEquals("2030-05-06 14:00", Host.text(screen, R.id.tv_car_time1));
        assertEquals("¥30.00", Host.text(screen, R.id.carzujin));
        assertEquals(View.GONE, screen.findViewById(R.id.fram2).getVisibility());
    }

    /** J80: 确认 records the unpaid renewal (SUBMIT_DELAY) and opens the payment for it. */
    @Test
    public void confirmRenewal() throws Exception {
        State.Order order = riding();
        DelayOrderActivity screen = delay(order, "3");
        Host.click(screen, R.id.in_return_car_time);
        // 13:30 is 1.5 h past the 12:00 return, yet the price is still ¥30.00, the same as the 2 h
        // in priceRenewal.
        Host.pickTime("2030-05-06 13:30");
        OrderTesting.waitShows(screen, "¥30.00");
        Host.click(screen, R.id.tv_confirm);
        // The confirm stores the renewal in order.renewals, so it is read only after the payment
        // screen has started. The payment JSON carries its id as sonRenewalId and its price as
        // needPay.
        Intent pay = Host.nextStarted(screen);
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        JSONObject bean = new JSONObject(pay.getStringExtra("order"));
        State.Renewal renewal = order.renewals.get(0);
        assertEquals(renewal.renewalId, bean.getString("sonRenewalId"));
        assertEquals("30.00", bean.getString("needPay"));
        assertEquals("2030-05-06 13:30", renewal.newReturnTime);
        assertTrue(screen.isFinishing());
    }

    /** An unpaid renewal of the order, 2 h from 12:00, made at NOW. */
    static State.Renewal unpaid(State.Order order) {
        // Written straight into the order as a confirmed but unpaid renewal. newReturnTime is
        // fixed at 14:00 whatever the order, and the three items add up to the 30.00 amount.
        State.Renewal renewal = new State.Renewal();
        renewal.renewalId = "R" + Host.server().state.newId();
        renewal.createTime = OrderTesting.NOW;
        renewal.oldReturnTime = order.returnCarDate;
        renewal.startTime = order.returnCarDate;
        renewal.newReturnTime = "2030-05-06 14:00";
        renewal.items.put("ORDERRENT", "30.00");
        renewal.items.put("ORDERINSURANCE", "0.00");
        renewal.items.put("ORDERMILEAGE", "0.00");
        renewal.amount = "30.00";
        order.renewals.add(renewal);
        return renewal;
    }

    /** J81: 续租 with a renewal unpaid → ec00058 dialog → 支付订单 → the unpaid screen → its payment. */
    @Test
    public void payUnpaidRenewal() throws Exception {
        State.Order order = riding();
        State.Renewal renewal = unpaid(order);
        OrderDetailActivity detail = OrderDetailTest.detail(order, 1);
        // tv_menu on the detail screen is the 续租 entry; with a pending renewal it raises the
        // dialog instead of opening DelayOrderActivity.
        Host.click(detail, R.id.tv_menu);
        OrderTesting.tap("您有一个未支付的续租订单，请支付或取消后再续租", "支付订单");
        // The detail screen's launch is only recorded, so its intent is started by hand to reach
        // the unpaid screen.
        DelayOrderUnPaidActivity screen = OrderTesting.start(DelayOrderUnPaidActivity.class, Host.nextStarted(detail));
        assertEquals("¥30.00", Host.text(screen, R.id.realPay));
        assertEquals("2030-05-06 14:00", Host.text(screen, R.id.tv_car_time1));
        assertEquals(View.GONE, screen.findViewById(R.id.fram2).getVisibility());
        Host.click(screen, R.id.tv_confirm);
        // Paying from the unpaid screen sends the same renewal id and price as a fresh confirm
        // does in confirmRenewal.
        JSONObject bean = new JSONObject(Host.nextStarted(screen).getStringExtra("order"));
        assertEquals(renewal.renewalId, bean.getString("sonRenewalId"));
        assertEquals("30.00", bean.getString("needPay"));
    }

    /** J82: the ec00058 dialog's 取消订单 drops the unpaid renewal (CANCEL_RENEW) → "续租订单已取消". */
    @Test
    public void cancelUnpaidRenewal() {
        State.Order order = riding();
        unpaid(order);
        OrderDetailActivity detail = OrderDetailTest.detail(order, 1);
        Host.click(detail, R.id.tv_menu);
        OrderTesting.tap("您有一个未支付的续租订单，请支付或取消后再续租", "取消订单");
        Host.toast("续租订单已取消");
        assertTrue(order.renewals.isEmpty());
    }

    /**
     * Renewal time and price: overdue → counted from now with the overtime priced apart; a daily
     * rent adds a fixed day at the day price; a time no longer after the return → ec00048; an
     * unpaid renewal lapses after 10 minutes.
     */
    @Test
    public void renewalTimeAndPrice() {
        // Overdue case: 30 minutes past the 12:00 return, the start is titled 当前时间 and reads
        // 12:30. A pick of 13:30 then prices ¥15.00 rent plus ¥15.00 overtime in fram2, ¥30.00 in
        // all.
        RentalApi.current.clock = "2030-05-06 12:30";
        DelayOrderActivity screen = delay(riding(), "3");
        assertEquals("当前时间", Host.text(screen, R.id.tv_title));
        assertEquals("2030-05-06 12:30", Host.text(screen, R.id.tv_car_time));
        Host.click(screen, R.id.in_return_car_time);
        Host.pickTime("2030-05-06 13:30");
        OrderTesting.waitShows(screen, "¥30.00");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fram2).getVisibility());
        assertEquals("¥15.00", Host.text(screen, R.id.tv_csf));
        assertEquals("¥15.00", Host.text(screen, R.id.carzujin));

        // A daily order (businessType "2", 0 rent hours) returning 05-07 08:00 is extended by one
        // fixed day to 05-08 08:00 at ¥198.00 with no time pick. The clock is reset first so it is
        // not overdue.
        State.Order daily = OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-07 08:00", 0);
        daily.businessType = "2";
        RentalApi.current.clock = OrderTesting.NOW;
        screen = delay(daily, "2");
        OrderTesting.waitShows(screen, "¥198.00");
        assertEquals("2030-05-08 08:00", Host.text(screen, R.id.tv_car_time1));

        screen = delay(riding(), "3");
        // The clock moves only after the screen is open, so the check runs at pick time. 12:30 is
        // after the 12:00 return but before the 13:00 now, and is refused.
        RentalApi.current.clock = "2030-05-06 13:00";
        Host.click(screen, R.id.in_return_car_time);
        Host.pickTime("2030-05-06 12:30");
        Host.toast("续租时间不正确，请重新选择还车时间");

        State.Order order = riding();
        unpaid(order);
        // At 10:11 the renewal made at NOW counts as lapsed. 续租 goes straight to
        // DelayOrderActivity with no dialog, and the renewal is dropped from the order.
        RentalApi.current.clock = "2030-05-06 10:11";
        OrderDetailActivity detail = OrderDetailTest.detail(order, 1);
        Host.click(detail, R.id.tv_menu);
        assertEquals(DelayOrderActivity.class.getName(), Host.nextStarted(detail).getComponent().getClassName());
        assertTrue(order.renewals.isEmpty());
    }
}
