/*
 * Carries filter settings between the list and map screens as a Serializable extra. Each field is
 * public and also has a getter and setter, so both routes read and write the same value. String
 * fields default to empty strings rather than null, and book defaults to false.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 列表与地图之间传递的筛选条件（intent "filter" / "returnFilter"）
 */
public class CarListToMap implements Serializable {
    /**
     * Fixed so that serialization does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

    public String type = "";// 租赁类型
    public String minPrice = "";
    public String maxPrice = "";
    public String transmission = "";// 变速箱
    public String carType = "";// 车型，如 "1,5"
    public String comboId = "";// 套餐id
    public String orderChargeType = "";// "0" 分时, "1" 先用车后付费
    public boolean book = false;// 预订(门店)模式
    /**
     * Coordinates are kept as text, so callers parse them before use.
     */
    public String aLatitude = "";// 地图上选定位置的纬度
    public String aLongitude = "";// 地图上选定位置的经度

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public String getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    /**
     * The accessor names keep the field's lowercase a right after get.
     */
    public String getaLatitude() {
        return aLatitude;
    }

    public void setaLatitude(String aLatitude) {
        this.aLatitude = aLatitude;
    }

    public String getaLongitude() {
        return aLongitude;
    }

    public void setaLongitude(String aLongitude) {
        this.aLongitude = aLongitude;
    }
}
