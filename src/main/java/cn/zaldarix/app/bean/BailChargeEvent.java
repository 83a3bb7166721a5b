/*
 * Carries the outcome of a deposit charge and the charged amount as text.
 */
package cn.zaldarix.app.bean;

/**
 * 押金充值结果事件（EventBus）
 */
public class BailChargeEvent {
    public boolean isSuccess;
    public String chargeMoney;

    public BailChargeEvent(boolean isSuccess, String chargeMoney) {
        this.isSuccess = isSuccess;
        this.chargeMoney = chargeMoney;
    }
}
