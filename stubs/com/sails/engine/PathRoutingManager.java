// Stand-in for the SAILS indoor positioning engine: routes on the building's floors (straight
// segments; between floors through each floor's "transfer" region).
package com.sails.engine;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class PathRoutingManager {
    /** As start (or target): the engine's current fix. */
    public static final LocationRegion MY_LOCATION = new LocationRegion("我的位置", "my_location", null, 0, 0, 0);
    /** A fed position farther than this from the route's part on its floor has left the route. */
    static final double OFF_ROUTE_METRES = 10;

    /** Listener calls come on the main looper. */
    public interface OnRoutingUpdateListener {
        void onRouteSuccess();
        void onRouteFail();
        void onPathDrawFinish();
        void onTotalDistanceRefresh(int distance);
        void onReachNearestTransferDistanceRefresh(int distance, int transferToFloorType);
        void onArrived(LocationRegion region);
        void onSwitchFloorInfoRefresh(List<SwitchFloorInfo> switchFloorInfos, int minimumToNextTransfer);
        void onPathRearranged();
    }

    /** One floor change of the route: at node (the transfer point) from fromFloor to toFloor. */
    public static class SwitchFloorInfo {
        public String fromFloor;
        public String toFloor;
        public SAILS.GeoNode node;
    }

    private final SAILSMapView mapView;
    private final Paint pathPaint = new Paint();
    private final Paint pathStrokePaint = new Paint();
    private int routeMode;
    private boolean crossable;
    private LocationRegion start, target;
    private OnRoutingUpdateListener listener;
    private List<SAILS.GeoNode> path;
    private SAILS engine;
    private boolean arrived;

    PathRoutingManager(SAILSMapView mapView) {
        this.mapView = mapView;
    }

    public Paint getPathPaint() { return pathPaint; }

    public Paint getPathStrokePaint() { return pathStrokePaint; }

    public void setRouteMode(int routeMode) { this.routeMode = routeMode; }

    public int getRouteMode() { return routeMode; }

    /** Kept only: routes here are straight segments that cross regions anyway. */
    public void locationRegionCrossable(boolean crossable) { this.crossable = crossable; }

    public void setStartRegion(LocationRegion start) { this.start = start; }

    public void setTargetRegion(LocationRegion target) { this.target = target; }

    public void setOnRoutingUpdateListener(OnRoutingUpdateListener listener) { this.listener = listener; }

    /**
     * Makes the route from start to target: onRouteSuccess, onTotalDistanceRefresh(metres) and, for
     * a route between floors, onSwitchFloorInfoRefresh(changes, metres to the first transfer) - or
     * onRouteFail (no start, target, building or fix). While enabled, each location feed re-makes
     * a MY_LOCATION route (onRouteSuccess if it had failed), refreshes the distance and, within 3 m
     * of the target on its floor, calls onArrived(target) once; a feed off the route calls
     * onPathRearranged and keeps the route.
     */
    public void enableHandler() {
        disableHandler();
        engine = mapView.sails;
        if (engine != null) engine.routers.add(this);
        arrived = false;
        path = makePath();
        mapView.invalidate();
        final List<SAILS.GeoNode> p = path;
        final SAILS s = engine;
        SAILS.post(() -> {
            if (listener == null) return;
            if (p == null) {
                listener.onRouteFail();
                return;
            }
            listener.onRouteSuccess();
            listener.onTotalDistanceRefresh((int) Math.round(SAILS.length(p)));
            List<SwitchFloorInfo> switches = new ArrayList<SwitchFloorInfo>();
            for (int i = 1; i < p.size(); i++) {
                if (p.get(i).floornumber == p.get(i - 1).floornumber) continue;
                SwitchFloorInfo info = new SwitchFloorInfo();
                info.fromFloor = s.floorNameOf(p.get(i - 1).floornumber);
                info.toFloor = s.floorNameOf(p.get(i).floornumber);
                info.node = p.get(i - 1);
                switches.add(info);
            }
            if (!switches.isEmpty())
                listener.onSwitchFloorInfoRefresh(switches, (int) Math.round(SAILS.length(p.subList(0, 2))));
        });
    }

    /** Stops following the position and drops the route. */
    public void disableHandler() {
        if (engine != null) engine.routers.remove(this);
        engine = null;
        path = null;
        mapView.invalidate();
    }

    /** Every node of the route, null without one. */
    public List<SAILS.GeoNode> getCurrentAllPathNodes() { return path; }

    /** The route's nodes on the floor the map view shows. */
    public List<SAILS.GeoNode> getCurrentFloorRoutingPathNodes() {
        List<SAILS.GeoNode> nodes = new ArrayList<SAILS.GeoNode>();
        if (path == null || mapView.sails == null || mapView.getCurrentBrowseFloorName() == null) return nodes;
        int floorNumber = mapView.sails.floorNumberOf(mapView.getCurrentBrowseFloorName());
        for (SAILS.GeoNode node : path)
            if (node.floornumber == floorNumber) nodes.add(node);
        return nodes;
    }

    /** Called by the engine on the main looper after each location feed. */
    void onLocationFed() {
        if (engine == null || listener == null || (start != MY_LOCATION && target != MY_LOCATION) || !engine.isLocationFix())
            return;
        if (path != null && offRoute(path, engine.getLongitude(), engine.getLatitude(), engine.getFloorNumber())) {
            listener.onPathRearranged();
            return;
        }
        List<SAILS.GeoNode> p = makePath();
        if (p == null) return;
        boolean failedBefore = path == null;
        path = p;
        mapView.invalidate();
        if (failedBefore) listener.onRouteSuccess();
        listener.onTotalDistanceRefresh((int) Math.round(SAILS.length(p)));
        if (!arrived && start == MY_LOCATION && engine.getFloorNumber() == target.getFloorNumber()
                && SAILS.distance(engine.getLongitude(), engine.getLatitude(), target.longitude, target.latitude) <= 3) {
            arrived = true;
            listener.onArrived(target);
        }
    }

    /** No segment of the path on that floor comes within OFF_ROUTE_METRES of the point. */
    private static boolean offRoute(List<SAILS.GeoNode> path, double lon, double lat, int floor) {
        double k = Math.cos(Math.toRadians(lat)); // a degree of longitude is shorter than one of latitude
        for (int i = 1; i < path.size(); i++) {
            SAILS.GeoNode a = path.get(i - 1), b = path.get(i);
            if (a.floornumber != floor || b.floornumber != floor) continue;
            double dx = (b.longitude - a.longitude) * k, dy = b.latitude - a.latitude, squared = dx * dx + dy * dy;
            double t = squared == 0 ? 0 : Math.max(0, Math.min(1, ((lon - a.longitude) * k * dx + (lat - a.latitude) * dy) / squared));
            if (SAILS.distance(lon, lat, a.longitude + t * (b.longitude - a.longitude), a.latitude + t * dy) <= OFF_ROUTE_METRES)
                return false;
        }
        return true;
    }

    private List<SAILS.GeoNode> makePath() {
        SAILS s = mapView.sails;
        if (s == null || start == null || target == null) return null;
        SAILS.GeoNode from = place(s, start), to = place(s, target);
        if (from == null || to == null) return null;
        return s.route(from.longitude, from.latitude, from.floornumber, to.longitude, to.latitude, to.floornumber);
    }

    private static SAILS.GeoNode place(SAILS s, LocationRegion region) {
        if (region == MY_LOCATION && !s.isLocationFix()) return null;
        SAILS.GeoNode node = region == MY_LOCATION ? new SAILS.GeoNode(s.getLongitude(), s.getLatitude())
                : new SAILS.GeoNode(region.longitude, region.latitude);
        node.floornumber = region == MY_LOCATION ? s.getFloorNumber() : region.getFloorNumber();
        return node;
    }
}
