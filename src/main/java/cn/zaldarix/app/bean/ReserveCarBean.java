/*
 * One reservable car type in the booking list. As in DivideCarBean, identity is carTypeId alone,
 * so equals and hashCode treat entries with the same carTypeId as one.
 */
package cn.zaldarix.app.bean;

/**
 * 可预订车型（预订列表）
 */
public class ReserveCarBean {
    public String carTypeId;
    public String carTypePic;
    public String carTypeName;
    public String companyName;
    public String storeName;
    public String price;
    public String priceType;// 2日 3月 4季 5半年 6年
    public String transmission;
    public String power;
    public String distance;

    // 列表翻页时按车型ID去重
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ReserveCarBean)) {
            return false;
        }
        ReserveCarBean other = (ReserveCarBean) o;
        // Null-safe comparison: two null ids count as equal.
        return carTypeId == null ? other.carTypeId == null : carTypeId.equals(other.carTypeId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null carTypeId hashes to 0.
        return carTypeId == null ? 0 : carTypeId.hashCode();
    }
}
