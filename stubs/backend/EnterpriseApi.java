// Part of the backend stand-in (see BackendServer): a campaign's page (the campaigns are HomeApi's),
// enterprise car applications, orders awaiting the violation check and their violations, the e享行
// partner's trip history, the charging H5 site's token and the Zhima credit calls. Seed keys: enterprise
// {limitTime, cards, applies}, exiangxing (trips), zhima {scoreLine}. Violations (peccancies) come
// from the traffic authority: none at start, a test adds them to peccancies. Pick-up positions are
// RentalApi's stations with their free cars.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseApi {

    /** A company car card of a department. */
    public static class Card {
        public String cardId;
        public String cardNum;
        public String deptId;
    }

    /** A user's application for a company car; status "0" 待审核, "1" 未通过, "2" 已通过, "3" 已取消. */
    public static class Apply {
        public String applyId;
        public String phone;
        public String applyDate;
        public String status;
        public String cardNum;
        public String carName;
        public String license;
        public String pickCarDate;
        public String returnCarDate;
        public String pickCarStationName;
        public String approver;
        public String approverPhone;
        public String approverNote;
    }

    /** A violation during an order; status "0" 未处理, "1" 复查中, "2" 未处理 (复查未通过), "3" 已处理. */
    public static class Peccancy {
        public String peccancyId;
        public String orderId;
        public String peccancyCode;
        /** fine (decimal text) and points */
        public String peccancyCost;
        public String peccancyCore;
        public String peccancyDescribe;
        /** "yyyy-MM-dd HH:mm" */
        public String peccancyTime;
        public String peccancyPlace;
        public String status;
    }

    /** A trip of the e享行 partner system, by the user's phone. */
    public static class Trip {
        public String orderId;
        public String phone;
        public String orderNumber;
        public String status;
        public String license;
        public String pickCarTime;
        public String returnCarTime;
        public String pickCarAddress;
        public String returnCarAddress;
        public String mileage;
        public String leaseType;
        public String balanceAmount;
    }

    /** pick-up positions further than this (m) are not offered */
    private static final double POSITION_RADIUS = 20000;

    /** The state of the server registered last (the one server of a test run). */
    public static EnterpriseApi current;

    public final List<Card> cards = new ArrayList<Card>();
    public final List<Apply> applies = new ArrayList<Apply>();
    public final List<Peccancy> peccancies = new ArrayList<Peccancy>();
    public final List<Trip> trips = new ArrayList<Trip>();
    /** minutes ahead a company car may be asked for */
    public int limitTime;
    public String scoreLine;

    private final BackendServer server;

    private EnterpriseApi(BackendServer server) {
        this.server = server;
    }

    static void register(final BackendServer server) {
        final EnterpriseApi api = new EnterpriseApi(server);
        current = api;
        server.onReset(new Runnable() {
            @Override
            public void run() {
                api.load();
            }
        });
        server.route("/campaign/detail", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.campaignPage(call.param("id"));
            }
        });
        server.route("/user/enterpriseStatus", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return call.user().enterpriseStatus;
            }
        });
        server.route("/enterprise/applySetting", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                call.user();
                JsonObject setting = new JsonObject();
                setting.addProperty("limitTime", api.limitTime);
                return setting;
            }
        });
        server.route("/enterprise/cardList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.cardList(call);
            }
        });
        server.route("/car/position", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.positions(call);
            }
        });
        server.route("/enterprise/applyHistory", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.applyHistory(call);
            }
        });
        server.route("/enterprise/applyDetail", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.applyDetail(call);
            }
        });
        server.route("/order/list", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.orderList(call, "1");
            }
        });
        server.route("/order/listOther", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.orderList(call, "2");
            }
        });
        server.route("/peccancy/list", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.peccancyList(call, "1");
            }
        });
        server.route("/peccancy/listOther", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.peccancyList(call, "2");
            }
        });
        server.route("/peccancy/orderList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.orderPeccancies(call);
            }
        });
        server.route("/peccancy/orderListOther", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.orderPeccancies(call);
            }
        });
        server.route("/peccancy/submit", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.submitPeccancy(call);
            }
        });
        server.route("/order/historyOrders", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.tripList(call);
            }
        });
        server.route("/order/historyOrderDetail", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.tripDetail(call);
            }
        });
        server.route("/system/h5Config", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                call.user();
                String token = "H5" + server.state.newId() + Long.toHexString(System.nanoTime());
                JsonObject config = new JsonObject();
                config.addProperty("token", token);
                return config;
            }
        });
        server.route("/zhima/authParams", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.zhimaParams(call);
            }
        });
        server.route("/zhima/authSubmit", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                call.user();
                // the SDK's answer can only be checked with the Zhima service, which can't be had here
                throw new BackendServer.Failure("ec00117", "芝麻信用授权失败，请稍后重试");
            }
        });
    }

    private void load() {
        cards.clear();
        applies.clear();
        peccancies.clear();
        trips.clear();
        JsonObject enterprise = server.seed.getAsJsonObject("enterprise");
        limitTime = enterprise.get("limitTime").getAsInt();
        cards.addAll(this.<List<Card>>read(enterprise.get("cards"), new TypeToken<List<Card>>() {
        }));
        applies.addAll(this.<List<Apply>>read(enterprise.get("applies"), new TypeToken<List<Apply>>() {
        }));
        trips.addAll(this.<List<Trip>>read(server.seed.get("exiangxing"), new TypeToken<List<Trip>>() {
        }));
        scoreLine = server.seed.getAsJsonObject("zhima").get("scoreLine").getAsString();
    }

    private <T> T read(JsonElement element, TypeToken<T> type) {
        return server.gson.fromJson(element, type.getType());
    }

    /** The page pageNum (from 0) of rows rows. */
    private static <T> List<T> page(List<T> all, BackendServer.Call call, int defaultRows) {
        int pageNum = toInt(call.param("pageNum"), 0);
        int rows = toInt(call.param("rows"), defaultRows);
        int from = Math.min(all.size(), Math.max(0, pageNum) * rows);
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    private static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- campaigns

    /** The campaign's page: title, period, and for a share campaign the coupons each side gets. */
    private Object campaignPage(String id) {
        String body = "<p>活动不存在或已下线</p>";
        for (HomeApi.Campaign campaign : HomeApi.current.campaigns) {
            if (campaign.campaignId.equals(id)) {
                body = "<h3>" + campaign.title + "</h3><p>活动时间：" + campaign.beginTime + " 至 " + campaign.endTime
                        + (campaign.endTime.compareTo(RentalApi.current.now()) <= 0 ? "（已结束）" : "") + "</p>";
                if ("3".equals(campaign.campaignType)) {
                    body += "<p>分享者得" + coupon(campaign.yourFaceAmount, campaign.yourCouponType, campaign.yourCouponName)
                            + "，好友得" + coupon(campaign.hisFaceAmount, campaign.hisCouponType, campaign.hisCouponName) + "</p>";
                }
            }
        }
        return html(body);
    }

    private static String coupon(String amount, int type, String name) {
        return amount + (type == 1 ? "折" : "元") + name;
    }

    private static BackendServer.Page html(String body) {
        return new BackendServer.Page("text/html; charset=utf-8",
                ("<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- enterprise applications

    /** The department's cards whose number holds cardNum; none: no data. */
    private Object cardList(BackendServer.Call call) throws BackendServer.Failure {
        call.user();
        List<Card> found = new ArrayList<Card>();
        for (Card card : cards) {
            if (card.deptId.equals(call.param("deptId")) && card.cardNum.contains(call.param("cardNum"))) {
                found.add(card);
            }
        }
        return found.isEmpty() ? "" : found;
    }

    /** Stations within POSITION_RADIUS of the point, nearest first, with their free cars. */
    private Object positions(BackendServer.Call call) throws BackendServer.Failure {
        call.user();
        final double lat;
        final double lng;
        try {
            lat = Double.parseDouble(call.param("latitude"));
            lng = Double.parseDouble(call.param("longitude"));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure("ec00012", "定位失败，请开启定位后重试");
        }
        List<RentalApi.Station> near = new ArrayList<RentalApi.Station>();
        for (RentalApi.Station station : RentalApi.current.stations) {
            if (distance(lat, lng, station.latitude, station.longitude) <= POSITION_RADIUS) {
                near.add(station);
            }
        }
        Collections.sort(near, new Comparator<RentalApi.Station>() {
            @Override
            public int compare(RentalApi.Station a, RentalApi.Station b) {
                return Double.compare(distance(lat, lng, a.latitude, a.longitude),
                        distance(lat, lng, b.latitude, b.longitude));
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (RentalApi.Station station : near) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("stationName", station.stationName);
            row.put("availableCarNum", String.valueOf(freeCarsAt(station)));
            rows.add(row);
        }
        return rows;
    }

    private int freeCarsAt(RentalApi.Station station) {
        int count = 0;
        for (RentalApi.Car car : RentalApi.current.cars) {
            boolean busy = false;
            for (State.Order order : server.state.orders.values()) {
                busy |= car.carId.equals(order.carId)
                        && ("0".equals(order.status) || "1".equals(order.status) || "2".equals(order.status));
            }
            if (station.stationId.equals(car.stationId) && !busy) {
                count++;
            }
        }
        return count;
    }

    /** metres */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The user's applications of the status asked ("4": the decided ones, 1..3), newest first, paged; none: no data. */
    private Object applyHistory(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        String status = call.param("status");
        List<Apply> found = new ArrayList<Apply>();
        for (Apply apply : applies) {
            if (apply.phone.equals(user.phone) && ("4".equals(status) ? !"0".equals(apply.status) : apply.status.equals(status))) {
                found.add(apply);
            }
        }
        Collections.sort(found, new Comparator<Apply>() {
            @Override
            public int compare(Apply a, Apply b) {
                return b.applyDate.compareTo(a.applyDate);
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Apply apply : page(found, call, 10)) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("applyId", apply.applyId);
            row.put("applyDate", apply.applyDate);
            row.put("status", apply.status);
            row.put("carName", apply.carName);
            row.put("license", apply.license);
            row.put("pickCarDate", apply.pickCarDate);
            row.put("returnCarDate", apply.returnCarDate);
            rows.add(row);
        }
        return rows.isEmpty() ? "" : rows;
    }

    private Object applyDetail(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        for (Apply apply : applies) {
            if (apply.applyId.equals(call.param("applyId")) && apply.phone.equals(user.phone)) {
                JsonObject detail = server.gson.toJsonTree(apply).getAsJsonObject();
                detail.remove("phone");
                detail.remove("carName");
                detail.remove("license");
                JsonObject carInfo = new JsonObject();
                carInfo.addProperty("carName", apply.carName);
                carInfo.addProperty("license", apply.license);
                detail.add("carInfo", carInfo);
                return detail;
            }
        }
        throw new BackendServer.Failure("ec0000", "申请记录不存在");
    }

    // ---------------------------------------------------------------- orders awaiting the violation check

    private static String rentType(State.Order order) {
        return order.rentType == null ? "1" : order.rentType;
    }

    private State.Order usersOrder(State.User user, String orderId) throws BackendServer.Failure {
        State.Order order = server.state.orders.get(orderId);
        if (order == null || !user.phone.equals(order.phone)) {
            throw new BackendServer.Failure("ec0000", "订单不存在");
        }
        return order;
    }

    /** "2" 违章未处理 while one is untreated, "1" 待处理 while one is in review, else "0" 待查违章中. */
    private String peccancyStatus(State.Order order) {
        String status = "0";
        for (Peccancy peccancy : peccancies) {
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

    /**
     * orderType "6": the user's returned orders (status "3") of the rent type, latest return first,
     * paged; each with its settlement (returnViolationStatus "0" 结算中 while unpaid, "1" 欠费 while
     * oweFeeMoney is owed (totalRest = minus it), "2" settled) and peccancyStatus. Other order types
     * are not served here (ec0000).
     */
    private Object orderList(BackendServer.Call call, String rentType) throws BackendServer.Failure {
        State.User user = call.user();
        if (!"6".equals(call.param("orderType"))) {
            throw new BackendServer.Failure("ec0000", "参数错误");
        }
        List<State.Order> found = new ArrayList<State.Order>();
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone) && "3".equals(order.status) && rentType.equals(rentType(order))) {
                found.add(order);
            }
        }
        Collections.sort(found, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return String.valueOf(b.returnCarDate).compareTo(String.valueOf(a.returnCarDate));
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (State.Order order : page(found, call, 10)) {
            BigDecimal owed = new BigDecimal(order.oweFeeMoney == null ? "0" : order.oweFeeMoney);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("orderId", order.orderId);
            row.put("orderNumber", order.orderNumber);
            row.put("status", order.status);
            row.put("orderChargeType", order.orderChargeType);
            row.put("orderPayStatus", order.orderPayStatus);
            row.put("orderAmount", order.orderAmount);
            row.put("carName", order.carName);
            row.put("carTypeName", order.carName);
            row.put("license", order.license);
            row.put("pickCarDate", order.pickCarDate);
            row.put("returnCarDate", order.returnCarDate);
            row.put("pickCarAddress", order.pickCarAddress);
            row.put("returnCarAddress", order.returnCarAddress);
            row.put("returnViolationStatus", owed.signum() > 0 ? "1" : !"1".equals(order.orderPayStatus) ? "0" : "2");
            row.put("totalRest", owed.negate().setScale(2).toPlainString());
            row.put("peccancyStatus", peccancyStatus(order));
            rows.add(row);
        }
        return rows;
    }

    // ---------------------------------------------------------------- violations

    private Map<String, String> peccancyRow(Peccancy peccancy, State.Order order) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("orderId", peccancy.orderId);
        row.put("peccancyId", peccancy.peccancyId);
        row.put("peccancyCode", peccancy.peccancyCode);
        row.put("plates", order.license);
        row.put("peccancyCost", peccancy.peccancyCost);
        row.put("peccancyCore", peccancy.peccancyCore);
        row.put("peccancyDescribe", peccancy.peccancyDescribe);
        row.put("peccancyTime", peccancy.peccancyTime);
        row.put("peccancyPlace", peccancy.peccancyPlace);
        row.put("status", peccancy.status);
        return row;
    }

    private List<Peccancy> latestFirst(List<Peccancy> list) {
        Collections.sort(list, new Comparator<Peccancy>() {
            @Override
            public int compare(Peccancy a, Peccancy b) {
                return b.peccancyTime.compareTo(a.peccancyTime);
            }
        });
        return list;
    }

    /** The user's violations in orders of the rent type, latest first, paged. */
    private Object peccancyList(BackendServer.Call call, String rentType) throws BackendServer.Failure {
        State.User user = call.user();
        List<Peccancy> found = new ArrayList<Peccancy>();
        for (Peccancy peccancy : peccancies) {
            State.Order order = server.state.orders.get(peccancy.orderId);
            if (order != null && user.phone.equals(order.phone) && rentType.equals(rentType(order))) {
                found.add(peccancy);
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Peccancy peccancy : page(latestFirst(found), call, 10)) {
            rows.add(peccancyRow(peccancy, server.state.orders.get(peccancy.orderId)));
        }
        return rows;
    }

    private Object orderPeccancies(BackendServer.Call call) throws BackendServer.Failure {
        State.Order order = usersOrder(call.user(), call.param("orderId"));
        List<Peccancy> found = new ArrayList<Peccancy>();
        for (Peccancy peccancy : peccancies) {
            if (peccancy.orderId.equals(order.orderId)) {
                found.add(peccancy);
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Peccancy peccancy : latestFirst(found)) {
            rows.add(peccancyRow(peccancy, order));
        }
        return rows;
    }

    /** The user says an untreated violation (0 or 2) is dealt with: it goes to review (1). */
    private Object submitPeccancy(BackendServer.Call call) throws BackendServer.Failure {
        State.Order order = usersOrder(call.user(), call.param("orderId"));
        for (Peccancy peccancy : peccancies) {
            if (peccancy.peccancyId.equals(call.param("sorId")) && peccancy.orderId.equals(order.orderId)) {
                if (!"0".equals(peccancy.status) && !"2".equals(peccancy.status)) {
                    throw new BackendServer.Failure("ec00151", "该违章已提交或已处理");
                }
                peccancy.status = "1";
                return "";
            }
        }
        throw new BackendServer.Failure("ec0000", "违章记录不存在");
    }

    // ---------------------------------------------------------------- e享行 trips

    private Object tripList(BackendServer.Call call) throws BackendServer.Failure {
        call.user();
        List<Trip> found = new ArrayList<Trip>();
        for (Trip trip : trips) {
            if (trip.phone.equals(call.param("phone"))) {
                found.add(trip);
            }
        }
        Collections.sort(found, new Comparator<Trip>() {
            @Override
            public int compare(Trip a, Trip b) {
                return b.pickCarTime.compareTo(a.pickCarTime);
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Trip trip : found) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("orderId", trip.orderId);
            row.put("orderNumber", trip.orderNumber);
            row.put("status", trip.status);
            row.put("license", trip.license);
            row.put("pickCarTime", trip.pickCarTime);
            row.put("returnCarTime", trip.returnCarTime);
            row.put("pickCarAddress", trip.pickCarAddress);
            row.put("returnCarAddress", trip.returnCarAddress);
            rows.add(row);
        }
        return rows;
    }

    private Object tripDetail(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        for (Trip trip : trips) {
            if (trip.orderId.equals(call.param("orderId")) && trip.phone.equals(user.phone)) {
                JsonObject detail = server.gson.toJsonTree(trip).getAsJsonObject();
                detail.remove("phone");
                return detail;
            }
        }
        throw new BackendServer.Failure("ec0000", "订单不存在");
    }

    // ---------------------------------------------------------------- Zhima

    /** The user's Zhima score once authorised, else the params and sign the SDK needs for it. */
    private Object zhimaParams(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        String params = "identity_type=2&phone=" + call.param("phone") + "&state=" + server.state.newId();
        JsonObject result = new JsonObject();
        result.addProperty("zmScore", user.zmScore == null ? "" : user.zmScore);
        result.addProperty("scoreLine", scoreLine);
        result.addProperty("params", params);
        result.addProperty("sign", sha1(params));
        return result;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
