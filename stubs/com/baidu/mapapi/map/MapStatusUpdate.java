// Stand-in for the Baidu map SDK's MapStatusUpdate (not served by Maven Central): works out the status
// the map moves to, from a given status or from a box to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdate {
    private final MapStatus status;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current) {
        if (status != null) {
            return new MapStatus(status.target != null ? status.target : current.target, status.zoom);
        }
        // Level z shows about 360 / 2^z degrees across the screen (levels 3 to 21).
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = span <= 0 ? 21 : (float) Math.floor(Math.log(360 / span) / Math.log(2));
        return new MapStatus(bounds.getCenter(), Math.max(3, Math.min(21, zoom)));
    }
}
