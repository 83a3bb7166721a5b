/*
 * Cost breakdown of a pay-after order: amounts, coupon count, regional discount and fee lines.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 后付费订单的费用细节
 */
public class PayDetailBean {
    public String orderNumber;
    public String orderAmount;
    public String totalAmount;
    public String discountAmount;
    public String couponsNumber;
    public String redPacketAmonut;// 地区红包金额（接口字段名如此）
    public String regionalId;
    public List<ItemInfo> itemInfo;
}
