/*
 * Covers the violation flow: the awaiting-check tab of order management, the violation centre, one
 * order's violations, and the detail screen where a violation is accepted or its fine paid. Tests
 * seed the fake backend through returned, which builds a returned order with Host.order, and
 * peccancy, which appends a record to EnterpriseApi.current.peccancies. The screens are then
 * started and read back. List pages are fragments inside a pager: page picks a fragment's view by
 * position, rowsOf waits for enough rows and lays the list out, and shown waits for the
 * empty-state view before reading its tip. Follow-up screens are checked through their start
 * intents and extras.
 */
package cn.zaldarix.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.EnterpriseApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.bean.PeccancyBean;
import cn.zaldarix.handsomedog.R;
import com.viewpagerindicator.TabPageIndicator;

/** J136–J140: orders awaiting the violation check, violations, accepting and paying them. */
@RunWith(RobolectricTestRunner.class)
public class ViolationTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.login();
    }

    /** An order the user has returned (status 3), as after a trip. */
    static State.Order returned(String id, String rentType, String payStatus, String owed, String returnDate) {
        // Every order built here has status 3, charge type 0, amount 158.00 and the same car and
        // plate; callers vary only id, rent type, pay status, owed fee and return date.
        State.Order order = Host.order(id, "3");
        order.orderChargeType = "0";
        order.orderPayStatus = payStatus;
        order.oweFeeMoney = owed;
        order.orderAmount = "158.00";
        order.carName = "大众朗逸";
        order.license = "京A12345";
        order.pickCarDate = "2024-05-01 09:00";
        order.returnCarDate = returnDate;
        order.rentType = rentType;
        return order;
    }

    /** A violation the traffic authority reports for an order. */
    static EnterpriseApi.Peccancy peccancy(String id, String orderId, String cost, String points, String status) {
        EnterpriseApi.Peccancy peccancy = new EnterpriseApi.Peccancy();
        peccancy.peccancyId = id;
        peccancy.orderId = orderId;
        // The code is "WZ" plus the id, so P1 gives WZP1, which the detail and pay tests read
        // back.
        peccancy.peccancyCode = "WZ" + id;
        peccancy.peccancyCost = cost;
        peccancy.peccancyCore = points;
        peccancy.peccancyDescribe = "违反禁令标志指示";
        // The hour is "1" followed by the id's last character: P1 gives 2024-05-01 11:00, P4 gives
        // 14:00.
        peccancy.peccancyTime = "2024-05-01 1" + id.substring(id.length() - 1) + ":00";
        peccancy.peccancyPlace = "长安街";
        peccancy.status = status;
        // Adding to the backend is a side effect, so a call seeds the data even when its return
        // value is ignored.
        EnterpriseApi.current.peccancies.add(peccancy);
        return peccancy;
    }

    /** The list page (a BaseListFragment) at the pager position. */
    static View page(FragmentActivity activity, int position) {
        // Indexes the fragment manager's list, so the fragment for that position must already have
        // been created.
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    static RecyclerView rowsOf(final View page, final int count) {
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least count, not exactly count, so extra rows still end the wait.
                return list.getAdapter().getItemCount() >= count;
            }
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String shown(final View page, final int id) {
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The ground view is the empty-state container; the tip is read only once it is
                // shown.
                return page.findViewById(R.id.ground).getVisibility() == View.VISIBLE;
            }
        });
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String cell(RecyclerView list, int position, int id) {
        return EnterpriseTest.rowText(list, position, id);
    }

    @Test
    public void j136_ordersAwaitingCheck() {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        peccancy("P1", "O1", "200.00", "3", "0");
        returned("O2", "1", "0", "0.00", "2024-05-02 18:00");
        returned("O3", "1", "1", "35.50", "2024-05-03 18:00");
        returned("O4", "2", "1", "0.00", "2024-05-04 18:00");
        OrdersManageActivity manage = Host.start(OrdersManageActivity.class);
        ((TabPageIndicator) manage.findViewById(R.id.indicator)).setCurrentItem(1);
        RecyclerView list = rowsOf(page(manage, 1), 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("欠费", cell(list, 0, R.id.tv_status));
        // The amount text joins the order amount 158.00 with the owed 35.50 from O3.
        assertEquals("¥158.00(欠费35.50，请您及时补缴)", cell(list, 0, R.id.orderAmount));
        assertEquals("结算中", cell(list, 1, R.id.tv_status));
        assertEquals("违章未处理", cell(list, 2, R.id.tv_status));
        // The tap goes to the row's main child rather than the item view.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.main).performClick();
        Intent detail = Host.nextStarted(manage);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The third row is O1, the only order with a pending violation.
        assertEquals("O1", detail.getStringExtra("orderId"));
    }

    @Test
    public void noOrdersAwaitingCheck() {
        OrdersManageActivity manage = Host.start(OrdersManageActivity.class);
        ((TabPageIndicator) manage.findViewById(R.id.indicator)).setCurrentItem(1);
        assertEquals("您没有违章待查的订单...", shown(page(manage, 1), R.id.tip));
    }

    @Test
    public void j137_violationCentre() {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        peccancy("P1", "O1", "200.00", "3", "0");
        returned("O4", "2", "1", "0.00", "2024-05-04 18:00");
        peccancy("P4", "O4", "100.00", "0", "3");
        ViolationCenterActivity centre = Host.start(ViolationCenterActivity.class);
        RecyclerView list = rowsOf(page(centre, 0), 2);
        assertEquals("WZP1", cell(list, 0, R.id.tv_id));
        assertEquals("3分", cell(list, 0, R.id.tv_fen));
        assertEquals("¥200.00", cell(list, 0, R.id.tv_orderAmount));
        assertEquals("未处理", cell(list, 0, R.id.tv_status));
        assertEquals("长安街", cell(list, 0, R.id.tv_address));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main).performClick();
        Intent detail = Host.nextStarted(centre);
        assertEquals(ViolationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The centre sends type 1 and the whole record as a serialized PeccancyBean.
        assertEquals(1, detail.getIntExtra("type", 0));
        assertEquals("P1", ((PeccancyBean) detail.getSerializableExtra("peccancyBean")).peccancyId);

        // The second radio button switches to the second list page, whose first row is the
        // processed violation P4.
        centre.findViewById(R.id.radio_cz).performClick();
        assertEquals("已处理", cell(rowsOf(page(centre, 1), 2), 0, R.id.tv_status));
    }

    @Test
    public void noViolations() {
        ViolationCenterActivity centre = Host.start(ViolationCenterActivity.class);
        assertEquals("暂无违章记录", shown(page(centre, 0), R.id.tip));
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        ViolationActivity ofOrder = orderViolations();
        // O1 exists but has no violations, so the order's page shows its own empty tip.
        assertEquals("没有违章待查记录...", shown(page(ofOrder, 0), R.id.tip));
    }

    private ViolationActivity orderViolations() {
        // Opens one order's violations with orderId O1 and rentType 1.
        Intent intent = Host.intent(ViolationActivity.class);
        intent.putExtra("orderId", "O1");
        intent.putExtra("rentType", "1");
        return Host.start(ViolationActivity.class, intent);
    }

    /** J138; the labels by status: 0 and 2 未处理 (in one colour), 1 复查中, 3 已处理. */
    @Test
    public void j138_orderViolations() {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        peccancy("P1", "O1", "200.00", "3", "0");
        peccancy("P2", "O1", "50.00", "0", "1");
        peccancy("P3", "O1", "50.00", "0", "2");
        peccancy("P4", "O1", "50.00", "0", "3");
        ViolationActivity violations = orderViolations();
        RecyclerView list = rowsOf(page(violations, 0), 5);
        // Rows come in reverse of the order they were added: P4 is at position 0 and P1 at
        // position 3, the one the tap below opens.
        assertEquals("已处理", cell(list, 0, R.id.tv_status));
        assertEquals("未处理", cell(list, 1, R.id.tv_status));
        assertEquals("复查中", cell(list, 2, R.id.tv_status));
        assertEquals("未处理", cell(list, 3, R.id.tv_status));
        // Statuses 0 and 2 share a label and also a text colour.
        assertEquals(((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_status)).getCurrentTextColor(),
                ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_status)).getCurrentTextColor());
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.main).performClick();
        Intent detail = Host.nextStarted(violations);
        assertEquals(ViolationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P1", ((PeccancyBean) detail.getSerializableExtra("peccancyBean")).peccancyId);
        assertTrue(detail.getBooleanExtra("fromOrder", false));
        assertEquals(1, detail.getIntExtra("type", 0));
        // opened with only the orderId, as after paying a fine, a row tap still opens the detail
        ViolationActivity paid = Host.start(ViolationActivity.class, Host.intent(ViolationActivity.class).putExtra("orderId", "O1"));
        rowsOf(page(paid, 0), 5).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.main).performClick();
        assertEquals(ViolationDetailActivity.class.getName(), Host.nextStarted(paid).getComponent().getClassName());
    }

    /**
     * Copies the backend record into a PeccancyBean with a fixed plate and starts the detail
     * screen with type 1 and the given fromOrder flag.
     */
    private static ViolationDetailActivity detail(EnterpriseApi.Peccancy peccancy, boolean fromOrder) {
        PeccancyBean bean = new PeccancyBean();
        bean.orderId = peccancy.orderId;
        bean.peccancyId = peccancy.peccancyId;
        bean.peccancyCode = peccancy.peccancyCode;
        bean.plates = "京A12345";
        bean.peccancyCost = peccancy.peccancyCost;
        bean.peccancyCore = peccancy.peccancyCore;
        bean.peccancyDescribe = peccancy.peccancyDescribe;
        bean.peccancyTime = peccancy.peccancyTime;
        bean.peccancyPlace = peccancy.peccancyPlace;
        bean.status = peccancy.status;
        Intent intent = Host.intent(ViolationDetailActivity.class);
        intent.putExtra("peccancyBean", bean);
        intent.putExtra("type", 1);
        intent.putExtra("fromOrder", fromOrder);
        return Host.start(ViolationDetailActivity.class, intent);
    }

    @Test
    public void j139_acceptViolation() {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        final EnterpriseApi.Peccancy peccancy = peccancy("P1", "O1", "200.00", "3", "0");
        final ViolationDetailActivity detail = detail(peccancy, true);
        assertEquals("违章编号：WZP1", Host.text(detail, R.id.tv_wzbh));
        assertEquals("3分", Host.text(detail, R.id.tv_kf));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_yijiao).getVisibility());
        Host.click(detail, R.id.bt_yijiao);
        // The right dialog button confirms acceptance; the screen finishes once the backend
        // accepts it, and the backend record's status becomes "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        assertEquals("1", peccancy.status);
    }

    @Test
    public void acceptRefusedStays() {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        EnterpriseApi.Peccancy peccancy = peccancy("P1", "O1", "200.00", "3", "0");
        ViolationDetailActivity detail = detail(peccancy, true);
        // The backend record is changed after the screen has opened, so the accept request the
        // screen sends is refused and the screen stays.
        peccancy.status = "3";
        Host.click(detail, R.id.bt_yijiao);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        // Waits for the request to finish so the check below sees the final state.
        Host.netIdle();
        assertFalse(detail.isFinishing());
        Host.click(detail, R.id.kefu);
        assertEquals(WaitressActivity.class.getName(), Host.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void j140_payFine() throws Exception {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        // Zero points, so the fine can be paid in the app.
        ViolationDetailActivity detail = detail(peccancy("P1", "O1", "200.00", "0", "0"), true);
        Host.click(detail, R.id.bt_qujiao);
        Intent pay = Host.nextStarted(detail);
        assertEquals(DividTimePayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment order is a JSON string: illegalRecordId is the violation id, needPay its
        // cost, orderNumber its code, and illegalRecordFromOrder the fromOrder flag.
        JSONObject order = new JSONObject(pay.getStringExtra("order"));
        assertEquals("P1", order.getString("illegalRecordId"));
        assertEquals("200.00", order.getString("needPay"));
        assertEquals("WZP1", order.getString("orderNumber"));
        assertTrue(order.getBoolean("illegalRecordFromOrder"));
    }

    /** A violation with points is not paid in the app: the dialog sends the user to customer service. */
    @Test
    public void pointsCheckBeforePaying() {
        returned("O1", "1", "1", "0.00", "2024-05-01 18:00");
        ViolationDetailActivity detail = detail(peccancy("P1", "O1", "200.00", "3", "0"), false);
        Host.click(detail, R.id.bt_qujiao);
        // With points on the violation, no payment screen starts; a dialog appears instead.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("该违章涉及扣分，请联系客服处理", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        assertEquals(WaitressActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
