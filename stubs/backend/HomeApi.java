// Part of the backend stand-in (see BackendServer): the start and shell endpoints. The company of a
// comCode (pay mode, contact, coupon switch), app versions, cities, notices, banner pictures and
// campaigns come from the seed keys companies, appVersions, cities, notices, banners and campaigns;
// the current order is read from State.orders, the user from the session (AccountApi.loggedIn).
// Pictures are placeholders.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeApi {

    public static class Company {
        public String companyId;
        public String companyName;
        public String companyContact;
        /** "0" 预付费, "1" 后付费 */
        public String orderChargeType;
        /** "0": a package order has no coupon row (OrderDetailShortRentFragment, OrderDetailPayAfterActivity) */
        public String couponSwitch;
        /** the documents its new users upload (AccountApi, as State.User.otherPicType); null: the seed's account */
        public String otherPicType;
    }

    public static class Version {
        /** the newest version and the oldest one that may still be used */
        public int versionCode;
        public int minVersionCode;
    }

    public static class City {
        public String cityId;
        public String cityName;
        public String initial;
        public double latitude;
        public double longitude;
        public boolean hot;
    }

    public static class Notice {
        public String id;
        public String content;
        /** "yyyy-MM-dd HH:mm" */
        public String publishTime;
        public String expireTime;
    }

    public static class Banner {
        public String picture;
        public String valid;
        public String urlType;
        public String appInnerUrlFlag;
        public String outSideUrl;
    }

    public static class Campaign {
        public String campaignId;
        /** 1/5 充值, 3 分享, 4 注册 */
        public String campaignType;
        public String title;
        public String popPic;
        public String inListPic;
        public String beginTime;
        public String endTime;
        /** the sharer's and the friend's coupon: type 1 折扣 (amount in 折), else 元 */
        public String yourFaceAmount;
        public int yourCouponType;
        public String yourCouponName;
        public String hisFaceAmount;
        public int hisCouponType;
        public String hisCouponName;
    }

    private static final String FMT = "yyyy-MM-dd HH:mm";
    /** a plain grey 8x4 PNG, what every seed picture shows */
    private static final byte[] PLACEHOLDER = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAD0lEQVR4nGM4gwMwUE8CAPI2TIHSQRzpAAAAAElFTkSuQmCC");

    /** The home state of the server registered last (the one server of a test run). */
    public static HomeApi current;

    /** companies by comCode */
    public final Map<String, Company> companies = new LinkedHashMap<String, Company>();
    /** app versions by systemType ("1" Android) */
    public final Map<String, Version> appVersions = new LinkedHashMap<String, Version>();
    public final List<City> cities = new ArrayList<City>();
    public final List<Notice> notices = new ArrayList<Notice>();
    public final List<Banner> banners = new ArrayList<Banner>();
    public final List<Campaign> campaigns = new ArrayList<Campaign>();
    /** each user's share code, by phone */
    public final Map<String, String> shareCodes = new LinkedHashMap<String, String>();

    private final BackendServer server;

    private HomeApi(BackendServer server) {
        this.server = server;
    }

    static void register(final BackendServer server) {
        final HomeApi api = new HomeApi(server);
        current = api;
        server.onReset(new Runnable() {
            @Override
            public void run() {
                api.load();
            }
        });
        server.route("/pics/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                String name = call.path.substring("/pics/".length());
                byte[] uploaded = server.state.pictures.get(name);
                if (uploaded != null) {
                    return new BackendServer.Page("image/jpeg", uploaded);
                }
                return new BackendServer.Page("image/png", api.isSeedPicture(name) ? PLACEHOLDER : null);
            }
        });
        server.route("/system/checkUpdate", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.checkUpdate(call);
            }
        });
        server.route("/system/payMode", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                JsonObject json = new JsonObject();
                json.addProperty("orderChargeType", api.company(call).orderChargeType);
                return json;
            }
        });
        server.route("/company/info", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                Company company = api.company(call);
                JsonObject json = new JsonObject();
                json.addProperty("companyId", company.companyId);
                json.addProperty("companyName", company.companyName);
                json.addProperty("companyContact", company.companyContact);
                json.addProperty("couponSwitch", company.couponSwitch);
                return json;
            }
        });
        server.route("/user/info", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return AccountApi.userJson(server, AccountApi.loggedIn(call));
            }
        });
        server.route("/order/current", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.currentOrder(AccountApi.loggedIn(call));
            }
        });
        server.route("/system/notification", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.notification();
            }
        });
        server.route("/system/swapShowPic", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.swapShowPics();
            }
        });
        server.route("/campaign/gifts", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.campaignList(true, 0, Integer.MAX_VALUE);
            }
        });
        server.route("/campaign/list", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.campaignList(false, number(call, "pageNum"), number(call, "rows"));
            }
        });
        server.route("/campaign/shareInfo", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.shareInfo(call);
            }
        });
        server.route("/city/list", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.cityList(false);
            }
        });
        server.route("/city/hotList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.cityList(true);
            }
        });
    }

    private void load() {
        companies.clear();
        companies.putAll(server.gson.<Map<String, Company>>fromJson(server.seed.get("companies"),
                new TypeToken<Map<String, Company>>() {
                }.getType()));
        appVersions.clear();
        appVersions.putAll(server.gson.<Map<String, Version>>fromJson(server.seed.get("appVersions"),
                new TypeToken<Map<String, Version>>() {
                }.getType()));
        cities.clear();
        cities.addAll(server.gson.<List<City>>fromJson(server.seed.get("cities"), new TypeToken<List<City>>() {
        }.getType()));
        notices.clear();
        notices.addAll(server.gson.<List<Notice>>fromJson(server.seed.get("notices"), new TypeToken<List<Notice>>() {
        }.getType()));
        banners.clear();
        banners.addAll(server.gson.<List<Banner>>fromJson(server.seed.get("banners"), new TypeToken<List<Banner>>() {
        }.getType()));
        campaigns.clear();
        campaigns.addAll(server.gson.<List<Campaign>>fromJson(server.seed.get("campaigns"),
                new TypeToken<List<Campaign>>() {
                }.getType()));
        shareCodes.clear();
    }

    /** The company the request's comCode names. */
    private Company company(BackendServer.Call call) throws BackendServer.Failure {
        Company company = companies.get(call.param("comCode"));
        if (company == null) {
            throw new BackendServer.Failure("ec0000", "参数错误");
        }
        return company;
    }

    /** forceUpdate "true" below the oldest usable version, "false" below the newest, else "". */
    private JsonObject checkUpdate(BackendServer.Call call) throws BackendServer.Failure {
        Version version = appVersions.get(call.param("systemType"));
        int current = number(call, "currentVersion");
        if (version == null || current <= 0) {
            throw new BackendServer.Failure("ec0001", "缺少参数，或参数为空");
        }
        JsonObject json = new JsonObject();
        json.addProperty("versionCode", version.versionCode);
        json.addProperty("forceUpdate",
                current < version.minVersionCode ? "true" : current < version.versionCode ? "false" : "");
        return json;
    }

    /** The user's newest order that is booked, waiting or in use; orderId "" when there is none. */
    private JsonObject currentOrder(State.User user) {
        JsonObject json = new JsonObject();
        json.addProperty("orderId", "");
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone)
                    && ("0".equals(order.status) || "1".equals(order.status) || "2".equals(order.status))) {
                json.addProperty("orderId", order.orderId);
                json.addProperty("status", order.status);
                json.addProperty("orderChargeType", order.orderChargeType);
            }
        }
        return json;
    }

    /** The newest notice published and not yet expired; "" when there is none. */
    private Object notification() {
        String now = now();
        Notice latest = null;
        for (Notice notice : notices) {
            if (notice.publishTime.compareTo(now) <= 0 && notice.expireTime.compareTo(now) > 0
                    && (latest == null || notice.publishTime.compareTo(latest.publishTime) > 0)) {
                latest = notice;
            }
        }
        if (latest == null) {
            return "";
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", latest.id);
        json.addProperty("content", latest.content);
        return json;
    }

    private JsonArray swapShowPics() {
        JsonArray list = new JsonArray();
        for (Banner banner : banners) {
            JsonObject json = new JsonObject();
            json.addProperty("valid", banner.valid);
            json.addProperty("carouselPic", picture(banner.picture));
            json.addProperty("urlType", banner.urlType);
            json.addProperty("appInnerUrlFlag", banner.appInnerUrlFlag);
            json.addProperty("outSideUrl", banner.outSideUrl);
            list.add(json);
        }
        return list;
    }

    /**
     * Started campaigns, newest first, with status 1 (running) or 2 (ended); only running ones
     * when running is set; rows from page (0-based) on.
     */
    private JsonArray campaignList(boolean running, int page, int rows) {
        String now = now();
        List<Campaign> started = new ArrayList<Campaign>();
        for (Campaign campaign : campaigns) {
            if (campaign.beginTime.compareTo(now) <= 0 && (!running || campaign.endTime.compareTo(now) > 0)) {
                started.add(campaign);
            }
        }
        Collections.sort(started, new Comparator<Campaign>() {
            @Override
            public int compare(Campaign a, Campaign b) {
                return b.beginTime.compareTo(a.beginTime);
            }
        });
        JsonArray list = new JsonArray();
        for (int i = page * rows; i >= 0 && i < started.size() && i < (page + 1L) * rows; i++) {
            Campaign campaign = started.get(i);
            JsonObject json = new JsonObject();
            json.addProperty("campaignId", campaign.campaignId);
            json.addProperty("campaignType", campaign.campaignType);
            json.addProperty("title", campaign.title);
            json.addProperty("popPic", picture(campaign.popPic));
            json.addProperty("inListPic", picture(campaign.inListPic));
            json.addProperty("status", campaign.endTime.compareTo(now) > 0 ? 1 : 2);
            list.add(json);
        }
        return list;
    }

    /** The coupons of a running share campaign and the user's share code (made on first use). */
    private JsonObject shareInfo(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = AccountApi.loggedIn(call);
        Campaign campaign = null;
        for (Campaign c : campaigns) {
            if (c.campaignId.equals(call.param("campaignId")) && "3".equals(c.campaignType)) {
                campaign = c;
            }
        }
        if (campaign == null) {
            throw new BackendServer.Failure("ec0000", "活动不存在");
        }
        if (campaign.endTime.compareTo(now()) <= 0) {
            throw new BackendServer.Failure("ec0000", "活动已结束");
        }
        String code = shareCodes.get(user.phone);
        if (code == null) {
            code = Long.toString(Long.parseLong(server.state.newId()) * 7919 + 100000, 36).toUpperCase(Locale.ROOT);
            shareCodes.put(user.phone, code);
        }
        JsonObject json = new JsonObject();
        json.addProperty("campaignId", campaign.campaignId);
        json.addProperty("companyId", company(call).companyId);
        json.addProperty("sharedCode", code);
        json.addProperty("yourFaceAmount", campaign.yourFaceAmount);
        json.addProperty("yourCouponType", campaign.yourCouponType);
        json.addProperty("yourCouponName", campaign.yourCouponName);
        json.addProperty("hisFaceAmount", campaign.hisFaceAmount);
        json.addProperty("hisCouponType", campaign.hisCouponType);
        json.addProperty("hisCouponName", campaign.hisCouponName);
        return json;
    }

    private JsonArray cityList(boolean hotOnly) {
        JsonArray list = new JsonArray();
        for (City city : cities) {
            if (!hotOnly || city.hot) {
                JsonObject json = new JsonObject();
                json.addProperty("cityId", city.cityId);
                json.addProperty("cityName", city.cityName);
                json.addProperty("initial", city.initial);
                json.addProperty("latitude", city.latitude);
                json.addProperty("longitude", city.longitude);
                list.add(json);
            }
        }
        return list;
    }

    /** Whether the seed's banners or campaigns show a picture of that name (served as the placeholder). */
    private boolean isSeedPicture(String name) {
        for (Banner banner : banners) {
            if (name.equals(banner.picture)) {
                return true;
            }
        }
        for (Campaign campaign : campaigns) {
            if (name.equals(campaign.popPic) || name.equals(campaign.inListPic)) {
                return true;
            }
        }
        return false;
    }

    private String picture(String name) {
        return name == null || name.isEmpty() ? "" : server.baseUrl() + "/pics/" + name;
    }

    /** The server clock, as RentalApi keeps it ("yyyy-MM-dd HH:mm"). */
    private static String now() {
        if (RentalApi.current != null) {
            return RentalApi.current.now();
        }
        return new SimpleDateFormat(FMT, Locale.CHINA).format(new java.util.Date());
    }

    /** A whole-number param; 0 when missing, ec0000 when not a number. */
    private static int number(BackendServer.Call call, String name) throws BackendServer.Failure {
        if (call.param(name).isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(call.param(name));
        } catch (NumberFormatException e) {
            throw new BackendServer.Failure("ec0000", "参数错误");
        }
    }
}
