/*
 * One return station with its address, coordinates and return area. RegionalEnclosure describes
 * that area as a circle or a polygon of Coord points. All three classes are Serializable, so a
 * whole station can be put into an Intent.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 还车网点
 */
public class StationListBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String stationId;
    public String stationName;
    public String address;
    public String latitude;
    public String longitude;
    public String type;// "0" 城市网点, "1" 未共享站点, "2" 共享站点
    public RegionalEnclosure regionalEnclosure;

    /**
     * 还车区域
     */
    public static class RegionalEnclosure implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;// "2" 圆形, "3" 多边形
        /**
         * The radius arrives as a string here, unlike the double used in RegionalBean.
         */
        public String radius;
        public List<Coord> coordVOs;
    }

    public static class Coord implements Serializable {
        private static final long serialVersionUID = 1L;

        public double lat;
        public double lng;
    }
}
