/*
 * Server reply after submitting an extension: order id, amount due, child ids.
 */
package cn.zaldarix.app.bean;

/**
 * 提交续租的返回
 */
public class DelayOrderBean {
    public String orderId;
    public String needPay;
    public String sonRenewalId;
    public String sonTimeOutId;
}
