// Stand-in for the Baidu Map SDK's RoutePlanSearch: answers a walking search with a straight-line route
// from start to end, later on the main thread (to the listener set by then).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.StandInPlaces;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        List<WalkingRouteLine> lines = null;
        if (option.from != null && option.to != null
                && option.from.getLocation() != null && option.to.getLocation() != null) {
            LatLng from = option.from.getLocation();
            LatLng to = option.to.getLocation();
            RouteNode start = new RouteNode(from);
            RouteNode end = new RouteNode(to);
            int meters = (int) Math.round(DistanceUtil.getDistance(from, to));
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(start, end, Arrays.asList(from, to), "步行" + meters + "米到达终点");
            lines = new ArrayList<>();
            lines.add(new WalkingRouteLine(start, end, Collections.singletonList(step), meters));
        }
        final WalkingRouteResult result = new WalkingRouteResult(lines);
        StandInPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetWalkingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
