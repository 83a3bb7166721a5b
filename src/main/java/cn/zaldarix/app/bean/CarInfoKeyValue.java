/*
 * Stores a name and an integer picId behind plain getters and setters.
 */
package cn.zaldarix.app.bean;

/**
 * 车辆配置项：名称和图标
 */
public class CarInfoKeyValue {
    private String name;
    private int picId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }
}
