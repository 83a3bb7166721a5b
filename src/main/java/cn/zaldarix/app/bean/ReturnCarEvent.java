/*
 * Event sent when the user picks a return station, carrying that station's id and address.
 */
package cn.zaldarix.app.bean;

/**
 * 选中还车网点的事件
 */
public class ReturnCarEvent {
    public String returnCarStationId;
    public String returnCarStationAddress;

    public ReturnCarEvent(String returnCarStationId, String returnCarStationAddress) {
        this.returnCarStationId = returnCarStationId;
        this.returnCarStationAddress = returnCarStationAddress;
    }
}
