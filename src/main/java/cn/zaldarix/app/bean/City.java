/*
 * Holds a city's id, name, grouping initial and coordinates.
 */
package cn.zaldarix.app.bean;

/**
 * 城市列表项
 */
public class City {
    public String cityId;
    public String cityName;
    /**
     * 城市拼音首字母，城市列表按它分组
     */
    public String initial;
    public double latitude;
    public double longitude;
}
