/*
 * Detail of one withdrawal: amount, account, dates, status code and remark. accountType and status
 * are string codes, so compare them with strings such as "1".
 */
package cn.zaldarix.app.bean;

/**
 * 提现详情
 */
public class Ransom {
    public String amount;
    public String tradeName;
    /** "1" 支付宝 */
    public String accountType;
    public String account;
    public String operationDate;
    public String realOperationDate;
    /** 1 已申请, 2 审核通过, 3 审核不通过, 4 已打款, 5 提现失败 */
    public String status;
    public String tradeDate;
    public String tradeNumber;
    public String remark;
}
