/*
 * One row of the enterprise car-request history: dates, car, plate and status string.
 */
package cn.zaldarix.app.bean;

/**
 * 企业用车申请历史列表项
 */
public class GovernmentApplyHistory {
    public String applyDate;
    /**
     * 申请状态：“0”=待审核,”1”=未通过,”2”=已通过,”3”=已取消
     */
    public String status;
    public String carName;
    public String license;
    public String pickCarDate;
    public String returnCarDate;
}
