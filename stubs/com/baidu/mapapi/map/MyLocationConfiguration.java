// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the my-location layer is drawn (the
// stand-in map draws no such layer).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
