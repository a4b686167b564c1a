// Stand-in for the Baidu map SDK's Marker (not served by Maven Central): an icon on the map.
package com.baidu.mapapi.map;

public class Marker extends Overlay {
    private final BitmapDescriptor icon;

    Marker(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
