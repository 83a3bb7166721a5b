/*
 * One invoice request record, Serializable so it can be put into an Intent; the logistics fields
 * carry the courier and tracking number.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 发票历史
 */
public class InvoiceHistoryBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String status;// "0"已提交 "1"已处理
    public String invoiceTitle;
    public String invoiceTaxpayerNo;
    public String createTime;
    public String mailAddress;
    public String logisticsCompany;
    public String logisticsNo;
    public String amount;
}
