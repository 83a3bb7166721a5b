package cn.zaldarix.app.bean;

/**
 * 副账户明细
 */
public class SubsidiaryAccountListBean {
    /**
     * dealFee already includes its sign, so parse it directly and do not add one.
     */
    public String dealTime;
    public String dealFee;// 带符号，例如 "-10.00" / "+20.00"
    public String dealType;// 1充值送 2用车消费 3手动减少 ...
}
