// Part of the backend stand-in (see BackendServer): the personal centre and money endpoints. The
// user's funds, deposit, coupons, refunds, sub-account ledger and invoices live in State.User; the
// company's settings (deposit amount, recharge amounts and gifts, pay types, exchange codes, special
// packages, notices, help page) come from the seed key "person". Payments through Alipay, UnionPay,
// WeChat and the SN cashier never complete: there is no payment provider here (OrderApi pays from the balance).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

class PersonApi {

    /** BAIL_REFUND: the user has orders not finished (or unpaid fees): the screen offers the order list */
    static final String OPEN_ORDERS = "ec00061";
    /** BAIL_REFUND: nothing to refund (none paid, paid in a shop, or a refund already runs) */
    static final String NO_BAIL = "ec00064";
    /** a payment the provider never completed */
    static final String UNPAID = "ec00070";
    static final String BAD_PARAM = "ec0000";
    static final String MISSING = "ec0001";
    /** at most this many orders in one invoice (InvoiceListActivity tips1) */
    static final int MAX_INVOICE_ORDERS = 60;

    private static final String[] PATHS = {"/account/info", "/account/checkRecharge", "/account/rechargeInfo",
            "/account/bailInfo", "/account/bailRefund", "/account/refundList", "/account/userRefundDetail",
            "/account/billDetail", "/account/subsidiaryList", "/coupon/list", "/coupon/exchange",
            "/system/noticeTip", "/car/mealList", "/invoice/orderList", "/invoice/submit", "/invoice/list",
            "/user/feedback", "/system/helpCenter", "/user/uploadPicture", "/pay/alipayOrderInfo",
            "/pay/unionPayTn", "/pay/wechatOrder", "/pay/snPayOther", "/pay/snPayResult"};

    private final BackendServer server;
    private JsonObject settings;
    /** feedback as sent: phone of the user, content, contact */
    final List<String[]> feedbacks = new ArrayList<String[]>();

    private PersonApi(BackendServer server) {
        this.server = server;
    }

