/*
 * One row of the past-order list with id, number, status, plate, times and addresses.
 */
package cn.zaldarix.app.bean;

/**
 * e享行历史订单列表项
 */
public class HistoryOrdersListBean {
    public String orderId;
    public String orderNumber;
    public String status;
    public String license;
    public String pickCarTime;
    public String returnCarTime;
    public String pickCarAddress;
    public String returnCarAddress;
}
