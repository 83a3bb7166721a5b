package cn.zaldarix.app.bean;

/**
 * 充值金额选项
 */
public class RechargeTypeBean {
    /**
     * money carries its unit, so strip "元" before parsing it as a number.
     */
    public String money;// 例如 "100元"
    public String msg;// 赠送说明
    public String description;// 充值说明
}
