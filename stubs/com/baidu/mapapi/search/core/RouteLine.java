// Stand-in for the Baidu map SDK's RouteLine (not served by Maven Central): a route made of steps;
// its duration in seconds is the sum of its steps'.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteLine {
    private final List<RouteStep> steps;

    public RouteLine(List<RouteStep> steps) {
        this.steps = steps;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }

    public LatLng getStarting() {
        return steps.get(0).getWayPoints().get(0);
    }

    public LatLng getTerminal() {
        List<LatLng> last = steps.get(steps.size() - 1).getWayPoints();
        return last.get(last.size() - 1);
    }

    public int getDuration() {
        int duration = 0;
        for (RouteStep step : steps) {
            duration += step.getDuration();
        }
        return duration;
    }
}
