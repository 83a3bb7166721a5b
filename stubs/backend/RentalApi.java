// Part of the backend stand-in (see BackendServer): the rental area. Cities (regions) with their
// regional zones and districts, stations, cars with their price plans, and booking stores come from
// the seed keys regions, districts, stations, cars, prices and stores; lists are filtered, sorted and
// paged from the request, quotes are computed from a car's plan and the chosen times (a package's
// from its own terms and times, seed person.meals), and SUBMIT_ORDER puts an order into State.orders
// (fields documented on State.Order). Lists, details, quotes and orders take only the cars of the
// requesting company's pay mode (HomeApi's companies).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RentalApi {

    public static class Coord {
        public double lat;
        public double lng;
    }

    /** A regional zone of a city ("2" circle round coordVOs[0], "3" polygon); also a station's enclosure. */
    public static class Regional {
        public String regionalId;
        public String type;
        public double radius;
        public List<Coord> coordVOs = new ArrayList<Coord>();
    }

    /** A served city: the area within radius metres of its centre. */
    public static class Region {
        public String cityId;
        public String cityName;
        public double latitude;
        public double longitude;
        public double radius;
        public String companyName;
        public String contact;
        /** the company's notice before a post-pay order is made */
        public String createOrderTipMsg;
        public List<Regional> regionals = new ArrayList<Regional>();
    }

    public static class District {
        public String districtName;
        public String latitude;
        public String longitude;
    }

    public static class Station {
        public String stationId;
        public String stationName;
        public String address;
        public String cityId;
        public String regionalId;
        /** what the regional price of its cars means (说明) */
        public String regionalRemark;
        /** "0" 城市网点, "1" 未共享, "2" 共享 */
        public String type;
        public double latitude;
        public double longitude;
        public int parkingNum;
        public int chargingPileNum;
        public Regional enclosure;
    }

    /** Prices of a car (decimal texts; an empty hourPrice: daily rent only). */
    public static class PricePlan {
        public String hourPrice;
        public String dayPrice;
        /** per km, shown */
        public String mileagePrice;
        /** prepaid mileage fee per charged day (or per hourly rent) */
        public String mileageFee;
        public String oneInsurance;
        public String dayInsurance;
        public String deposit;
        /** 不计免赔 per charged day (or per hourly rent) */
        public String sofmp;
        /** charged on a user's first order */
        public String firstRent;
        /** hours from which an hourly rent is charged by the day */
        public String convertTime;
        /** least hours of an hourly rent */
        public String rentTime;
        /** most days of a rent */
        public String rentDay;
        /** minutes ahead a pick-up may be booked */
        public String advTimeMax;
        public String fullCut;
    }

    public static class Car {
        public String carId;
        public String carName;
        public String license;
        public String stationId;
        /** 1经济 2商务 3舒适 4豪华 5SUV 6MPV */
        public String carType;
        /** 00手动 01自动 02手自一体 */
        public String gearbox;
        /** "0" 燃油, "1" 电动 */
        public String power;
        public String priceId;
        /** "0" 先付 (DivideCarDetailActivity2), "1" 后付 (PayAfterCarDetailActivity) */
        public String orderChargeType;
        public List<String> combos = new ArrayList<String>();
        public String mileLeft;
        public String fuelPercentage;
        public String electricVolume;
        public String electricPercent;
        public String capacity;
        public String sweptVolume;
        public String fuel;
    }

    /** A car type a store books out, priced by rent type ("2" 日 "3" 月 "4" 季 "5" 半年 "6" 年). */
    public static class CarTypeOffer {
        public String carTypeId;
        public String carTypeName;
        public String carType;
        public String gearbox;
        public String power;
        public Map<String, String> prices = new LinkedHashMap<String, String>();
    }

    public static class Store {
        public String storeId;
        public String storeName;
        public String cityId;
        public String address;
        public double latitude;
        public double longitude;
        public String contact;
        public List<CarTypeOffer> carTypes = new ArrayList<CarTypeOffer>();
    }

    /** A package (seed person.meals): its fixed times and its terms (limitTime, rentPrice, mileagePrice,
     *  insurancePrice, timeOutFee). */
    private static class Combo {
        String campaginId;
        String pickCarDate;
        String returnCarDate;
        Map<String, String> comboInfo;
    }

    private static final String FMT = "yyyy-MM-dd HH:mm";
    private static final String[] CAR_TYPE_NAMES = {"", "经济型", "商务型", "舒适型", "豪华型", "SUV", "MPV"};
    /** cars and stores further than this from the asked point are not on the map */
    private static final double MAP_RADIUS = 10000;

    /** The rental state of the server registered last (the one server of a test run). */
    public static RentalApi current;

    public final List<Region> regions = new ArrayList<Region>();
    public final Map<String, List<District>> districts = new LinkedHashMap<String, List<District>>();
    public final List<Station> stations = new ArrayList<Station>();
    public final Map<String, PricePlan> prices = new LinkedHashMap<String, PricePlan>();
    public final List<Car> cars = new ArrayList<Car>();
    public final List<Store> stores = new ArrayList<Store>();
    /** The server clock ("yyyy-MM-dd HH:mm"); null: the real time. */
    public String clock;

    private final BackendServer server;

    private RentalApi(BackendServer server) {
        this.server = server;
    }

    static void register(final BackendServer server) {
        final RentalApi api = new RentalApi(server);
        current = api;
        server.onReset(new Runnable() {
            @Override
            public void run() {
                api.load();
            }
        });
        server.route("/system/time", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) {
                return api.now();
            }
        });
        server.route("/car/list", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.carList(call);
            }
        });
        server.route("/car/mapCars", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.mapCars(call);
            }
        });
        server.route("/car/reserveList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.reserveList(call);
            }
        });
        server.route("/store/bookStores", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.bookStores(call);
            }
        });
        server.route("/city/districts", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                Region region = api.regionAt(api.point(call));
                if (region == null || !api.districts.containsKey(region.cityId)) {
                    throw new BackendServer.Failure("ec00042", "当前位置暂无辖区信息");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("cityName", region.cityName);
                data.put("districts", api.districts.get(region.cityId));
                return data;
            }
        });
        server.route("/city/info", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                Region region = api.regionAt(api.point(call));
                if (region == null) {
                    throw new BackendServer.Failure("ec00042", "您所在的城市尚未开通服务");
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("cityId", region.cityId);
                data.put("cityName", region.cityName);
                return data;
            }
        });
        server.route("/city/regionalList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                Region region = api.region(call.param("cityId"));
                if (region == null) {
                    throw new BackendServer.Failure("ec00042", "城市不存在");
                }
                return region.regionals;
            }
        });
        server.route("/station/list", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.stationList(call);
            }
        });
        server.route("/station/carList", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.stationCarList(call);
            }
        });
        server.route("/station/returnStations", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.returnStations(call);
            }
        });
        server.route("/station/returnStation", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.changeReturnStation(call);
            }
        });
        server.route("/car/detail", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.carDetail(call);
            }
        });
        server.route("/car/priceDetail", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                Car car = api.offered(call);
                if (car == null) {
                    throw new BackendServer.Failure("ec00065", "车辆不存在");
                }
                Quote quote = api.quote(car, call.param("pickCarDate"), call.param("returnCarDate"), call.param("type"),
                        api.userOf(call), call.param("comboId"));
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("allowFreeDeposit", quote.allowFreeDeposit);
                data.put("totalPrice", State.money(quote.total));
                data.put("priceItem", quote.items);
                return data;
            }
        });
        server.route("/order/submit", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Call call) throws BackendServer.Failure {
                return api.submitOrder(call);
            }
        });
    }

    private void load() {
        regions.clear();
        districts.clear();
        stations.clear();
        prices.clear();
        cars.clear();
        stores.clear();
        clock = null;
        regions.addAll(this.<List<Region>>read("regions", new TypeToken<List<Region>>() {
        }));
        districts.putAll(this.<Map<String, List<District>>>read("districts", new TypeToken<Map<String, List<District>>>() {
        }));
        stations.addAll(this.<List<Station>>read("stations", new TypeToken<List<Station>>() {
        }));
        prices.putAll(this.<Map<String, PricePlan>>read("prices", new TypeToken<Map<String, PricePlan>>() {
        }));
        cars.addAll(this.<List<Car>>read("cars", new TypeToken<List<Car>>() {
        }));
        stores.addAll(this.<List<Store>>read("stores", new TypeToken<List<Store>>() {
        }));
    }

    private <T> T read(String key, TypeToken<T> type) {
        JsonElement element = server.seed.get(key);
        return server.gson.fromJson(element, type.getType());
    }

    // ---------------------------------------------------------------- lookups

    /** Numbers the order as a new one of the user (id, "A" + today + id), 已预订 and unpaid. */
    State.Order newOrder(State.Order order, State.User user, String orderChargeType) {
        order.orderId = server.state.newId();
        order.phone = user.phone;
        order.orderNumber = "A" + now().replaceAll("[^0-9]", "").substring(0, 8) + order.orderId;
        order.status = "0";
        order.orderChargeType = orderChargeType;
        order.orderPayStatus = "0";
        return order;
    }

    public String now() {
        return clock != null ? clock : new SimpleDateFormat(FMT, Locale.CHINA).format(new Date());
    }

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat(FMT, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public Car car(String carId) {
        for (Car car : cars) {
            if (car.carId.equals(carId)) {
                return car;
            }
        }
        return null;
    }

    /** The package comboId names when the car is in it, else null. */
    private Combo combo(Car car, String comboId) {
        for (JsonElement meal : server.seed.getAsJsonObject("person").getAsJsonArray("meals")) {
            Combo combo = server.gson.fromJson(meal, Combo.class);
            if (combo.campaginId.equals(comboId) && car.combos.contains(comboId)) {
                return combo;
            }
        }
        return null;
    }

    /** The car the request names when it is rented in the requesting company's pay mode, else null. */
    private Car offered(BackendServer.Call call) {
        Car car = car(call.param("carId"));
        return car != null && car.orderChargeType.equals(payMode(call)) ? car : null;
    }

    /** The requesting company's pay mode, as /system/payMode answers it for its comCode (null: none). */
    private static String payMode(BackendServer.Call call) {
        HomeApi.Company company = HomeApi.current.companies.get(call.param("comCode"));
        return company == null ? null : company.orderChargeType;
    }

    public Station station(String stationId) {
        for (Station station : stations) {
            if (station.stationId.equals(stationId)) {
                return station;
            }
        }
        return null;
    }

    private Region region(String cityId) {
        for (Region region : regions) {
            if (region.cityId.equals(cityId)) {
                return region;
            }
        }
        return null;
    }

    /** The served city whose area holds the point, or null. */
    private Region regionAt(double[] point) {
        if (point == null) {
            return null;
        }
        for (Region region : regions) {
            if (distance(point[0], point[1], region.latitude, region.longitude) <= region.radius) {
                return region;
            }
        }
        return null;
    }

    /** latitude and longitude of the request, or null when missing or not a fix. */
    private double[] point(BackendServer.Call call) {
        try {
            double lat = Double.parseDouble(call.param("latitude"));
            double lng = Double.parseDouble(call.param("longitude"));
            if (Math.abs(lat) < 1e-6 || Math.abs(lng) < 1e-6) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The city of a list request: its cityId, else the city at its position. */
    private Region cityOf(BackendServer.Call call, double[] point) {
        String cityId = call.param("cityId");
        return cityId.isEmpty() ? regionAt(point) : region(cityId);
    }

    private State.User userOf(BackendServer.Call call) {
        return call.session == null ? null : call.session.user;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1);
        double b = Math.toRadians(lat2);
        double h = Math.pow(Math.sin((b - a) / 2), 2)
                + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static String distanceText(double metres) {
        return metres < 1000 ? (int) metres + "m" : String.format(Locale.US, "%.1fkm", metres / 1000);
    }

    private static boolean open(State.Order order) {
        return "0".equals(order.status) || "1".equals(order.status) || "2".equals(order.status);
    }

    /** A car in an order that is not finished is not to be had. */
    private boolean busy(Car car) {
        for (State.Order order : server.state.orders.values()) {
            if (car.carId.equals(order.carId) && open(order)) {
                return true;
            }
        }
        return false;
    }

    private int freeCarsAt(Station station) {
        return freeCarsAt(station, false);
    }

    /** Free cars at the station; postPayOnly: only those rented post-pay (the post-pay map's stations). */
    private int freeCarsAt(Station station, boolean postPayOnly) {
        int count = 0;
        for (Car car : cars) {
            if (station.stationId.equals(car.stationId) && !busy(car)
                    && (!postPayOnly || "1".equals(car.orderChargeType))) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- car lists

    /** The list filter of a request: rent type, price range, transmission, car types, combo, the company's pay mode. */
    private static class Filter {
        final String type;
        final BigDecimal min;
        final BigDecimal max;
        final String transmission;
        final List<String> carTypes = new ArrayList<String>();
        final String comboId;
        final String payMode;

        Filter(BackendServer.Call call) {
            type = call.param("type");
            min = bound(call.param("minPrice"));
            max = bound(call.param("maxPrice"));
            transmission = call.param("transmission");
            for (String code : call.param("carType").split(",")) {
                if (!code.trim().isEmpty()) {
                    carTypes.add(code.trim());
                }
            }
            comboId = call.param("comboId");
            payMode = payMode(call);
        }

        private static BigDecimal bound(String text) {
            try {
                return text.isEmpty() ? null : new BigDecimal(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }

        boolean kind(String carType, String gearbox) {
            return (transmission.isEmpty() || transmission.equals(gearbox))
                    && (carTypes.isEmpty() || carTypes.contains(carType));
        }

        boolean price(String price) {
            if (price == null || price.isEmpty()) {
                return false;
            }
            BigDecimal value = new BigDecimal(price);
            return (min == null || value.compareTo(min) >= 0) && (max == null || value.compareTo(max) <= 0);
        }
    }

    /** Daily rent ("2") shows the day price, any other type the hour price. */
    private String listPrice(Car car, String type) {
        PricePlan plan = prices.get(car.priceId);
        return "2".equals(type) ? plan.dayPrice : plan.hourPrice;
    }

    /** The free cars of the city that pass the filter, each with its distance from the point and list price. */
    private List<Object[]> matchingCars(Region region, double[] point, Filter filter) {
        List<Object[]> found = new ArrayList<Object[]>();
        for (Car car : cars) {
            Station station = station(car.stationId);
            if (!region.cityId.equals(station.cityId) || busy(car) || !filter.kind(car.carType, car.gearbox)
                    || !filter.price(listPrice(car, filter.type)) || !car.orderChargeType.equals(filter.payMode)
                    || (!filter.comboId.isEmpty() && !car.combos.contains(filter.comboId))) {
                continue;
            }
            found.add(new Object[]{car, distance(point[0], point[1], station.latitude, station.longitude),
                    listPrice(car, filter.type)});
        }
        return found;
    }

    private Map<String, Object> carRow(Car car, double metres, String type) {
        Station station = station(car.stationId);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("carId", car.carId);
        row.put("carPic", "");
        row.put("carName", car.carName);
        row.put("companyName", region(station.cityId).companyName);
        row.put("stationName", station.stationName);
        row.put("price", listPrice(car, type));
        row.put("priceType", "2".equals(type) ? "1" : "0");
        row.put("regionalId", station.regionalId);
        row.put("transmission", "00".equals(car.gearbox) ? "0" : "1");
        row.put("power", car.power);
        row.put("mileLeft", car.mileLeft);
        row.put("fuelPercentage", car.fuelPercentage);
        row.put("electricVolume", car.electricVolume);
        row.put("electricPercent", car.electricPercent);
        row.put("distance", distanceText(metres));
        row.put("license", car.license);
        row.put("orderChargeType", car.orderChargeType);
        row.put("latitude", String.valueOf(station.latitude));
        row.put("longitude", String.valueOf(station.longitude));
        return row;
    }

    /** orderBy "1" nearest first, "2" cheapest first, else ("0" 综合) as listed. */
    private static void sort(List<Object[]> rows, String orderBy, final int priceIndex) {
        if ("1".equals(orderBy)) {
            Collections.sort(rows, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return Double.compare((Double) a[1], (Double) b[1]);
                }
            });
        } else if ("2".equals(orderBy)) {
            Collections.sort(rows, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    return new BigDecimal((String) a[priceIndex]).compareTo(new BigDecimal((String) b[priceIndex]));
                }
            });
        }
    }

    private static <T> List<T> page(List<T> all, BackendServer.Call call) {
        int rows = call.param("rows").isEmpty() ? 15 : Integer.parseInt(call.param("rows"));
        int from = (call.param("pageNum").isEmpty() ? 0 : Integer.parseInt(call.param("pageNum"))) * rows;
        return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size())));
    }

    private Object carList(BackendServer.Call call) throws BackendServer.Failure {
        double[] point = point(call);
        if (point == null) {
            throw new BackendServer.Failure("ec00012", "定位失败，请开启定位后重试");
        }
        Region region = cityOf(call, point);
        if (region == null) {
            throw new BackendServer.Failure("ec00042", "您所在的城市尚未开通分时租赁业务");
        }
        Filter filter = new Filter(call);
        List<Object[]> found = matchingCars(region, point, filter);
        if (found.isEmpty()) {
            throw new BackendServer.Failure("ec00043", "未找到可租车辆");
        }
        sort(found, call.param("orderBy"), 2);
        List<Object> rows = new ArrayList<Object>();
        for (Object[] entry : page(found, call)) {
            rows.add(carRow((Car) entry[0], (Double) entry[1], filter.type));
        }
        return rows;
    }

    private Object mapCars(BackendServer.Call call) throws BackendServer.Failure {
        double[] point = point(call);
        Region region = point == null ? null : cityOf(call, point);
        if (region == null) {
            throw new BackendServer.Failure("ec00043", "当前位置附近暂无可租车辆");
        }
        Filter filter = new Filter(call);
        List<Object[]> near = new ArrayList<Object[]>();
        for (Object[] entry : matchingCars(region, point, filter)) {
            if ((Double) entry[1] <= MAP_RADIUS) {
                near.add(entry);
            }
        }
        if (near.isEmpty()) {
            throw new BackendServer.Failure("ec00043", "当前位置附近暂无可租车辆");
        }
        sort(near, "1", 0);
        List<Object> rows = new ArrayList<Object>();
        for (Object[] entry : near) {
            rows.add(carRow((Car) entry[0], (Double) entry[1], filter.type));
        }
        return rows;
    }

    // ---------------------------------------------------------------- booking (stores)

    private Region bookingCity(BackendServer.Call call, double[] point) throws BackendServer.Failure {
        Region region = cityOf(call, point);
        if (region != null) {
            for (Store store : stores) {
                if (store.cityId.equals(region.cityId)) {
                    return region;
                }
            }
        }
        StringBuilder served = new StringBuilder();
        for (Region city : regions) {
            for (Store store : stores) {
                if (store.cityId.equals(city.cityId)) {
                    served.append(served.length() == 0 ? "" : "、").append(city.cityName);
                    break;
                }
            }
        }
        throw new BackendServer.Failure("ec00084", "您所在的城市暂未开通门店预订，已开通城市：" + served);
    }

    private Map<String, Object> offerRow(Store store, CarTypeOffer offer, String type, double metres) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("carTypeId", offer.carTypeId);
        row.put("carTypePic", "");
        row.put("carTypeName", offer.carTypeName);
        row.put("companyName", region(store.cityId).companyName);
        row.put("storeName", store.storeName);
        row.put("storeId", store.storeId);
        row.put("price", offer.prices.get(type));
        row.put("priceType", type);
        row.put("transmission", "00".equals(offer.gearbox) ? "0" : "1");
        row.put("power", offer.power);
        row.put("distance", distanceText(metres));
        return row;
    }

    private Object reserveList(BackendServer.Call call) throws BackendServer.Failure {
        double[] point = point(call);
        if (point == null) {
            throw new BackendServer.Failure("ec00012", "定位失败，请开启定位后重试");
        }
        Region region = bookingCity(call, point);
        Filter filter = new Filter(call);
        // one row per car type: the nearest store that books it out
        Map<String, Object[]> best = new LinkedHashMap<String, Object[]>();
        for (Store store : stores) {
            if (!store.cityId.equals(region.cityId)) {
                continue;
            }
            double metres = distance(point[0], point[1], store.latitude, store.longitude);
            for (CarTypeOffer offer : store.carTypes) {
                if (filter.kind(offer.carType, offer.gearbox) && filter.price(offer.prices.get(filter.type))
                        && (!best.containsKey(offer.carTypeId) || (Double) best.get(offer.carTypeId)[1] > metres)) {
                    best.put(offer.carTypeId, new Object[]{offerRow(store, offer, filter.type, metres), metres,
                            offer.prices.get(filter.type)});
                }
            }
        }
        if (best.isEmpty()) {
            throw new BackendServer.Failure("ec00043", "未找到可预订车型");
        }
        List<Object[]> sorted = new ArrayList<Object[]>(best.values());
        sort(sorted, call.param("orderBy"), 2);
        List<Object> rows = new ArrayList<Object>();
        for (Object[] entry : page(sorted, call)) {
            rows.add(entry[0]);
        }
        return rows;
    }

    private Object bookStores(BackendServer.Call call) throws BackendServer.Failure {
        double[] point = point(call);
        if (point == null) {
            throw new BackendServer.Failure("ec00043", "当前位置附近暂无门店");
        }
        Region region = bookingCity(call, point);
        Filter filter = new Filter(call);
        List<Object> found = new ArrayList<Object>();
        for (Store store : stores) {
            double metres = distance(point[0], point[1], store.latitude, store.longitude);
            if (!store.cityId.equals(region.cityId) || metres > MAP_RADIUS) {
                continue;
            }
            List<Object> types = new ArrayList<Object>();
            for (CarTypeOffer offer : store.carTypes) {
                if (filter.kind(offer.carType, offer.gearbox) && filter.price(offer.prices.get(filter.type))) {
                    types.add(offerRow(store, offer, filter.type, metres));
                }
            }
            if (!types.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<String, Object>();
                row.put("latitude", String.valueOf(store.latitude));
                row.put("longitude", String.valueOf(store.longitude));
                row.put("carTypeCount", String.valueOf(types.size()));
                row.put("carTypes", types);
                found.add(row);
            }
        }
        if (found.isEmpty()) {
            throw new BackendServer.Failure("ec00043", "当前位置附近暂无可预订车型");
        }
        return found;
    }

    /**
     * SUBMIT_ORDER of a store booking: the car type (carTypeId) at the store (storeId) for one rent
     * period (type "2" 日 "3" 月 "4" 季 "5" 半年 "6" 年, kept as businessType) from pickCarDate, at the store's price for
     * it, picked up and returned at that store, paid online or at the store; answers ORDER_DETAIL's data.
     */
    private Object storeOrder(State.User user, BackendServer.Call call) throws BackendServer.Failure {
        Store store = null;
        for (Store each : stores) {
            store = each.storeId.equals(call.param("storeId")) ? each : store;
        }
        CarTypeOffer offer = null;
        for (CarTypeOffer each : store == null ? new ArrayList<CarTypeOffer>() : store.carTypes) {
            offer = each.carTypeId.equals(call.param("carTypeId")) ? each : offer;
        }
        String type = call.param("type");
        String price = offer == null ? null : offer.prices.get(type);
        if (price == null) {
            throw new BackendServer.Failure("ec00043", "该门店暂无此车型的该租期");
        }
        Date pick = parse(call.param("pickCarDate"));
        if (pick == null || pick.before(parse(now()))) {
            throw new BackendServer.Failure("ec00110", "取车时间已过，请重新下单");
        }
        java.util.Calendar back = java.util.Calendar.getInstance();
        back.setTime(pick);
        int months = new int[]{0, 0, 0, 1, 3, 6, 12}[Integer.parseInt(type)];
        back.add(months == 0 ? java.util.Calendar.DAY_OF_MONTH : java.util.Calendar.MONTH, Math.max(1, months));
        State.Order order = newOrder(new State.Order(), user, "0");
        order.rentType = "2";
        order.storeId = store.storeId;
        order.returnStoreId = store.storeId;
        order.carTypeName = offer.carTypeName;
        order.companyName = region(store.cityId).companyName;
        order.companyContact = region(store.cityId).contact;
        order.pickCarDate = call.param("pickCarDate");
        order.returnCarDate = new SimpleDateFormat(FMT, Locale.CHINA).format(back.getTime());
        order.businessType = type;
        order.comboId = "";
        order.useBond = "0";
        order.items.put("ORDERRENT", price);
        order.orderAmount = price;
        order.needPay = price;
        order.createTime = now();
        server.state.orders.put(order.orderId, order);
        return OrderApi.current.detail(order, "");
    }

    // ---------------------------------------------------------------- car detail and quote

    private Object carDetail(BackendServer.Call call) throws BackendServer.Failure {
        Car car = offered(call);
        if (car == null) {
            throw new BackendServer.Failure("ec00043", "车辆不存在");
        }
        PricePlan plan = prices.get(car.priceId);
        Station station = station(car.stationId);
        Region region = region(station.cityId);
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("license", car.license);
        info.put("power", car.power);
        info.put("fuel", car.fuel);
        info.put("sweptVolume", car.sweptVolume);
        info.put("mileLeft", car.mileLeft);
        info.put("fuelPercentage", car.fuelPercentage);
        info.put("electricVolume", car.electricVolume);
        info.put("electricPercent", car.electricPercent);
        info.put("capacity", car.capacity);
        info.put("age", "");
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("carId", car.carId);
        detail.put("carName", car.carName);
        detail.put("license", car.license);
        detail.put("carBigPic", "");
        detail.put("oneInsurance", plan.oneInsurance);
        detail.put("dayInsurance", plan.dayInsurance);
        detail.put("convertTime", plan.convertTime);
        detail.put("advTimeMax", plan.advTimeMax);
        // a daily rent lasts whole days
        detail.put("rentTime", "2".equals(call.param("type")) ? "24" : plan.rentTime);
        detail.put("rentDay", plan.rentDay);
        detail.put("fullCut", plan.fullCut);
        detail.put("stationId", station.stationId);
        detail.put("pickCarStationName", station.stationName);
        detail.put("returnCarStationName", station.stationName);
        detail.put("pickCarAddress", station.address);
        detail.put("latitude", String.valueOf(station.latitude));
        detail.put("longitude", String.valueOf(station.longitude));
        detail.put("wzcToken", "W" + car.carId);
        detail.put("hourPrice", plan.hourPrice);
        detail.put("dayPrice", plan.dayPrice);
        detail.put("mileagePrice", plan.mileagePrice);
        detail.put("companyName", region.companyName);
        detail.put("storeContact", region.contact);
        if ("1".equals(car.orderChargeType)) {
            // 先用车后付费: 不计免赔 of the plan; at a regional station its rent as the list shows it
            detail.put("sdewPrice", plan.sofmp);
            if (station.regionalId != null && !station.regionalId.isEmpty()) {
                detail.put("regionalPrice", "2".equals(call.param("type")) || plan.hourPrice.isEmpty() ? plan.dayPrice : plan.hourPrice);
                detail.put("regionalRemark", station.regionalRemark);
            }
            detail.put("createOrderTipMsg", region.createOrderTipMsg);
        }
        Combo combo = combo(car, call.param("comboId"));
        if (combo != null) {
            // a package: its terms and its fixed times
            detail.put("comboInfo", combo.comboInfo);
            detail.put("pickCarDate", combo.pickCarDate);
            detail.put("returnCarDate", combo.returnCarDate);
        }
        detail.put("carInfo", info);
        return detail;
    }

    private static class Quote {
        final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        BigDecimal total = BigDecimal.ZERO;
        String allowFreeDeposit;
        /** the rent's times (a package's own) */
        String pick;
        String ret;

        void add(String itemId, BigDecimal price, boolean required) {
            Map<String, String> item = new LinkedHashMap<String, String>();
            item.put("itemId", itemId);
            item.put("price", State.money(price));
            item.put("required", required ? "1" : "0");
            items.add(item);
            if (required) {
                total = total.add(price);
            }
        }

        String price(String itemId) {
            for (Map<String, String> item : items) {
                if (item.get("itemId").equals(itemId)) {
                    return item.get("price");
                }
            }
            return null;
        }
    }

    /**
     * The price items of renting the car between the times: hourly ("3") per started hour with one
     * insurance fee, until convertTime hours (or with no hour price) when every started day is
     * charged at the day price with day insurance; daily ("2") per started day. Mileage fee and
     * 不计免赔 per charged day (one for an hourly rent); deposit; a first-rent fee on the user's
     * first order. totalPrice is the sum of the required items (不计免赔 is optional). A package
     * (comboId) is rented for its own times at its rent, mileage and insurance prices, with no first-rent fee.
     */
    private Quote quote(Car car, String pick, String ret, String type, State.User user, String comboId)
            throws BackendServer.Failure {
        PricePlan plan = prices.get(car.priceId);
        Combo combo = combo(car, comboId);
        if (combo != null) {
            pick = combo.pickCarDate;
            ret = combo.returnCarDate;
        }
        Date from = parse(pick);
        Date to = parse(ret);
        if (from == null || to == null) {
            throw new BackendServer.Failure("ec00065", "请选择取车和还车时间");
        }
        if (from.before(parse(now()))) {
            throw new BackendServer.Failure("ec00065", "取车时间已过，请重新选择");
        }
        if (!to.after(from)) {
            throw new BackendServer.Failure("ec00065", "还车时间必须晚于取车时间");
        }
        long minutes = (to.getTime() - from.getTime()) / 60000;
        if (minutes > Long.parseLong(plan.rentDay) * 1440) {
            throw new BackendServer.Failure("ec00065", "租期不能超过" + plan.rentDay + "天");
        }
        long hours = (minutes + 59) / 60;
        long days = Math.max(1, (minutes + 1439) / 1440);
        boolean daily = "2".equals(type) || plan.hourPrice.isEmpty()
                || (!plan.convertTime.isEmpty() && hours >= Double.parseDouble(plan.convertTime));
        if ("2".equals(type) && plan.dayPrice.isEmpty()) {
            throw new BackendServer.Failure("ec00065", "该车辆不支持日租");
        }
        BigDecimal units = BigDecimal.valueOf(daily ? days : 1);
        Quote quote = new Quote();
        quote.pick = pick;
        quote.ret = ret;
        if (combo != null) {
            quote.add("ORDERRENT", State.amount(combo.comboInfo.get("rentPrice")), true);
            quote.add("ORDERMILEAGE", State.amount(combo.comboInfo.get("mileagePrice")), true);
            quote.add("ORDERINSURANCE", State.amount(combo.comboInfo.get("insurancePrice")), true);
        } else {
            quote.add("ORDERRENT", daily ? State.amount(plan.dayPrice).multiply(units)
                    : State.amount(plan.hourPrice).multiply(BigDecimal.valueOf(hours)), true);
            quote.add("ORDERMILEAGE", State.amount(plan.mileageFee).multiply(units), true);
            quote.add("ORDERINSURANCE", daily ? State.amount(plan.dayInsurance).multiply(units) : State.amount(plan.oneInsurance), true);
        }
        quote.add("ORDERDEPOSIT", State.amount(plan.deposit), true);
        quote.add("ORDERSOFMP", State.amount(plan.sofmp).multiply(units), false);
        boolean first = true;
        if (user != null) {
            for (State.Order order : server.state.orders.values()) {
                first &= !user.phone.equals(order.phone);
            }
        }
        quote.add("FIIRSTRENT", first && combo == null ? State.amount(plan.firstRent) : BigDecimal.ZERO, true);
        if (user == null || State.amount(user.bail).compareTo(State.amount(plan.deposit)) < 0) {
            quote.allowFreeDeposit = user != null && user.bailRefunding ? "2" : "0";
        } else {
            quote.allowFreeDeposit = user.bailRefunding ? "2" : "1";
        }
        return quote;
    }

    // ---------------------------------------------------------------- order

    private Object submitOrder(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone) && State.amount(order.oweFeeMoney).signum() > 0) {
                throw new BackendServer.Failure("ec00081", "您有欠费的订单，请补缴欠费后再次下单。");
            }
        }
        for (State.Order order : server.state.orders.values()) {
            if (user.phone.equals(order.phone) && open(order)) {
                throw new BackendServer.Failure("ec00040", "您有尚未完结的订单");
            }
        }
        if (!call.param("storeId").isEmpty()) {
            // a store booking (ReserveCarDetailActivity): a car type at a store for one rent period
            return storeOrder(user, call);
        }
        Car car = offered(call);
        if (car == null || busy(car)) {
            throw new BackendServer.Failure("ec00103", "该车辆已被他人预订，请选择其他车辆");
        }
        if ("1".equals(car.orderChargeType)) {
            // 先用车后付费 (PayAfterCarDetailActivity): no times or items are chosen; OrderApi books it
            return OrderApi.current.postPayOrder(user, call, car, station(car.stationId));
        }
        Date pick = parse(call.param("pickCarDate"));
        if (pick != null && pick.before(parse(now()))) {
            throw new BackendServer.Failure("ec00110", "取车时间已过，请重新下单");
        }
        Station pickStation = station(car.stationId);
        Station returnStation = station(call.param("returnStationId"));
        if (returnStation == null || !returnStation.cityId.equals(pickStation.cityId)) {
            throw new BackendServer.Failure("ec00111", "所选还车网点不可用，请重新选择");
        }
        Quote quote = quote(car, call.param("pickCarDate"), call.param("returnCarDate"), call.param("businessType"), user,
                call.param("comboId"));
        boolean useBond = "true".equals(call.param("useBond"));
        if (useBond && !"1".equals(quote.allowFreeDeposit)) {
            throw new BackendServer.Failure("ec00065", "免押金功能只能在充值保证金后使用");
        }
        State.Order order = new State.Order();
        BigDecimal sum = BigDecimal.ZERO;
        for (String itemId : call.param("itemIds").split(",")) {
            if (itemId.isEmpty()) {
                continue;
            }
            String price = quote.price(itemId);
            if (price == null || (useBond && itemId.equals("ORDERDEPOSIT"))) {
                throw new BackendServer.Failure("ec00065", "计费项有误，请重新选择");
            }
            order.items.put(itemId, price);
            sum = sum.add(new BigDecimal(price));
        }
        for (Map<String, String> item : quote.items) {
            boolean waived = useBond && item.get("itemId").equals("ORDERDEPOSIT");
            if ("1".equals(item.get("required")) && !waived && !order.items.containsKey(item.get("itemId"))) {
                throw new BackendServer.Failure("ec00065", "计费项有误，请重新选择");
            }
        }
        Region region = region(pickStation.cityId);
        newOrder(order, user, "0");
        order.carId = car.carId;
        order.carName = car.carName;
        order.license = car.license;
        order.companyName = region.companyName;
        order.companyContact = region.contact;
        order.pickCarDate = quote.pick;
        order.returnCarDate = quote.ret;
        order.pickStationId = pickStation.stationId;
        order.returnStationId = returnStation.stationId;
        order.pickCarAddress = call.param("pickCarAddress");
        order.returnCarAddress = call.param("returnCarAddress");
        order.pickCarLatitude = String.valueOf(pickStation.latitude);
        order.pickCarLongitude = String.valueOf(pickStation.longitude);
        order.pickCarStationAddress = pickStation.address;
        order.returnCarStationAddress = returnStation.address;
        order.businessType = call.param("businessType");
        order.comboId = call.param("comboId");
        order.useBond = useBond ? "1" : "0";
        order.orderAmount = State.money(sum);
        order.needPay = State.money(sum);
        order.createTime = now();
        server.state.orders.put(order.orderId, order);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("orderId", order.orderId);
        data.put("orderNumber", order.orderNumber);
        data.put("needPay", order.needPay);
        data.put("orderAmount", order.orderAmount);
        return data;
    }

    // ---------------------------------------------------------------- stations

    private Map<String, Object> enclosure(Regional zone) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("type", zone.type);
        row.put("radius", String.valueOf((int) zone.radius));
        row.put("coordVOs", zone.coordVOs);
        return row;
    }

    private Object returnStations(BackendServer.Call call) throws BackendServer.Failure {
        Car car = car(call.param("carId"));
        if (car == null) {
            throw new BackendServer.Failure("ec00043", "车辆不存在");
        }
        final Station home = station(car.stationId);
        List<Station> city = new ArrayList<Station>();
        for (Station station : stations) {
            if (station.cityId.equals(home.cityId)) {
                city.add(station);
            }
        }
        Collections.sort(city, new Comparator<Station>() {
            @Override
            public int compare(Station a, Station b) {
                return Double.compare(distance(home.latitude, home.longitude, a.latitude, a.longitude),
                        distance(home.latitude, home.longitude, b.latitude, b.longitude));
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Station station : city) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("stationId", station.stationId);
            row.put("stationName", station.stationName);
            row.put("address", station.address);
            row.put("latitude", String.valueOf(station.latitude));
            row.put("longitude", String.valueOf(station.longitude));
            row.put("type", station.type);
            if (station.enclosure != null) {
                row.put("regionalEnclosure", enclosure(station.enclosure));
            }
            rows.add(row);
        }
        return rows;
    }

    private Object changeReturnStation(BackendServer.Call call) throws BackendServer.Failure {
        State.User user = call.user();
        State.Order order = server.state.orders.get(call.param("orderId"));
        if (order == null || !user.phone.equals(order.phone)) {
            throw new BackendServer.Failure("ec00041", "订单不存在");
        }
        if (!open(order)) {
            throw new BackendServer.Failure("ec00041", "订单已结束，不能修改还车网点");
        }
        Station station = station(call.param("stationId"));
        Station pick = station(order.pickStationId);
        if (station == null || (pick != null && !station.cityId.equals(pick.cityId))) {
            throw new BackendServer.Failure("ec00111", "该网点不可还车，请重新选择");
        }
        order.returnStationId = station.stationId;
        order.returnCarAddress = station.stationName;
        order.returnCarStationAddress = station.address;
        return "";
    }

    private Object stationList(BackendServer.Call call) throws BackendServer.Failure {
        Region region = region(call.param("cityId"));
        if (region == null) {
            throw new BackendServer.Failure("ec00042", "城市不存在");
        }
        double[] point = point(call);
        final double[] from = point != null ? point : new double[]{region.latitude, region.longitude};
        List<Station> city = new ArrayList<Station>();
        for (Station station : stations) {
            boolean regional = station.regionalId != null && !station.regionalId.isEmpty();
            if (station.cityId.equals(region.cityId) && (!regional || "1".equals(call.param("showRegionalStation")))) {
                city.add(station);
            }
        }
        Collections.sort(city, new Comparator<Station>() {
            @Override
            public int compare(Station a, Station b) {
                return Double.compare(distance(from[0], from[1], a.latitude, a.longitude),
                        distance(from[0], from[1], b.latitude, b.longitude));
            }
        });
        List<Object> rows = new ArrayList<Object>();
        for (Station station : city) {
            int free = freeCarsAt(station);
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("stationId", station.stationId);
            row.put("stationName", station.stationName);
            row.put("stationAddress", station.address);
            row.put("baiduLatitude", String.valueOf(station.latitude));
            row.put("baiduLongitude", String.valueOf(station.longitude));
            row.put("avaliableCarNum", String.valueOf(freeCarsAt(station, true)));
            row.put("stationType", station.type);
            row.put("parkingNum", String.valueOf(station.parkingNum));
            row.put("avaliableParkingNum", String.valueOf(Math.max(0, station.parkingNum - free)));
            row.put("chargingPileNum", String.valueOf(station.chargingPileNum));
            List<Object> fences = new ArrayList<Object>();
            if (station.enclosure != null) {
                Map<String, Object> fence = new LinkedHashMap<String, Object>();
                fence.put("type", Integer.parseInt(station.enclosure.type));
                fence.put("radius", station.enclosure.radius);
                fence.put("coordVOs", station.enclosure.coordVOs);
                fences.add(fence);
            }
            row.put("appEnclosureVoList", fences);
            rows.add(row);
        }
        return rows;
    }

    private Object stationCarList(BackendServer.Call call) throws BackendServer.Failure {
        Station station = station(call.param("stationId"));
        if (station == null) {
            throw new BackendServer.Failure("ec00043", "网点不存在");
        }
        List<Object> rows = new ArrayList<Object>();
        for (Car car : cars) {
            PricePlan plan = prices.get(car.priceId);
            // the post-pay map's list: the station's post-pay cars
            if (!station.stationId.equals(car.stationId) || busy(car) || !"1".equals(car.orderChargeType)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("carId", car.carId);
            row.put("regionalId", station.regionalId);
            row.put("carBigPic", "");
            row.put("brandName", car.carName);
            row.put("seriesName", "");
            row.put("comCartypeStyle", CAR_TYPE_NAMES[Integer.parseInt(car.carType)]);
            row.put("electrombile", car.power);
            // the panel reads an electric car's range and charge under the fuel car's names
            row.put("mileLeft", "1".equals(car.power) ? car.electricVolume : car.mileLeft);
            row.put("fuelPercentage", "1".equals(car.power) ? car.electricPercent : car.fuelPercentage);
            row.put("hourPrice", plan.hourPrice);
            row.put("lcf", plan.mileagePrice);
            row.put("license", car.license);
            rows.add(row);
        }
        return rows;
    }
}
