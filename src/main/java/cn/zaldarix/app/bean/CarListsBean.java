/*
 * Holds one car's listing fields as strings, exactly as received, including fuel, mileage and
 * price values in text form.
 */
package cn.zaldarix.app.bean;

/**
 * 网点下的车辆（先用车后付费地图）
 */
public class CarListsBean {
    public String carId;
    public String regionalId;
    public String carBigPic;
    public String brandName;
    public String seriesName;
    public String comCartypeStyle;
    public String electrombile;// "1" 电动车
    public String mileLeft;
    public String fuelPercentage;
    public String hourPrice;
    public String lcf;
    public String license;
}
