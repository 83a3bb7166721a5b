/*
 * Builds every server endpoint once, during class initialization, from a base address. The base is
 * a saved environment override if one exists, otherwise the build-time default. Static
 * initializers run in text order: the override JSON is read first, the base URL is derived from
 * it, and only then are the endpoint strings concatenated. Moving these declarations below the
 * endpoints would build every endpoint from null. The endpoints are grouped by server area, and
 * several names are aliases of the same string.
 */
package cn.zaldarix.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.resid.util.SharedPrefsUtils;
import app.resid.util.StringUtils;

/**
 * 服务器接口地址。
 * 服务器地址在本类第一次使用时确定：EnvSetActivity 保存在 SharedPrefsUtils 键 "ENV_SERVICE_ADDRESS-ENV_COMCODE"
 * 中的地址优先，否则为 BuildConfig.BASE_URL。修改后需要退出 app 才生效。
 */
public class ApiUrls {

    private static final String ENV_KEY = "ENV_SERVICE_ADDRESS-ENV_COMCODE";

    /**
     * EnvSetActivity 保存的 EnvSetData：{"comCode":..,"service":..}，没有时为空对象
     */
    private static final JSONObject ENV_SET_DATA = loadEnvSetData();

    private static final String BASE_URL = loadBaseUrl();

    /**
     * Always returns an object and never null. If the context is not available, nothing is stored,
     * or the stored text is not valid JSON, it returns an empty object, so later optString calls
     * always have something to read.
     */
    private static JSONObject loadEnvSetData() {
        // If this returns null when the class first loads, the override is skipped for the whole
        // process, because class initialization never runs again.
        Context context = MyApplication.getAppContext();
        if (context != null) {
            String json = new SharedPrefsUtils(context).getString(ENV_KEY, "");
            if (!StringUtils.isEmpty(json)) {
                try {
                    return new JSONObject(json);
                } catch (JSONException e) {
                    // A parse error is only printed, and the method falls through to the empty
                    // object.
                    e.printStackTrace();
                }
            }
        }
        return new JSONObject();
    }

