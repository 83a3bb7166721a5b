/*
 * Refund detail of one order: a total and a list of Detail entries, each with account type,
 * amount, status code and times.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 提现（退款）详情
 */
public class UserRefundDetail {
    public String consumerType;
    public String totalRefund;
    public String orderNumber;
    public String carName;
    public List<Detail> details;

    public static class Detail {
        public String accountType;// "5" 余额
        public String refundPrice;
        public String createTime;
        public String refundStatus;// 1/2 已申请 3 退款失败 4 退款成功
        public String successTime;
    }
}
