/*
 * One refund or waiver entry; status, amount and sequence stay strings.
 */
package cn.zaldarix.app.bean;

/**
 * 退款/减免项，refundType "1" 退款, "2" 减免
 */
public class ExtraRefundsBean {
    public String refundType;
    public String refundStatus;
    public String refundMoney;
    public String sequence;
}
