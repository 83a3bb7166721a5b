/*
 * Detail of one enterprise car request: status, card number, the car's name and plate in the
 * nested CarInfo, pick-up data and the approver's name, phone and note.
 */
package cn.zaldarix.app.bean;

/**
 * 企业用车申请详情
 */
public class GrcmApplyDetailBean {
    public String applyDate;
    /**
     * 申请状态：“0”=待审核,”1”=未通过,”2”=已通过,”3”=已取消
     */
    public String status;
    public String cardNum;
    public CarInfo carInfo;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarStationName;
    public String approver;
    public String approverPhone;
    public String approverNote;

    /**
     * 申请用到的车辆
     */
    public static class CarInfo {
        public String carName;
        public String license;
    }
}
