// Stand-in for the Baidu Map SDK's Marker: an icon at a position on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The stand-in map draws no icon. */
    public void setIcon(BitmapDescriptor icon) {
    }

    /**
     * Ignored; the SDK moves the icon's anchor.
     */
    public void setAnchor(float anchorX, float anchorY) {
    }
}
