// Stand-in for the Baidu Map SDK's Projection: maps screen points around the view centre (the map
// target) to coordinates at the current zoom level.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        // One 256-pixel tile spans the whole 360 degrees at zoom 0.
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, status.zoom));
        double lng = status.target.longitude + (point.x - width / 2.0) * degreesPerPixel;
        // Latitude scales linearly here, unlike the SDK's Mercator projection.
        double lat = status.target.latitude - (point.y - height / 2.0) * degreesPerPixel;
        return new LatLng(lat, lng);
    }
}
