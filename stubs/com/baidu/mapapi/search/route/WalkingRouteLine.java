// Stand-in for the Baidu Map SDK's WalkingRouteLine: a planned walking route (here one straight leg).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class WalkingRouteLine {

    /** One leg of the route. */
    public static class WalkingStep {
        private final RouteNode entrance;
        private final RouteNode exit;
        private final List<LatLng> wayPoints;
        private final String instructions;

        WalkingStep(RouteNode entrance, RouteNode exit, List<LatLng> wayPoints, String instructions) {
            this.entrance = entrance;
            this.exit = exit;
            this.wayPoints = wayPoints;
            this.instructions = instructions;
        }

        public RouteNode getEntrance() {
            return entrance;
        }

        public RouteNode getExit() {
            return exit;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        public String getInstructions() {
            return instructions;
        }
    }

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<WalkingStep> steps;
    private final int distance;

    WalkingRouteLine(RouteNode starting, RouteNode terminal, List<WalkingStep> steps, int distance) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
        this.distance = distance;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    /** Length in meters. */
    public int getDistance() {
        return distance;
    }
}
