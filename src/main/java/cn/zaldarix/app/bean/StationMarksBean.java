/*
 * One station marker on the map: location in Baidu coordinates, car and parking counts, and fence
 * shapes. The counts are strings, while Enclosure.type is an int, so compare it with 2 or 3 as
 * numbers.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 地图上的网点
 */
public class StationMarksBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String stationId;
    public String stationName;
    public String stationAddress;
    public String baiduLatitude;
    public String baiduLongitude;
    /**
     * Count kept as a string; parse it before any arithmetic.
     */
    public String avaliableCarNum;// 可用车辆数
    public String stationType;
    public String parkingNum;// 车位数
    public String avaliableParkingNum;// 空车位数
    public String chargingPileNum;// 充电桩数
    public List<Enclosure> appEnclosureVoList;// 网点围栏

    /**
     * 网点围栏：2 圆形，3 多边形
     */
    public static class Enclosure implements Serializable {
        private static final long serialVersionUID = 1L;

        public int type;
        public double radius;
        public List<LatAndLong> coordVOs;
    }
}
