package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 子订单费用（租车、续租、超时…）
 */
public class OrderSonPrice {
    /**
     * All amounts, times and mileage are strings; convert them before doing arithmetic.
     */
    public String type;// 1 租车 2 续租 3 超时 4 优惠 5 实付
    public String actuallyAmount;
    public String startTime;
    public String endTime;
    public String mileage;
    public List<OrderSonPrices> orderSonPrices;
}
