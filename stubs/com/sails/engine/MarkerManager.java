// Stand-in for the SAILS indoor positioning engine: the region markers a map view shows.
package com.sails.engine;

import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

public class MarkerManager {
    final Map<LocationRegion, Drawable> regionMarkers = new LinkedHashMap<LocationRegion, Drawable>();
    private final SAILSMapView mapView;

    MarkerManager(SAILSMapView mapView) {
        this.mapView = mapView;
    }

    /** Shows the drawable at the region (one marker per region; a new drawable replaces it). */
    public void setLocationRegionMarker(LocationRegion region, Drawable drawable) {
        regionMarkers.put(region, drawable);
        mapView.invalidate();
    }

    public void clear() {
        regionMarkers.clear();
        mapView.invalidate();
    }
}
