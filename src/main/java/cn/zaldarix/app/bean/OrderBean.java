/*
 * One row of the order list, parsed from JSON with every value as a string; the STATUS_TYPE array
 * turns a numeric status into its display label.
 */
package cn.zaldarix.app.bean;

/**
 * 订单列表项
 */
public class OrderBean {
    /**
     * 订单状态文字，按 status 取值
     */
    public static final String[] STATUS_TYPE = {"已预订", "已预订", "使用中", "待查中", "", "", "已完成", "已取消"};

    public String orderId;
    public String orderNumber;
    /**
     * Index into STATUS_TYPE: "2" gives 使用中, "7" gives 已取消, while 4 and 5 give empty text.
     */
    public String status;
    public String orderChargeType;
    public String orderPayStatus;
    public String orderAmount;
    public String orderTime;
    public String carName;
    public String carTypeName;
    public String license;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarAddress;
    public String returnCarAddress;
    public String pickCarStoreName;
    public String returnCarStoreName;
    public String peccancyStatus;
    public String returnViolationStatus;
    public String totalRest;
}
