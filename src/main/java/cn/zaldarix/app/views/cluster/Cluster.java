/*
 * Holds a fixed position and a growing list of items. ClusterManager creates one per group, takes
 * the position from the group's seed item, and appends members through getItems.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * 一组聚合在一起的点，位置取第一个点的位置
 */
public class Cluster<T extends ClusterItem> {
    private final LatLng position;
    private final ArrayList<T> items = new ArrayList<T>();

    public Cluster(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes the cluster.
     */
    public ArrayList<T> getItems() {
        return items;
    }
}
