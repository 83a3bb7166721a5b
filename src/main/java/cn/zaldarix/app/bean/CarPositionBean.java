/*
 * Holds a station name and its available car count as text.
 */
package cn.zaldarix.app.bean;

/**
 * 附近的取车点
 */
public class CarPositionBean {
    public String stationName;
    public String availableCarNum;
}
