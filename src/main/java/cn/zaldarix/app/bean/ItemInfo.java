/*
 * One named fee line with its price as a string.
 */
package cn.zaldarix.app.bean;

/**
 * 费用项
 */
public class ItemInfo {
    public String itemName;
    public String price;
}
