/*
 * Share-campaign data: coupon type, amount and name for both sides (your* and his* fields), plus
 * the share code and the company and campaign ids.
 */
package cn.zaldarix.app.bean;

/**
 * 分享优惠券活动信息
 */
public class ShareBean {
    /** 1 折扣券, 其它为现金券 */
    public double yourCouponType;
    public double hisCouponType;
    public String yourFaceAmount;
    public String hisFaceAmount;
    public String yourCouponName;
    public String hisCouponName;
    public String sharedCode;
    public String companyId;
    public String campaignId;
}
