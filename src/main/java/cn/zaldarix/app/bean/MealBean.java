/*
 * One special package offer: campaign id, name and time limit.
 */
package cn.zaldarix.app.bean;

/**
 * 特惠套餐
 */
public class MealBean {
    public String campaginId;
    public String campaginName;
    public String timeLimit;
}