    private static String loadBaseUrl() {
        // optString gives "" for a missing key, so an absent or blank service falls back to the
        // build-time address.
        String url = ENV_SET_DATA.optString("service").trim();
        if (StringUtils.isEmpty(url)) {
            url = BuildConfig.BASE_URL;
        }
        // Trailing slashes are stripped so that paths starting with "/" never produce a double
        // slash; a base ending in "api//" becomes one ending in "api".
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * EnvSetActivity 保存的 comCode，没有时为空字符串
     */
    public static String getEnvComCode() {
        // Reads the snapshot taken during class initialization, so it does not see a comCode saved
        // later in the same process.
        return ENV_SET_DATA.optString("comCode").trim();
    }

    /**
     * The returned base has no trailing slash and is ready for path concatenation.
     */
    public static String getBaseUrl() {
        return BASE_URL;
    }

    /** 银联支付模式，"00"正式环境 */
    public static final String UNION_PAY_MODE = BuildConfig.YINLIAN_HUANJING;

    /** 蒲公英 api key */
    public static final String pgyerApiKey = "PGYER_API_KEY";
    /**
     * Both names hold a literal, so both are compile-time constants and are copied into the
     * classes that use them.
     */
    public static final String PGY_API_KEY = pgyerApiKey;

    // ----------------------------------------------------------- 会话、登录、注册
    public static final String SESSION_URL = BASE_URL + "/session/init";
    /**
     * These strings depend on BASE_URL, which comes from a method call. Unlike literal constants
     * they are not inlined into callers; they are read from this class at run time and stay fixed
     * once it has initialized.
     */
    public static final String LOGIN_TOKEN_URL = BASE_URL + "/user/loginToken";
    /**
     * With a base ending in "/api", this becomes ".../api/user/login".
     */
    public static final String LOGIN = BASE_URL + "/user/login";
    public static final String LOGOUT = BASE_URL + "/user/logout";
    public static final String VALID_CODE_LOGIN = BASE_URL + "/user/validCodeLogin";
    public static final String GET_VALID_CODE = BASE_URL + "/user/validCode";
    /**
     * SEND_VALID_CODE and GET_VALID_CODE are the same string, so changing the path affects both
     * names.
     */
    public static final String SEND_VALID_CODE = GET_VALID_CODE;
    public static final String REGISTER = BASE_URL + "/user/register";
    public static final String RESET_PWD = BASE_URL + "/user/resetPwd";
    public static final String FORGET_PASSWORD = RESET_PWD;
    public static final String MODIFY_PWD = BASE_URL + "/user/modifyPwd";
    public static final String UPLOAD_AUTH_PICS = BASE_URL + "/user/uploadAuthPics";
    public static final String UPLOAD_PICTURE = BASE_URL + "/user/uploadPicture";
    public static final String USER_DETAIL = BASE_URL + "/user/detail";
    public static final String USER_INFO = BASE_URL + "/user/info";
    public static final String SMS_LOGIN = BASE_URL + "/user/smsLogin";
    public static final String SMS_REGISTER = BASE_URL + "/user/smsRegister";
    public static final String ZHIMA_AUTH_PARAMS = BASE_URL + "/zhima/authParams";
    public static final String ZHIMA_AUTH_SUBMIT = BASE_URL + "/zhima/authSubmit";
    /**
     * This status path is under /user, not under the /enterprise group further down.
     */
    public static final String ENTERPRISE_STATUS = BASE_URL + "/user/enterpriseStatus";

    // ----------------------------------------------------------- 系统
    public static final String checkUpdateUrl = BASE_URL + "/system/checkUpdate";
    public static final String SERVER_TIME = BASE_URL + "/system/time";
    /**
     * SYSTEM_TIME is an alias, the same string as SERVER_TIME.
     */
    public static final String SYSTEM_TIME = SERVER_TIME;
    public static final String NOTIFICATION = BASE_URL + "/system/notification";
    public static final String SWAP_SHOW_PIC = BASE_URL + "/system/swapShowPic";
    public static final String H5_CONFIG_URL = BASE_URL + "/system/h5Config";
    public static final String HELP_CENTER = BASE_URL + "/system/helpCenter";
    public static final String USER_PROTOCOL = BASE_URL + "/system/userProtocol";
    public static final String NOTICE_TIP = BASE_URL + "/system/noticeTip";
    public static final String PAY_MODE = BASE_URL + "/system/payMode";
    public static final String COMPANY_INFO = BASE_URL + "/company/info";
    public static final String COMPANY_INFO_URL = COMPANY_INFO;

    // ----------------------------------------------------------- 城市、网点
    public static final String CITY_LIST = BASE_URL + "/city/list";
    public static final String HOT_CITY_LIST = BASE_URL + "/city/hotList";
    public static final String CITY_INFO = BASE_URL + "/city/info";
    public static final String DISTRICTS = BASE_URL + "/city/districts";
    public static final String REGIONAL_LIST = BASE_URL + "/city/regionalList";
    public static final String STATION_LIST = BASE_URL + "/station/list";
    public static final String STATION_CAR_LIST = BASE_URL + "/station/carList";
    public static final String RETURN_STATIONS = BASE_URL + "/station/returnStations";
    /**
     * This is an alias of the plural RETURN_STATIONS path. RETURN_STATION_URL on the next line is
     * a separate, singular path, so the two are not interchangeable.
     */
    public static final String RETURN_CAR_STATIONS_URL = RETURN_STATIONS;
    public static final String RETURN_STATION_URL = BASE_URL + "/station/returnStation";
    public static final String BOOK_STORES = BASE_URL + "/store/bookStores";

    // ----------------------------------------------------------- 车辆
    public static final String MAP_CARS = BASE_URL + "/car/mapCars";
    /**
     * The name and the path differ: DIVIDE_CAR_LIST points at /car/list.
     */
    public static final String DIVIDE_CAR_LIST = BASE_URL + "/car/list";
    public static final String RESERVE_CAR_LIST = BASE_URL + "/car/reserveList";
    public static final String CAR_DETAIL = BASE_URL + "/car/detail";
    public static final String PRICE_DETAIL = BASE_URL + "/car/priceDetail";
    public static final String carPositionUrl = BASE_URL + "/car/position";
    public static final String MEAL_LIST = BASE_URL + "/car/mealList";

    // ----------------------------------------------------------- 订单
    public static final String SUBMIT_ORDER = BASE_URL + "/order/submit";
    public static final String CURRENT_ORDER = BASE_URL + "/order/current";
    public static final String CLEAR_CURRENT_ORDER = BASE_URL + "/order/clearCurrent";
    public static final String ORDER_DETAIL = BASE_URL + "/order/detail";
    public static final String ORDER_DETAIL_URL = ORDER_DETAIL;
    public static final String ORDER_RENT_TYPE = BASE_URL + "/order/rentType";
    public static final String ORDER_TIP_COUNT = BASE_URL + "/order/tipCount";
    public static final String ORDER_LIST_URL = BASE_URL + "/order/list";
    public static final String ORDER_LIST_OTHER_URL = BASE_URL + "/order/listOther";
    public static final String ONGOING_ORDERS_TIMESHARE = BASE_URL + "/order/ongoingTimeshare";
    public static final String ONGOING_ORDERS_STORE = BASE_URL + "/order/ongoingStore";
    /**
     * HISTORY_ORDERS maps to the store history and HISTORY_ORDERS_RENT_TYPE_1 to the timeshare
     * history, matching the two ongoing lists above. historyOrdersUrl is a third, separate path.
     */
    public static final String HISTORY_ORDERS = BASE_URL + "/order/historyStore";
    public static final String HISTORY_ORDERS_RENT_TYPE_1 = BASE_URL + "/order/historyTimeshare";
    public static final String historyOrdersUrl = BASE_URL + "/order/historyOrders";
    public static final String HISTORY_ORDERS_DETAIL_URL = BASE_URL + "/order/historyOrderDetail";
    public static final String CANCEL_ORDER = BASE_URL + "/order/cancel";
    public static final String CANCEL_REASONS = BASE_URL + "/order/cancelReasons";
    public static final String CANCEL_FEE = BASE_URL + "/order/cancelFee";
    public static final String SUBMIT_FEEDBACK = BASE_URL + "/order/feedback";
    public static final String DELAY_ORDER_INFO = BASE_URL + "/order/delayInfo";
    public static final String CALC_DELAY = BASE_URL + "/order/calcDelay";
    public static final String SUBMIT_DELAY = BASE_URL + "/order/submitDelay";
    public static final String CANCEL_RENEWAL = BASE_URL + "/order/cancelRenewal";
    /**
     * CANCEL_RENEWAL_ORDER and CANCEL_RENEW are both aliases of CANCEL_RENEWAL, so all three names
     * reach one path.
     */
    public static final String CANCEL_RENEWAL_ORDER = CANCEL_RENEWAL;
    public static final String CANCEL_RENEW = CANCEL_RENEWAL;
    public static final String UPLOAD_CAR_DAMAGE = BASE_URL + "/order/uploadCarDamage";
    public static final String EVALUATE_TAGS_URL = BASE_URL + "/order/evaluateTags";
    public static final String SUBMIT_EVALUATE_URL = BASE_URL + "/order/submitEvaluate";

    // ----------------------------------------------------------- 违章
    public static final String ORDER_PECCANCY_URL = BASE_URL + "/peccancy/orderList";
    /**
     * Like the order and payment lists, the peccancy lists come in a plain variant and an "Other"
     * variant on separate paths; nothing here links the pairs.
     */
    public static final String ORDER_PECCANCY_OTHER_URL = BASE_URL + "/peccancy/orderListOther";
    public static final String PECCANCY_LIST_URL = BASE_URL + "/peccancy/list";
    public static final String PECCANCY_LIST_OTHER_URL = BASE_URL + "/peccancy/listOther";
    public static final String SUBMIT_PECCANCY = BASE_URL + "/peccancy/submit";

    // ----------------------------------------------------------- 支付
    public static final String PAY_METHOD_LIST = BASE_URL + "/pay/methods";
    public static final String CHECK_PAY_ALLOWED = BASE_URL + "/pay/checkAllowed";
    public static final String CHECK_PAY_AMOUNT = BASE_URL + "/pay/checkAmount";
    public static final String PAY_ORDER = BASE_URL + "/pay/order";
    public static final String PAY_DETAIL = BASE_URL + "/pay/detail";
    public static final String ALIPAY_ORDER_INFO = BASE_URL + "/pay/alipayOrderInfo";
    public static final String UNION_PAY_TN = BASE_URL + "/pay/unionPayTn";
    public static final String BALANCE_PAY = BASE_URL + "/pay/balance";
    public static final String WECHAT_PAY_ORDER = BASE_URL + "/pay/wechatOrder";
    /**
     * All payment endpoints share the /pay prefix on the same base, so switching the environment
     * moves all of them together.
     */
    public static final String PAY_RESULT_QUERY = BASE_URL + "/pay/resultQuery";
    public static final String SN_PAY_NORMAL_URL = BASE_URL + "/pay/snPayNormal";
    public static final String SN_PAY_OTHER_URL = BASE_URL + "/pay/snPayOther";
    public static final String SN_PAY_RESULT_URL = BASE_URL + "/pay/snPayResult";

    // ----------------------------------------------------------- 账户、优惠
    public static final String ACCOUNT_INFO = BASE_URL + "/account/info";
    public static final String CHECK_RECHARGE = BASE_URL + "/account/checkRecharge";
    public static final String RECHARGE_INFO = BASE_URL + "/account/rechargeInfo";
    public static final String BAIL_INFO = BASE_URL + "/account/bailInfo";
    public static final String BAIL_REFUND = BASE_URL + "/account/bailRefund";
    public static final String REFUND_LIST = BASE_URL + "/account/refundList";
    public static final String BILL_DETAIL = BASE_URL + "/account/billDetail";
    public static final String USER_REFUND_DETAIL = BASE_URL + "/account/userRefundDetail";
    public static final String SUBSIDIARY_ACCOUNT_LIST = BASE_URL + "/account/subsidiaryList";
    public static final String couponListUrl = BASE_URL + "/coupon/list";
    public static final String exchangeCouponUrl = BASE_URL + "/coupon/exchange";
    public static final String ORDER_COUPONS = BASE_URL + "/coupon/orderCoupons";
    public static final String USE_COUPON = BASE_URL + "/coupon/use";
    public static final String GIFTS = BASE_URL + "/campaign/gifts";
    public static final String CAMPAIGN_LIST = BASE_URL + "/campaign/list";
    public static final String CAMPAIGN_DETAIL = BASE_URL + "/campaign/detail";
    public static final String shareInfoUrl = BASE_URL + "/campaign/shareInfo";
    /**
     * feedbackUrl is /user/feedback, a different path from SUBMIT_FEEDBACK under /order.
     */
    public static final String feedbackUrl = BASE_URL + "/user/feedback";

    // ----------------------------------------------------------- 发票
    public static final String INVOICE_ORDER_LIST = BASE_URL + "/invoice/orderList";
    public static final String SUBMIT_INVOICE = BASE_URL + "/invoice/submit";
    public static final String INVOICE_LIST = BASE_URL + "/invoice/list";

    // ----------------------------------------------------------- 企业用车
    public static final String APPLY_SETTING = BASE_URL + "/enterprise/applySetting";
    public static final String APPLY_HISTORY_LIST = BASE_URL + "/enterprise/applyHistory";
    public static final String GRCM_APPLY_DETAIL_URL = BASE_URL + "/enterprise/applyDetail";
    /**
     * BASE_URL is declared near the top of the class, so new groups added below it still see it
     * set.
     */
    public static final String CARD_LIST = BASE_URL + "/enterprise/cardList";
}
