// Stand-in for the Baidu Map SDK's OverlayOptions: the description of an overlay to add to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    /** The overlay these options describe, as the map adds it (a Marker for MarkerOptions). */
    Overlay createOverlay(BaiduMap map) {
        return new Overlay(map, this);
    }
}
