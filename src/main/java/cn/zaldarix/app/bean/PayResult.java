/*
 * Immutable: the success flag is set once in the constructor and only read afterward.
 */
package cn.zaldarix.app.bean;

/**
 * 支付结果事件（EventBus）
 */
public class PayResult {
    private boolean flag;

    public PayResult(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
