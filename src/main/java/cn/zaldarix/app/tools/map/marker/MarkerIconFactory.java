/*
 * Passes station-map drawing through to the MapDrawer given at construction: region overlays
 * through showRegionals and station icon styling through decorate. Both calls forward their
 * arguments unchanged, so all drawing behavior lives in the MapDrawer implementation.
 */
package cn.zaldarix.app.tools.map.marker;

import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.bean.RegionalBean;
import cn.zaldarix.app.tools.map.MapDrawer;

import java.util.List;

/**
 * 网点地图的绘制入口：区域覆盖物和按网点类型装饰的网点图标都交给 MapDrawer
 */
public class MarkerIconFactory {

    private MapDrawer drawer;

    public MarkerIconFactory(MapDrawer drawer) {
        this.drawer = drawer;
    }

    /**
     * 在地图上画出运营区域
     */
    public void showRegionals(List<RegionalBean> regionals) {
        drawer.drawRegionOverlays(regionals);
    }

    /**
     * 按网点类型设置网点图标和数量背景
     */
    public void decorate(ImageView iv, TextView tv, String stationType) {
        drawer.setStationIcon(iv, tv, stationType);
    }
}
