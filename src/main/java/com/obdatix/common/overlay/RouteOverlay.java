/*
 * Draws one route on a Baidu map: setData stores the route, addToMap draws it, and zoomToSpan fits
 * the camera to it. Every object added to the map is kept in overlays, which onMarkerClick checks
 * to claim taps on this route's own markers. With no route set, drawing and zooming do nothing.
 */
package com.obdatix.common.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.bridatro.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层：起点和终点标记，每一段一条折线（步行灰色，乘车绿色）
 */
public abstract class RouteOverlay<T extends RouteLine> implements BaiduMap.OnMarkerClickListener {
    private static final int WALK_COLOR = 0xFF888888;
    private static final int RIDE_COLOR = 0xFF00C68F;

    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<>();
    private T routeLine;

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(T routeLine) {
        this.routeLine = routeLine;
    }

    /**
     * Subclasses may override the two marker icons; the base uses route_start and route_end.
     */
    public BitmapDescriptor getStartMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.route_start);
    }

    public BitmapDescriptor getTerminalMarker() {
        return BitmapDescriptorFactory.fromResource(R.drawable.route_end);
    }

    public void addToMap() {
        if (routeLine == null) {
            return;
        }
        // Order is start marker, one polyline per step, then terminal marker; each call adds a
        // fresh set alongside any drawn before.
        overlays.add(baiduMap.addOverlay(new MarkerOptions().icon(getStartMarker()).position(routeLine.getStarting())));
        for (RouteStep step : routeLine.getAllStep()) {
            // A step without a line name is drawn as walking in grey, one with a name as a ride in
            // green; every line has width 10.
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(step.getWayPoints()).width(10)
                    .color(step.getLineName() == null ? WALK_COLOR : RIDE_COLOR)));
        }
        overlays.add(baiduMap.addOverlay(new MarkerOptions().icon(getTerminalMarker()).position(routeLine.getTerminal())));
    }

    /**
     * 缩放地图使整条路线可见
     */
    public void zoomToSpan() {
        if (routeLine == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Bounds cover every waypoint of every step; the start and terminal points count only if
        // they are also waypoints.
        for (RouteStep step : routeLine.getAllStep()) {
            for (LatLng point : step.getWayPoints()) {
                builder.include(point);
            }
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * 点击本路线的标记时消费该事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // True only for a marker this overlay added; any other marker is left to other listeners.
        return overlays.contains(marker);
    }
}
