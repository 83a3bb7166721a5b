// Stand-in for the Baidu Map SDK's Marker: an icon at a position on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    private BitmapDescriptor icon;
    private float anchorX;
    private float anchorY;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, options);
        position = options.position;
        icon = options.icon;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
        setVisible(options.visible);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
