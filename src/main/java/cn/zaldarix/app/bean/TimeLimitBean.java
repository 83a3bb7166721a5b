/*
 * Feedback submission result holding only a hint text.
 */
package cn.zaldarix.app.bean;

/**
 * 意见反馈结果
 */
public class TimeLimitBean {
    public String hint;
}
