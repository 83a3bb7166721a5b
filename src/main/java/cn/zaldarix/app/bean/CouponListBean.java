/*
 * One user coupon from server data; amounts, limits and dates stay strings for callers to parse.
 */
package cn.zaldarix.app.bean;

/**
 * 优惠券
 */
public class CouponListBean {
    public String userCouponId;
    public String status;
    public String type;
    public String faceAmount;
    public String maxDeduction;
    public String restrictionOrderMoney;
    public String endDate;
    public String appName;
}
