/*
 * Checks the personal centre, account, deposit, recharge, refund, coupon, package, invoice,
 * feedback and help screens, one test per job. Each test starts from the user logged in by setUp
 * and edits its State.User before opening a screen. It then waits for loaded text, taps widgets,
 * and checks the texts shown, the intents started, and the resulting State or shared preferences.
 * PersonTesting helpers seed refunds and finished orders, read recycler rows, and return the
 * intent a tap started after checking its target screen.
 */
package cn.zaldarix.app.person;

import static cn.zaldarix.app.Host.str;
import static cn.zaldarix.app.Host.text;
import static cn.zaldarix.app.person.PersonTesting.finishedOrder;
import static cn.zaldarix.app.person.PersonTesting.items;
import static cn.zaldarix.app.person.PersonTesting.refund;
import static cn.zaldarix.app.person.PersonTesting.row;
import static cn.zaldarix.app.person.PersonTesting.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import app.resid.util.StringUtils;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.activity.BillDetailActivity;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.balance.BalanceActivity;
import cn.zaldarix.app.activity.discount.DiscountActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.BailActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.Direction4SubsidiaryAccountActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.SubsidiaryAccountActivity;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceDetailActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceHistoryActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceListActivity;
import cn.zaldarix.app.activity.person.invoice.InvoiceSubmitActivity;
import cn.zaldarix.app.activity.person.mimeCenter.MimeActivity;
import cn.zaldarix.handsomedog.R;

