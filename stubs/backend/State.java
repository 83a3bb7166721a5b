// Part of the backend stand-in (see BackendServer): the state shared by the areas' endpoints.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class User {
        public String phone;
        public String password;
        public String loginToken;
        /** devices that may log in with the password alone */
        public List<String> commonDevices = new ArrayList<String>();
        /** account (AccountApi): id (null: the phone), a disabled user gets ec00046 */
        public String id;
        public boolean disabled;
        /** the session of the last login (null: any session holding the user); another one gets ec00045 */
        public String sessionId;
        /** when the login runs out (ms, 0 never): then ic0002 until LOGIN_TOKEN_URL renews it */
        public long loginExpires;
        /** identity documents: statuses "0" in review, "1" passed, "2" failed, null not uploaded */
        public String name, gender, credentials, birthday, driveType, effective, company, dept;
        public String idPic, idStatus, driverCardPic, driverStatus, otherPic, otherPicStatus, holdIdPic;
        /** "0" ID + licence, "1" work card, "2" other card (null: the seed's account.otherPicType) */
        public String otherPicType;
        /** 保证金 paid (decimal text, "0.00" none) and whether its refund runs; RentalApi reads them for allowFreeDeposit */
        public String bail = "0.00";
        public boolean bailRefunding;
        /** 企业用车认证 (EnterpriseApi ENTERPRISE_STATUS): "0" 未申请, "1" 审核中, "2" 已通过, "3" 可用车 */
        public String enterpriseStatus = "0";
        /** 芝麻分 once authorised (EnterpriseApi ZHIMA_AUTH_PARAMS), null before */
        public String zmScore;
        /** PersonApi: main account and sub-account (gifts) funds, decimal text; how the bail was paid ("5" 余额, PayTypeNames) */
        public String balance = "0.00";
        public String subsidiary = "0.00";
        public String bailPayType = "5";
        /** PersonApi: head picture URL (UPLOAD_PICTURE picType "3"), null none */
        public String headPic;
        public List<Coupon> coupons = new ArrayList<Coupon>();
        public List<Refund> refunds = new ArrayList<Refund>();
        /** sub-account ledger (SUBSIDIARY_ACCOUNT_LIST), newest last */
        public List<Deal> deals = new ArrayList<Deal>();
        public List<Invoice> invoices = new ArrayList<Invoice>();
    }

    /** A coupon of a user (couponListUrl): status "0" 未使用, "1" 已使用 ("2" 已过期 is computed from endDate "yyyy-MM-dd");
     *  type "0" 现金券, "1" 折扣券, "2" 租金券, "3" 通乘券; code: the exchange code it came from */
    public static class Coupon {
        public String userCouponId, status = "0", type, faceAmount, maxDeduction, restrictionOrderMoney, endDate, appName, code;
    }

    /** Money paid back to a user (REFUND_LIST, USER_REFUND_DETAIL, BILL_DETAIL), one part per account; orderId ""
     *  when no order (e.g. 保证金); tradeNumber, account (支付宝 account) and remark as BILL_DETAIL shows them */
    public static class Refund {
        public String refundId, orderId = "", orderNumber = "", carName = "", consumerType = "", title, refundDate;
        public String tradeNumber, account = "", remark = "";
        public List<RefundPart> details = new ArrayList<RefundPart>();
    }

    /** accountType as PayTypeNames ("5" 余额, "1" 支付宝 ...); refundStatus "1"/"2" 已申请, "3" 失败, "4" 成功 */
    public static class RefundPart {
        public String accountType, refundPrice, createTime, refundStatus, successTime = "";
    }

    /** dealFee signed ("+20.00"/"-10.00"); dealType "1" 充值送, "2" 用车消费, "3" 手动减少, "4" 手动增加, "5" 系统清零 */
    public static class Deal {
        public String dealTime, dealFee, dealType;
    }

    /** An invoice request (SUBMIT_INVOICE, INVOICE_LIST): status "0" 已提交, "1" 已处理 (then logistics) */
    public static class Invoice {
        public String invoiceId, status = "0", createTime, amount, taxpayerType, invoiceType, invoiceTitle,
                invoiceTaxpayerNo, addressPhone, bankNameNumber, linkUser, linkPhone, mailAddress,
                logisticsCompany = "", logisticsNo = "";
        public List<String> orderIds = new ArrayList<String>();
    }

    public static class Order {
        public String orderId;
        public String phone;
        // Set by RentalApi SUBMIT_ORDER (field names as OrderDetailBean reads them):
        // orderNumber; status "0" 已预订 (then 1 待取车, 2 使用中, 3 已还车, 6 已完成, 7 已取消);
        // orderChargeType "0"; orderPayStatus "0" until paid; carId, carName, license, companyName,
        // companyContact; pickCarDate, returnCarDate ("yyyy-MM-dd HH:mm"); pickStationId,
        // returnStationId, pickCarAddress, returnCarAddress (station names as sent), pickCarLatitude,
        // pickCarLongitude, pickCarStationAddress, returnCarStationAddress (street addresses);
        // businessType "3" 时租 / "2" 日租; comboId; useBond "1" when the deposit is waived;
        // items: the chosen price items (itemId -> price, e.g. ORDERRENT, ORDERINSURANCE,
        // ORDERMILEAGE, ORDERDEPOSIT, ORDERSOFMP, FIIRSTRENT); orderAmount = their sum = needPay
        // (decimal text "0.00"); oweFeeMoney: arrears after return ("0.00" none); createTime.
        public String orderNumber;
        public String status;
        public String orderChargeType;
        public String orderPayStatus;
        public String carId;
        public String carName;
        public String license;
        public String companyName;
        public String companyContact;
        public String pickCarDate;
        public String returnCarDate;
        public String pickStationId;
        public String returnStationId;
        public String pickCarAddress;
        public String returnCarAddress;
        public String pickCarLatitude;
        public String pickCarLongitude;
        public String pickCarStationAddress;
        public String returnCarStationAddress;
        public String businessType;
        public String comboId;
        public String useBond;
        public Map<String, String> items = new LinkedHashMap<String, String>();
        public String orderAmount;
        public String needPay;
        public String oweFeeMoney = "0.00";
        public String createTime;
        /** "1" 短租 (null too: ORDER_LIST_URL, ORDER_PECCANCY_URL), "2" 长租 (the *_OTHER_URL lists); EnterpriseApi */
        public String rentType;
        // OrderApi (order screens and payments):
        /** store order (rentType "2"): pick-up and return store (RentalApi.Store ids), car type name,
         *  settlementType "2" 到店/线下支付 or "1" 分期 (then instalments) */
        public String storeId;
        public String returnStoreId;
        public String carTypeName;
        public String settlementType = "2";
        public List<Instalment> instalments = new ArrayList<Instalment>();
        /** comboType "2" 午间服务 (no renewal) */
        public String comboType = "";
        /** when the car was really picked up / returned ("yyyy-MM-dd HH:mm", null not yet) and the km driven */
        public String realPickCarDate;
        public String realReturnCarDate;
        public String mileage = "0";
        /** all paid for this order so far (decimal text) and the last pay type ("5" 余额, "1" 支付宝 ...) */
        public String paidAmount = "0.00";
        public String payType;
        /** the coupon bound by USE_COUPON (a userCouponId of the user), null none */
        public String couponId;
        /** the cancel fee kept on cancellation */
        public String liquidatedDamages = "0.00";
        /** "0" while the return is being settled (结算中); null: computed from what is owed */
        public String returnViolationStatus;
        /** renewals (续租) in order, extra fees (补缴) charged after return */
        public List<Renewal> renewals = new ArrayList<Renewal>();
        public List<ExtraFee> extrafees = new ArrayList<ExtraFee>();
        /** the trip was rated (EvaluateDialog); paidFare "1" then */
        public boolean evaluated;
    }

    /** A renewal of an order: from startTime (the return time then, or now when overdue) to newReturnTime;
     *  the rent items and, when overdue, the overtime (timeoutId) items; unpaid ones lapse after 10 minutes. */
    public static class Renewal {
        public String renewalId, timeoutId, createTime, oldReturnTime, startTime, newReturnTime;
        public Map<String, String> items = new LinkedHashMap<String, String>();
        public Map<String, String> timeoutItems = new LinkedHashMap<String, String>();
        public String amount = "0.00", timeoutAmount = "0.00";
        public boolean paid;
    }

    /** A fee charged after return (补缴): status "0" unpaid, "1" paid. */
    public static class ExtraFee {
        public String sequence, amount, remarks = "", status = "0";
    }

    /** An instalment of a store order: type "1" 分期, "2" 首付, "3" 尾款; payStatus "0" unpaid, "1" paid. */
    public static class Instalment {
        public String type, money, payStatus = "0", deadLineTime, deadLineStatus = "0";
    }

    /** users by phone */
    public final Map<String, User> users = new LinkedHashMap<String, User>();
    /** orders by id */
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    /** verification codes by phone, as the SMS gateway would send them */
    public final Map<String, String> codes = new LinkedHashMap<String, String>();
    /** uploaded pictures by name, served under /pics/ (HomeApi) */
    public final Map<String, byte[]> pictures = new LinkedHashMap<String, byte[]>();
    private int nextId;

    void load(JsonObject seed, Gson gson) {
        users.clear();
        orders.clear();
        codes.clear();
        pictures.clear();
        nextId = 1000;
        if (seed.has("users")) {
            for (JsonElement element : seed.getAsJsonArray("users")) {
                User user = gson.fromJson(element, User.class);
                users.put(user.phone, user);
            }
        }
    }

    /** A new id, unique in this state. */
    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** The SMS gateway is a device: it prints the code, and tests read it from codes. */
    public String sendCode(String phone) {
        String code = String.format("%06d", (long) (Math.random() * 1000000));
        codes.put(phone, code);
        System.out.println("[sms] " + phone + " code " + code);
        return code;
    }

    /** A money text as a number; blank or not a number is 0. */
    public static java.math.BigDecimal amount(String text) {
        try {
            return text == null || text.trim().isEmpty() ? java.math.BigDecimal.ZERO : new java.math.BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return java.math.BigDecimal.ZERO;
        }
    }

    /** A number as money text with two decimals. */
    public static String money(java.math.BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
