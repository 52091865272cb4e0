// Stand-in for the SAILS indoor positioning engine: a drawable marker at a geographic point.
package com.sails.engine.overlay;

import android.graphics.drawable.Drawable;

import com.sails.engine.core.model.GeoPoint;

public class Marker extends OverlayItem {
    private GeoPoint geoPoint;
    private final Drawable drawable;

    public Marker(GeoPoint geoPoint, Drawable drawable) {
        this.geoPoint = geoPoint;
        this.drawable = drawable;
    }

    public GeoPoint getGeoPoint() { return geoPoint; }

    public void setGeoPoint(GeoPoint geoPoint) { this.geoPoint = geoPoint; }

    public Drawable getDrawable() { return drawable; }

    /**
     * Hit test with (x, y) relative to the map view's centre. This stand-in draws no map, so a
     * marker is taken to stand at the view centre (where the view puts what it shows), drawn
     * centred on its point: a hit is |x| <= width/2 and |y| <= height/2 of the drawable (its
     * intrinsic size, else its bounds, else 48 dp square).
     */
    public boolean isInMarker(int x, int y) {
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        int h = drawable == null ? -1 : drawable.getIntrinsicHeight();
        if (w <= 0 && drawable != null) w = drawable.getBounds().width();
        if (h <= 0 && drawable != null) h = drawable.getBounds().height();
        if (w <= 0) w = (int) (48 * ScreenDensity.density);
        if (h <= 0) h = (int) (48 * ScreenDensity.density);
        return Math.abs(x) * 2 <= w && Math.abs(y) * 2 <= h;
    }
}
