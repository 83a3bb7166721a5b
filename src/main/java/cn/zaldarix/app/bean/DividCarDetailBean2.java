/*
 * Carries the detail of one bookable car as parsed from server JSON: prices, insurance,
 * rental-time limits, pick-up and return stations, plus three nested groups. CarInfo gives the
 * vehicle's energy and capacity data, ComboInfo the package terms, and ActiveInfos the promotion
 * texts. Every numeric value, including prices and hour counts, arrives as a string, so callers
 * must parse it and handle null or empty values themselves.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * 车辆详情
 */
public class DividCarDetailBean2 {
    public String carId;
    public String carName;
    public String license;
    public String carBigPic;
    public String oneInsurance;// 单次基本保险费
    public String dayInsurance;// 每日基本保险费
    public String convertTime;// 转日租的小时数
    public String advTimeMax;// 可提前预订的最大分钟数
    public String rentTime;// 起租小时数
    public String rentDay;// 最长租期天数
    public String fullCut;// 满减信息
    public String stationId;
    public String returnCarStationName;
    public String pickCarStationName;
    public String pickCarAddress;
    public String latitude;
    public String longitude;
    public String wzcToken;
    public String pickCarDate;
    public String returnCarDate;
    public String hourPrice;
    public String dayPrice;
    public String mileagePrice;
    public String companyName;
    public String storeContact;
    public String createOrderTipMsg;
    public String sdewPrice;
    public String dayMileagePrice;
    public String regionalPrice;
    public String regionalRemark;
    /**
     * Nested vehicle state; the fuel or electric fields pair with the power code.
     */
    public CarInfo carInfo;
    /**
     * Package pricing: time limit, rent, mileage, insurance and overtime fee.
     */
    public ComboInfo comboInfo;
    public List<ActiveInfos> activeInfos;

    public static class CarInfo {
        public String license;
        public String power;// "0" 燃油, "1" 电动
        public String fuel;
        public String sweptVolume;
        public String mileLeft;
        public String fuelPercentage;
        public String electricVolume;
        public String electricPercent;
        public String capacity;
        public String age;
    }

    public static class ComboInfo {
        public String limitTime;
        public String rentPrice;
        public String mileagePrice;
        public String insurancePrice;
        public String timeOutFee;
    }

    public static class ActiveInfos {
        public String activeDescription;
    }
}
