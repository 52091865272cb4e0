// Stand-in for the SAILS indoor positioning engine: the map view (keeps the browsed floor, zoom,
// rotation, routes and markers; draws no map).
package com.sails.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.ListOverlay;

import java.util.ArrayList;
import java.util.List;

public class SAILSMapView extends View {
    public static final int GENERAL = 0;
    public static final int LOCATION_CENTER_LOCK = 1;
    public static final int FOLLOW_PHONE_HEADING = 2;

    public interface OnMapClickListener {
        boolean onClick(int x, int y);
    }

    /** Both calls get the floor being loaded. */
    public interface OnFloorChangedListener {
        void onFloorChangedBefore(String floorName);
        void onFloorChangedAfter(String floorName);
    }

    public static class MapViewPosition {
        private float zoomLevel = 18;

        public float getZoomLevel() { return zoomLevel; }

        public void setZoomLevel(float zoomLevel) { this.zoomLevel = zoomLevel; }
    }

    SAILS sails;
    private int mode = GENERAL;
    private String browseFloor;
    private float rotationAngle;
    private boolean locatorMarkerVisible;
    private final MapViewPosition position = new MapViewPosition();
    private final PathRoutingManager routingManager = new PathRoutingManager(this);
    private final MarkerManager markerManager = new MarkerManager(this);
    private final List<ListOverlay> overlays = new ArrayList<ListOverlay>();
    private OnMapClickListener mapClickListener;
    private OnFloorChangedListener floorChangedListener;

    public SAILSMapView(Context context) { super(context); }

    public void setSAILSEngine(SAILS sails) { this.sails = sails; }

    public void setMode(int mode) { this.mode = mode; }

    public boolean isCenterLock() { return (mode & LOCATION_CENTER_LOCK) != 0; }

    /** Inside the building's bounds. */
    public boolean isInMap(GeoPoint point) { return sails != null && sails.inBounds(point.longitude, point.latitude); }

    /** Shows a floor of the building; a floor it lacks, or the one already shown, changes nothing. */
    public void loadFloorMap(String floorName) {
        if (sails == null || !sails.getFloorNameList().contains(floorName) || floorName.equals(browseFloor)) return;
        if (floorChangedListener != null) floorChangedListener.onFloorChangedBefore(floorName);
        browseFloor = floorName;
        invalidate();
        if (floorChangedListener != null) floorChangedListener.onFloorChangedAfter(floorName);
    }

    public String getCurrentBrowseFloorName() { return browseFloor; }

    public void loadCurrentLocationFloorMap() {
        if (sails != null && sails.isLocationFix()) loadFloorMap(sails.getFloor());
    }

    public MapViewPosition getMapViewPosition() { return position; }

    /**
     * Centres on the nodes and picks the zoom at which their extent fills widthPx pixels
     * (256-pixel tiles scaled by the density; zoom kept within 15..22).
     */
    public void autoSetMapZoomAndView(List<SAILS.GeoNode> nodes, int widthPx) {
        if (nodes == null || nodes.isEmpty() || widthPx <= 0) return;
        double w = 180, e = -180, s = 90, n = -90;
        for (SAILS.GeoNode node : nodes) {
            w = Math.min(w, node.longitude);
            e = Math.max(e, node.longitude);
            s = Math.min(s, node.latitude);
            n = Math.max(n, node.latitude);
        }
        double lat = (s + n) / 2;
        double span = Math.max(1, Math.max(SAILS.distance(w, lat, e, lat), SAILS.distance(w, s, w, n)));
        double metresPerPx = span / widthPx;
        double zoom = Math.log(156543.03392 * Math.cos(Math.toRadians(lat)) / (metresPerPx * getResources().getDisplayMetrics().density)) / Math.log(2);
        position.zoomLevel = (float) Math.max(15, Math.min(22, zoom));
        invalidate();
    }

    public void setAnimatingToRotationAngle(float angle) { setRotationAngle(angle); }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    public void setAnimationToZoom(float zoom) {
        position.setZoomLevel(zoom);
        invalidate();
    }

    public void setLocatorMarkerVisible(boolean visible) {
        this.locatorMarkerVisible = visible;
        invalidate();
    }

    public PathRoutingManager getRoutingManager() { return routingManager; }

    public MarkerManager getMarkerManager() { return markerManager; }

    /** Overlays shown over the map, e.g. a ListOverlay with the my-location marker. */
    public List<ListOverlay> getOverlays() { return overlays; }

    public void setOnMapClickListener(OnMapClickListener listener) { this.mapClickListener = listener; }

    public void setOnFloorChangedListener(OnFloorChangedListener listener) { this.floorChangedListener = listener; }

    /** A tap (finger lifted) goes to the click listener with the view coordinates. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && mapClickListener != null)
            mapClickListener.onClick((int) event.getX(), (int) event.getY());
        return true;
    }
}
