// Stand-in for the Baidu map SDK's MassTransitRouteLine (not served by Maven Central).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class MassTransitRouteLine extends RouteLine {
    MassTransitRouteLine(List<RouteStep> steps) {
        super(steps);
    }
}
