/*
 * One billing item with id, price and required flag; the getters return the same public fields.
 */
package cn.zaldarix.app.bean;

/**
 * 计费项
 */
public class DividPriceOption {
    public String itemId;
    public String price;
    public String required;// "0" 非必选

    public String getItemId() {
        return itemId;
    }

    public String getPrice() {
        return price;
    }

    public String getRequired() {
        return required;
    }
}
