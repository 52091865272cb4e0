/*
 * updateLocation turns one position into at most one VoiceMessage. It projects the position onto
 * the nearest path segment on its floor and moves the location markers there. It then checks for a
 * newly reached floor, and otherwise walks forward along the path to the first floor change, sharp
 * turn or the end. Each prompt's key starts as STATUS_PENDING until updateVoiceMessage stores the
 * status the caller reports. release drops the path, engine and statuses, so updateLocation
 * returns null until a call passes a new path.
 */
package com.quarovia.ipsmap.service;

import android.content.Context;

import com.sails.engine.LocationRegion;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.ListOverlay;
import com.sails.engine.overlay.Marker;
import com.sails.engine.overlay.OverlayItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the user along a route: snaps each position onto the path and tells what comes next
 * (a turn, a floor change, a new floor, the destination). A far prompt is a plain one, a near one
 * is important; each prompt keeps the status the map screen records, so it is spoken once.
 */
public class NavigationHandler {
    /**
     * NEAR is the number of metres within which a floor arrival is announced and a turn becomes
     * important. LAST is the number of metres from the end that count as arrival. TURN_ANGLE is
     * the heading change, in degrees, that counts as a turn.
     */
    static final double NEAR = 15;
    static final double LAST = 10;
    static final double TURN_ANGLE = 30;

    private SAILS sails;
    private List<SAILS.GeoNode> path;
    private final Map<String, Integer> statuses = new HashMap<>();

    public NavigationHandler(SAILS sails, List<SAILS.GeoNode> path) {
        this.sails = sails;
        this.path = path;
    }

    public VoiceMessage updateLocation(SAILS.GeoNode current, SAILS sails, List<SAILS.GeoNode> path,
                                       List<OverlayItem> myLocationOverlayItems, ListOverlay myLocationOverlay,
                                       SAILSMapView mapView, Context context, int navMode) {
        // Non-null arguments replace the stored engine and path, so callers can pass null to keep
        // the earlier ones.
        if (sails != null) this.sails = sails;
        if (path != null && !path.isEmpty()) this.path = path;
        List<SAILS.GeoNode> p = this.path;
        if (p == null || p.isEmpty() || current == null) return null;
        int n = p.size();
        // nearest point of the path's segments on the current floor
        int seg = -1;
        double best = Double.MAX_VALUE, bestT = 0;
        for (int i = 0; i < n; i++) {
            // At a floor change, next returns a itself, giving a zero-length segment; len == 0
            // then yields t = 0, which is the distance to a.
            SAILS.GeoNode a = p.get(i), b = next(p, i);
            // Segments on other floors are skipped, so a position on a floor the path never
            // touches leaves seg at -1 and returns no message.
            if (a.floornumber != current.floornumber) continue;
            // Offsets are metres from current, so current is the origin, and t is its projection
            // onto a→b, clamped to [0,1]. Example: a at (-10,5) and b at (10,5) give dx 20, len
            // 400, t = 200/400 = 0.5, and a distance of 5 m.
            double ax = x(a, current), ay = y(a, current), dx = x(b, current) - ax, dy = y(b, current) - ay;
            double len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            double d = Math.hypot(ax + t * dx, ay + t * dy);
            if (d < best) {
                best = d;
                seg = i;
                bestT = t;
            }
        }
        if (seg < 0) return null;
        SAILS.GeoNode a = p.get(seg), b = next(p, seg);
        // Interpolating in degrees with the t found in metres gives the same point, because the
        // metre conversion is linear along each axis.
        SAILS.GeoNode snapped = new SAILS.GeoNode(a.longitude + bestT * (b.longitude - a.longitude),
                a.latitude + bestT * (b.latitude - a.latitude));
        snapped.floornumber = current.floornumber;
        if (myLocationOverlayItems != null) {
            for (OverlayItem item : myLocationOverlayItems) {
                if (item instanceof Marker) ((Marker) item).setGeoPoint(new GeoPoint(snapped.latitude, snapped.longitude));
            }
        }
        // a floor of the path just reached
        if (current.floornumber != p.get(0).floornumber) {
            int first = seg;
            while (first > 0 && p.get(first - 1).floornumber == current.floornumber) first--;
            String key = VoiceMessage.TYPE_FLOOR + ":" + current.floornumber;
            if (metres(p.get(first), snapped) <= NEAR && status(key) == VoiceMessage.STATUS_PENDING) {
                String text = "您已到达" + floorDescription(current.floornumber);
                return new VoiceMessage(VoiceMessage.TYPE_FLOOR, 0, text, text, true, 0, p.get(first), key, status(key));
            }
        }
        // walk ahead to the next turn, floor change or the end
        int k = b == a ? seg : seg + 1;
        double dist = metres(snapped, p.get(k));
        // dist is the path length up to node k. For example, snapped 4 m before node k, with legs
        // of 6 m and 8 m, reaches node k+2 at dist 18.
        for (; k < n - 1; dist += metres(p.get(k), p.get(k + 1)), k++) {
            SAILS.GeoNode node = p.get(k), after = p.get(k + 1);
            int m = (int) Math.round(dist);
            // A floor change ahead is always a plain, non-important prompt naming the next floor;
            // m is the distance in metres to the last node before the change.
            if (after.floornumber != node.floornumber) {
                String floor = floorDescription(after.floornumber);
                return message(VoiceMessage.TYPE_NEXT_FLOOR, 0, "请前往" + floor, "前方" + m + "米，请前往" + floor, false, m, node);
            }
            SAILS.GeoNode before = p.get(k == 0 ? 0 : k - 1);
            // A turn needs both legs on one floor. At k 0, before is the node itself, giving a
            // zero incoming leg and angle 0, so no turn is reported there.
            if (before.floornumber != node.floornumber) continue;
            double x1 = x(node, before), y1 = y(node, before), x2 = x(after, node), y2 = y(after, node);
            // This is the signed angle from the incoming leg (before→node) to the outgoing leg
            // (node→after); positive means counter-clockwise, reported as 左转. Example: heading
            // north (0,1) then west (-1,0) gives cross 1 and dot 0, so the angle is +90.
            double angle = Math.toDegrees(Math.atan2(x1 * y2 - y1 * x2, x1 * x2 + y1 * y2));
            if (Math.abs(angle) > TURN_ANGLE) {
                String turn = angle > 0 ? "左转" : "右转";
                // A turn becomes important within NEAR metres. Because importance is part of the
                // key, the far and near prompts for one node are tracked separately, and each can
                // be reported once.
                return message(VoiceMessage.TYPE_TURN, 10, turn, "前方" + m + "米" + turn, dist <= NEAR, m, node);
            }
        }
        int m = (int) Math.round(dist);
        // With no turn or floor change left, being within LAST metres of the end gives the
        // important arrival prompt; otherwise a plain distance prompt is returned. Both are keyed
        // to the last node.
        if (dist <= LAST) return message(VoiceMessage.TYPE_LAST, 0, "到达目的地附近", "到达目的地附近", true, m, p.get(n - 1));
        return message(VoiceMessage.TYPE_LAST, 0, "前方" + m + "米到达目的地", "前方" + m + "米到达目的地", false, m, p.get(n - 1));
    }

