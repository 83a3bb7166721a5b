// Stand-in for the Baidu Map SDK's Overlay: one drawn item of a BaiduMap, holding the options it was
// added with.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    private final BaiduMap map;
    private final OverlayOptions options;
    private Bundle extraInfo;
    private boolean visible = true;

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

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
