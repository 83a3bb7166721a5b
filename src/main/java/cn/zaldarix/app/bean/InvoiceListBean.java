/*
 * An order that can be invoiced; isSelect records whether the user picked it, changed through
 * setSelect.
 */
package cn.zaldarix.app.bean;

/**
 * 可开发票的订单
 */
public class InvoiceListBean {
    public String orderId;
    public String orderNumber;
    public String amount;
    public String pickTime;
    public String returnTime;
    public boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
