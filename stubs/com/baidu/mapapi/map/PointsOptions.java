// Part of the Baidu map stand-ins (no vendor counterpart): what PolygonOptions and PolylineOptions share,
// the points an overlay joins (T: the options' own type, so that calls chain).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public abstract class PointsOptions<T extends PointsOptions<T>> extends OverlayOptions {
    List<LatLng> points;

    @SuppressWarnings("unchecked")
    public T points(List<LatLng> points) {
        this.points = points;
        return (T) this;
    }
}
