/*
 * Holds the transaction number tn returned for a UnionPay payment.
 */
package cn.zaldarix.app.bean;

/**
 * 银联支付流水号
 */
public class UnionBean {
    public String tn;
}
