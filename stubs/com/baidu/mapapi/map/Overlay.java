// Stand-in for the Baidu Map SDK's Overlay: one drawn item of a BaiduMap, holding the options it was
// added with.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    private final BaiduMap map;
    private final OverlayOptions options;
    private Bundle extraInfo;

    Overlay(BaiduMap map, OverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public OverlayOptions getOptions() {
        return options;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /** The stand-in map draws nothing, shown or hidden. */
    public void setVisible(boolean visible) {
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
