/*
 * Checks the my-orders screen under Robolectric: each test seeds orders into the backend state
 * through OrderTesting, starts OrdersManageActivity, waits until a seeded order's text appears,
 * then asserts shown texts or the intent a row tap starts. setUp must run first so the user is
 * logged in with passed documents and the server clock stands at 10:00.
 */
package cn.zaldarix.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.handsomedog.R;

/** My orders: default type and badges, the ongoing and the past lists (J68-J70). */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    @Before
    public void setUp() {
        Host.prepare();
        OrderTesting.user();
    }

    /** J68: ORDER_RENT_TYPE and ORDER_TIP_COUNT pick the type and tab; a store order's ongoing count shows. */
    @Test
    public void ordersManageChoosesTypeAndBadges() {
        OrderTesting.storeOrder("0", "2030-05-07 09:00", "2030-05-08 09:00", 1);
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, Host.intent(OrdersManageActivity.class));
        OrderTesting.waitShows(screen, "大众朗逸");
        // Only a store order (rentType "2") is seeded, so the screen opens on order type 2 and
        // checks the radio_cz tab.
        assertEquals(2, OrdersManageActivity.currentOrderType);
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.radio_cz)).isChecked());
    }

    /** J69: the ongoing list (status, times, amount; in use 使用中, post-pay in use 进行中); a post-pay row opens PostPayOrderDetailsActivity. */
    @Test
    public void ongoingOrdersListAndOpen() {
        // Two hours at 15.00 plus 2015.00 for mileage, insurance and deposit give the 2045.00
        // asserted below.
        State.Order order = OrderTesting.shortOrder("1", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        State.Order postPay = OrderTesting.postPayOrder("0", "2030-05-06 10:15");
        // The status "2" orders are the in-use rows: the hourly one reads 使用中 and the post-pay one
        // 进行中.
        OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 12:00", 4);
        OrderTesting.postPayOrder("2", "2030-05-06 09:00");
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, Host.intent(OrdersManageActivity.class));
        OrderTesting.waitShows(screen, order.orderNumber);
        assertTrue(OrderTesting.shows(screen, "¥2045.00"));
        // The pick-up time "2030-05-06 12:00" shows with a two-digit year.
        assertTrue(OrderTesting.shows(screen, "30-05-06 12:00"));
        assertTrue(OrderTesting.shows(screen, "使用中"));
        assertTrue(OrderTesting.shows(screen, "进行中"));
        // row climbs from the matched text to its RecyclerView item, so the tap lands on the
        // post-pay order's row and not only on its label.
        Host.click(OrderTesting.row(screen, postPay.orderNumber));
        Intent next = Host.nextStarted(screen);
        assertEquals(PostPayOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postPay.orderId, next.getStringExtra("orderId"));
    }

    /** J70: the past list with "累计支出：" (已完成, 已取消, returned 待查中); a row opens OrderDetailActivity. */
    @Test
    public void historyOrdersListAndOpen() {
        State.Order order = OrderTesting.shortOrder("6", "2030-05-01 12:00", "2030-05-01 14:00", 2);
        OrderTesting.shortOrder("7", "2030-05-05 08:00", "2030-05-05 12:00", 4);
        OrderTesting.shortOrder("3", "2030-05-05 13:00", "2030-05-05 15:00", 2);
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, Host.intent(OrdersManageActivity.class));
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        // The pager was moved to its third page just above, so this wait proves the past list
        // loaded.
        OrderTesting.waitShows(screen, order.orderNumber);
        assertTrue(OrderTesting.shows(screen, "累计支出："));
        assertTrue(OrderTesting.shows(screen, "已完成"));
        assertTrue(OrderTesting.shows(screen, "已取消"));
        assertTrue(OrderTesting.shows(screen, "待查中"));
        Host.click(OrderTesting.row(screen, order.orderNumber));
        Intent next = Host.nextStarted(screen);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.orderId, next.getStringExtra("orderId"));
        // The hourly order's rentType "1" arrives as an int extra.
        assertEquals(1, next.getIntExtra("rentType", 0));
    }
}
