// Stand-in for the Baidu map SDK's BaiduMapOptions (not served by Maven Central): the options a MapView
// is created with; the stand-in map view has no zoom controls to turn off.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }
}
