// Stand-in for the Baidu map SDK's RoutePlanSearch (not served by Maven Central): works out routes
// between the two points from their distance instead of a road network. Walking and biking follow
// the two sides of a right angle (east-west, then north-south) at 1.2 m/s and 4 m/s; transit offers
// a bus plan, a metro plan and, from 5 km on, a bus-to-metro plan, with walks to and from the stops.
// Points outside China, walks over 50 km and rides over 100 km answer RESULT_NOT_FOUND.
// The result comes on the main thread, as with the SDK.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2, BIKE_SPEED = 4, BUS_SPEED = 5.5, METRO_SPEED = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        WalkingRouteResult result = new WalkingRouteResult();
        List<RouteStep> steps = sideSteps(option.from, option.to, WALK_SPEED, 50000);
        if (steps == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.routeLines.add(new WalkingRouteLine(steps));
        }
        deliver(() -> listener.onGetWalkingRouteResult(result));
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        BikingRouteResult result = new BikingRouteResult();
        List<RouteStep> steps = sideSteps(option.from, option.to, BIKE_SPEED, 100000);
        if (steps == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.routeLines.add(new BikingRouteLine(steps));
        }
        deliver(() -> listener.onGetBikingRouteResult(result));
        return true;
    }

    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        MassTransitRouteResult result = new MassTransitRouteResult();
        if (!served(option.from) || !served(option.to)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            LatLng a = option.from.location, b = option.to.location;
            // Line numbers follow from the two points, so the same trip gets the same lines.
            long seed = Math.abs(Math.round(a.latitude * 100) * 31 + Math.round(b.longitude * 100));
            String bus = (1 + seed % 300) + "路";
            String metro = "地铁" + (1 + seed % 12) + "号线";
            LatLng board = along(a, b, 0.1), alight = along(a, b, 0.9), change = along(a, b, 0.5);
            result.routeLines.add(new MassTransitRouteLine(Arrays.asList(walk(a, board),
                    ride(bus, board, alight, BUS_SPEED, 800), walk(alight, b))));
            result.routeLines.add(new MassTransitRouteLine(Arrays.asList(walk(a, board),
                    ride(metro, board, alight, METRO_SPEED, 1500), walk(alight, b))));
            if (DistanceUtil.getDistance(a, b) >= 5000) {
                result.routeLines.add(new MassTransitRouteLine(Arrays.asList(walk(a, board),
                        ride(bus, board, change, BUS_SPEED, 800), ride(metro, change, alight, METRO_SPEED, 1500), walk(alight, b))));
            }
        }
        deliver(() -> listener.onGetMassTransitRouteResult(result));
        return true;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    private void deliver(Runnable call) {
        handler.post(() -> {
            if (listener != null) {
                call.run();
            }
        });
    }

    private static boolean served(PlanNode node) {
        return node != null && node.location != null && node.location.latitude > 3.86 && node.location.latitude < 53.55
                && node.location.longitude > 73.66 && node.location.longitude < 135.05;
    }

    /** East-west then north-south legs, or null when there is no route of at most maxMetres. */
    private static List<RouteStep> sideSteps(PlanNode from, PlanNode to, double speed, double maxMetres) {
        if (!served(from) || !served(to)) {
            return null;
        }
        LatLng a = from.location, b = to.location, corner = new LatLng(a.latitude, b.longitude);
        int across = (int) Math.round(DistanceUtil.getDistance(a, corner));
        int up = (int) Math.round(DistanceUtil.getDistance(corner, b));
        if (across + up > maxMetres) {
            return null;
        }
        List<RouteStep> steps = new ArrayList<>();
        if (across > 0 || up == 0) {
            steps.add(new RouteStep(null, Arrays.asList(a, corner), across, (int) Math.round(across / speed)));
        }
        if (up > 0) {
            steps.add(new RouteStep(null, Arrays.asList(corner, b), up, (int) Math.round(up / speed)));
        }
        return steps;
    }

    private static LatLng along(LatLng a, LatLng b, double fraction) {
        return new LatLng(a.latitude + (b.latitude - a.latitude) * fraction, a.longitude + (b.longitude - a.longitude) * fraction);
    }

    private static RouteStep walk(LatLng a, LatLng b) {
        int metres = (int) Math.round(DistanceUtil.getDistance(a, b));
        return new RouteStep(null, Arrays.asList(a, b), metres, (int) Math.round(metres / WALK_SPEED));
    }

    /** A ride winds 1.2 times the straight distance; the wait is one stop's ride (stopMetres). */
    private static RouteStep ride(String line, LatLng a, LatLng b, double speed, int stopMetres) {
        int metres = (int) Math.round(DistanceUtil.getDistance(a, b) * 1.2);
        return new RouteStep(line, Arrays.asList(a, b), metres, (int) Math.round((metres + stopMetres) / speed));
    }
}
