/*
 * One time-share car shown on the map or in the list, with every value parsed from JSON as a
 * string. Its identity is carId alone, so hash-based collections treat two entries with the same
 * id as one car.
 */
package cn.zaldarix.app.bean;

/**
 * 分时租赁车辆（地图找车 / 车辆列表）
 */
public class DivideCarBean {
    public String carId;
    public String carPic;
    public String carName;
    public String companyName;
    public String stationName;
    public String price;
    public String priceType;// "0" 时均, "1" 日均
    public String regionalId;
    public String transmission;// "1" 自动, "0" 手动
    public String power;// "0" 燃油, "1" 电动
    public String mileLeft;
    public String fuelPercentage;
    public String electricVolume;
    public String electricPercent;
    public String distance;
    public String license;
    public String orderChargeType;
    public String latitude;
    public String longitude;

    // 列表翻页时按车辆ID去重
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DivideCarBean)) {
            return false;
        }
        DivideCarBean other = (DivideCarBean) o;
        // Null-safe: two cars whose ids are both null count as equal.
        return carId == null ? other.carId == null : carId.equals(other.carId);
    }

    @Override
    public int hashCode() {
        // Matches equals: a null carId hashes to 0.
        return carId == null ? 0 : carId.hashCode();
    }
}
