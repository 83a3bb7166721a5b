/*
 * Draws a walking route as one polyline on a BaiduMap and can then fit the map to it. setData
 * stores the route. addToMap flattens every step's waypoints into one point list and adds the
 * line. zoomToSpan centers and zooms using that same list, so it does nothing until addToMap has
 * collected points.
 */
package cn.zaldarix.app.views.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上绘制一条步行路线（折线），并可把地图移动、缩放到整条路线可见
 */
public class WalkRouteOverlay implements BaiduMap.OnMarkerClickListener {

    /**
     * ARGB color with alpha 0xAA, so the line is partly transparent.
     */
    private static final int LINE_COLOR = 0xAA00A0E9;
    private static final int LINE_WIDTH = 10;

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private final List<LatLng> points = new ArrayList<LatLng>();

    public WalkRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(WalkingRouteLine line) {
        routeLine = line;
    }

    /**
     * 把路线各步的途经点连成折线加到地图上
     */
    public void addToMap() {
        // Cleared first so that each call rebuilds the list from the current route, and leaves it
        // empty when there is nothing to draw.
        points.clear();
        if (baiduMap == null || routeLine == null || routeLine.getAllStep() == null) {
            return;
        }
        for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        // 折线至少需要两个点
        if (points.size() >= 2) {
            baiduMap.addOverlay(new PolylineOptions().points(points).width(LINE_WIDTH).color(LINE_COLOR));
        }
    }

    /**
     * 以路线外接矩形的中心为地图中心，按矩形跨度选缩放级别
     */
    public void zoomToSpan() {
        if (baiduMap == null || points.isEmpty()) {
            return;
        }
        // Starting at the opposite extremes lets the first point set all four bounds.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        // The larger of the longitude and latitude extents, in degrees.
        double span = Math.max(maxLng - minLng, maxLat - minLat);
        // 缩放级别 z 时一屏约显示 360/2^(z-1) 度经度，留出边距后取整
        float zoom = 18;
        if (span > 0) {
            // For example, a span of 0.01° gives log2(36000) ≈ 15.1, floored to 15, minus 1 = zoom
            // 14.
            zoom = (float) Math.floor(Math.log(360 / span) / Math.log(2)) - 1;
            // Clamped to the range 3..18.
            zoom = Math.max(3, Math.min(18, zoom));
        }
        MapStatus status = new MapStatus.Builder().target(center).zoom(zoom).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Marker clicks are never consumed.
        return false;
    }
}
