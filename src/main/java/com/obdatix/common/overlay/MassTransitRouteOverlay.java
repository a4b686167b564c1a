/*
 * Draws a public-transit route through RouteOverlay; steps with a line name get the ride colour.
 */
package com.obdatix.common.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.MassTransitRouteLine;

public class MassTransitRouteOverlay extends RouteOverlay<MassTransitRouteLine> {

    public MassTransitRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
