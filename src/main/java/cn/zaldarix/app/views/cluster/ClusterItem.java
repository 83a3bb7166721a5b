package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * 可聚合的地图点
 */
public interface ClusterItem {

    /**
     * 点的位置
     */
    LatLng getPosition();

    /**
     * 单独显示时使用的图标
     */
    BitmapDescriptor getIcon();
}
