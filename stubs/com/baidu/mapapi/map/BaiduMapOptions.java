// Stand-in for the Baidu map SDK's BaiduMapOptions (not served by Maven Central): the options a MapView
// is created with.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
