/*
 * Holds company-level settings; only couponSwitch is read, through its getter.
 */
package cn.zaldarix.app.bean;

/**
 * 公司信息
 */
public class CompanyInfo {
    private String couponSwitch;// "0" 套餐订单不可用优惠券

    public String getCouponSwitch() {
        return couponSwitch;
    }
}
