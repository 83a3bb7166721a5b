package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 充值页数据：可选充值金额和支持的支付方式
 */
public class CouponBean {
    /**
     * Each entry is one selectable top-up option.
     */
    public List<RechargeTypeBean> rechargeType;
    public List<String> payType;// "1"支付宝 "2"银联 "10"苏宁 "12"微信
}
