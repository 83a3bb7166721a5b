package cn.zaldarix.app.bean;

/**
 * 企业部门的用车卡，选中后通过 EventBus 发回申请页
 */
public class CardInfo {
    /**
     * Sent back through EventBus as one object, so id and number always travel together.
     */
    public String cardId;
    public String cardNum;
}
