/*
 * One latitude/longitude point of an area or fence, held as doubles.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * 区域/围栏的坐标点
 */
public class LatAndLong implements Serializable {
    private static final long serialVersionUID = 1L;

    public double lat;
    public double lng;
}
