// Stand-in for the Baidu map SDK's DrivingRouteLine (not served by Maven Central; no driving search is asked for).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
    private DrivingRouteLine() {
        super(null);
    }
}
