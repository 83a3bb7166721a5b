/*
 * One charge line of a sub-order: name, amount, count and item code.
 */
package cn.zaldarix.app.bean;

/**
 * 子订单的费用项
 */
public class OrderSonPrices {
    public String chargeName;
    public String amount;
    public String chargeNum;
    public String itemCode;
}
