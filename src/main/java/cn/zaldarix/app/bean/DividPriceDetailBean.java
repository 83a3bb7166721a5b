package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 价格详情
 */
public class DividPriceDetailBean {
    public String allowFreeDeposit;// "0" 不允许免押金, "2" 保证金退款中, 其他 免押金
    public String totalPrice;
    /**
     * Each option's required flag separates optional items from mandatory ones.
     */
    public List<DividPriceOption> priceItem;
}
