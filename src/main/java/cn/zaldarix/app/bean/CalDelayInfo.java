/*
 * Holds the price result for a lease extension: a rent count plus a list of price blocks. Each
 * block has a type, a total, a duration and its itemized amounts.
 */
package cn.zaldarix.app.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 续租计费结果
 */
public class CalDelayInfo {
    public String orderRentCount;
    public List<PriceInfo> priceInfo;

    public static class PriceInfo {
        public String type;// "2" 租金, "3" 超时
        public String totalPrice;
        public String duration;
        public ArrayList<PriceItem> priceItem;

        public static class PriceItem {
            public String amount;
            public String itemCode;// ORDERRENT / ORDERMILEAGE / ORDERINSURANCE
        }
    }
}
