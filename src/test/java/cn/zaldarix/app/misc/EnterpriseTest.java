/*
 * Robolectric tests for the enterprise car screens. They cover the apply form with its take and
 * return time pickers, picking and searching cards, nearby pick-up positions, the apply history
 * list and detail, the result pages, departments and the under-review screen. setUp logs in first.
 * Each test then starts a screen through Host, waits with Host.await where backend data arrives
 * asynchronously, and asserts on shown text, dialogs, toasts and the next started activity. Some
 * tests change shared backend data: the clock, the card and apply lists, the network, or a route.
 * Tests that swap a route restore it in finally.
 */
package cn.zaldarix.app.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.EnterpriseApi;
import backend.RentalApi;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.enterprise.ApplyHistoryDetailActivity;
import cn.zaldarix.app.activity.enterprise.ApplyHistoryListActivity;
import cn.zaldarix.app.activity.enterprise.ApplyResultActivity;
import cn.zaldarix.app.activity.enterprise.CardListActivity;
import cn.zaldarix.app.activity.enterprise.DepartmentActivity;
import cn.zaldarix.app.activity.enterprise.EnterpriseApplyActivity;
import cn.zaldarix.app.activity.enterprise.ModifyApplyActivity;
import cn.zaldarix.app.activity.enterprise.TakeCarPositionActivity;
import cn.zaldarix.app.activity.enterprise.UnderVerifyActivity;
import cn.zaldarix.app.activity.user.UserManager;
import cn.zaldarix.app.fragment.enterprise.ApplyFailFragment;
import cn.zaldarix.app.fragment.enterprise.ApplySuccessFragment;
import cn.zaldarix.app.views.SearchView;
import cn.zaldarix.handsomedog.R;

