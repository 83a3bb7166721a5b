/*
 * Full detail of one order as returned by the server: state flags, car and company info, pick-up
 * and return places, and money. DetailPrice groups per-sub-order charges (OrderSonPrice) with a
 * TotalPrice summary and deposit figures. The ExtraRefundsBean, ExtraFees and Instalments lists
 * hold refunds, later charges and long-rent installments. STATUS_ILLEGAL and STATUS_ILLEGAL2 map
 * peccancyStatus to text, the second for orders still in use.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 订单详情（ORDER_DETAIL 返回的data部分）
 */
public class OrderDetailBean {
    /**
     * 违章状态文字，按 peccancyStatus 取值
     */
    public static final String[] STATUS_ILLEGAL = {"待查违章中", "待处理", "违章未处理", "违章"};
    /**
     * 使用中订单的违章状态文字，按 peccancyStatus 取值
     */
    public static final String[] STATUS_ILLEGAL2 = {"待查违章中", "违章待处理", "违章未处理"};

    public String orderId;
    public String orderNumber;
    public String status;// 0 已预订 1 待取车 2 使用中 3 已还车 6 已完成 7 已取消
    public String orderAmount;
    public String orderChargeType;// "0" 预付, "1" 后付
    public String orderPayStatus;// "1" 已支付
    public String allowCancle;// "1" 可取消
    public String settlementType;// 长租："1" 分期, "2" 线下支付
    public String isSecondBalance;
    public String isComboOrder;
    public String comboType;
    public String regionalId;
    public String useBond;// "1" 免押金
    public String returnViolationStatus;
    /**
     * Used as an index into STATUS_ILLEGAL (0 to 3) or STATUS_ILLEGAL2 (0 to 2); for example "1"
     * gives 待处理 or 违章待处理.
     */
    public String peccancyStatus;
    public String paidFare;
    public String oweFeeMoney;
    public String couponAmount;
    public String couponsNumber;

    public String carId;
    public String carName;
    public String carTypeName;
    public String license;
    public String companyName;
    public String companyContact;
    public String storeName;
    public String storeContract;

    /**
     * Pick-up and return places come as order-level, station-level and store-level fields, with
     * all coordinates as strings.
     */
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarAddress;
    public String returnCarAddress;
    public String pickCarLatitude;
    public String pickCarLongitude;
    public String pickCarStationAddress;
    public String returnCarStationAddress;
    public String pickCarStoreName;
    public String returnCarStoreName;
    public String pickCarStoreLatitude;
    public String pickCarStoreLongitude;
    public String pickCarStoreAddress;
    public String returnCarStoreLatitude;
    public String returnCarStoreLongitude;
    public String returnCarStoreAddress;

    /**
     * Price breakdown; the summed figures sit in detailPrice.totalPrice.
     */
    public DetailPrice detailPrice;
    public List<ExtraRefundsBean> extraRefunds;
    public List<ExtraFees> extrafees;
    /**
     * Installment entries for long rentals; read together with settlementType.
     */
    public List<Instalments> instalments;

    /**
     * 费用明细
     */
    public static class DetailPrice {
        public List<OrderSonPrice> orderSonPrice;
        public TotalPrice totalPrice;
        public String deposit;
        public String wzDeposit;
        public String sofmp;
        public String liquidatedDamages;
    }

    /**
     * 费用合计
     */
    public static class TotalPrice {
        public String totalAmount;
        public String totalRest;
        public String totalToPay;
        public String totalAdvance;
        public String totalRent;
        public String totalPeccancy;
        public String totalCoupon;
        public String totalDeposit;
        public String totalExtrafee;
    }

    /**
     * 补缴费用，status "0" 需补缴, "1" 已补缴
     */
    public static class ExtraFees {
        public String status;
        public String sequence;
        public String amount;
        public String remarks;
    }
}
