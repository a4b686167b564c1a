// Stand-in for the Baidu map SDK's RouteStep (not served by Maven Central): one leg of a route; the
// line name is null for a leg on foot or by bike.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class RouteStep {
    private final String lineName;
    private final List<LatLng> wayPoints;
    private final int distance;
    private final int duration;

    public RouteStep(String lineName, List<LatLng> wayPoints, int distance, int duration) {
        this.lineName = lineName;
        this.wayPoints = wayPoints;
        this.distance = distance;
        this.duration = duration;
    }

    public String getLineName() {
        return lineName;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
