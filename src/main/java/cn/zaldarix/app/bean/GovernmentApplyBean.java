package cn.zaldarix.app.bean;

/**
 * 企业用车申请设置
 */
public class GovernmentApplyBean {
    /**
     * 可申请的最晚取车时间，距现在的分钟数
     */
    public Integer limitTime;
}