/** One test per job J98–J120 of the personal centre and money screens. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    /**
     * The logged-in user from setUp. Tests edit its balances, deals, coupons and invoices before
     * starting a screen, so the screen loads the edited values.
     */
    private State.User user;

    @Before
    public void setUp() {
        Host.prepare();
        user = Host.login();
    }

    /**
     * Returns the personal centre only after the phone number appears, so the user's data has
     * loaded before any assertion.
     */
    private static MimeActivity mime() {
        MimeActivity mime = Host.start(MimeActivity.class);
        Host.awaitText(mime.findViewById(R.id.tv_phone), Host.PHONE);
        return mime;
    }

    @Test
    public void j98PersonalCentreShowsTheUser() {
        MimeActivity mime = mime();
        // A logged-in but unverified user sees the second header, not the first, and an auth row
        // reading un_auth.
        assertEquals(View.VISIBLE, mime.findViewById(R.id.rl_head2).getVisibility());
        assertEquals(View.GONE, mime.findViewById(R.id.rl_head).getVisibility());
        assertEquals(str(R.string.un_auth), Host.text(mime, R.id.tv_auth));
        assertEquals(View.VISIBLE, mime.findViewById(R.id.zhi_ma_rl).getVisibility());
        assertEquals(str(R.string.quit_login), Host.text(mime, R.id.tv_menu));
    }

    @Test
    public void j99PersonalCentreRowsOpenTheirScreens() {
        MimeActivity mime = mime();
        Host.click(mime, R.id.rl_head2);
        // Each row tap is checked for the screen it opened before the next tap.
        started(mime, ProfileActivity.class);
        Host.click(mime, R.id.itemview_coupon);
        started(mime, CouponActivity.class);
        Host.click(mime, R.id.itemview_my_account);
        started(mime, AccountInfoActivity.class);
    }

    @Test
    public void j100LogOut() {
        MimeActivity mime = mime();
        Host.click(mime, R.id.tv_menu);
        // The logout dialog's right button confirms.
        Host.dialog(str(R.string.logout_sure)).findViewById(R.id.btn_dialog_right).performClick();
        started(mime, HomeActivity.class);
        assertTrue(mime.isFinishing());
        // The stored login is cleared; the empty default also passes if the key is removed rather
        // than blanked.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
                .getString("login_user", ""));
    }

    @Test
    public void j101ProfileShowsTheDetailAndOpensTheIdCards() {
        ProfileActivity profile = Host.start(ProfileActivity.class);
        Host.awaitText(profile.findViewById(R.id.tv_idcard_status), str(R.string.incomplete_data));
        assertEquals(StringUtils.formatPhoneNumber(Host.PHONE), Host.text(profile, R.id.tv_phone_value));
        Host.click(profile, R.id.rl_id_card);
        Intent cards = started(profile, IDRegisterActivity.class);
        // isComefromRegist is read with a default of true, so false here proves the extra was sent
        // as false.
        assertEquals("1", cards.getStringExtra("userStatus"));
        assertFalse(cards.getBooleanExtra("isComefromRegist", true));
    }

    @Test
    public void j102ChangeTheAvatar() throws Exception {
        ProfileActivity profile = Host.start(ProfileActivity.class);
        Host.awaitText(profile.findViewById(R.id.tv_idcard_status), str(R.string.incomplete_data));
        Host.click(profile, R.id.civ_head);
        // The avatar menu is a popup window, reached through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.new_03_pop_editor).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A 600×600 PNG written to the cache dir is handed back as the album result's data URI.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivering the result to the profile starts the upload, confirmed by the success toast.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.toast(str(R.string.success_upload_head_image));
        // the head URL the server hands out (Profile's head once no local copy is left) serves the picture sent
        assertArrayEquals(Files.readAllBytes(new File(MyApplication.headPhotoPath).toPath()), Host.fetch(user.headPic));
    }

    @Test
    public void j103PrepaidAccountShowsFundsAndOpensRecharge() {
        user.balance = "120.00";
        user.bail = "2000.00";
        AccountInfoActivity account = Host.start(AccountInfoActivity.class);
        // This screen uses the full-width ￥ sign, while the post-paid screen in j104 uses ¥; each
        // assertion matches its screen exactly.
        Host.awaitText(account.findViewById(R.id.tv_money_can_get_value), "￥120.00");
        assertEquals("￥2000.00", Host.text(account, R.id.tv_money_cannot_get_value));
        Host.click(account, R.id.balance_ll);
        started(account, BalanceActivity.class);
    }

    @Test
    public void j104PostPaidAccountShowsTheAccounts() {
        user.balance = "120.00";
        user.subsidiary = "30.00";
        user.bail = "2000.00";
        AccountInfoPayAfterActivity account = Host.start(AccountInfoPayAfterActivity.class);
        Host.awaitText(account.findViewById(R.id.tv_zhu), "¥120.00");
        assertEquals("¥30.00", Host.text(account, R.id.tv_fu));
        assertEquals("¥2000.00", Host.text(account, R.id.tv_grant));
        // ll_fu opens the sub-account ledger checked in j106.
        Host.click(account, R.id.ll_fu);
        started(account, SubsidiaryAccountActivity.class);
    }

    @Test
    public void j105SubAccountRulesFromTheAccount() {
        user.subsidiary = "30.00";
        AccountInfoPayAfterActivity account = Host.start(AccountInfoPayAfterActivity.class);
        // Waits for the sub-account amount so the screen has loaded before its icon is checked.
        Host.awaitText(account.findViewById(R.id.tv_fu), "¥30.00");
        assertEquals(R.drawable.icon_instruction, shadowOf(((ImageView) account.findViewById(R.id.iv_notice)).getDrawable()).getCreatedFromResId());
        Host.click(account, R.id.iv_notice);
        Direction4SubsidiaryAccountActivity rules = Host.follow(account, Direction4SubsidiaryAccountActivity.class);
        assertTrue(Host.text(rules, R.id.tv_distraction).startsWith("1. 副账户金额来自充值赠送"));
    }

    @Test
    public void j106SubAccountLedger() {
        // Deals are added oldest first and listed newest first. Row 0 is the 05-03 -5.00 deal of
        // type "2", shown as 用车消费 in #FF814A. Row 1 is the type "1" +10.00 deal, shown as 充值送.
        user.deals.add(deal("2024-05-01 10:00", "+10.00", "1"));
        user.deals.add(deal("2024-05-03 18:30", "-5.00", "2"));
        SubsidiaryAccountActivity ledger = Host.start(SubsidiaryAccountActivity.class);
        View newest = row(ledger, R.id.my_recycler, 0);
        assertEquals("-5.00", text(newest, R.id.tv_price));
        assertEquals("用车消费", text(newest, R.id.tv_type));
        assertEquals(Color.parseColor("#FF814A"), ((TextView) newest.findViewById(R.id.tv_price)).getCurrentTextColor());
        assertEquals("充值送", text(row(ledger, R.id.my_recycler, 1), R.id.tv_type));
    }

    /**
     * Builds a sub-account deal with only its time, signed fee and type set.
     */
    static State.Deal deal(String time, String fee, String type) {
        State.Deal deal = new State.Deal();
        deal.dealTime = time;
        deal.dealFee = fee;
        deal.dealType = type;
        return deal;
    }

    @Test
    public void j107DepositTopUp() throws Exception {
        BailActivity bail = Host.start(BailActivity.class);
        // With no deposit the button reads add_more_money and the deposit ￥0.00. The button opens
        // payment with orderType 8 for the full 2000.00.
        Host.awaitText(bail.findViewById(R.id.tv_value), str(R.string.add_more_money));
        assertEquals("￥0.00", Host.text(bail, R.id.tv_bail));
        assertEquals(str(R.string.bond_app_recharge), Host.text(bail, R.id.tv_info));
        Host.click(bail, R.id.tv_value);
        JSONObject order = new JSONObject(started(bail, DividTimePayActivity.class).getStringExtra("order"));
        assertEquals(8, order.getInt("orderType"));
        assertEquals("2000.00", order.getString("needPay"));
    }

    @Test
    public void j108DepositRefund() {
        // With a 2000.00 deposit the same button reads refund.
        user.bail = "2000.00";
        BailActivity bail = Host.start(BailActivity.class);
        Host.awaitText(bail.findViewById(R.id.tv_value), str(R.string.refund));
        Host.click(bail, R.id.tv_value);
        // The content2 dialog asks for confirmation and content1 reports the result.
        Host.dialog(str(R.string.content2)).findViewById(R.id.btn_dialog_right).performClick();
        Host.dialog(str(R.string.content1));
        Host.awaitText(bail.findViewById(R.id.tv_bail), "￥0.00");
        // The refund records the whole 2000.00. The account screen then shows it as withdrawable
        // and nothing as locked.
        assertEquals("2000.00", user.refunds.get(0).details.get(0).refundPrice);
        AccountInfoActivity account = Host.start(AccountInfoActivity.class);
        Host.awaitText(account.findViewById(R.id.tv_money_can_get_value), "￥2000.00");
        assertEquals("￥0.00", Host.text(account, R.id.tv_money_cannot_get_value));
    }

    @Test
    public void j109RechargeThroughAlipayStaysUnpaid() {
        BalanceActivity balance = Host.start(BalanceActivity.class);
        // Row 1 is the tier with a 10 yuan gift; picking it relabels the commit button with ¥200.
        View second = row(balance, R.id.balance_recyclerView, 1);
        assertEquals("送10元", text(second, R.id.presentMoney));
        Host.click(second.findViewById(R.id.balance_item_rl));
        Host.awaitText(balance.findViewById(R.id.balance_btn_commit), str(R.string.immediately_add_money) + "¥200");
        Host.click(balance, R.id.balance_alipay);
        Host.click(balance, R.id.balance_btn_commit);
        // With Alipay chosen, the pay_failed dialog shows and the balance is left at 0.00.
        Host.dialog(str(R.string.pay_failed));
        assertEquals("0.00", user.balance);
    }

    @Test
    public void j110RefundRecords() {
        // A deposit refund has no order id. Its bill row shows the price negated, and its detail
        // intent carries an empty orderId.
        refund("R1", "", "保证金退款", "5", "2000.00", "4");
        MyBillAvtivity bills = Host.start(MyBillAvtivity.class);
        View first = row(bills, R.id.recycler, 0);
        assertEquals("保证金退款", text(first, R.id.tradeName));
        assertEquals("-¥2000.00", text(first, R.id.amount));
        Host.click(first.findViewById(R.id.main));
        Intent detail = started(bills, WithDrawActivity.class);
        assertEquals("R1", detail.getStringExtra("refundId"));
        assertEquals("", detail.getStringExtra("orderId"));
    }

    @Test
    public void j111RefundDetail() {
        // Two refund parts, 150.00 and 50.00, give three list rows: a header with their 200.00
        // total and one row per part.
        refund("R1", "O1", "订单退款", "1", "150.00", "1", "5", "50.00", "4");
        WithDrawActivity detail = Host.start(WithDrawActivity.class,
                Host.intent(WithDrawActivity.class).putExtra("orderId", "O1").putExtra("refundId", "R1"));
        final ListView list = (ListView) detail.findViewById(R.id.listview);
        // The list fills asynchronously, so all three rows are awaited before any is read.
        Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("\uffe5200.00", text(header, R.id.tv_amount));
        assertEquals("NOO1", text(header, R.id.ddbh));
        View alipay = list.getAdapter().getView(1, null, list);
        assertEquals("支付宝", text(alipay, R.id.yinhang));
        assertEquals(str(R.string.already_apply), text(alipay, R.id.state));
        assertEquals(str(R.string.fifteen_need), text(alipay, R.id.suctime));
        assertEquals(str(R.string.refund_success), text(list.getAdapter().getView(2, null, list), R.id.state));
        // The header's order link opens the detail of O1 with rentType 1.
        Host.click(header.findViewById(R.id.dingdan));
        Intent order = started(detail, OrderDetailActivity.class);
        assertEquals("O1", order.getStringExtra("orderId"));
        assertEquals(1, order.getIntExtra("rentType", 0));
    }

    @Test
    public void j112WithdrawalDetail() {
        // The phone set as the withdrawal account is shown with its middle four digits masked.
        refund("R1", "", "余额提现", "1", "88.00", "4").account = Host.PHONE;
        BillDetailActivity bill = Host.start(BillDetailActivity.class,
                Host.intent(BillDetailActivity.class).putExtra("tradeId", "R1"));
        Host.awaitText(bill.findViewById(R.id.tv_amount), "¥88.00");
        assertEquals("支付宝", Host.text(bill, R.id.tv_accountType));
        assertEquals("138****0001", Host.text(bill, R.id.tv_account));
        assertEquals("提现成功：88.00元已成功退至您的支付宝账户，请注意查收。", Host.text(bill, R.id.tv_remark));
    }

    @Test
    public void j113ExchangeACouponCode() {
        CouponActivity coupons = Host.start(CouponActivity.class);
        Host.awaitText(coupons.findViewById(R.id.tv_warning_title), str(R.string.not_have_coupon));
        assertEquals(R.drawable.icon_instruction, shadowOf(((ImageView) coupons.findViewById(R.id.iv_notice)).getDrawable()).getCreatedFromResId());
        // a 通乘券 hides 满X使用; the 现金券 shown next in its row shows its minimum again
        State.Coupon pass = new State.Coupon();
        pass.type = "3";
        pass.faceAmount = "40";
        pass.restrictionOrderMoney = "2";
        user.coupons.add(pass);
        // A coupon added to State appears only after onRefresh reloads the list.
        coupons.onRefresh();
        Host.awaitText(row(coupons, R.id.my_recycler, 0).findViewById(R.id.tv_coupon), "通乘券");
        assertEquals(View.GONE, row(coupons, R.id.my_recycler, 0).findViewById(R.id.tv_notice).getVisibility());
        ((EditText) coupons.findViewById(R.id.et_coupon)).setText("cx2018");
        Host.click(coupons, R.id.ll_exchange_commit);
        // Code cx2018 yields a 20 yuan cash coupon, listed above the 通乘券 added earlier, so the
        // user then holds two.
        Host.dialog("兑换成功，您获得了一张20元现金券");
        Host.await(() -> "现金券".equals(text(row(coupons, R.id.my_recycler, 0), R.id.tv_coupon)));
        View coupon = row(coupons, R.id.my_recycler, 0);
        assertEquals("满100使用", text(coupon, R.id.tv_notice));
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.tv_notice).getVisibility());
        assertEquals(2, user.coupons.size());
        // a discount coupon without a minimum, shown newest first in the row that held "满100使用"
        ((EditText) coupons.findViewById(R.id.et_coupon)).setText("zk88");
        Host.click(coupons, R.id.ll_exchange_commit);
        Host.dialog("8.8折折扣券");
        Host.awaitText(row(coupons, R.id.my_recycler, 0).findViewById(R.id.tv_coupon), "折扣券");
        // The discount coupon's notice is blank text rather than hidden.
        assertEquals("", text(row(coupons, R.id.my_recycler, 0), R.id.tv_notice));
    }

    @Test
    public void j114SpecialPackages() {
        // Package M01 opens the rental screen with orderChargeType "0", and the package list then
        // closes.
        final DiscountActivity2 packages = Host.start(DiscountActivity2.class);
        View meal = row(packages, R.id.my_recycler, 0);
        assertEquals("周末畅行套餐", text(meal, R.id.tv_title));
        assertEquals("活动时间：2018-01-01 00:00至2099-12-31 23:59", text(meal, R.id.tv_date));
        // The notice turns visible only after loading, so it is awaited.
        Host.await(() -> packages.findViewById(R.id.tv_notice1).getVisibility() == View.VISIBLE);
        assertTrue(Host.text(packages, R.id.tv_notice1).startsWith("温馨提示：套餐只能在活动时间内下单使用。"));
        Host.click(meal);
        Intent rental = started(packages, DividTimeRentalActivity2.class);
        assertEquals("M01", rental.getStringExtra("comboId"));
        assertEquals("0", rental.getStringExtra("orderChargeType"));
        assertTrue(packages.isFinishing());
    }

    @Test
    public void j115RechargeGiftOpensTheRecharge() throws Exception {
        HomeActivity home = Host.start(HomeActivity.class);
        // iv_help in the gift view found with "1" opens the recharge screen.
        Host.click(PersonTesting.gift(home, "1").getView().findViewById(R.id.iv_help));
        started(home, BalanceActivity.class);
    }

    @Test
    public void j116ChooseOrdersToInvoice() {
        finishedOrder("O1", "10.00");
        finishedOrder("O2", "12.50");
        finishedOrder("O3", "30.00");
        InvoiceListActivity list = Host.start(InvoiceListActivity.class);
        // Three orders plus the footer make four rows, with the footer at index 3.
        items(list, R.id.my_recycler, 4);
        // a short first page: its footer is made after "no more" was set, and keeps it
        assertEquals(View.GONE, row(list, R.id.my_recycler, 3).findViewById(R.id.loading).getVisibility());
        // Tapping rows 2 then 0 selects O3 and O1: count 2, total 10.00 + 30.00 = 40.00. The
        // extras list them in row order, O1,O3, not in tap order.
        Host.click(row(list, R.id.my_recycler, 2));
        Host.click(row(list, R.id.my_recycler, 0));
        assertEquals("2", Host.text(list, R.id.tv_number));
        assertEquals("40.00", Host.text(list, R.id.tv_price));
        Host.click(list, R.id.btn_gotonext);
        Intent submit = started(list, InvoiceSubmitActivity.class);
        assertEquals("O1,O3", submit.getStringExtra("orderIds"));
        assertEquals("NOO1,NOO3", submit.getStringExtra("orderNumbers"));
        assertEquals(40f, submit.getFloatExtra("totalMoney", 0), 0);
    }

    @Test
    public void j117RequestAnInvoice() {
        finishedOrder("O1", "12.50");
        finishedOrder("O2", "30.00");
        // totalMoney is the float 42.5, the sum of 12.50 + 30.00, stored on the invoice as
        // "42.50".
        InvoiceSubmitActivity form = Host.start(InvoiceSubmitActivity.class, Host.intent(InvoiceSubmitActivity.class)
                .putExtra("orderIds", "O1,O2").putExtra("orderNumbers", "NOO1,NOO2").putExtra("totalMoney", 42.5f));
        ((EditText) form.findViewById(R.id.et_invoiceheader)).setText("畅行科技有限公司");
        ((EditText) form.findViewById(R.id.et_taxpayer_number)).setText("91110000123456789X");
        ((EditText) form.findViewById(R.id.et_linkman)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone_number)).setText(Host.PHONE);
        ((EditText) form.findViewById(R.id.et_email_add)).setText("zhang@example.com");
        Host.click(form, R.id.btn_commit);
        Host.toast(str(R.string.commit_success));
        assertTrue(form.isFinishing());
        State.Invoice invoice = user.invoices.get(0);
        assertEquals("42.50", invoice.amount);
        assertEquals("91110000123456789X", invoice.invoiceTaxpayerNo);
        // The invoice header is kept in the config preferences for the next request.
        assertEquals("畅行科技有限公司", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
                .getString("INVOICE_HEADER", ""));
    }

    @Test
    public void j118InvoiceHistoryAndDetail() {
        // sent has no status and done has status "1"; done is the newer of the two and is listed
        // first.
        State.Invoice sent = new State.Invoice();
        sent.createTime = "2024-05-02 10:00";
        sent.amount = "10.00";
        sent.invoiceTitle = "个人";
        user.invoices.add(sent);
        State.Invoice done = new State.Invoice();
        done.status = "1";
        done.createTime = "2024-05-03 10:00";
        done.amount = "42.50";
        done.invoiceTitle = "畅行科技有限公司";
        done.invoiceTaxpayerNo = "91110000123456789X";
        done.logisticsCompany = "顺丰速运";
        done.logisticsNo = "SF1234567890";
        user.invoices.add(done);
        // the short first page comes before the first frame: the footer row is made after "no more" was set
        ActivityController<InvoiceHistoryActivity> start = Robolectric.buildActivity(InvoiceHistoryActivity.class).create();
        // create() alone runs the first load, so the three rows (two invoices and the footer)
        // exist before start, resume and visible.
        InvoiceHistoryActivity history = start.get();
        items(history, R.id.my_recycler, 3);
        start.start().resume().visible();
        assertEquals(View.GONE, row(history, R.id.my_recycler, 2).findViewById(R.id.loading).getVisibility());
        View first = row(history, R.id.my_recycler, 0);
        // The newer status "1" invoice reads dispose and the other reads commit_already.
        assertEquals(str(R.string.dispose), text(first, R.id.tv_status));
        assertEquals(str(R.string.commit_already), text(row(history, R.id.my_recycler, 1), R.id.tv_status));
        Host.click(first);
        // The detail shows done's title and tracking number.
        InvoiceDetailActivity detail = Host.follow(history, InvoiceDetailActivity.class);
        assertEquals("畅行科技有限公司", Host.text(detail, R.id.tv_invoice_header));
        assertEquals("SF1234567890", Host.text(detail, R.id.tv_logistic_num));
    }

    @Test
    public void j119SendFeedback() {
        FeedbackActivity feedback = Host.start(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望多开几个网点");
        // Sending shows the thanks toast and closes the screen.
        Host.click(feedback, R.id.btn_commit_feedback);
        Host.toast("感谢您的反馈，我们会尽快处理！");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void j120HelpCentre() {
        HelpCenterActivity help = Host.start(HelpCenterActivity.class);
        WebView web = (WebView) help.findViewById(R.id.webview);
        // The help page URL carries comCode and a validateToken, and the load adds a versionCode
        // header of 55.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(
                Host.server().baseUrl() + "/system/helpCenter?comCode=YWX00001&validateToken="));
        assertEquals("55", shadowOf(web).getLastAdditionalHttpHeaders().get("versionCode"));
        // Back closes the screen.
        help.onBackPressed();
        assertTrue(help.isFinishing());
    }
}
