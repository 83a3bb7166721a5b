/*
 * Result of redeeming a coupon code: a single hint text.
 */
package cn.zaldarix.app.bean;

/**
 * 兑换优惠券结果
 */
public class TicketsBean {
    public String hint;
}
