/*
 * Groups map items into clusters and draws one marker per cluster on a BaiduMap. Items are added
 * or cleared in a list. cluster() removes the old markers, groups the items greedily in Mercator
 * world coordinates at the current zoom, and adds new markers, recording which cluster each marker
 * stands for. A marker click is looked up in that record and passed to the item listener or the
 * cluster listener. When a map change finishes, the items are grouped again only if the zoom or
 * the item set changed.
 */
package cn.zaldarix.app.views.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图点聚合：按当前缩放级别把屏幕上相距较近（100dp 内）的点合并成一个带数量的聚合点。
 * 作为地图的 marker 点击和状态变化监听使用，缩放级别变化或点集合变化后重新聚合；
 * 在地图找车页上地图停止移动时还会刷新中心点地址。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener {

    /**
     * 聚合距离（屏幕 dp）
     */
    private static final int MAX_DISTANCE_AT_ZOOM = 100;

    /**
     * Supplies the display density and the views for cluster icons, and is also checked against
     * the map activity type.
     */
    private final Context context;
    private final BaiduMap map;
    /**
     * All items, in insertion order. That order decides which item seeds each cluster.
     */
    private final List<T> items = new ArrayList<T>();
    /**
     * The markers currently drawn. This list and markerClusters are always cleared together in
     * removeMarkers.
     */
    private final List<Marker> markers = new ArrayList<Marker>();
    private final Map<Marker, Cluster<T>> markerClusters = new HashMap<Marker, Cluster<T>>();
    /**
     * Cluster icons cached by their label text.
     */
    private final Map<String, BitmapDescriptor> clusterIcons = new HashMap<String, BitmapDescriptor>();
    /**
     * -1 never matches a real zoom, so the first finished map change always triggers grouping.
     */
    private float previousZoom = -1;
    /**
     * Set by addItems and clearItems, and reset by cluster.
     */
    private boolean itemsChanged = false;

    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    /**
     * Adding items does not redraw. They appear on the next cluster() call, made either by the
     * caller or when a map change finishes.
     */
    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        itemsChanged = true;
    }

    public void clearItems() {
        items.clear();
        itemsChanged = true;
    }

    /**
     * 按当前缩放级别重新聚合并重画所有聚合点
     */
    public void cluster() {
        // Old markers are removed before the null check, so a map without a status ends up with no
        // markers.
        removeMarkers();
        if (map == null || map.getMapStatus() == null) {
            return;
        }
        float zoom = map.getMapStatus().zoom;
        // Recording the zoom and clearing itemsChanged lets onMapStatusChangeFinish skip plain
        // pans.
        previousZoom = zoom;
        itemsChanged = false;
        for (Cluster<T> cluster : computeClusters(zoom)) {
            MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
            if (cluster.getItems().size() == 1) {
                // A lone item shows its own icon anchored at bottom center, so the icon's tip sits
                // on the position. A group gets a centered count badge.
                options.icon(cluster.getItems().get(0).getIcon()).anchor(0.5f, 1.0f);
            } else {
                options.icon(getClusterIcon(cluster.getItems().size())).anchor(0.5f, 0.5f);
            }
            Marker marker = (Marker) map.addOverlay(options);
            // Only markers the map actually returned are tracked for removal and clicks.
            if (marker != null) {
                markers.add(marker);
                markerClusters.put(marker, cluster);
            }
        }
    }

    private void removeMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        markerClusters.clear();
    }

    /**
     * 以墨卡托平面坐标（世界宽度为 1）计算：与某点距离在 span/2 的方框内的未聚合点并入该点的聚合
     */
    private List<Cluster<T>> computeClusters(float zoom) {
        // At zoom z the world is 256·2^z units wide, so span is 100 of those units as a fraction
        // of the world width. At zoom 10 that is 100/262144 ≈ 0.00038.
        double span = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256;
        List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
        int size = items.size();
        double[] xs = new double[size];
        double[] ys = new double[size];
        for (int i = 0; i < size; i++) {
            LatLng p = items.get(i).getPosition();
            // Longitude −180..180 maps to x from 0 to 1.
            xs[i] = p.longitude / 360 + 0.5;
            double sin = Math.sin(Math.toRadians(p.latitude));
            // Mercator y is 0.5 at the equator, smaller toward the north and larger toward the
            // south.
            ys[i] = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        }
        boolean[] visited = new boolean[size];
        // Greedy pass: each unvisited item seeds a cluster and takes every later unvisited item
        // within span/2 of the seed on both axes. Members are compared with the seed, not with
        // each other, so the groups depend on item order.
        for (int i = 0; i < size; i++) {
            if (visited[i]) {
                continue;
            }
            Cluster<T> cluster = new Cluster<T>(items.get(i).getPosition());
            // j starts at i, so the seed joins its own cluster first, since both of its
            // differences are zero.
            for (int j = i; j < size; j++) {
                if (!visited[j] && Math.abs(xs[j] - xs[i]) <= span / 2 && Math.abs(ys[j] - ys[i]) <= span / 2) {
                    visited[j] = true;
                    cluster.getItems().add(items.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    private BitmapDescriptor getClusterIcon(int count) {
        // All counts above 99 share one "99+" icon, so the cache holds one icon per distinct
        // label.
        String text = count > 99 ? "99+" : String.valueOf(count);
        BitmapDescriptor icon = clusterIcons.get(text);
        if (icon == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // A 40 dp square. At density 3 that is 120 px, with a 6 px white ring.
            int sizePx = (int) (40 * density);
            TextView tv = new TextView(context);
            tv.setLayoutParams(new ViewGroup.LayoutParams(sizePx, sizePx));
            tv.setWidth(sizePx);
            tv.setHeight(sizePx);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(14);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(0xDD8FBE3D);
            background.setStroke((int) (2 * density), Color.WHITE);
            tv.setBackgroundDrawable(background);
            tv.setText(text);
            // The configured TextView is rendered into the marker bitmap.
            icon = BitmapDescriptorFactory.fromView(tv);
            clusterIcons.put(text, icon);
        }
        return icon;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker this manager did not create has no entry, so false is returned and the click is
        // left to other handlers.
        Cluster<T> cluster = markerClusters.get(marker);
        if (cluster == null) {
            return false;
        }
        if (cluster.getItems().size() == 1) {
            // Without a listener the click is not consumed.
            return clusterItemClickListener != null
                    && clusterItemClickListener.onClusterItemClick(cluster.getItems().get(0));
        }
        return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // 地图找车页的中心点地址随地图移动刷新
        if (context instanceof DividTimeMapActivity2) {
            ((DividTimeMapActivity2) context).refreshCenterAddress();
        }
        // 只是平移地图且点没有变化时不重新聚合
        if (!itemsChanged && map.getMapStatus() != null && previousZoom == map.getMapStatus().zoom) {
            return;
        }
        // Reaching this point means the items changed, the zoom changed, or the map has no status.
        // In the last case cluster() only clears the markers.
        cluster();
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