/** J126–J135: the enterprise car screens. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

    @Before
    public void setUp() {
        Host.prepare();
        Host.login();
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. measure(0, 0)
     * passes UNSPECIFIED specs, and laying out to 1080×1920 creates holders for the rows that fit.
     * Call it again after the adapter changes, as j128_pickCard does after the search.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static String rowText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // the list must come from laidOut and the row must fit on screen.
        return Host.text(list.findViewHolderForAdapterPosition(position).itemView, id);
    }

    /**
     * Returns the text of the last TextView child of the toolbar, or null when it has none.
     */
    static String title(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // the title TextView is added last
        for (int i = toolbar.getChildCount() - 1; i >= 0; i--) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                return ((TextView) toolbar.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    /**
     * The toolbar's navigation button is an ImageButton child. The first one found is returned, or
     * null if none is set.
     */
    static View navigationIcon(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void j127_applyTimes() {
        // Fixing the clock makes the picker ranges below predictable.
        RentalApi.current.clock = "2024-06-01 10:00";
        EnterpriseApplyActivity apply = Host.start(EnterpriseApplyActivity.class);
        // Choosing the return time before any take time only shows a toast.
        Host.clickToast(apply, R.id.prl_return_time, "请先选择取车时间");

        Host.click(apply, R.id.prl_take_time);
        // Worked example: with the clock at 10:00, the take range starts five minutes later at
        // 10:05 and ends three days on at 2024-06-04 10:00.
        assertEquals("2024-06-01 10:05~2024-06-04 10:00", Host.timeRange());
        Host.pickTime("2024-06-01 10:30");
        Host.click(apply, R.id.prl_return_time);
        // Worked example: after a 10:30 take time, the return range starts one hour later at 11:30
        // and ends three years after the take, at 2027-06-01 10:30.
        assertEquals("2024-06-01 11:30~2027-06-01 10:30", Host.timeRange());
        Host.pickTime("2024-06-01 11:45");
        assertEquals("2024-06-01 11:45", Host.text(apply, R.id.tv_return_time));
        // the placeholders: car type and apply only toast
        Host.clickToast(apply, R.id.prl_car_belong, "车辆");
        Host.clickToast(apply, R.id.btn_apply, "提交");
    }

    /** A take time at or after the return time clears it (24-hour times: 12:15 is after 11:45). */
    @Test
    public void applyTimeOrderRule() {
        RentalApi.current.clock = "2024-06-01 10:00";
        EnterpriseApplyActivity apply = Host.start(EnterpriseApplyActivity.class);
        Host.click(apply, R.id.prl_take_time);
        Host.pickTime("2024-06-01 10:30");
        Host.click(apply, R.id.prl_return_time);
        Host.pickTime("2024-06-01 11:45");
        Host.click(apply, R.id.prl_take_time);
        Host.pickTime("2024-06-01 11:00");
        // An earlier take time of 11:00 keeps the 11:45 return time.
        assertEquals("2024-06-01 11:45", Host.text(apply, R.id.tv_return_time));
        Host.click(apply, R.id.prl_take_time);
        Host.pickTime("2024-06-01 12:15");
        // 12:15 is after 11:45, so the return time is reset to its placeholder.
        assertEquals("可选择还车时间", Host.text(apply, R.id.tv_return_time));
    }

    @Test
    public void j128_pickCard() {
        EnterpriseApplyActivity apply = Host.start(EnterpriseApplyActivity.class);
        Host.click(apply, R.id.prl_card_number);
        // Host.follow gives the card list screen that the click started.
        final CardListActivity cards = Host.follow(apply, CardListActivity.class);
        // Cards load asynchronously. The item count includes a footer (a count of 1 is the footer
        // alone, see failedSearchDropsEarlierCards), so more than 2 means at least two cards have
        // arrived.
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) cards.findViewById(R.id.card_recyclerview)).getAdapter().getItemCount() > 2;
            }
        });
        RecyclerView list = laidOut(cards, R.id.card_recyclerview);
        assertEquals("卡号：88005678", rowText(list, 1, R.id.card_number));
        ((SearchView) cards.findViewById(R.id.card_search_view)).setQuery("5678", true);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two items means one matching card plus the footer.
                return ((RecyclerView) cards.findViewById(R.id.card_recyclerview)).getAdapter().getItemCount() == 2;
            }
        });
        list = laidOut(cards, R.id.card_recyclerview);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemRl).performClick();
        // Idling delivers the choice back: the card list finishes and the apply form shows the
        // chosen number.
        Host.idle();
        assertTrue(cards.isFinishing());
        assertEquals("88005678", Host.text(apply, R.id.tv_card_num));
    }

    @Test
    public void cardListEmptyTips() {
        final CardListActivity cards = Host.start(CardListActivity.class);
        ((SearchView) cards.findViewById(R.id.card_search_view)).setQuery("0000", true);
        // A search with no match shows the empty view with its tip. A second screen opened after
        // the cards are cleared shows a different tip.
        Host.await(groundShows(cards, R.id.card_list_ground));
        assertEquals("抱歉，没找到相关的卡号", Host.text(cards, R.id.card_list_tip));

        EnterpriseApi.current.cards.clear();
        final CardListActivity none = Host.start(CardListActivity.class);
        Host.await(groundShows(none, R.id.card_list_ground));
        assertEquals("该部门尚未分配卡片", Host.text(none, R.id.card_list_tip));
    }

    /** A search answered with a failure code drops the cards listed before, so none of them is tapped. */
    @Test
    public void failedSearchDropsEarlierCards() {
        final CardListActivity cards = Host.start(CardListActivity.class);
        final RecyclerView list = (RecyclerView) cards.findViewById(R.id.card_recyclerview);
        // Waiting for the first load before swapping the route makes the failure hit the search
        // and not the initial load.
        Host.await(() -> list.getAdapter().getItemCount() > 2);
        // The routes map is read by reflection so the original handler can be put back afterwards.
        Map<String, BackendServer.Handler> routes = ReflectionHelpers.getField(Host.server(), "routes");
        BackendServer.Handler plain = routes.get("/enterprise/cardList");
        Host.server().route("/enterprise/cardList", call -> {
            // Every card list request now fails with the given code and message.
            throw new BackendServer.Failure("ec00001", "查询失败");
        });
        try {
            ((SearchView) cards.findViewById(R.id.card_search_view)).setQuery("5678", true);
            Host.await(() -> list.getAdapter().getItemCount() == 1); // the footer alone
        } finally {
            // Restores the original handler even when the wait above fails or times out.
            Host.server().route("/enterprise/cardList", plain);
        }
    }

    /**
     * Builds an await condition that becomes true once the given view is visible.
     */
    static Callable<Boolean> groundShows(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    @Test
    public void j129_nearbyPositions() {
        // A fixed location is set in MyApplication.location before the positions screen starts.
        MyApplication.location.latitude = 39.915;
        MyApplication.location.longitude = 116.404;
        EnterpriseApplyActivity apply = Host.start(EnterpriseApplyActivity.class);
        Host.click(apply, R.id.prl_take_please);
        final TakeCarPositionActivity positions = Host.follow(apply, TakeCarPositionActivity.class);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) positions.findViewById(R.id.mrecycler)).getAdapter().getItemCount() > 0;
            }
        });
        RecyclerView list = laidOut(positions, R.id.mrecycler);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("王府井网点", rowText(list, 0, R.id.tv_position_name));
        assertEquals("(可租车辆 2辆)", rowText(list, 0, R.id.tv_car_num));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Host.toast("1");
    }

    @Test
    public void positionsFailureHidesLoader() {
        // With Host.network(-1) the positions request fails. The loading dialog must not be left
        // showing, and the list stays empty.
        Host.network(-1);
        TakeCarPositionActivity positions = Host.start(TakeCarPositionActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) positions.findViewById(R.id.mrecycler)).getAdapter().getItemCount());
    }

    @Test
    public void j130_applyHistory() {
        EnterpriseApplyActivity apply = Host.start(EnterpriseApplyActivity.class);
        Host.click(apply, R.id.tv_history);
        final ApplyHistoryListActivity history = Host.follow(apply, ApplyHistoryListActivity.class);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one item means history rows have arrived. Four are expected once
                // loaded.
                return ((RecyclerView) history.findViewById(R.id.apply_history_recycler)).getAdapter().getItemCount() > 1;
            }
        });
        RecyclerView list = laidOut(history, R.id.apply_history_recycler);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("已取消", rowText(list, 0, R.id.apply_status));
        assertEquals("未通过", rowText(list, 1, R.id.apply_status));
        assertEquals("通过", rowText(list, 2, R.id.apply_status));
        // Row 2, which is approved, also shows its car time.
        assertEquals("2024-05-06 09:30", rowText(list, 2, R.id.apply_car_time_title));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.apply_main).performClick();
        Host.toast("点击了条目:0");
    }

    @Test
    public void applyHistoryEmptyAndOffline() {
        // With no applies, the empty tip shows and the retry button is hidden. Offline, the
        // network tip shows and the retry button is visible.
        EnterpriseApi.current.applies.clear();
        ApplyHistoryListActivity history = Host.start(ApplyHistoryListActivity.class);
        Host.await(groundShows(history, R.id.apply_history_ground));
        assertEquals("尚未有申请历史", Host.text(history, R.id.apply_history_tip));
        assertEquals(View.GONE, history.findViewById(R.id.apply_history_repeat).getVisibility());

        Host.network(-1);
        ApplyHistoryListActivity offline = Host.start(ApplyHistoryListActivity.class);
        assertEquals("艾玛，信号不好，上不了网了...", Host.text(offline, R.id.apply_history_tip));
        assertEquals(View.VISIBLE, offline.findViewById(R.id.apply_history_repeat).getVisibility());
    }

    /**
     * Opens the detail for an id passed as an extra. It waits until both the status text is shown
     * and the private applyDetail field is set, so callers see a fully loaded detail.
     */
    private static ApplyHistoryDetailActivity detail(String id) {
        Intent intent = Host.intent(ApplyHistoryDetailActivity.class);
        intent.putExtra("grcm_apply_history_detail_id", id);
        final ApplyHistoryDetailActivity detail = Host.start(ApplyHistoryDetailActivity.class, intent);
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !Host.text(detail, R.id.tv_status).isEmpty()
                        && ReflectionHelpers.getField(detail, "applyDetail") != null;
            }
        });
        return detail;
    }

    private static String item(Activity activity, int id) {
        // Each labelled row is a compound view whose value sits in its own tv_item_value child.
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_item_value)).getText().toString();
    }

    /** J131; the status labels agree with the list's: 0 待审核, 1 未通过, 2 已通过, 3 已取消 (approver hidden). */
    @Test
    public void j131_applyDetailAndCallApprover() {
        UserManager.getInstance(null).loadUserInfo(); // the company's contact, as Splash loads it
        // The dial asserted below happens only after this contact has loaded.
        Host.await(() -> !UserManager.getInstance(null).getUser().getCompanyContact().isEmpty());
        ApplyHistoryDetailActivity detail = detail("G02");
        assertEquals("未通过", Host.text(detail, R.id.tv_status));
        assertEquals("丰田凯美瑞/京A23456", item(detail, R.id.ioafv_apply_car_name_type));
        assertEquals("东单网点", item(detail, R.id.ioafv_pick_car_loc));
        assertEquals("13900000009", item(detail, R.id.ioafv_appliedby_phone));
        Host.click(detail, R.id.ioafv_appliedby_phone);
        // The confirmation dialog shows the applicant's phone, and its right button starts the
        // dial.
        Host.click(Host.dialog("13900000009").findViewById(R.id.btn_dialog_right));
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The number dialled is the company contact loaded above, not the applicant's phone shown
        // in the dialog.
        assertEquals("tel:400-000-0000", call.getDataString());

        assertEquals("已通过", Host.text(detail("G01"), R.id.tv_status));
        assertEquals("待审核", Host.text(detail("G04"), R.id.tv_status));
        ApplyHistoryDetailActivity cancelled = detail("G03");
        assertEquals("已取消", Host.text(cancelled, R.id.tv_status));
        assertEquals(View.GONE, cancelled.findViewById(R.id.ioafv_appliedby_phone).getVisibility());
        // Starting the detail with no id extra only shows a toast.
        Host.start(ApplyHistoryDetailActivity.class);
        Host.toast("上一个页面传递来的id为空");
    }

    @Test
    public void j132_applyResultPages() {
        Intent intent = Host.intent(ApplyResultActivity.class);
        intent.putExtra("grc_success", true);
        ApplyResultActivity success = Host.start(ApplyResultActivity.class, intent);
        // With grc_success true, the success fragment fills ll_container.
        assertTrue(success.getSupportFragmentManager().findFragmentById(R.id.ll_container) instanceof ApplySuccessFragment);
        Host.click(success, R.id.tv_menu);
        Dialog quit = ShadowDialog.getLatestDialog();
        // The quit dialog's left button dismisses it.
        quit.findViewById(R.id.btn_dialog_left).performClick();
        assertFalse(quit.isShowing());
        navigationIcon(success).performClick();
        // The toolbar's navigation button leads to Home.
        assertEquals(HomeActivity.class.getName(), Host.nextStarted(success).getComponent().getClassName());

        // The same intent is reused with the flag overwritten to false.
        intent.putExtra("grc_success", false);
        ApplyResultActivity fail = Host.start(ApplyResultActivity.class, intent);
        assertTrue(fail.getSupportFragmentManager().findFragmentById(R.id.ll_container) instanceof ApplyFailFragment);
        fail.onBackPressed();
        // On the fail page, back does not finish the screen.
        assertFalse(fail.isFinishing());
    }

    @Test
    public void j133_departmentTapFinishes() {
        DepartmentActivity departments = Host.start(DepartmentActivity.class);
        // The list is laid out straight after start, with no await, so the department rows must
        // already be there at that point.
        RecyclerView list = laidOut(departments, R.id.department_recyclerview);
        assertEquals("宣传部33", rowText(list, 3, R.id.department_name));
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.department_itemRl).performClick();
        assertTrue(departments.isFinishing());
    }

    @Test
    public void j134_modifyRowsToast() {
        ModifyApplyActivity modify = Host.start(ModifyApplyActivity.class);
        Host.clickToast(modify, R.id.prl_take_time1, "1");
        Host.clickToast(modify, R.id.prl_card_number1, "5");
    }

    @Test
    public void j135_underVerify() {
        UnderVerifyActivity verify = Host.start(UnderVerifyActivity.class);
        // The title is found by scanning the toolbar's children, because it sits in a toolbar
        // TextView.
        assertEquals("审核中", title(verify));
        Host.click(verify, R.id.btn_cancel);
        Dialog cancel = ShadowDialog.getLatestDialog();
        // Clicking btn_apply_dialog in the cancel dialog dismisses it.
        Host.click(cancel.findViewById(R.id.btn_apply_dialog));
        assertFalse(cancel.isShowing());
        Host.clickToast(verify, R.id.tv_history1, "history");
        Host.clickToast(verify, R.id.btn_apply, "sure");
    }
}
