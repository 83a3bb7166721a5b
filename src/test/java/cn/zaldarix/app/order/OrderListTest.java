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
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, OrderTesting.intent(OrdersManageActivity.class));
        OrderTesting.waitShows(screen, "大众朗逸");
        assertEquals(2, OrdersManageActivity.currentOrderType);
        assertTrue(((android.widget.RadioButton) screen.findViewById(R.id.radio_cz)).isChecked());
    }

    /** J69: the ongoing list (status, times, amount); a post-pay row opens PostPayOrderDetailsActivity. */
    @Test
    public void ongoingOrdersListAndOpen() {
        State.Order order = OrderTesting.shortOrder("1", "2030-05-06 12:00", "2030-05-06 14:00", 2);
        State.Order postPay = OrderTesting.postPayOrder("0", "2030-05-06 10:15");
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, OrderTesting.intent(OrdersManageActivity.class));
        assertTrue(OrderTesting.waitShows(screen, order.orderNumber));
        assertTrue(OrderTesting.shows(screen, "¥2045.00"));
        assertTrue(OrderTesting.shows(screen, "30-05-06 12:00"));
        Host.click(OrderTesting.row(screen, postPay.orderNumber));
        Intent next = Host.nextStarted(screen);
        assertEquals(PostPayOrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postPay.orderId, next.getStringExtra("orderId"));
    }

    /** J70: the past list with "累计支出："; a row opens OrderDetailActivity; none → "您没有历史订单...". */
    @Test
    public void historyOrdersListAndOpen() {
        State.Order order = OrderTesting.shortOrder("6", "2030-05-01 12:00", "2030-05-01 14:00", 2);
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, OrderTesting.intent(OrdersManageActivity.class));
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(OrderTesting.waitShows(screen, order.orderNumber));
        assertTrue(OrderTesting.shows(screen, "累计支出："));
        assertTrue(OrderTesting.shows(screen, "已完成"));
        Host.click(OrderTesting.row(screen, order.orderNumber));
        Intent next = Host.nextStarted(screen);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.orderId, next.getStringExtra("orderId"));
        assertEquals(1, next.getIntExtra("rentType", 0));
    }

    /** Status labels: the lists (post-pay in use 进行中), a returned order's detail by its violation state. */
    @Test
    public void statusLabels() {
        OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 12:00", 4);
        OrderTesting.postPayOrder("2", "2030-05-06 09:00");
        OrderTesting.shortOrder("7", "2030-05-05 08:00", "2030-05-05 12:00", 4);
        State.Order returned = OrderTesting.shortOrder("3", "2030-05-05 13:00", "2030-05-05 15:00", 2);
        OrdersManageActivity screen = OrderTesting.start(OrdersManageActivity.class, OrderTesting.intent(OrdersManageActivity.class));
        assertTrue(OrderTesting.waitShows(screen, "使用中") && OrderTesting.shows(screen, "进行中"));
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(2);
        assertTrue(OrderTesting.waitShows(screen, "已取消") && OrderTesting.shows(screen, "待查中"));
        assertEquals("待查违章中", Host.text(OrderDetailTest.detail(returned, 1), R.id.tv_order_status_value));
        backend.EnterpriseApi.Peccancy peccancy = new backend.EnterpriseApi.Peccancy();
        peccancy.peccancyId = "P1";
        peccancy.orderId = returned.orderId;
        peccancy.status = "0";
        backend.EnterpriseApi.current.peccancies.add(peccancy);
        assertEquals("违章未处理", Host.text(OrderDetailTest.detail(returned, 1), R.id.tv_order_status_value));
    }
}
