// Stand-in for the Baidu map SDK's MarkerOptions (not served by Maven Central); the map view draws
// nothing, so a marker keeps only its icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private BitmapDescriptor icon;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(icon);
    }
}
