/*
 * Holds the values an order confirmation shows. All nine are set once through the constructor and
 * only read afterwards, since no setters exist.
 */
package cn.zaldarix.app.bean;

/**
 * 下单确认框显示的数据
 */
public class CommitDialogBean {
    private String carName;
    private String license;
    private String pickCarStationName;
    private String returnCarAddress;
    private String comboId;
    private String takeCarTime;// yyyy-MM-dd HH:mm
    private String returnCarTime;// yyyy-MM-dd HH:mm
    private String realTotal;
    private String rentType;// "1" 网点, 其他 门店

    /**
     * Takes nine positional strings in a fixed order, so arguments can be swapped without a
     * compile error. Callers must pass them in this order: name, license, pick station, return
     * address, combo, take time, return time, total, rent type.
     */
    public CommitDialogBean(String carName, String license, String pickCarStationName, String returnCarAddress,
                            String comboId, String takeCarTime, String returnCarTime, String realTotal, String rentType) {
        this.carName = carName;
        this.license = license;
        this.pickCarStationName = pickCarStationName;
        this.returnCarAddress = returnCarAddress;
        this.comboId = comboId;
        this.takeCarTime = takeCarTime;
        this.returnCarTime = returnCarTime;
        this.realTotal = realTotal;
        this.rentType = rentType;
    }

    public String getCarName() {
        return carName;
    }

    public String getLicense() {
        return license;
    }

    public String getPickCarStationName() {
        return pickCarStationName;
    }

    public String getReturnCarAddress() {
        return returnCarAddress;
    }

    public String getComboId() {
        return comboId;
    }

    public String getTakeCarTime() {
        return takeCarTime;
    }

    public String getReturnCarTime() {
        return returnCarTime;
    }

    public String getRealTotal() {
        return realTotal;
    }

    public String getRentType() {
        return rentType;
    }
}
