/*
 * One label with a numeric level and its text content.
 */
package cn.zaldarix.app.bean;

/**
 * 评价标签 / 取消订单原因
 */
public class EvaluateBean {
    public int level;
    public String content;
}
