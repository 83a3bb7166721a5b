/*
 * Shape of one operating area, built from a radius and a list of coordinate points.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 城市内的运营区域
 */
public class RegionalBean {
    public String type;// "2" 圆形，其它为多边形
    public double radius;
    public List<LatAndLong> coordVOs;
}
