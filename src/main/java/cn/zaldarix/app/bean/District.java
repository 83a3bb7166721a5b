/*
 * One district inside a city, with its name and coordinates as strings.
 */
package cn.zaldarix.app.bean;

/**
 * 城市下的辖区
 */
public class District {
    public String districtName;
    public String latitude;
    public String longitude;
}
