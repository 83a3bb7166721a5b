// Stand-in for the Baidu Map SDK's PolylineOptions: builder of a line overlay (route lines).
package com.baidu.mapapi.map;

public class PolylineOptions extends PointsOptions<PolylineOptions> {
    private int width = 5;
    private int color;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