    public void updateVoiceMessage(VoiceMessage voiceMessage) {
        // Stores the status of the item matching the message's type under the message's key. Later
        // messages with that key carry this status back to the caller.
        statuses.put(voiceMessage.key, voiceMessage.getItems().get(voiceMessage.getType()).getStatus());
    }

    public void release() {
        statuses.clear();
        path = null;
        sails = null;
    }

    private VoiceMessage message(int type, int action, String text, String voiceText, boolean important, int distance,
                                 SAILS.GeoNode node) {
        String key = type + ":" + important + ":" + node.longitude + "," + node.latitude + "," + node.floornumber;
        return new VoiceMessage(type, action, text, voiceText, important, distance, node, key, status(key));
    }

    /**
     * A key never stored counts as pending.
     */
    private int status(String key) {
        Integer s = statuses.get(key);
        return s == null ? VoiceMessage.STATUS_PENDING : s;
    }

    /**
     * A floor is matched by the floor number of its first location region. The floor's description
     * is preferred, then its name; a number matching no floor reads as the number followed by 楼.
     */
    private String floorDescription(int number) {
        for (String name : sails.getFloorNameList()) {
            List<LocationRegion> regions = sails.getLocationRegionList(name);
            if (!regions.isEmpty() && regions.get(0).getFloorNumber() == number) {
                String description = sails.getFloorDescription(name);
                return description != null ? description : name;
            }
        }
        return number + "楼";
    }

    /** The node after i on the same floor, else i itself. */
    private static SAILS.GeoNode next(List<SAILS.GeoNode> p, int i) {
        return i + 1 < p.size() && p.get(i + 1).floornumber == p.get(i).floornumber ? p.get(i + 1) : p.get(i);
    }

    /** East and north offsets in metres of a from the origin o. */
    private static double x(SAILS.GeoNode a, SAILS.GeoNode o) {
        // This is an equirectangular approximation: 111320 m per degree of longitude at the
        // equator, scaled by the cosine of the origin's latitude, and 110540 m per degree of
        // latitude. For example, 0.0001° of longitude at 30° latitude is about 9.64 m.
        return (a.longitude - o.longitude) * 111320 * Math.cos(Math.toRadians(o.latitude));
    }

    private static double y(SAILS.GeoNode a, SAILS.GeoNode o) {
        return (a.latitude - o.latitude) * 110540;
    }

    private static double metres(SAILS.GeoNode a, SAILS.GeoNode b) {
        return Math.hypot(x(a, b), y(a, b));
    }
}
