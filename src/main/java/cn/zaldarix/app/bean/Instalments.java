package cn.zaldarix.app.bean;

/**
 * 长租分期付款项，type "1" 分期, "2"/"3" 现金
 */
public class Instalments {
    public String type;
    public String money;
    public String payStatus;// "0" 未支付
    /**
     * Overdue is flagged apart from payStatus; both are string codes.
     */
    public String deadLineTime;
    public String deadLineStatus;// "1" 已逾期
}
