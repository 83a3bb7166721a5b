/*
 * A store shown on the booking map, with its car types. CarInStore entries pair with the lookup
 * arrays: priceType indexes priceTypeName, and the two-entry static arrays fit the "0"/"1"
 * transmission and power codes.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 预订模式下地图上的门店
 */
public class StoreInMapBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 价格类型名称，下标为 priceType
     */
    public String[] priceTypeName = new String[]{"时", "日", "日", "月", "季", "半年", "年"};
    /**
     * Indexed by transmission code: "0" gives 手 and "1" gives 自.
     */
    public static String[] transmissionTypeName = new String[]{"手", "自"};
    /**
     * Indexed by power code: "0" gives 油 and "1" gives 电.
     */
    public static String[] powerTypeName = new String[]{"油", "电"};

    public String latitude;
    public String longitude;
    public String carTypeCount;// 门店车型数
    public ArrayList<CarInStore> carTypes;

    /**
     * 门店内的车型
     */
    public static class CarInStore implements Serializable {
        private static final long serialVersionUID = 1L;

        public String carTypeId;
        public String carTypePic;
        public String carTypeName;
        public String price;
        public String priceType;
        public String companyName;
        public String transmission;
        public String power;
        public String storeName;
        public String storeId;
        public String distance;
    }
}
