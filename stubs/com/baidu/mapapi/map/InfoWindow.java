// Stand-in for the Baidu Map SDK's InfoWindow: a View or an image shown above a map position.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    /** Taps on the window (the app hands none). */
    public interface OnInfoWindowClickListener {
    }

    private final View view;
    private final BitmapDescriptor bitmap;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.bitmap = null;
    }

    public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = null;
        this.bitmap = bitmap;
    }

    public View getView() {
        return view;
    }

    /** The image shown (a window made from a BitmapDescriptor), or null. */
    public BitmapDescriptor getBitmapDescriptor() {
        return bitmap;
    }
}
