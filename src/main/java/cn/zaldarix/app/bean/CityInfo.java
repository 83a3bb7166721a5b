/*
 * Holds only the id of a city found by location.
 */
package cn.zaldarix.app.bean;

/**
 * 按经纬度查询到的城市
 */
public class CityInfo {
    public String cityId;
}