    static void register(final BackendServer server) {
        final PersonApi api = new PersonApi(server);
        server.onReset(new Runnable() {
            @Override
            public void run() {
                api.settings = server.seed.getAsJsonObject("person");
                api.feedbacks.clear();
            }
        });
        BackendServer.Handler handler = new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.handle(call);
            }
        };
        for (String path : PATHS) {
            server.route(path, handler);
        }
    }

    /** Adds what the personal centre reads to a user JSON (/user/info, login): head picture, Zhima entry. */
    static void userInfo(BackendServer server, State.User user, JsonObject json) {
        json.addProperty("headPic", user.headPic);
        json.addProperty("zmCreditView", server.seed.getAsJsonObject("person").get("zmCreditView").getAsString());
    }

    private Object handle(BackendServer.Call call) throws BackendServer.Failure {
        String path = call.path;
        if (path.equals("/system/noticeTip")) {
            JsonObject json = new JsonObject();
            json.addProperty("tipMsg", settings.get("noticeTip").getAsString());
            return json;
        } else if (path.equals("/car/mealList")) {
            return meals();
        } else if (path.equals("/system/helpCenter")) {
            return helpCenter(call);
        }
        State.User user = AccountApi.loggedIn(call);
        if (path.equals("/account/info")) {
            JsonObject json = new JsonObject();
            json.addProperty("availableFunds", user.balance);
            json.addProperty("freezingFunds", user.bail);
            json.addProperty("subsidiaryFunds", user.subsidiary);
            json.addProperty("instructions", settings.get("instructions").getAsString());
            return json;
        } else if (path.equals("/account/checkRecharge")) {
            // 黑名单用户（被禁用）不能充值；没有充值档位时也不能充值
            JsonObject json = new JsonObject();
            json.addProperty("recharge", !user.disabled && settings.getAsJsonArray("recharge").size() > 0);
            return json;
        } else if (path.equals("/account/rechargeInfo")) {
            return rechargeInfo();
        } else if (path.equals("/account/bailInfo")) {
            JsonObject json = new JsonObject();
            json.addProperty("paied", user.bail);
            json.addProperty("needPay", bailDue(user));
            json.addProperty("bondPaymentType", settings.get("bondPaymentType").getAsString());
            return json;
        } else if (path.equals("/account/bailRefund")) {
            refundBail(user);
            return "";
        } else if (path.equals("/account/refundList")) {
            JsonArray list = new JsonArray();
            for (State.Refund refund : page(newestFirst(user.refunds), call)) {
                JsonObject json = new JsonObject();
                json.addProperty("orderId", refund.orderId);
                json.addProperty("refundId", refund.refundId);
                json.addProperty("title", refund.title);
                json.addProperty("refundDate", refund.refundDate);
                json.addProperty("refundPrice", total(refund));
                json.addProperty("orderNumber", refund.orderNumber);
                list.add(json);
            }
            return list;
        } else if (path.equals("/account/userRefundDetail")) {
            State.Refund refund = refund(user, call.param("refundId"));
            if (!call.param("orderId").isEmpty() && !call.param("orderId").equals(refund.orderId)) {
                throw new BackendServer.Failure(BAD_PARAM, "退款记录不存在");
            }
            JsonObject json = new JsonObject();
            json.addProperty("consumerType", refund.consumerType);
            json.addProperty("totalRefund", total(refund));
            json.addProperty("orderNumber", refund.orderNumber);
            json.addProperty("carName", refund.carName);
            json.add("details", server.gson.toJsonTree(refund.details));
            return json;
        } else if (path.equals("/account/billDetail")) {
            return billDetail(refund(user, call.param("tradeId")));
        } else if (path.equals("/account/subsidiaryList")) {
            return newestFirst(user.deals);
        } else if (path.equals("/coupon/list")) {
            return coupons(user);
        } else if (path.equals("/coupon/exchange")) {
            return exchange(user, call.param("sharedCode"));
        } else if (path.equals("/invoice/orderList")) {
            JsonArray list = new JsonArray();
            for (State.Order order : page(invoiceable(user), call)) {
                JsonObject json = new JsonObject();
                json.addProperty("orderId", order.orderId);
                json.addProperty("orderNumber", order.orderNumber);
                json.addProperty("amount", State.money(State.amount(order.orderAmount)));
                json.addProperty("pickTime", order.pickCarDate);
                json.addProperty("returnTime", order.returnCarDate);
                list.add(json);
            }
            return list;
        } else if (path.equals("/invoice/submit")) {
            submitInvoice(user, call);
            return "";
        } else if (path.equals("/invoice/list")) {
            return page(newestFirst(user.invoices), call);
        } else if (path.equals("/user/feedback")) {
            String content = call.param("content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.Failure(MISSING, "请输入反馈内容");
            }
            if (content.length() > 100 || call.param("phone").length() > 20) {
                throw new BackendServer.Failure(BAD_PARAM, "反馈内容过长");
            }
            feedbacks.add(new String[] {user.phone, content, call.param("phone")});
            JsonObject json = new JsonObject();
            json.addProperty("hint", "感谢您的反馈，我们会尽快处理！");
            return json;
        } else if (path.equals("/user/uploadPicture")) {
            if (!call.param("picType").equals("3")) {
                throw new BackendServer.Failure(BAD_PARAM, "参数错误");
            }
            if (!call.files.containsKey("pic")) {
                throw new BackendServer.Failure(MISSING, "请选择图片");
            }
            user.headPic = AccountApi.keep(server, user, call, "pic");
            return "";
        } else if (path.equals("/pay/snPayOther")) {
            return snCashier(user, call);
        } else if (path.equals("/pay/snPayResult")) {
            // the SN cashier never takes the money here (no provider)
            throw new BackendServer.Failure(UNPAID, "支付未完成");
        }
        return payInfo(user, call);
    }

    // ------------------------------------------------------------------ 充值与支付

    private JsonObject rechargeInfo() {
        JsonArray types = new JsonArray();
        for (JsonElement element : settings.getAsJsonArray("recharge")) {
            String amount = element.getAsJsonObject().get("amount").getAsString();
            String gift = element.getAsJsonObject().get("gift").getAsString();
            boolean hasGift = State.amount(gift).signum() > 0;
            JsonObject type = new JsonObject();
            type.addProperty("money", amount + "元");
            type.addProperty("msg", hasGift ? "送" + gift + "元" : "");
            type.addProperty("description", hasGift ? "充值" + amount + "元，赠送" + gift + "元至副账户" : "");
            types.add(type);
        }
        JsonObject json = new JsonObject();
        json.add("rechargeType", types);
        json.add("payType", settings.get("payTypes"));
        return json;
    }

    /** What a payment pays: consumType "1" a recharge of one of the offered amounts, else what OrderApi finds due. */
    private String amountToPay(State.User user, String consumType, BackendServer.Call call) throws BackendServer.Failure {
        if (consumType.equals("1")) {
            for (JsonElement element : settings.getAsJsonArray("recharge")) {
                BigDecimal offered = State.amount(element.getAsJsonObject().get("amount").getAsString());
                if (offered.compareTo(State.amount(call.param("money"))) == 0) {
                    return State.money(offered);
                }
            }
            throw new BackendServer.Failure(BAD_PARAM, "充值金额有误");
        }
        return OrderApi.dueAmount(user, consumType, call.param("orderId"), call.param("sorId"));
    }

    /** ALIPAY_ORDER_INFO / UNION_PAY_TN / WECHAT_PAY_ORDER: what the provider's SDK needs to take the amount due. */
    private Object payInfo(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        String consumType = call.param("consumType");
        String amount = amountToPay(user, consumType, call);
        String payId = "P" + server.state.newId();
        String subject = consumType.equals("1") ? "账户充值" : consumType.equals("16") ? "保证金" : "订单支付";
        if (call.path.equals("/pay/alipayOrderInfo")) {
            // The order string carries no sign or sign_type, unlike the strings Alipay's app SDK
            // expects, which are signed with the merchant's key.
            return "partner=\"standin\"&out_trade_no=\"" + payId + "\"&subject=\"" + subject
                    + "\"&total_fee=\"" + amount + "\"";
        } else if (call.path.equals("/pay/unionPayTn")) {
            JsonObject json = new JsonObject();
            json.addProperty("tn", "TN" + payId);
            return json;
        }
        JsonObject json = new JsonObject();
        json.addProperty("appid", settings.get("wechatAppId").getAsString());
        json.addProperty("partnerid", "1900000000");
        json.addProperty("prepayid", "wx" + payId);
        json.addProperty("package", "Sign=WXPay");
        json.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        json.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the hex of a Java hashCode of the pay id and amount, unlike WeChat Pay,
        // where the app-pay sign is an MD5 or HMAC-SHA256 over the sorted parameters with the
        // merchant key.
        json.addProperty("sign", Integer.toHexString((payId + amount).hashCode()));
        return json;
    }

    /** SN_PAY_OTHER_URL: the SN cashier page for a recharge (orderId made by the app); it cannot take the money. */
    private BackendServer.Page snCashier(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        String html = "<html><head><meta charset=\"utf-8\"><title>苏宁支付</title></head><body><h3>账户充值 ￥"
                + amountToPay(user, "1", call) + "</h3><p>支付服务暂不可用，请返回。</p></body></html>";
        return new BackendServer.Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ 保证金与退款

    /** The deposit still to pay: the company's deposit less what is paid, not below 0. */
    private String bailDue(State.User user) {
        BigDecimal due = State.amount(settings.get("bailAmount").getAsString()).subtract(State.amount(user.bail));
        return State.money(due.signum() > 0 ? due : BigDecimal.ZERO);
    }

    /**
     * Refunds the whole deposit: refused while an order is not finished or has fees owed (ec00061),
     * and when nothing is refundable (ec00064). Paid from the balance, it goes back there at once;
     * paid through a provider, the refund is applied for and runs (bailRefunding).
     */
    private void refundBail(State.User user) throws BackendServer.Failure {
        if (!settings.get("bondPaymentType").getAsString().equals("1")) {
            throw new BackendServer.Failure(NO_BAIL, "保证金请到门店办理退还");
        }
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone) && (!"6".equals(order.status) && !"7".equals(order.status)
                    || State.amount(order.oweFeeMoney).signum() > 0)) {
                throw new BackendServer.Failure(OPEN_ORDERS, "您有未完成的订单，暂时不能退还保证金");
            }
        }
        BigDecimal bail = State.amount(user.bail);
        if (bail.signum() <= 0 || user.bailRefunding) {
            throw new BackendServer.Failure(NO_BAIL, "没有可退还的保证金");
        }
        PersonApi.refund(server, user, "保证金退款", user.bailPayType, bail, now());
        user.bailRefunding = !"5".equals(user.bailPayType);
        user.bail = "0.00";
    }

    /** A refund of amount the way it was paid: the balance (pay type 5) at once, else applied for. */
    static State.Refund refund(BackendServer server, State.User user, String title, String payType,
                               java.math.BigDecimal amount, String now) {
        State.Refund refund = new State.Refund();
        refund.refundId = "R" + server.state.newId();
        refund.title = title;
        refund.refundDate = now;
        refund.tradeNumber = now.replaceAll("\\D", "") + refund.refundId.substring(1);
        State.RefundPart part = new State.RefundPart();
        part.accountType = payType;
        part.refundPrice = State.money(amount);
        part.createTime = now;
        if ("5".equals(payType)) {
            part.refundStatus = "4";
            part.successTime = now;
            user.balance = State.money(State.amount(user.balance).add(amount));
        } else {
            part.refundStatus = "1";
            refund.account = user.phone;
        }
        refund.details.add(part);
        user.refunds.add(refund);
        return refund;
    }

    private State.Refund refund(State.User user, String refundId) throws BackendServer.Failure {
        for (State.Refund refund : user.refunds) {
            if (refund.refundId.equals(refundId)) {
                return refund;
            }
        }
        throw new BackendServer.Failure(BAD_PARAM, "退款记录不存在");
    }

    private static String total(State.Refund refund) {
        BigDecimal total = BigDecimal.ZERO;
        for (State.RefundPart part : refund.details) {
            total = total.add(State.amount(part.refundPrice));
        }
        return State.money(total);
    }

    /**
     * BILL_DETAIL: a refund as a withdrawal to the payer's account. Its steps (status 1 申请, 2 审核通过,
     * 4 到账, 5 到账失败) follow the refund's state; review takes a day, the payout up to 15.
     */
    private JsonObject billDetail(State.Refund refund) {
        State.RefundPart part = refund.details.isEmpty() ? new State.RefundPart() : refund.details.get(0);
        String status = "1".equals(part.refundStatus) ? "1" : "2".equals(part.refundStatus) ? "2"
                : "3".equals(part.refundStatus) ? "5" : "4";
        JsonObject json = new JsonObject();
        json.addProperty("amount", total(refund));
        json.addProperty("tradeName", refund.title);
        json.addProperty("accountType", part.accountType == null ? "" : part.accountType);
        json.addProperty("account", refund.account);
        json.addProperty("status", status);
        json.addProperty("tradeDate", refund.refundDate);
        json.addProperty("operationDate", plusDays(refund.refundDate, 1));
        json.addProperty("realOperationDate", status.equals("4") && !part.successTime.isEmpty() ? part.successTime
                : plusDays(refund.refundDate, 15));
        json.addProperty("tradeNumber", refund.tradeNumber);
        json.addProperty("remark", refund.remark);
        return json;
    }

    // ------------------------------------------------------------------ 优惠券

    /** The user's coupons, unused first; an unused one past its end date shows as expired ("2"). */
    private JsonArray coupons(State.User user) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        List<JsonObject> unused = new ArrayList<JsonObject>();
        List<JsonObject> others = new ArrayList<JsonObject>();
        for (State.Coupon coupon : newestFirst(user.coupons)) {
            JsonObject json = server.gson.toJsonTree(coupon).getAsJsonObject();
            json.remove("code");
            if (coupon.status.equals("0") && coupon.endDate != null && coupon.endDate.compareTo(today) < 0) {
                json.addProperty("status", "2");
            }
            (json.get("status").getAsString().equals("0") ? unused : others).add(json);
        }
        unused.addAll(others);
        JsonArray list = new JsonArray();
        for (JsonObject json : unused) {
            list.add(json);
        }
        return list;
    }

    /** exchangeCouponUrl: a code of the seed's couponCodes gives its coupon once per user. */
    private JsonObject exchange(State.User user, String sharedCode) throws BackendServer.Failure {
        String code = sharedCode.trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) {
            throw new BackendServer.Failure(MISSING, "请输入兑换码");
        }
        JsonObject template = settings.getAsJsonObject("couponCodes").getAsJsonObject(code);
        if (template == null) {
            throw new BackendServer.Failure(BAD_PARAM, "兑换码无效");
        }
        for (State.Coupon coupon : user.coupons) {
            if (code.equals(coupon.code)) {
                throw new BackendServer.Failure(BAD_PARAM, "该兑换码已兑换过");
            }
        }
        State.Coupon coupon = new State.Coupon();
        coupon.userCouponId = "U" + server.state.newId();
        coupon.code = code;
        coupon.type = template.get("type").getAsString();
        coupon.faceAmount = template.get("faceAmount").getAsString();
        coupon.maxDeduction = template.has("maxDeduction") ? template.get("maxDeduction").getAsString() : "";
        coupon.restrictionOrderMoney = template.has("restrictionOrderMoney")
                ? template.get("restrictionOrderMoney").getAsString() : "";
        coupon.endDate = plusDays(now(), template.get("days").getAsInt()).substring(0, 10);
        coupon.appName = "";
        user.coupons.add(coupon);
        String[] kinds = {"元现金券", "折折扣券", "元租金券", "小时通乘券"};
        String face = coupon.type.equals("3") ? coupon.restrictionOrderMoney : coupon.faceAmount;
        JsonObject json = new JsonObject();
        json.addProperty("hint", "兑换成功，您获得了一张" + face + kinds[Integer.parseInt(coupon.type)]);
        return json;
    }

    // ------------------------------------------------------------------ 套餐、帮助

    /** MEAL_LIST: the packages whose campaign runs now, with their time span. */
    private JsonArray meals() {
        String now = now();
        JsonArray list = new JsonArray();
        for (JsonElement element : settings.getAsJsonArray("meals")) {
            JsonObject meal = element.getAsJsonObject();
            String begin = meal.get("beginTime").getAsString();
            String end = meal.get("endTime").getAsString();
            if (begin.compareTo(now) <= 0 && end.compareTo(now) >= 0) {
                JsonObject json = new JsonObject();
                json.addProperty("campaginId", meal.get("campaginId").getAsString());
                json.addProperty("campaginName", meal.get("campaginName").getAsString());
                json.addProperty("timeLimit", begin + "至" + end);
                list.add(json);
            }
        }
        return list;
    }

    /** HELP_CENTER: an HTML page (not the envelope) with the contact of the comCode's company. */
    private BackendServer.Page helpCenter(BackendServer.Call call) {
        JsonObject company = server.seed.getAsJsonObject("companies").getAsJsonObject(call.param("comCode"));
        String contact = company == null ? "" : company.get("companyContact").getAsString();
        String html = String.format(settings.get("helpCenter").getAsString(), contact);
        return new BackendServer.Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ 发票

    /** Finished orders of the user, paid and not in an invoice yet, newest first. */
    private List<State.Order> invoiceable(State.User user) {
        Set<String> invoiced = new LinkedHashSet<String>();
        for (State.Invoice invoice : user.invoices) {
            invoiced.addAll(invoice.orderIds);
        }
        List<State.Order> orders = new ArrayList<State.Order>();
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone) && "6".equals(order.status) && !"0".equals(order.orderPayStatus)
                    && !invoiced.contains(order.orderId)) {
                orders.add(order);
            }
        }
        return newestFirst(orders);
    }

    /** SUBMIT_INVOICE: 1..60 invoiceable orders whose amounts add up to totalMoney, and the fields the type needs. */
    private void submitInvoice(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        Set<String> ids = new LinkedHashSet<String>();
        for (String id : call.param("orderIds").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        if (ids.isEmpty()) {
            throw new BackendServer.Failure(MISSING, "请选择开票订单");
        }
        if (ids.size() > MAX_INVOICE_ORDERS) {
            throw new BackendServer.Failure(BAD_PARAM, "每次最多选择" + MAX_INVOICE_ORDERS + "个订单");
        }
        Map<String, State.Order> open = new LinkedHashMap<String, State.Order>();
        for (State.Order order : invoiceable(user)) {
            open.put(order.orderId, order);
        }
        BigDecimal total = BigDecimal.ZERO;
        for (String id : ids) {
            if (!open.containsKey(id)) {
                throw new BackendServer.Failure(BAD_PARAM, "订单不能开票");
            }
            total = total.add(State.amount(open.get(id).orderAmount));
        }
        if (total.compareTo(State.amount(call.param("totalMoney"))) != 0) {
            throw new BackendServer.Failure(BAD_PARAM, "开票金额有误");
        }
        boolean company = call.param("taxpayerType").equals("1");
        boolean special = call.param("invoiceType").equals("2");
        String[] needed = company ? special
                ? new String[] {"invoiceTitle", "invoiceTaxpayerNo", "addressPhone", "bankNameNumber", "linkUser", "linkPhone", "mailAddress"}
                : new String[] {"invoiceTitle", "invoiceTaxpayerNo", "linkUser", "linkPhone", "mailAddress"}
                : new String[] {"invoiceTitle", "linkUser", "linkPhone", "mailAddress"};
        for (String name : needed) {
            if (call.param(name).trim().isEmpty()) {
                throw new BackendServer.Failure(MISSING, "缺少参数，或参数为空");
            }
        }
        if (special && !company) {
            throw new BackendServer.Failure(BAD_PARAM, "个人不能开具专用发票");
        }
        State.Invoice invoice = new State.Invoice();
        invoice.invoiceId = "I" + server.state.newId();
        invoice.createTime = now();
        invoice.amount = State.money(total);
        invoice.taxpayerType = call.param("taxpayerType");
        invoice.invoiceType = call.param("invoiceType");
        invoice.invoiceTitle = call.param("invoiceTitle");
        invoice.invoiceTaxpayerNo = call.param("invoiceTaxpayerNo");
        invoice.addressPhone = call.param("addressPhone");
        invoice.bankNameNumber = call.param("bankNameNumber");
        invoice.linkUser = call.param("linkUser");
        invoice.linkPhone = call.param("linkPhone");
        invoice.mailAddress = call.param("mailAddress");
        invoice.orderIds.addAll(ids);
        user.invoices.add(invoice);
    }

    // ------------------------------------------------------------------ helpers

    /** The page pageNum (from 0) of rows items (20 when not given). */
    private static <T> List<T> page(List<T> items, BackendServer.Call call) throws BackendServer.Failure {
        int pageNum;
        int rows;
        try {
            pageNum = call.param("pageNum").isEmpty() ? 0 : Integer.parseInt(call.param("pageNum"));
            rows = call.param("rows").isEmpty() ? 20 : Integer.parseInt(call.param("rows"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(BAD_PARAM, "参数错误");
        }
        if (pageNum < 0 || rows <= 0) {
            throw new BackendServer.Failure(BAD_PARAM, "参数错误");
        }
        int from = Math.min(items.size(), pageNum * rows);
        return items.subList(from, Math.min(items.size(), from + rows));
    }

    private static <T> List<T> newestFirst(List<T> items) {
        List<T> copy = new ArrayList<T>(items);
        Collections.reverse(copy);
        return copy;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    private static String plusDays(String time, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return format.format(new Date(format.parse(time).getTime() + days * 24L * 3600 * 1000));
        } catch (ParseException e) {
            return time;
        }
    }
}
