// Part of the backend stand-in (see BackendServer): the order screens and the payment of orders. Orders
// are the ones in State.orders (made by RentalApi SUBMIT_ORDER, or put there by a test); lists, details,
// renewals, coupons and what is due are computed from them and the car's price plan (RentalApi), at the
// server clock (RentalApi.now). RentalApi hands SUBMIT_ORDER of a post-pay car to postPayOrder. Seed key
// "order": cancel reasons and fee, post-pay hold, renewal limits, pay methods, rating tags, damage photo
// limit. Payments: the balance pays at once when it covers what is due; Alipay, UnionPay and WeChat never
// complete here (there is no provider), so PAY_RESULT_QUERY answers unpaid unless a test has put the
// order id into providerConfirmed (the provider's notice).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class OrderApi {

    static final String NO_ORDER = "ec00041";
    static final String CANCELLED = "ec00030";
    static final String NOTHING_DUE = "ec00031";
    static final String NOT_RENEWABLE = "ec00047";
    static final String RENEW_TIME = "ec00048";
    static final String RENEW_LIMIT = "ec00051";
    static final String RENEW_UNPAID = "ec00058";
    static final String UNPAID = "ec00070";
    static final String LOW_BALANCE = "ec00071";
    static final String NOT_CANCELLABLE = "ec00095";
    static final String NOT_SETTLED = "ec00105";
    static final String COUPON_UNUSABLE = "ec00120";
    static final String BAD_PARAM = "ec0000";
    static final String MISSING = "ec0001";

    private static final String FMT = "yyyy-MM-dd HH:mm";
    private static final String[] ITEM_CODES = {"ORDERRENT", "ORDERMILEAGE", "ORDERINSURANCE", "ORDERSOFMP", "FIIRSTRENT",
            "ORDERDEPOSIT"};
    private static final String[] ITEM_NAMES = {"租金", "里程费", "基本保险", "不计免赔", "首租费", "押金"};
    private static final String[] PATHS = {"/order/rentType", "/order/tipCount", "/order/ongoingTimeshare",
            "/order/ongoingStore", "/order/historyTimeshare", "/order/historyStore", "/order/detail",
            "/order/clearCurrent", "/order/cancel", "/order/cancelReasons", "/order/cancelFee", "/order/feedback",
            "/order/delayInfo", "/order/calcDelay", "/order/submitDelay", "/order/cancelRenewal",
            "/order/uploadCarDamage", "/order/evaluateTags", "/order/submitEvaluate", "/coupon/orderCoupons",
            "/coupon/use", "/pay/methods", "/pay/checkAllowed", "/pay/checkAmount", "/pay/order", "/pay/detail",
            "/pay/balance", "/pay/resultQuery", "/pay/snPayNormal"};

    /** The order state of the server registered last (the one server of a test run). */
    public static OrderApi current;

    /** Order ids whose payment through a provider (Alipay, UnionPay, WeChat) went through: the provider's notice. */
    public final Set<String> providerConfirmed = new LinkedHashSet<String>();
    /** SUBMIT_FEEDBACK as sent: orderId, content */
    public final List<String[]> feedbacks = new ArrayList<String[]>();
    /** SUBMIT_EVALUATE_URL: orderId, level, content, number of pictures */
    public final List<String[]> evaluations = new ArrayList<String[]>();
    /** UPLOAD_CAR_DAMAGE: orderId, carId, description, number of pictures */
    public final List<String[]> damages = new ArrayList<String[]>();

    private final BackendServer server;
    private JsonObject settings;

    private OrderApi(BackendServer server) {
        this.server = server;
    }

    static void register(final BackendServer server) {
        final OrderApi api = new OrderApi(server);
        current = api;
        server.onReset(new Runnable() {
            @Override
            public void run() {
                api.settings = server.seed.getAsJsonObject("order");
                api.providerConfirmed.clear();
                api.feedbacks.clear();
                api.evaluations.clear();
                api.damages.clear();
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

    private Object handle(BackendServer.Call call) throws BackendServer.Failure {
        String path = call.path;
        State.User user = AccountApi.loggedIn(call);
        if (path.equals("/order/rentType")) {
            // the rent type of the user's newest ongoing order, "0" with none
            String type = "0";
            for (State.Order order : mine(user)) {
                type = ongoing(order) ? rentType(order) : type;
            }
            return type;
        } else if (path.equals("/order/tipCount")) {
            return tipCount(user);
        } else if (path.startsWith("/order/ongoing") || path.startsWith("/order/history")) {
            return list(user, call);
        } else if (path.equals("/order/evaluateTags")) {
            order(user, call.param("orderId"));
            return settings.get("evaluateTags");
        } else if (path.equals("/pay/methods")) {
            due(user, call.param("consumType"), call.param("orderId"), call.param("sorId"));
            return settings.get("16".equals(call.param("consumType")) ? "depositPayMethods" : "payMethods");
        } else if (path.equals("/pay/checkAllowed")) {
            due(user, call.param("consumType"), call.param("orderId"), call.param("sorId"));
            return "";
        } else if (path.equals("/pay/balance")) {
            return payByBalance(user, call);
        } else if (path.equals("/pay/resultQuery")) {
            return resultQuery(user, call);
        } else if (path.equals("/pay/snPayNormal")) {
            return snCashier(user, call);
        }
        State.Order order = order(user, call.param("orderId"));
        if (path.equals("/order/detail")) {
            return detail(order, call.param("couponId"));
        } else if (path.equals("/order/cancelFee")) {
            JsonObject json = new JsonObject();
            json.addProperty("money", State.money(cancelFee(order)));
            return json;
        } else if (path.equals("/order/cancelReasons")) {
            cancelFee(order);
            JsonArray reasons = new JsonArray();
            for (JsonElement reason : settings.getAsJsonArray("cancelReasons")) {
                JsonObject json = new JsonObject();
                json.add("content", reason);
                reasons.add(json);
            }
            return reasons;
        } else if (path.equals("/order/cancel")) {
            cancel(user, order);
            return "";
        } else if (path.equals("/order/clearCurrent")) {
            if (!"2".equals(rentType(order))) {
                throw new BackendServer.Failure(BAD_PARAM, "参数错误");
            }
            cancel(user, order);
            return "";
        } else if (path.equals("/order/feedback")) {
            String content = decode(call.param("content")).trim();
            if (content.isEmpty()) {
                throw new BackendServer.Failure(MISSING, "缺少参数，或参数为空");
            }
            feedbacks.add(new String[] {order.orderId, content});
            return "";
        } else if (path.equals("/order/delayInfo")) {
            return delayInfo(order);
        } else if (path.equals("/order/calcDelay")) {
            return calcDelay(order, call.param("newReturnTime"));
        } else if (path.equals("/order/submitDelay")) {
            return submitDelay(order, call.param("newReturnTime"));
        } else if (path.equals("/order/cancelRenewal")) {
            State.Renewal renewal = unpaidRenewal(order);
            if (renewal == null) {
                throw new BackendServer.Failure(BAD_PARAM, "没有待支付的续租订单");
            }
            order.renewals.remove(renewal);
            return "";
        } else if (path.equals("/order/uploadCarDamage")) {
            return uploadDamage(order, call);
        } else if (path.equals("/order/submitEvaluate")) {
            return evaluate(order, call);
        } else if (path.equals("/coupon/orderCoupons")) {
            JsonArray list = new JsonArray();
            for (State.Coupon coupon : usableCoupons(user, order)) {
                list.add(server.gson.toJsonTree(coupon));
            }
            return list;
        } else if (path.equals("/coupon/use")) {
            return useCoupon(user, order, call.param("couponId"));
        } else if (path.equals("/pay/detail")) {
            return payDetail(user, order, call.param("couponId"));
        }
        // CHECK_PAY_AMOUNT, PAY_ORDER: what is left to pay of the order with the chosen coupon ("" none)
        return checkAmount(user, order, call.param("couponId"));
    }

    // ------------------------------------------------------------------ post-pay booking

    /**
     * SUBMIT_ORDER of a post-pay car (called by RentalApi): the car is held for postPayHoldMinutes
     * (the pick-up time, cancellable until then); nothing is paid now (needPay 0.00), the use is
     * charged after return, with the car's 不计免赔 (kept as ORDERSOFMP) when openSOFMP is "1". The
     * return station must be of the car's city (ec00111).
     */
    JsonObject postPayOrder(State.User user, BackendServer.Call call, RentalApi.Car car, RentalApi.Station pick)
            throws BackendServer.Failure {
        RentalApi.Station back = RentalApi.current.station(call.param("returnStationId"));
        if (back == null || !back.cityId.equals(pick.cityId)) {
            throw new BackendServer.Failure("ec00111", "所选还车网点不可用，请重新选择");
        }
        State.Order order = RentalApi.current.newOrder(new State.Order(), user, "1");
        order.carId = car.carId;
        order.carName = car.carName;
        order.license = car.license;
        for (RentalApi.Region region : RentalApi.current.regions) {
            if (region.cityId.equals(pick.cityId)) {
                order.companyName = region.companyName;
                order.companyContact = region.contact;
            }
        }
        order.pickCarDate = plusMinutes(now(), settings.get("postPayHoldMinutes").getAsInt());
        order.returnCarDate = "";
        order.pickStationId = pick.stationId;
        order.returnStationId = back.stationId;
        order.pickCarAddress = pick.stationName;
        order.returnCarAddress = back.stationName;
        order.pickCarLatitude = String.valueOf(pick.latitude);
        order.pickCarLongitude = String.valueOf(pick.longitude);
        order.pickCarStationAddress = pick.address;
        order.returnCarStationAddress = back.address;
        order.businessType = call.param("businessType");
        order.comboId = call.param("comboId");
        order.useBond = "0";
        if ("1".equals(call.param("openSOFMP"))) {
            order.items.put("ORDERSOFMP", RentalApi.current.prices.get(car.priceId).sofmp);
        }
        order.orderAmount = "0.00";
        order.needPay = "0.00";
        order.createTime = now();
        order.rentType = "1";
        server.state.orders.put(order.orderId, order);
        JsonObject json = new JsonObject();
        json.addProperty("orderId", order.orderId);
        json.addProperty("orderNumber", order.orderNumber);
        json.addProperty("needPay", order.needPay);
        json.addProperty("orderAmount", order.orderAmount);
        return json;
    }

    // ------------------------------------------------------------------ lists

    private List<State.Order> mine(State.User user) {
        List<State.Order> orders = new ArrayList<State.Order>();
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone)) {
                orders.add(order);
            }
        }
        return orders;
    }

    private static String rentType(State.Order order) {
        return order.rentType == null ? "1" : order.rentType;
    }

    private static boolean ongoing(State.Order order) {
        return "0".equals(order.status) || "1".equals(order.status) || "2".equals(order.status);
    }

    /** "5"/"6": short-rent orders ongoing / awaiting the violation check (returned), "7"/"8" the same of store orders. */
    private JsonObject tipCount(State.User user) {
        int[] counts = new int[4];
        for (State.Order order : mine(user)) {
            int base = "2".equals(rentType(order)) ? 2 : 0;
            if (ongoing(order)) {
                counts[base]++;
            } else if ("3".equals(order.status)) {
                counts[base + 1]++;
            }
        }
        JsonObject json = new JsonObject();
        for (int i = 0; i < 4; i++) {
            json.addProperty(String.valueOf(5 + i), String.valueOf(counts[i]));
        }
        return json;
    }

    /** orderType "5" ongoing (status 0-2), "7" past (3, 6, 7) orders of the path's rent type, newest first, paged. */
    private JsonArray list(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        String orderType = call.param("orderType");
        if (!"5".equals(orderType) && !"7".equals(orderType)) {
            throw new BackendServer.Failure(BAD_PARAM, "参数错误");
        }
        String rentType = call.path.endsWith("Store") ? "2" : "1";
        List<State.Order> found = new ArrayList<State.Order>();
        for (State.Order order : mine(user)) {
            if (rentType.equals(rentType(order)) && ongoing(order) == "5".equals(orderType)) {
                found.add(order);
            }
        }
        Collections.reverse(found);
        int pageNum;
        int rows;
        try {
            pageNum = call.param("pageNum").isEmpty() ? 0 : Integer.parseInt(call.param("pageNum"));
            rows = call.param("rows").isEmpty() ? 10 : Integer.parseInt(call.param("rows"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure(BAD_PARAM, "参数错误");
        }
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, pageNum * rows); i < Math.min(found.size(), (pageNum + 1) * rows); i++) {
            State.Order order = found.get(i);
            JsonObject detail = detail(order, order.couponId == null ? "" : order.couponId);
            JsonObject row = new JsonObject();
            for (String key : new String[] {"orderId", "orderNumber", "status", "orderChargeType", "orderPayStatus",
                    "orderAmount", "carName", "carTypeName", "license", "pickCarDate", "returnCarDate", "pickCarAddress",
                    "returnCarAddress", "pickCarStoreName", "returnCarStoreName", "peccancyStatus",
                    "returnViolationStatus"}) {
                row.add(key, detail.get(key));
            }
            row.addProperty("orderTime", order.createTime);
            JsonObject total = detail.getAsJsonObject("detailPrice").getAsJsonObject("totalPrice");
            row.add("totalRest", total == null ? null : total.get("totalRest"));
            list.add(row);
        }
        return list;
    }

    // ------------------------------------------------------------------ detail

    private State.Order order(State.User user, String orderId) throws BackendServer.Failure {
        State.Order order = server.state.orders.get(orderId);
        if (order == null || !user.phone.equals(order.phone)) {
            throw new BackendServer.Failure(NO_ORDER, "订单不存在");
        }
        return order;
    }

    private RentalApi.PricePlan plan(State.Order order) {
        RentalApi.Car car = order.carId == null ? null : RentalApi.current.car(order.carId);
        return car == null ? null : RentalApi.current.prices.get(car.priceId);
    }

    private RentalApi.Store store(String storeId) {
        for (RentalApi.Store store : RentalApi.current.stores) {
            if (store.storeId.equals(storeId)) {
                return store;
            }
        }
        return null;
    }

    private String companyOf(String cityId) {
        for (RentalApi.Region region : RentalApi.current.regions) {
            if (region.cityId.equals(cityId)) {
                return region.companyName;
            }
        }
        return "";
    }

    /** What an order costs and what is left: the parts (子订单) and the sums the detail shows. */
    private class Bill {
        final List<JsonObject> sons = new ArrayList<JsonObject>();
        BigDecimal rent = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        BigDecimal deposit = BigDecimal.ZERO;
        BigDecimal coupon = BigDecimal.ZERO;
        BigDecimal extraUnpaid = BigDecimal.ZERO;
        BigDecimal extra = BigDecimal.ZERO;

        /** paid less cost: what is given back (> 0) or owed (< 0) once the car is returned */
        BigDecimal rest(State.Order order) {
            return State.amount(order.paidAmount).subtract(cost);
        }

        /** owed for the order itself (not the extra fees) */
        BigDecimal owed(State.Order order) {
            return rest(order).signum() < 0 ? rest(order).negate() : BigDecimal.ZERO;
        }

        JsonObject son(String type, String start, String end, Map<String, String> items, String mileage) {
            BigDecimal sum = BigDecimal.ZERO;
            JsonArray prices = new JsonArray();
            for (Map.Entry<String, String> item : items.entrySet()) {
                if (item.getKey().equals("ORDERDEPOSIT") || item.getKey().equals("ORDERSOFMP")) {
                    continue;
                }
                JsonObject price = new JsonObject();
                int index = Arrays.asList(ITEM_CODES).indexOf(item.getKey());
                price.addProperty("chargeName", index < 0 ? item.getKey() : ITEM_NAMES[index]);
                price.addProperty("amount", item.getValue());
                price.addProperty("chargeNum", "");
                price.addProperty("itemCode", item.getKey());
                prices.add(price);
                sum = sum.add(State.amount(item.getValue()));
                if (item.getKey().equals("ORDERRENT")) {
                    rent = rent.add(State.amount(item.getValue()));
                }
            }
            JsonObject son = new JsonObject();
            son.addProperty("type", type);
            son.addProperty("actuallyAmount", State.money(sum));
            son.addProperty("startTime", start);
            son.addProperty("endTime", end);
            son.addProperty("mileage", mileage);
            son.add("orderSonPrices", prices);
            sons.add(son);
            cost = cost.add(sum);
            return son;
        }
    }

    private Bill bill(State.Order order, State.Coupon coupon) {
        Bill bill = new Bill();
        RentalApi.PricePlan plan = plan(order);
        boolean returned = "3".equals(order.status) || "6".equals(order.status);
        String pick = order.realPickCarDate != null ? order.realPickCarDate : order.pickCarDate;
        String back = order.realReturnCarDate != null ? order.realReturnCarDate : order.returnCarDate;
        if ("1".equals(order.orderChargeType)) {
            // 先用车后付费: charged after return for the time really used, the km driven and 不计免赔 if chosen
            if (returned && plan != null) {
                bill.son("1", pick, back, useItems(plan, pick, back, order.mileage), order.mileage);
                bill.cost = bill.cost.add(State.amount(order.items.get("ORDERSOFMP")));
            }
        } else {
            String booked = order.returnCarDate;
            for (State.Renewal renewal : order.renewals) {
                if (renewal.paid) {
                    booked = renewal.oldReturnTime;
                    break;
                }
            }
            bill.son("1", order.pickCarDate, booked, order.items, order.mileage);
            for (State.Renewal renewal : order.renewals) {
                if (renewal.paid) {
                    if (renewal.timeoutId != null) {
                        bill.son("3", renewal.oldReturnTime, renewal.startTime, renewal.timeoutItems, "");
                    }
                    bill.son("2", renewal.startTime, renewal.newReturnTime, renewal.items, "");
                }
            }
            if (returned && plan != null && after(back, order.returnCarDate)) {
                bill.son("3", order.returnCarDate, back, overtimeItems(plan, order.returnCarDate, back), "");
            }
            if (!"1".equals(order.useBond)) {
                bill.deposit = State.amount(order.items.get("ORDERDEPOSIT"));
            }
            bill.cost = bill.cost.add(State.amount(order.items.get("ORDERSOFMP")));
        }
        if (coupon != null) {
            bill.coupon = discount(coupon, bill.rent).min(bill.cost);
            bill.cost = bill.cost.subtract(bill.coupon);
        }
        for (State.ExtraFee fee : order.extrafees) {
            bill.extra = bill.extra.add(State.amount(fee.amount));
            if ("0".equals(fee.status)) {
                bill.extraUnpaid = bill.extraUnpaid.add(State.amount(fee.amount));
            }
        }
        return bill;
    }

    /** Rent, mileage and insurance of a use from pick to back: by the started hour, or the started day from convertTime hours. */
    private static Map<String, String> useItems(RentalApi.PricePlan plan, String pick, String back, String km) {
        long minutes = Math.max(1, minutes(pick, back));
        long hours = (minutes + 59) / 60;
        long days = (minutes + 1439) / 1440;
        boolean daily = plan.hourPrice.isEmpty() || (!plan.convertTime.isEmpty() && hours >= Long.parseLong(plan.convertTime));
        Map<String, String> items = new LinkedHashMap<String, String>();
        items.put("ORDERRENT", State.money(daily ? State.amount(plan.dayPrice).multiply(BigDecimal.valueOf(days))
                : State.amount(plan.hourPrice).multiply(BigDecimal.valueOf(hours))));
        items.put("ORDERMILEAGE", State.money(State.amount(plan.mileagePrice).multiply(State.amount(km))));
        items.put("ORDERINSURANCE", State.money(daily ? State.amount(plan.dayInsurance).multiply(BigDecimal.valueOf(days))
                : State.amount(plan.oneInsurance)));
        return items;
    }

    /** Overtime from the return time due to back: the started hours at the hour price (the day price without one). */
    private static Map<String, String> overtimeItems(RentalApi.PricePlan plan, String due, String back) {
        long minutes = Math.max(0, minutes(due, back));
        Map<String, String> items = new LinkedHashMap<String, String>();
        items.put("ORDERRENT", State.money(plan.hourPrice.isEmpty()
                ? State.amount(plan.dayPrice).multiply(BigDecimal.valueOf((minutes + 1439) / 1440))
                : State.amount(plan.hourPrice).multiply(BigDecimal.valueOf((minutes + 59) / 60))));
        items.put("ORDERMILEAGE", "0.00");
        return items;
    }

    /** Of a returned order: "0" 结算中 (set on the order), "1" 欠费 while the order is owed, else "2" (then the violation state shows). */
    private String violationStatus(State.Order order, Bill bill) {
        if (!"3".equals(order.status) && !"6".equals(order.status)) {
            return "";
        }
        if (order.returnViolationStatus != null) {
            return order.returnViolationStatus;
        }
        return bill.owed(order).signum() > 0 ? "1" : "2";
    }

    /** "2" 违章未处理 while one is untreated, "1" 待处理 while one is in review, else "0" 待查违章中 (as EnterpriseApi). */
    private static String peccancyStatus(State.Order order) {
        String status = "0";
        for (EnterpriseApi.Peccancy peccancy : EnterpriseApi.current.peccancies) {
            if (peccancy.orderId.equals(order.orderId)) {
                if ("0".equals(peccancy.status) || "2".equals(peccancy.status)) {
                    return "2";
                }
                if ("1".equals(peccancy.status)) {
                    status = "1";
                }
            }
        }
        return status;
    }

    /** Before the pick-up time a booked (unpaid or paid) order may be cancelled. */
    private boolean cancellable(State.Order order) {
        return "0".equals(order.status) || ("1".equals(order.status) && after(order.pickCarDate, now()));
    }

    /** ORDER_DETAIL: the order as OrderDetailBean reads it; couponId ("" none) shows what that coupon takes off. */
    public JsonObject detail(State.Order order, String couponId) {
        State.User user = server.state.users.get(order.phone);
        State.Coupon coupon = couponId.isEmpty() ? null : coupon(user, order, couponId);
        Bill bill = bill(order, coupon);
        boolean store = "2".equals(rentType(order));
        JsonObject json = new JsonObject();
        json.addProperty("orderId", order.orderId);
        json.addProperty("orderNumber", order.orderNumber);
        json.addProperty("status", order.status);
        json.addProperty("orderAmount", order.orderAmount);
        json.addProperty("orderChargeType", order.orderChargeType);
        json.addProperty("orderPayStatus", order.orderPayStatus);
        json.addProperty("allowCancle", cancellable(order) ? "1" : "0");
        json.addProperty("settlementType", store ? order.settlementType : "");
        json.addProperty("isSecondBalance", "0");
        json.addProperty("isComboOrder", order.comboId == null || order.comboId.isEmpty() ? "0" : "1");
        json.addProperty("comboType", order.comboType);
        json.addProperty("regionalId", "");
        json.addProperty("useBond", order.useBond);
        json.addProperty("returnViolationStatus", violationStatus(order, bill));
        json.addProperty("peccancyStatus", peccancyStatus(order));
        json.addProperty("paidFare", order.evaluated ? "1" : "0");
        json.addProperty("oweFeeMoney", order.oweFeeMoney);
        json.addProperty("couponAmount", State.money(bill.coupon));
        json.addProperty("couponsNumber", String.valueOf(usableCoupons(user, order).size()));
        json.addProperty("carId", order.carId);
        json.addProperty("carName", order.carName);
        json.addProperty("carTypeName", store ? order.carTypeName : order.carName);
        json.addProperty("license", order.license);
        json.addProperty("companyName", order.companyName);
        json.addProperty("companyContact", order.companyContact);
        json.addProperty("pickCarDate", order.pickCarDate);
        json.addProperty("returnCarDate", order.returnCarDate);
        json.addProperty("pickCarAddress", order.pickCarAddress);
        json.addProperty("returnCarAddress", order.returnCarAddress);
        json.addProperty("pickCarLatitude", order.pickCarLatitude);
        json.addProperty("pickCarLongitude", order.pickCarLongitude);
        json.addProperty("pickCarStationAddress", order.pickCarStationAddress);
        json.addProperty("returnCarStationAddress", order.returnCarStationAddress);
        RentalApi.Store pickStore = store(order.storeId);
        RentalApi.Store returnStore = store(order.returnStoreId != null ? order.returnStoreId : order.storeId);
        if (pickStore != null) {
            json.addProperty("companyName", companyOf(pickStore.cityId));
            json.addProperty("storeName", pickStore.storeName);
            json.addProperty("storeContract", pickStore.contact);
            json.addProperty("pickCarStoreName", pickStore.storeName);
            json.addProperty("pickCarStoreLatitude", String.valueOf(pickStore.latitude));
            json.addProperty("pickCarStoreLongitude", String.valueOf(pickStore.longitude));
            json.addProperty("pickCarStoreAddress", pickStore.address);
        }
        if (returnStore != null) {
            json.addProperty("returnCarStoreName", returnStore.storeName);
            json.addProperty("returnCarStoreLatitude", String.valueOf(returnStore.latitude));
            json.addProperty("returnCarStoreLongitude", String.valueOf(returnStore.longitude));
            json.addProperty("returnCarStoreAddress", returnStore.address);
        }
        JsonObject price = new JsonObject();
        JsonArray sons = new JsonArray();
        for (JsonObject son : bill.sons) {
            sons.add(son);
        }
        price.add("orderSonPrice", sons);
        price.addProperty("deposit", State.money(State.amount(order.items.get("ORDERDEPOSIT"))));
        price.addProperty("wzDeposit", "0.00");
        price.addProperty("sofmp", State.money(State.amount(order.items.get("ORDERSOFMP"))));
        price.addProperty("liquidatedDamages", order.liquidatedDamages);
        if (!ongoing(order)) {
            // a cancelled order cost its cancel fee, kept from what was paid
            boolean cancelled = "7".equals(order.status);
            JsonObject total = new JsonObject();
            total.addProperty("totalAmount", State.money(cancelled ? State.amount(order.liquidatedDamages) : bill.cost));
            total.addProperty("totalAdvance", order.paidAmount);
            total.addProperty("totalRest", cancelled ? "0.00" : State.money(bill.rest(order)));
            total.addProperty("totalToPay", cancelled ? "0.00" : State.money(bill.owed(order)));
            total.addProperty("totalRent", State.money(bill.rent));
            total.addProperty("totalPeccancy", "0.00");
            total.addProperty("totalCoupon", State.money(bill.coupon));
            total.addProperty("totalDeposit", State.money(bill.deposit));
            total.addProperty("totalExtrafee", State.money(bill.extra));
            price.add("totalPrice", total);
        }
        json.add("detailPrice", price);
        json.add("extraRefunds", new JsonArray());
        json.add("extrafees", server.gson.toJsonTree(order.extrafees));
        json.add("instalments", server.gson.toJsonTree(order.instalments));
        return json;
    }

    // ------------------------------------------------------------------ cancel

    /** The fee of cancelling now: cancelRate of the rent within cancelFreeMinutes before pick-up, else none; ec00095 when too late. */
    private BigDecimal cancelFee(State.Order order) throws BackendServer.Failure {
        if ("7".equals(order.status)) {
            throw new BackendServer.Failure(NOT_CANCELLABLE, "订单已取消");
        }
        if (!cancellable(order)) {
            throw new BackendServer.Failure(NOT_CANCELLABLE, "已过取车时间，订单不能取消");
        }
        if (!"1".equals(order.orderPayStatus)
                || after(order.pickCarDate, plusMinutes(now(), settings.get("cancelFreeMinutes").getAsInt()))) {
            return BigDecimal.ZERO;
        }
        return State.amount(order.items.get("ORDERRENT")).multiply(State.amount(settings.get("cancelFeeRate").getAsString()));
    }

    /** Cancels a booked order; what was paid, less the fee, goes back the way it came (the balance at once). */
    private void cancel(State.User user, State.Order order) throws BackendServer.Failure {
        BigDecimal fee = cancelFee(order);
        BigDecimal back = State.amount(order.paidAmount).subtract(fee);
        order.status = "7";
        order.liquidatedDamages = State.money(fee);
        if (back.signum() > 0) {
            State.Refund refund = PersonApi.refund(server, user, "订单取消退款", order.payType, back, now());
            refund.orderId = order.orderId;
            refund.orderNumber = order.orderNumber;
            refund.carName = order.carName == null ? "" : order.carName;
            order.paidAmount = State.money(fee);
        }
    }

    // ------------------------------------------------------------------ renewal

    /** The unpaid renewal of the order, dropping one not paid within renewPayMinutes. */
    private State.Renewal unpaidRenewal(State.Order order) {
        for (State.Renewal renewal : new ArrayList<State.Renewal>(order.renewals)) {
            if (!renewal.paid) {
                if (after(now(), plusMinutes(renewal.createTime, settings.get("renewPayMinutes").getAsInt()))) {
                    order.renewals.remove(renewal);
                } else {
                    return renewal;
                }
            }
        }
        return null;
    }

    private int paidRenewals(State.Order order) {
        int count = 0;
        for (State.Renewal renewal : order.renewals) {
            count += renewal.paid ? 1 : 0;
        }
        return count;
    }

    /** Hours a renewal may add: a day for a daily rent, else up to the plan's longest rent (at most 24); ec00047 when none. */
    private long renewHours(State.Order order) throws BackendServer.Failure {
        RentalApi.PricePlan plan = plan(order);
        if (plan == null || !"1".equals(rentType(order)) || !"0".equals(order.orderChargeType)
                || !("1".equals(order.status) || "2".equals(order.status)) || "2".equals(order.comboType)) {
            throw new BackendServer.Failure(NOT_RENEWABLE, "当前订单不能续租");
        }
        long used = minutes(order.pickCarDate, order.returnCarDate);
        long left = (Long.parseLong(plan.rentDay) * 1440 - used) / 60;
        long hours = "2".equals(order.businessType) ? (left >= 24 ? 24 : 0) : Math.min(24, left);
        if (hours <= 0) {
            throw new BackendServer.Failure(NOT_RENEWABLE, "已达到最长租期" + plan.rentDay + "天，不能续租");
        }
        return hours;
    }

    private JsonObject unpaidJson(State.Order order, State.Renewal renewal) {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", order.orderId);
        json.addProperty("startDate", renewal.startTime);
        json.addProperty("endDate", renewal.newReturnTime);
        json.addProperty("priceSum", State.money(State.amount(renewal.amount).add(State.amount(renewal.timeoutAmount))));
        json.add("renewal", sonJson(renewal.renewalId, renewal.items, renewal.amount));
        if (renewal.timeoutId != null) {
            json.add("timeout", sonJson(renewal.timeoutId, renewal.timeoutItems, renewal.timeoutAmount));
        }
        return json;
    }

    private static JsonObject sonJson(String id, Map<String, String> items, String sum) {
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, String> item : items.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("itemCode", item.getKey());
            entry.addProperty("amount", item.getValue());
            entries.add(entry);
        }
        JsonObject json = new JsonObject();
        json.add("orderSonPriceEntities", entries);
        json.addProperty("expectAmount", sum);
        json.addProperty("orderSonId", id);
        return json;
    }

    /** DELAY_ORDER_INFO: ec00058 with the unpaid renewal as data while one waits to be paid; ec00051 after renewLimit. */
    private JsonObject delayInfo(State.Order order) throws BackendServer.Failure {
        long hours = renewHours(order);
        State.Renewal unpaid = unpaidRenewal(order);
        if (unpaid != null) {
            throw new BackendServer.Failure(RENEW_UNPAID, "您有一个未支付的续租订单，请支付或取消后再续租",
                    unpaidJson(order, unpaid));
        }
        int limit = settings.get("renewLimit").getAsInt();
        if (paidRenewals(order) >= limit) {
            throw new BackendServer.Failure(RENEW_LIMIT, "每个订单仅可续租" + limit + "次");
        }
        JsonObject json = new JsonObject();
        json.addProperty("renewalExist", paidRenewals(order) > 0 ? "true" : "false");
        json.addProperty("rentHour", String.valueOf(hours));
        json.addProperty("type", "2".equals(order.businessType) ? "2" : "3");
        return json;
    }

    /**
     * A renewal priced from the later of the return time and now up to newReturnTime (within the
     * renewable hours, ec00048 otherwise): rent by the started hour (day for a daily rent, with
     * mileage fee and day insurance per day); when overdue, the overtime until now is charged too.
     */
    private State.Renewal price(State.Order order, String newReturnTime) throws BackendServer.Failure {
        long hours = renewHours(order);
        RentalApi.PricePlan plan = plan(order);
        String start = after(now(), order.returnCarDate) ? now() : order.returnCarDate;
        Date to = parse(newReturnTime);
        long minutes = to == null ? 0 : minutes(start, newReturnTime);
        if (minutes <= 0 || minutes > hours * 60) {
            throw new BackendServer.Failure(RENEW_TIME, "续租时间不正确");
        }
        State.Renewal renewal = new State.Renewal();
        renewal.oldReturnTime = order.returnCarDate;
        renewal.startTime = start;
        renewal.newReturnTime = newReturnTime;
        BigDecimal units;
        if ("2".equals(order.businessType)) {
            units = BigDecimal.valueOf((minutes + 1439) / 1440);
            renewal.items.put("ORDERRENT", State.money(State.amount(plan.dayPrice).multiply(units)));
            renewal.items.put("ORDERINSURANCE", State.money(State.amount(plan.dayInsurance).multiply(units)));
            renewal.items.put("ORDERMILEAGE", State.money(State.amount(plan.mileageFee).multiply(units)));
        } else {
            renewal.items.put("ORDERRENT", State.money(State.amount(plan.hourPrice).multiply(BigDecimal.valueOf((minutes + 59) / 60))));
            renewal.items.put("ORDERINSURANCE", "0.00");
            renewal.items.put("ORDERMILEAGE", "0.00");
        }
        renewal.amount = sum(renewal.items);
        if (!start.equals(order.returnCarDate)) {
            renewal.timeoutItems.putAll(overtimeItems(plan, order.returnCarDate, start));
            renewal.timeoutAmount = sum(renewal.timeoutItems);
        }
        return renewal;
    }

    /** CALC_DELAY: the renewal's price as CalDelayInfo reads it (priceInfo type "2" rent, "3" overtime). */
    private JsonObject calcDelay(State.Order order, String newReturnTime) throws BackendServer.Failure {
        State.Renewal renewal = price(order, newReturnTime);
        JsonArray info = new JsonArray();
        info.add(priceInfo("2", renewal.amount, minutes(renewal.startTime, renewal.newReturnTime), renewal.items));
        if (!renewal.timeoutItems.isEmpty()) {
            info.add(priceInfo("3", renewal.timeoutAmount, minutes(renewal.oldReturnTime, renewal.startTime),
                    renewal.timeoutItems));
        }
        JsonObject json = new JsonObject();
        json.addProperty("orderRentCount", State.money(State.amount(renewal.amount).add(State.amount(renewal.timeoutAmount))));
        json.add("priceInfo", info);
        return json;
    }

    private static JsonObject priceInfo(String type, String total, long minutes, Map<String, String> items) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> item : items.entrySet()) {
            JsonObject json = new JsonObject();
            json.addProperty("itemCode", item.getKey());
            json.addProperty("amount", item.getValue());
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("totalPrice", total);
        json.addProperty("duration", String.valueOf(minutes));
        json.add("priceItem", list);
        return json;
    }

    /** SUBMIT_DELAY: records the renewal unpaid (to be paid within renewPayMinutes) and answers what to pay. */
    private JsonObject submitDelay(State.Order order, String newReturnTime) throws BackendServer.Failure {
        if (unpaidRenewal(order) != null) {
            throw new BackendServer.Failure(RENEW_UNPAID, "您有一个未支付的续租订单，请支付或取消后再续租");
        }
        int limit = settings.get("renewLimit").getAsInt();
        if (paidRenewals(order) >= limit) {
            throw new BackendServer.Failure(RENEW_LIMIT, "每个订单仅可续租" + limit + "次");
        }
        State.Renewal renewal = price(order, newReturnTime);
        renewal.renewalId = "R" + server.state.newId();
        if (!renewal.timeoutItems.isEmpty()) {
            renewal.timeoutId = "T" + server.state.newId();
        }
        renewal.createTime = now();
        order.renewals.add(renewal);
        JsonObject json = new JsonObject();
        json.addProperty("orderId", order.orderId);
        json.addProperty("needPay", State.money(State.amount(renewal.amount).add(State.amount(renewal.timeoutAmount))));
        json.addProperty("sonRenewalId", renewal.renewalId);
        json.addProperty("sonTimeOutId", renewal.timeoutId);
        return json;
    }

    // ------------------------------------------------------------------ coupons

    /** The coupon that is asked for (or the one the order holds when couponId is null), if it may be used on the order. */
    private State.Coupon coupon(State.User user, State.Order order, String couponId) {
        String id = couponId != null ? couponId : order.couponId;
        for (State.Coupon coupon : usableCoupons(user, order)) {
            if (coupon.userCouponId.equals(id)) {
                return coupon;
            }
        }
        return null;
    }

    /** Unused, unexpired coupons of the user that a post-pay order's settlement may take (the rent reaches restrictionOrderMoney). */
    private List<State.Coupon> usableCoupons(State.User user, State.Order order) {
        List<State.Coupon> coupons = new ArrayList<State.Coupon>();
        if (user == null || !"1".equals(order.orderChargeType)) {
            return coupons;
        }
        BigDecimal rent = bill(order, null).rent;
        String today = now().substring(0, 10);
        for (State.Coupon coupon : user.coupons) {
            if ("0".equals(coupon.status) && !"3".equals(coupon.type)
                    && (coupon.endDate == null || coupon.endDate.compareTo(today) >= 0)
                    && rent.compareTo(State.amount(coupon.restrictionOrderMoney)) >= 0) {
                coupons.add(coupon);
            }
        }
        return coupons;
    }

    /** 现金券 and 租金券 take their face amount, 折扣券 the rest of its 折 off the rent (at most maxDeduction); never more than the rent. */
    private static BigDecimal discount(State.Coupon coupon, BigDecimal rent) {
        BigDecimal face = State.amount(coupon.faceAmount);
        BigDecimal off = face;
        if ("1".equals(coupon.type)) {
            off = rent.multiply(BigDecimal.TEN.subtract(face)).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
            if (coupon.maxDeduction != null && !coupon.maxDeduction.isEmpty()) {
                off = off.min(State.amount(coupon.maxDeduction));
            }
        }
        return off.min(rent);
    }

    /** USE_COUPON: binds the coupon to a returned post-pay order; ec00105 before it is settled, ec00120 when the coupon does not apply. */
    private JsonObject useCoupon(State.User user, State.Order order, String couponId) throws BackendServer.Failure {
        if (!"1".equals(order.orderChargeType) || "6".equals(order.status) || "7".equals(order.status)) {
            throw new BackendServer.Failure(BAD_PARAM, "该订单不能使用优惠券");
        }
        if (!"3".equals(order.status)) {
            throw new BackendServer.Failure(NOT_SETTLED, "订单尚未结算");
        }
        State.Coupon coupon = coupon(user, order, couponId);
        if (coupon == null) {
            throw new BackendServer.Failure(COUPON_UNUSABLE, "该优惠券不满足使用条件，请选择其他优惠券");
        }
        order.couponId = coupon.userCouponId;
        JsonObject json = new JsonObject();
        json.addProperty("couponId", coupon.userCouponId);
        json.addProperty("discount", State.money(discount(coupon, bill(order, null).rent)));
        return json;
    }

    // ------------------------------------------------------------------ settlement and payment

    /** What a payment pays and how it is booked. */
    private class Due {
        BigDecimal amount = BigDecimal.ZERO;
        State.Order order;
        State.Renewal renewal;
        EnterpriseApi.Peccancy peccancy;
        State.User user;
        String consumType;
        /** the settlement of a returned order: the order's own part of the amount */
        BigDecimal owed = BigDecimal.ZERO;
    }

    /** The order of a payment (its id may carry the type letter A-G); a cancelled one gives ec00030. */
    private State.Order payOrder(State.User user, String orderId) throws BackendServer.Failure {
        State.Order order = order(user, orderId.replaceFirst("^[A-G](?=\\d)", ""));
        if ("7".equals(order.status)) {
            throw new BackendServer.Failure(CANCELLED, "订单已取消");
        }
        return order;
    }

    /**
     * What is due for consumType: "5" a booked order, "6" its unpaid renewal (sorId), "7" the
     * settlement of a returned order with its unpaid extra fees, "8" a violation (sorId), "10" a
     * store order or its arrears, "16" the deposit; ec00031 when nothing is due. Without a sorId
     * (PAY_METHOD_LIST sends none) "6" and "8" are the order's unpaid renewal or fine.
     */
    private Due due(State.User user, String consumType, String orderId, String sorId) throws BackendServer.Failure {
        Due due = new Due();
        due.user = user;
        due.consumType = consumType;
        if ("16".equals(consumType)) {
            BigDecimal bail = State.amount(server.seed.getAsJsonObject("person").get("bailAmount").getAsString());
            due.amount = bail.subtract(State.amount(user.bail)).max(BigDecimal.ZERO);
        } else if ("8".equals(consumType)) {
            for (EnterpriseApi.Peccancy peccancy : EnterpriseApi.current.peccancies) {
                if ((sorId.isEmpty() ? peccancy.orderId.equals(orderId) : peccancy.peccancyId.equals(sorId))
                        && ("0".equals(peccancy.status) || "2".equals(peccancy.status))) {
                    order(user, peccancy.orderId);
                    due.peccancy = peccancy;
                    due.amount = State.amount(peccancy.peccancyCost);
                }
            }
        } else if ("5".equals(consumType) || "10".equals(consumType)) {
            due.order = payOrder(user, orderId);
            if ("0".equals(due.order.status) && "0".equals(due.order.orderPayStatus)) {
                due.amount = State.amount(due.order.needPay);
            } else if ("10".equals(consumType)) {
                due.amount = State.amount(due.order.oweFeeMoney);
            }
        } else if ("6".equals(consumType)) {
            due.order = payOrder(user, orderId);
            State.Renewal renewal = unpaidRenewal(due.order);
            String renewalId = sorId.replaceFirst("^B", "").split("AND")[0];
            if (renewal != null && (sorId.isEmpty() || renewal.renewalId.equals(renewalId))) {
                due.renewal = renewal;
                due.amount = State.amount(renewal.amount).add(State.amount(renewal.timeoutAmount));
            }
        } else if ("7".equals(consumType)) {
            due.order = payOrder(user, orderId);
            if ("3".equals(due.order.status)) {
                Bill bill = bill(due.order, coupon(user, due.order, null));
                due.owed = bill.owed(due.order);
                due.amount = due.owed.add(bill.extraUnpaid);
            }
        } else {
            throw new BackendServer.Failure(BAD_PARAM, "参数错误");
        }
        if (due.amount.signum() <= 0) {
            throw new BackendServer.Failure(NOTHING_DUE, "没有需要支付的费用");
        }
        return due;
    }

    /** Books a payment of what is due, made through payType. */
    private void settle(Due due, String payType) {
        State.Order order = due.order;
        if (due.peccancy != null) {
            due.peccancy.status = "3";
            return;
        }
        if (order == null) {
            due.user.bail = State.money(State.amount(due.user.bail).add(due.amount));
            due.user.bailPayType = payType;
            return;
        }
        order.payType = payType;
        if (due.renewal != null) {
            due.renewal.paid = true;
            order.returnCarDate = due.renewal.newReturnTime;
            order.paidAmount = State.money(State.amount(order.paidAmount).add(due.amount));
        } else if ("7".equals(due.consumType)) {
            settleReturned(order, due.owed);
        } else if ("0".equals(order.status) && "0".equals(order.orderPayStatus)) {
            order.orderPayStatus = "1";
            order.status = "1";
            order.paidAmount = State.money(State.amount(order.paidAmount).add(due.amount));
        } else {
            order.oweFeeMoney = "0.00";
        }
    }

    /** A returned order's settlement paid (owed: its own part): extra fees paid, the coupon used, the order finished. */
    private void settleReturned(State.Order order, BigDecimal owed) {
        State.User user = server.state.users.get(order.phone);
        State.Coupon coupon = coupon(user, order, null);
        if (coupon != null) {
            coupon.status = "1";
        }
        order.paidAmount = State.money(State.amount(order.paidAmount).add(owed));
        for (State.ExtraFee fee : order.extrafees) {
            fee.status = "1";
        }
        order.oweFeeMoney = "0.00";
        order.orderPayStatus = "1";
        order.status = "6";
    }

    /** BALANCE_PAY: paid from the balance when it covers what is due (ec00071 otherwise). */
    private Object payByBalance(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        Due due = due(user, call.param("consumType"), call.param("orderId"), call.param("sorId"));
        if (State.amount(user.balance).compareTo(due.amount) < 0) {
            throw new BackendServer.Failure(LOW_BALANCE, "账户余额不足，请充值后再支付");
        }
        user.balance = State.money(State.amount(user.balance).subtract(due.amount));
        settle(due, "5");
        return "";
    }

    /** PAY_RESULT_QUERY: paid only when the provider has confirmed the order's payment (providerConfirmed). */
    private Object resultQuery(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        String orderId = call.param("orderId").replaceFirst("^[A-G](?=\\d)", "");
        if (!providerConfirmed.remove(orderId)) {
            throw new BackendServer.Failure(UNPAID, "支付未完成");
        }
        settle(due(user, call.param("consumType"), orderId, call.param("sorId")), call.param("accountType"));
        return "";
    }

    /** SN_PAY_NORMAL_URL: the SN cashier page for an order; it cannot take the money. */
    private BackendServer.Page snCashier(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        Due due = due(user, call.param("consumType"), call.param("orderId"), call.param("sorId"));
        String html = "<html><head><meta charset=\"utf-8\"><title>苏宁支付</title></head><body><h3>订单支付 ￥"
                + State.money(due.amount) + "</h3><p>支付服务暂不可用，请返回。</p></body></html>";
        return new BackendServer.Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** CHECK_PAY_AMOUNT / PAY_ORDER: the coupon ("" none) is bound; totalToPay "0.00" settles the order at once. */
    private JsonObject checkAmount(State.User user, State.Order order, String couponId) throws BackendServer.Failure {
        if (!"3".equals(order.status)) {
            throw new BackendServer.Failure(NOT_SETTLED, "订单尚未结算");
        }
        State.Coupon coupon = couponId.isEmpty() ? null : coupon(user, order, couponId);
        order.couponId = coupon == null ? null : coupon.userCouponId;
        Bill bill = bill(order, coupon);
        BigDecimal total = bill.owed(order).add(bill.extraUnpaid);
        if (total.signum() == 0) {
            settleReturned(order, BigDecimal.ZERO);
        }
        JsonObject json = new JsonObject();
        json.addProperty("totalToPay", State.money(total));
        return json;
    }

    /** PAY_DETAIL: a returned post-pay order's fees (PayDetailBean); ec00105 before it is settled. */
    private JsonObject payDetail(State.User user, State.Order order, String couponId) throws BackendServer.Failure {
        if (!"1".equals(order.orderChargeType) || !"3".equals(order.status)) {
            throw new BackendServer.Failure(NOT_SETTLED, "订单尚未结算");
        }
        State.Coupon coupon = couponId.isEmpty() ? null : coupon(user, order, couponId);
        Bill bill = bill(order, coupon);
        JsonArray items = new JsonArray();
        for (JsonObject son : bill.sons) {
            for (JsonElement element : son.getAsJsonArray("orderSonPrices")) {
                JsonObject item = new JsonObject();
                item.add("itemName", element.getAsJsonObject().get("chargeName"));
                item.add("price", element.getAsJsonObject().get("amount"));
                items.add(item);
            }
        }
        if (order.items.containsKey("ORDERSOFMP")) {
            JsonObject item = new JsonObject();
            item.addProperty("itemName", "不计免赔");
            item.addProperty("price", order.items.get("ORDERSOFMP"));
            items.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("orderNumber", order.orderNumber);
        json.addProperty("orderAmount", State.money(bill.owed(order).add(bill.extraUnpaid)));
        json.addProperty("totalAmount", State.money(bill.cost.add(bill.coupon)));
        json.addProperty("discountAmount", State.money(bill.coupon));
        json.addProperty("couponsNumber", String.valueOf(usableCoupons(user, order).size()));
        json.addProperty("redPacketAmonut", "0");
        json.addProperty("regionalId", "");
        json.add("itemInfo", items);
        return json;
    }

    // ------------------------------------------------------------------ rating and damage

    private static int pictures(BackendServer.Call call) {
        int count = 0;
        for (String name : call.files.keySet()) {
            count += name.startsWith("carPics") ? 1 : 0;
        }
        return count;
    }

    /** SUBMIT_EVALUATE_URL: a returned order rated once, level 1-5, content up to 100 characters, pictures carPics. */
    private Object evaluate(State.Order order, BackendServer.Call call) throws BackendServer.Failure {
        if (!"3".equals(order.status) && !"6".equals(order.status)) {
            throw new BackendServer.Failure(BAD_PARAM, "订单尚未完成，不能评价");
        }
        if (order.evaluated) {
            throw new BackendServer.Failure(BAD_PARAM, "该订单已评价");
        }
        int level;
        try {
            level = Integer.parseInt(call.param("level"));
        } catch (NumberFormatException e) {
            level = 0;
        }
        String content = call.param("content");
        if (level < 1 || level > 5) {
            throw new BackendServer.Failure(BAD_PARAM, "参数错误");
        }
        order.evaluated = true;
        evaluations.add(new String[] {order.orderId, String.valueOf(level), content, String.valueOf(pictures(call))});
        return "";
    }

    /** UPLOAD_CAR_DAMAGE: 1..maxDamagePics pictures of the order's car with a description of at most 100 characters. */
    private Object uploadDamage(State.Order order, BackendServer.Call call) throws BackendServer.Failure {
        int count = pictures(call);
        int max = settings.get("maxDamagePics").getAsInt();
        if (!call.param("carId").equals(order.carId)) {
            throw new BackendServer.Failure(BAD_PARAM, "车辆与订单不符");
        }
        if (count == 0) {
            throw new BackendServer.Failure(MISSING, "请拍摄车损照片");
        }
        if (count > max || call.param("description").length() > 100) {
            throw new BackendServer.Failure(BAD_PARAM, "最多上传" + max + "张照片");
        }
        damages.add(new String[] {order.orderId, order.carId, call.param("description"), String.valueOf(count)});
        return "";
    }

    // ------------------------------------------------------------------ helpers

    /** For PersonApi's provider payments: what consumType pays for the order (sorId: the renewal or violation). */
    static String dueAmount(State.User user, String consumType, String orderId, String sorId) throws BackendServer.Failure {
        return State.money(current.due(user, consumType, orderId, sorId).amount);
    }

    private static String now() {
        return RentalApi.current.now();
    }

    private static Date parse(String text) {
        try {
            return text == null ? null : new SimpleDateFormat(FMT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static long minutes(String from, String to) {
        Date a = parse(from);
        Date b = parse(to);
        return a == null || b == null ? 0 : (b.getTime() - a.getTime()) / 60000;
    }

    private static boolean after(String a, String b) {
        return minutes(b, a) > 0;
    }

    private static String plusMinutes(String time, int minutes) {
        Date date = parse(time);
        return date == null ? time : new SimpleDateFormat(FMT, Locale.CHINA).format(new Date(date.getTime() + minutes * 60000L));
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String sum(Map<String, String> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (String price : items.values()) {
            total = total.add(State.amount(price));
        }
        return State.money(total);
    }
}
