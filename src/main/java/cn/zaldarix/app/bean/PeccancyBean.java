/*
 * One traffic-violation record tied to an order, Serializable so it can be put into an Intent;
 * cost and points stay strings.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 违章记录
 */
public class PeccancyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orderId;
    public String peccancyId;
    public String peccancyCode;
    public String plates;
    public String peccancyCost;
    public String peccancyCore;// 扣分
    public String peccancyDescribe;
    public String peccancyTime;
    public String peccancyPlace;
    public String status;
}
