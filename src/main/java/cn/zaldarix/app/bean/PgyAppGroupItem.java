/*
 * One version entry of an app group: app name, version name and number.
 */
package cn.zaldarix.app.bean;

/**
 * 蒲公英应用分组中的一个版本
 */
public class PgyAppGroupItem {
    public String appName;
    public String appVersion;
    public String appVersionNo;
}
