// Stand-in for the Baidu Map SDK's MapStatusUpdate: a change to apply to the map camera.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final MapStatus newStatus;
    private final float zoomBy;

    MapStatusUpdate(MapStatus newStatus, float zoomBy) {
        this.newStatus = newStatus;
        this.zoomBy = zoomBy;
    }

    MapStatus apply(MapStatus current) {
        float zoom = current.zoom + zoomBy;
        if (newStatus != null && !Float.isNaN(newStatus.zoom)) {
            zoom = newStatus.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        return new MapStatus(newStatus != null && newStatus.target != null ? newStatus.target : current.target, zoom);
    }
}
