/*
 * Detail of one past order: plate, times, addresses, mileage, lease type, balance and status, all
 * strings.
 */
package cn.zaldarix.app.bean;

/**
 * e享行历史订单详情
 */
public class HistoryOrdersDetailBean {
    public String orderNumber;
    public String license;
    public String pickCarTime;
    public String returnCarTime;
    public String pickCarAddress;
    public String returnCarAddress;
    public String mileage;
    public String leaseType;
    public String balanceAmount;
    public String status;
}
