package cn.zaldarix.app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.EnterpriseApi;
import backend.State;
import cn.zaldarix.app.Host;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.divid.SnPayActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.PayResult;
import cn.zaldarix.handsomedog.R;
import de.greenrobot.event.EventBus;

/** The payment page: methods, the gate, Alipay, UnionPay, WeChat, balance, SN cashier, after payment (J86-J93). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private State.User user;
    private State.Order order;

    @Before
    public void setUp() {
        Host.prepare();
        user = OrderTesting.user();
        order = OrderTesting.shortOrder("0", "2030-05-06 12:00", "2030-05-06 14:00", 2);
    }

    @After
    public void tearDown() {
        // PayTask and UPPayAssistEx take their results through static calls, so a result set in
        // one test would otherwise reach the next. Null brings back the default answers the other
        // tests expect.
        PayTask.setTestResult(null);
        UPPayAssistEx.setTestPayResult(null);
    }

    /** The payment page of the booked order as the order detail's pay panel opens it (type 2). */
    private DividTimePayActivity pay(int row) {
        // needPay 2045.00 is what tv_amount shows as ￥2045.00. orderType 2 is the booking type
        // that the detail's pay panel sends.
        String bean = "{\"orderId\":\"" + order.orderId + "\",\"orderNumber\":\"" + order.orderNumber
                + "\",\"needPay\":\"2045.00\",\"orderAmount\":\"2045.00\",\"orderType\":2}";
        DividTimePayActivity screen = OrderTesting.start(DividTimePayActivity.class,
                Host.intent(DividTimePayActivity.class).putExtra("order", bean));
        // The Alipay row turning visible marks the method list as loaded before a row is clicked.
        Host.await(() -> screen.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
        Host.click(screen, row);
        return screen;
    }

    /**
     * J86: the amount, and the rows of PAY_METHOD_LIST; an order with nothing due gets the warning dialog;
     * a renewal (consumType 6) and a fine (8) get their rows from the orderId alone, as the app sends no sorId.
     */
    @Test
    public void payMethodsListed() {
        DividTimePayActivity screen = pay(R.id.rl_balance_pay);
        assertEquals("￥2045.00", Host.text(screen, R.id.tv_amount));
        for (int row : new int[] {R.id.rl_unionpay, R.id.rl_wechatpay, R.id.rl_snpay, R.id.rl_balance_pay}) {
            assertEquals(View.VISIBLE, screen.findViewById(row).getVisibility());
        }
        // With the order marked paid, the same intent restarted finds nothing due. It shows the
        // toast and then the warning dialog.
        order.orderPayStatus = "1";
        order.status = "1";
        OrderTesting.start(DividTimePayActivity.class, screen.getIntent());
        Host.toast("没有需要支付的费用");
        Host.dialog("部分支付方式遇到了问题，如用其他支付方式请稍后再试。");

        State.Order riding = OrderTesting.shortOrder("2", "2030-05-06 08:00", "2030-05-06 12:00", 4);
        EnterpriseApi.Peccancy fine = new EnterpriseApi.Peccancy();
        fine.peccancyId = "P1";
        fine.orderId = riding.orderId;
        fine.peccancyCost = "200.00";
        fine.status = "0";
        EnterpriseApi.current.peccancies.add(fine);
        String renewal = "\"sonRenewalId\":\"" + RenewalTest.unpaid(riding).renewalId + "\",\"needPay\":\"30.00\"}";
        // Each string closes the JSON object begun with the orderId, so it must end with "}".
        // Neither carries a sorId.
        for (String due : new String[] {renewal, "\"illegalRecordId\":\"P1\",\"needPay\":\"200.00\"}"}) {
            DividTimePayActivity other = OrderTesting.start(DividTimePayActivity.class, Host.intent(
                    DividTimePayActivity.class).putExtra("order", "{\"orderId\":\"" + riding.orderId + "\"," + due));
            Host.await(() -> other.findViewById(R.id.rl_alipay).getVisibility() == View.VISIBLE);
        }
    }

    /** J87: the documents are checked first (in review → dialog); a cancelled order → "您的订单已经取消" and the detail. */
    @Test
    public void payGate() {
        // idStatus "0" stops the commit at the documents dialog, before any payment call, so the
        // order stays unpaid.
        user.idStatus = "0";
        DividTimePayActivity screen = pay(R.id.rl_balance_pay);
        Host.click(screen, R.id.btn_commit);
        Host.dialog(screen.getString(R.string.app_name) + "提醒您");
        assertEquals("0", order.orderPayStatus);
        user.idStatus = "1";
        // Status "7" is the cancelled state, the same one a cancel leaves in PostPayTest.
        order.status = "7";
        Host.click(screen, R.id.btn_commit);
        Host.toast("您的订单已经取消");
        assertEquals(OrderDetailActivity.class.getName(), Host.nextStarted(screen).getComponent().getClassName());
    }

    /** J88: Alipay cancelled by the user → "用户已取消支付！"; paid (and confirmed by the provider) → paid path. */
    @Test
    public void alipay() {
        // No test result is set here, and the Alipay call then ends as cancelled by the user.
        DividTimePayActivity screen = pay(R.id.rl_alipay);
        Host.click(screen, R.id.btn_commit);
        Host.toast("用户已取消支付！");
        assertEquals("0", order.orderPayStatus);

        PayTask.setTestResult("resultStatus={9000};memo={处理成功};result={}");
        // The 9000 status alone does not pay the order; its id must also be among those the
        // provider confirms.
        OrderTesting.api().providerConfirmed.add(order.orderId);
        Host.click(screen, R.id.btn_commit);
        Intent detail = Host.nextStarted(screen);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        Host.toast("支付成功！");
        assertEquals("1", order.status);
        assertEquals("1", order.payType);
    }

    /** J89: no plugin → the install dialog; the plugin answering "success" unconfirmed → PAY_RESULT_QUERY unpaid → "支付失败". */
    @Test
    public void unionPay() {
        DividTimePayActivity screen = pay(R.id.rl_unionpay);
        // Without a test result the UnionPay plugin counts as not installed, so commit asks to
        // install it.
        Host.click(screen, R.id.btn_commit);
        Host.dialog("完成购买需要安装银联支付控件，是否安装？");

        UPPayAssistEx.setTestPayResult("success");
        Host.click(screen, R.id.btn_commit);
        Intent plugin = Host.nextStarted(screen);
        Activity answer = Host.start(PayActivity.class, plugin);
        // The plugin's result is handed back to the pay page by hand, as Robolectric does not pass
        // results between started activities.
        shadowOf(screen).receiveResult(plugin, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        // The plugin's "success" is not taken as paid, because PAY_RESULT_QUERY still finds the
        // order unpaid.
        Host.toast("支付失败");
        assertEquals("0", order.orderPayStatus);
    }

    /** J90: WeChat is not installed: the order is made (WECHAT_PAY_ORDER) but the app cannot be called → "支付失败". */
    @Test
    public void wechatPay() {
        DividTimePayActivity screen = pay(R.id.rl_wechatpay);
        Host.click(screen, R.id.btn_commit);
        Host.toast("支付失败");
        // The WECHAT_PAY_ORDER answer has stored the app id in "config", even though WeChat could
        // not be called.
        assertEquals("wx00000000standin", screen.getSharedPreferences("config", 0).getString("wechat_appId", ""));
        // A success event on the bus still ends in 支付失败, as the order stays unpaid.
        EventBus.getDefault().post(new PayResult(true));
        Host.toast("支付失败");
    }

    /** J91: the balance short of the amount → the server's message; enough → paid from it. */
    @Test
    public void balancePay() {
        DividTimePayActivity screen = pay(R.id.rl_balance_pay);
        Host.click(screen, R.id.btn_commit);
        Host.toast("账户余额不足，请充值后再支付");
        // 3000.00 − 2045.00 = 955.00 is left after the payment.
        user.balance = "3000.00";
        Host.click(screen, R.id.btn_commit);
        Host.nextStarted(screen);
        assertEquals("955.00", user.balance);
        assertEquals("1", order.status);
    }

    /** J92: the SN cashier page of the order; leaving asks SN_PAY_RESULT_URL: unpaid → "支付失败". */
    @Test
    public void snPay() {
        DividTimePayActivity screen = pay(R.id.rl_snpay);
        Host.click(screen, R.id.btn_commit);
        Intent cashier = Host.nextStarted(screen);
        assertEquals(SnPayActivity.class.getName(), cashier.getComponent().getClassName());
        SnPayActivity sn = Host.start(SnPayActivity.class, cashier);
        String url = shadowOf((WebView) sn.findViewById(R.id.wb)).getLastLoadedUrl();
        // The cashier loads this order with consumType 5.
        assertTrue(url, url.contains("/pay/snPayNormal?orderId=" + order.orderId + "&consumType=5"));
        // Leaving the cashier asks SN_PAY_RESULT_URL. The unpaid answer gives the failure toast
        // and closes the cashier.
        Host.click(sn, R.id.sn_back);
        Host.toast("支付失败");
        assertTrue(sn.isFinishing());
    }

    /** J93: paid → "支付成功！" and the order detail (cleared stack, isNormalOrder); back before paying asks first. */
    @Test
    public void afterPayment() {
        // A balance exactly equal to the amount, 2045.00, is enough to pay.
        user.balance = "2045.00";
        DividTimePayActivity screen = pay(R.id.rl_balance_pay);
        screen.onBackPressed();
        // 取消 on the abandon dialog keeps the page open, so the commit below still pays.
        OrderTesting.tap("是否放弃本次支付?", "取消");
        Host.click(screen, R.id.btn_commit);
        Intent detail = Host.nextStarted(screen);
        Host.toast("支付成功！");
        assertEquals(order.orderId, detail.getStringExtra("orderId"));
        assertTrue(detail.getBooleanExtra("isNormalOrder", false));
        assertTrue(detail.getBooleanExtra("isClear", false));
        assertTrue(screen.isFinishing());
    }

    /** Pay types of the detail's pay panel: a booking pays as type 2, a returned post-pay order as 9, a store order's arrears as 7. */
    @Test
    public void payPanelTypes() throws Exception {
        OrderDetailActivity screen = OrderDetailTest.detail(order, 1);
        assertEquals("¥2045.00", Host.text(screen, R.id.tv_price_total));
        Host.click(screen, R.id.tv_confirm);
        assertEquals(2, new JSONObject(Host.nextStarted(screen).getStringExtra("order")).getInt("orderType"));

        State.Order postPay = OrderTesting.returnedPostPay();
        screen = OrderDetailTest.detail(postPay, 1);
        OrderTesting.waitShows(screen, "¥39.00");
        Host.click(screen, R.id.tv_confirm);
        JSONObject bean = new JSONObject(Host.nextStarted(screen).getStringExtra("order"));
        assertEquals(9, bean.getInt("orderType"));
        assertTrue(bean.getBoolean("isShowEvaluate"));

        // settlementType "1" with oweFeeMoney 500.00 makes the panel pay the arrears as type 7.
        // needPay is then 500.00, not the order amount.
        State.Order store = OrderTesting.storeOrder("2", "2030-05-01 09:00", "2030-06-01 09:00", 31);
        store.settlementType = "1";
        store.oweFeeMoney = "500.00";
        screen = OrderDetailTest.detail(store, 2);
        assertEquals("支付金额：", Host.text(screen, R.id.tv_pay_title));
        Host.click(screen, R.id.tv_confirm);
        bean = new JSONObject(Host.nextStarted(screen).getStringExtra("order"));
        assertEquals(7, bean.getInt("orderType"));
        assertEquals("500.00", bean.getString("needPay"));
    }
}
