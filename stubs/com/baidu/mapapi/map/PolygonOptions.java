// Stand-in for the Baidu Map SDK's PolygonOptions: builder of a polygon overlay.
package com.baidu.mapapi.map;

public class PolygonOptions extends PointsOptions<PolygonOptions> {
    private int fillColor;
    private Stroke stroke;

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        this.stroke = stroke;
        return this;
    }
}
