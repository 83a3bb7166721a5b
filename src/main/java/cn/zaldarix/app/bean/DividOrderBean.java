package cn.zaldarix.app.bean;

/**
 * 待支付订单（以json字符串作为 intent "order" 传给支付页）
 */
public class DividOrderBean {
    /**
     * Passed on as a JSON string, so renaming a field breaks parsing on the receiving page.
     */
    public String orderId;
    public String orderNumber;
    public int orderType;// 1,2 分时  3 续租/超时  4,9 额外费用  5,6 违章  7 门店  8 押金
    public String needPay;// 需支付金额
    public String orderAmount;
    public String sonRenewalId;// 续租id
    public String sonTimeOutId;// 超时id
    public String illegalRecordId;// 违章记录id
    public String extrafees;
    public boolean illegalRecordFromOrder;// 违章来自订单
    public boolean isShowEvaluate;// 支付成功后弹出评价
}
