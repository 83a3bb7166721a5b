/*
 * Drives the personal-centre and money screens under Robolectric against the test server's State.
 * Each test logs a user in through Host, or stays logged out, and seeds orders, refunds or coupons
 * straight into that state. It then starts a screen, taps its views and checks the texts, the
 * dialogs and toasts, the screens started and what the server stored. PersonTesting supplies the
 * seeding helpers and finds list rows and started screens. Most checks wait with Host.await or
 * awaitText because screens fill in only once their requests are answered.
 */
package cn.zaldarix.app.person;

import static cn.zaldarix.app.Host.str;
import static cn.zaldarix.app.Host.text;
import static cn.zaldarix.app.person.PersonTesting.finishedOrder;
import static cn.zaldarix.app.person.PersonTesting.items;
import static cn.zaldarix.app.person.PersonTesting.refund;
import static cn.zaldarix.app.person.PersonTesting.row;
import static cn.zaldarix.app.person.PersonTesting.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.activity.person.SubsidiaryAccountActivity;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceHistoryActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceSubmitActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.app.bean.BailChargeEvent;
import cn.zaldarix.handsomedog.R;
import de.greenrobot.event.EventBus;

/** The rules and error paths the personal centre and money jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PersonRulesTest {

    /**
     * Runs before each test; tests that never call Host.login run logged out, and the others seed
     * only what they need on top of what prepare sets up.
     */
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void loggedOutCentreShowsTheLoginPromptAndSendsRowsToLogin() throws Exception {
        // With no login the centre opens in its logged-out form: the head row shows and the menu
        // text is the register string.
        MimeActivity mime = Host.start(MimeActivity.class);
        assertEquals(View.VISIBLE, mime.findViewById(R.id.rl_head).getVisibility());
        assertEquals(str(R.string.regist), Host.text(mime, R.id.tv_menu));
        // Both the coupon row and the account row lead to LoginActivity; started skips any other
        // screens opened on the way and fails if no login screen was started.
        Host.click(mime, R.id.itemview_coupon);
        started(mime, LoginActivity.class);
        Host.click(mime, R.id.itemview_my_account);
        started(mime, LoginActivity.class);
        // The help icon on Home's campaign page of type "1" also asks for login; gift steps
        // through the pager until it finds the fragment of that campaign.
        HomeActivity home = Host.start(HomeActivity.class);
        Host.click(PersonTesting.gift(home, "1").getView().findViewById(R.id.iv_help));
        started(home, LoginActivity.class);
    }

    @Test
    public void postPaidCompanyOpensThePostPaidAccountAndABlacklistedUserCannotRecharge() {
        State.User user = Host.login();
        // The charge type is committed before the centre starts, so the value "1" is in place when
        // the account row is tapped and the post-paid account screen opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("orderChargeType", "1").commit();
        MimeActivity mime = Host.start(MimeActivity.class);
        // Waiting for the phone number means the account row is tapped only after the user's info
        // has loaded.
        Host.awaitText(mime.findViewById(R.id.tv_phone), Host.PHONE);
        Host.click(mime, R.id.itemview_my_account);
        started(mime, AccountInfoPayAfterActivity.class);

        // Marking the user disabled on the server makes the balance tap start nothing; netIdle
        // lets the request finish first, so the empty result is not just a reply still in flight.
        user.disabled = true;
        AccountInfoActivity account = Host.start(AccountInfoActivity.class);
        Host.click(account, R.id.balance_ll);
        Host.netIdle();
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    /**
     * Deposit: unfinished orders block the refund (ec00061), a running refund blocks another (ec00064);
     * a deposit paid through Alipay is applied for, then due again.
     */
    @Test
    public void depositRefundAndRechargePaths() {
        State.User user = Host.login();
        user.bail = "2000.00";
        user.bailPayType = "1";
        State.Order running = finishedOrder("O1", "50.00");
        // Status "2" turns this otherwise finished order into an unfinished one, which is what
        // blocks the first refund attempt.
        running.status = "2";
        // Built through an ActivityController rather than Host.start so the same screen can be
        // paused and resumed after the charge event below.
        ActivityController<BailActivity> controller = Robolectric.buildActivity(BailActivity.class).setup();
        BailActivity bail = controller.get();
        Host.awaitText(bail.findViewById(R.id.tv_value), str(R.string.refund));
        assertEquals(str(R.string.bond_app_refund), Host.text(bail, R.id.tv_info));
        Host.click(bail, R.id.tv_value);
        // The right button confirms the refund prompt; the server refuses it over the unfinished
        // order, and that dialog's left button opens the order list with the bail flag, while the
        // deposit stays at 2000.00.
        Host.dialog(str(R.string.content2)).findViewById(R.id.btn_dialog_right).performClick();
        Host.dialog("您有未完成的订单").findViewById(R.id.btn_dialog_left).performClick();
        assertTrue(started(bail, OrdersManageActivity.class).getBooleanExtra("bail", false));
        assertEquals("2000.00", user.bail);

        // With the order finished again but a refund already running, the request ends in a toast.
        running.status = "6";
        user.bailRefunding = true;
        Host.click(bail, R.id.tv_value);
        Host.dialog(str(R.string.content2)).findViewById(R.id.btn_dialog_right).performClick();
        Host.toast("没有可退还的保证金");

        // With neither block left the refund goes through: the confirmation shows, the button
        // turns to top-up, the refunding flag is set and a refund is recorded whose first part has
        // account type "1" and status "1".
        user.bailRefunding = false;
        Host.click(bail, R.id.tv_value);
        Host.dialog(str(R.string.content2)).findViewById(R.id.btn_dialog_right).performClick();
        Host.dialog(str(R.string.content1));
        Host.awaitText(bail.findViewById(R.id.tv_value), str(R.string.add_more_money));
        assertEquals("0.00", user.balance);
        assertTrue(user.bailRefunding);
        State.RefundPart part = user.refunds.get(0).details.get(0);
        assertEquals("1", part.accountType);
        assertEquals("1", part.refundStatus);

        // DividTimePayActivity posts this when the deposit is paid: then the amount shows, without the top-up
        EventBus.getDefault().post(new BailChargeEvent(true, "2000.00"));
        // The event is posted before the pause and resume, so what is checked is the screen as it
        // shows itself on coming back with the paid deposit.
        controller.pause().resume();
        Host.awaitText(bail.findViewById(R.id.tv_bail), "￥2000.00");
        assertEquals("", Host.text(bail, R.id.tv_value));
    }

    /** Recharge: the first amount and WeChat are chosen at first; gifts show; SN pay opens its cashier. */
    @Test
    public void rechargeAmountAndPayMethods() {
        Host.login();
        BalanceActivity balance = Host.start(BalanceActivity.class);
        // Row 0, the 100 amount, is chosen on opening, so the commit button ends in ¥100; it has
        // no gift line, and WeChat rather than Alipay is checked.
        View first = row(balance, R.id.balance_recyclerView, 0);
        assertEquals("100元", text(first, R.id.money));
        Host.awaitText(balance.findViewById(R.id.balance_btn_commit), str(R.string.immediately_add_money) + "¥100");
        assertEquals(View.GONE, balance.findViewById(R.id.charge_send).getVisibility());
        assertTrue(((CheckBox) balance.findViewById(R.id.cb_wechat)).isChecked());
        assertFalse(((CheckBox) balance.findViewById(R.id.balance_cb_alipay)).isChecked());

        // Choosing row 2, the 500 amount, moves the button to ¥500 and shows its gift of 50 to the
        // subsidiary account.
        Host.click(row(balance, R.id.balance_recyclerView, 2).findViewById(R.id.balance_item_rl));
        Host.awaitText(balance.findViewById(R.id.balance_btn_commit), str(R.string.immediately_add_money) + "¥500");
        assertEquals("充值500元，赠送50元至副账户", Host.text(balance, R.id.charge_item));

        // Tapping SN pay checks its box and clears the WeChat box.
        Host.click(balance, R.id.balance_snpay);
        assertTrue(((CheckBox) balance.findViewById(R.id.balance_cb_sn)).isChecked());
        assertFalse(((CheckBox) balance.findViewById(R.id.cb_wechat)).isChecked());
        Host.click(balance, R.id.balance_btn_commit);
        // The SN cashier gets the charge source, consumType "1", the chosen amount as "500" and a
        // generated twelve-digit order id.
        Intent sn = started(balance, SnPayActivity.class);
        assertEquals("balance_charge_from", sn.getStringExtra("payFrom"));
        assertEquals("1", sn.getStringExtra("consumType"));
        assertEquals("500", sn.getStringExtra("money"));
        assertTrue(sn.getStringExtra("orderId").matches("\\d{12}"));
    }

    /** Refund rows: applied, failed and paid back, by account; no order number hides the order block. */
    @Test
    public void refundStates() {
        Host.login();
        // One refund with no order and three parts as (account type, price, status) triples: (1,
        // 10.00, 3), (12, 20.00, 4) and (5, 5.00, 2); only the status "4" part gets a success
        // time.
        refund("R1", "", "余额退款", "1", "10.00", "3", "12", "20.00", "4", "5", "5.00", "2");
        WithDrawActivity detail = Host.start(WithDrawActivity.class,
                Host.intent(WithDrawActivity.class).putExtra("orderId", "").putExtra("refundId", "R1"));
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        // Four entries are one header plus one row per part.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        View header = list.getAdapter().getView(0, null, list);
        // The header total is the sum of the parts after the fullwidth yuan sign, 10.00 + 20.00 +
        // 5.00 = 35.00; the order block is hidden because the refund's order id is empty.
        assertEquals("\uffe535.00", text(header, R.id.tv_amount));
        assertEquals(View.GONE, header.findViewById(R.id.layout).getVisibility());
        // Status "3" shows as failed with an empty time; status "4" on account type "12" shows the
        // WeChat name, success and its time; account type "5" with status "2" shows the balance
        // name and the applied state.
        View failed = list.getAdapter().getView(1, null, list);
        assertEquals(str(R.string.refund_failed), text(failed, R.id.state));
        assertEquals("", text(failed, R.id.suctime));
        View paid = list.getAdapter().getView(2, null, list);
        assertEquals("微信", text(paid, R.id.yinhang));
        assertEquals(str(R.string.refund_success), text(paid, R.id.state));
        assertEquals("2024-05-16 10:00", text(paid, R.id.suctime));
        View balance = list.getAdapter().getView(3, null, list);
        assertEquals("余额", text(balance, R.id.yinhang));
        assertEquals(str(R.string.already_apply), text(balance, R.id.state));
    }

    /** Invoices: none chosen, more than 60, select-all totals; a submitted invoice's orders leave the list. */
    @Test
    public void invoiceSelection() {
        State.User user = Host.login();
        // 61 finished orders of 1.10 each: one more than 60, and more than the first page holds.
        for (int i = 1; i <= 61; i++) {
            finishedOrder("O" + i, "1.10");
        }
        InvoiceListActivity list = Host.start(InvoiceListActivity.class);
        // 21 items are the first page of 20 plus the footer.
        items(list, R.id.my_recycler, 21);
        // Next with nothing chosen only toasts the tips string.
        Host.clickToast(list, R.id.btn_gotonext, str(R.string.tips));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.my_recycler);
        // Drags at 20, 40 and 60 loaded items, each waiting until the count passes loaded + 1; the
        // last wait ends at 62, all 61 orders plus the footer.
        for (int loaded = 20; loaded < 61; loaded += 20) {
            final int count = loaded;
            dragToEnd(recycler);
            Host.await(() -> recycler.getAdapter().getItemCount() > count + 1);
        }
        ((CheckBox) list.findViewById(R.id.cb_amount)).setChecked(true);
        // Select-all counts all 61 orders and totals 61 × 1.10 = 67.10.
        assertEquals("61", Host.text(list, R.id.tv_number));
        assertEquals("67.10", Host.text(list, R.id.tv_price));
        // Over the limit, next toasts tips1 and starts no screen.
        Host.clickToast(list, R.id.btn_gotonext, str(R.string.tips1));
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Synthesises a slow upward drag from near the bottom: a down, forty moves of 200 px each 100
     * ms apart, then an up 8000 px higher at 5000 ms, so the list reaches its end and asks for its
     * next page; Host.idle then runs what the gesture queued.
     */
    private static void dragToEnd(RecyclerView list) {
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        for (int step = 1; step <= 40; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 100, MotionEvent.ACTION_MOVE, x,
                    list.getHeight() - 10 - step * 200, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 5000, MotionEvent.ACTION_UP, x,
                list.getHeight() - 10 - 8000, 0));
        Host.idle();
    }

    @Test
    public void invoicedOrdersLeaveTheList() {
        State.User user = Host.login();
        finishedOrder("O1", "0.10");
        finishedOrder("O2", "0.20");
        finishedOrder("O3", "5.00");
        // The form gets O1 and O2; 0.1f + 0.2f is a float sum that is not exactly 0.3, yet the
        // stored invoice amount reads 0.30.
        InvoiceSubmitActivity form = Host.start(InvoiceSubmitActivity.class, Host.intent(InvoiceSubmitActivity.class)
                .putExtra("orderIds", "O1,O2").putExtra("orderNumbers", "NOO1,NOO2").putExtra("totalMoney", 0.1f + 0.2f));
        // Committing without a header is refused with the header hint.
        Host.click(form, R.id.btn_commit);
        Host.toast(str(R.string.hint_header));
        ((RadioButton) form.findViewById(R.id.rb2)).setChecked(true);
        ((EditText) form.findViewById(R.id.et_invoiceheader)).setText("张三");
        ((EditText) form.findViewById(R.id.et_linkman)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone_number)).setText(Host.PHONE);
        ((EditText) form.findViewById(R.id.et_email_add)).setText("zhang@example.com");
        // With the second taxpayer radio chosen and every field filled, the submit succeeds and
        // the invoice records taxpayer type "2".
        Host.click(form, R.id.btn_commit);
        Host.toast(str(R.string.commit_success));
        assertEquals("0.30", user.invoices.get(0).amount);
        assertEquals("2", user.invoices.get(0).taxpayerType);

        // Only O3 is left: the two items are that order and the footer, and the first row shows
        // 5.00.
        InvoiceListActivity list = Host.start(InvoiceListActivity.class);
        items(list, R.id.my_recycler, 2);
        assertTrue(text(row(list, R.id.my_recycler, 0), R.id.tv_amount).contains("5.00"));
    }

    @Test
    public void emptyListsShowTheirNotices() {
        Host.login();
        // Nothing is seeded for the user, so each screen below starts on its empty notice.
        SubsidiaryAccountActivity ledger = Host.start(SubsidiaryAccountActivity.class);
        Host.awaitText(ledger.findViewById(R.id.tv_warning_title), "尚未有副账户信息");
        MyBillAvtivity bills = Host.start(MyBillAvtivity.class);
        Host.awaitText(bills.findViewById(R.id.tip), str(R.string.no_refund_record));
        // after the empty first page, a pull-to-refresh asks again and lists the new refund
        refund("R1", "", "余额退款", "1", "10.00", "3");
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, running a refresh without a swipe; the two items are then the new refund and
        // the footer.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(bills.findViewById(R.id.refresh), "mListener").onRefresh();
        items(bills, R.id.recycler, 2);
        assertEquals("余额退款", text(row(bills, R.id.recycler, 0), R.id.tradeName));
        final InvoiceHistoryActivity history = Host.start(InvoiceHistoryActivity.class);
        Host.await(() -> history.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE);
        final InvoiceListActivity invoices = Host.start(InvoiceListActivity.class);
        Host.await(() -> invoices.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE);
    }

    /** Exchange codes: unknown and already used codes are refused with the server's message. */
    @Test
    public void couponCodeRefusals() {
        State.User user = Host.login();
        CouponActivity coupons = Host.start(CouponActivity.class);
        Host.awaitText(coupons.findViewById(R.id.tv_warning_title), str(R.string.not_have_coupon));
        ((EditText) coupons.findViewById(R.id.et_coupon)).setText("NOPE");
        Host.click(coupons, R.id.ll_exchange_commit);
        // An unknown code gets the invalid-code dialog, whose left button closes it before the
        // next try.
        Host.dialog("兑换码无效").findViewById(R.id.btn_dialog_left).performClick();
        ((EditText) coupons.findViewById(R.id.et_coupon)).setText("zk88");
        Host.click(coupons, R.id.ll_exchange_commit);
        // The lower-case code is accepted and the dialog names the coupon; its upper-case form is
        // then refused as already exchanged, so codes match regardless of case, and the user ends
        // with exactly one coupon.
        Host.dialog("8.8折折扣券").findViewById(R.id.btn_dialog_left).performClick();
        ((EditText) coupons.findViewById(R.id.et_coupon)).setText("ZK88");
        Host.click(coupons, R.id.ll_exchange_commit);
        Host.dialog("该兑换码已兑换过");
        assertEquals(1, user.coupons.size());
    }

    @Test
    public void feedbackNeedsContent() {
        Host.login();
        FeedbackActivity feedback = Host.start(FeedbackActivity.class);
        // An empty feedback commit neither closes the screen nor shows a toast.
        Host.click(feedback, R.id.btn_commit_feedback);
        assertFalse(feedback.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }
}
