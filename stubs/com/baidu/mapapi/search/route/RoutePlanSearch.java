// Stand-in for the Baidu Map SDK's RoutePlanSearch: answers a walking search with a straight-line route
// from start to end, later on the main thread (to the listener set by then).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.StandInPlaces;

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
            WalkingRouteLine.WalkingStep step = new WalkingRouteLine.WalkingStep(
                    Arrays.asList(option.from.getLocation(), option.to.getLocation()));
            lines = new ArrayList<>();
            lines.add(new WalkingRouteLine(Collections.singletonList(step)));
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
}
