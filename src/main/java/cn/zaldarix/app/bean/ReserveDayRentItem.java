/*
 * One calendar day of daily rent with its price string.
 */
package cn.zaldarix.app.bean;

/**
 * 日租日历中的一天
 */
public class ReserveDayRentItem {
    /**
     * yyyy-MM-dd
     */
    public String date;
    public String price;
}
