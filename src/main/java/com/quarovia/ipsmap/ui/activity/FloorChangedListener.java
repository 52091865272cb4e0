/*
 * Reacts to the map view's floor changes for IpsMapActivity, reading and writing its fields
 * directly. Before a change it only logs the floor name. After a change it moves the floor picker,
 * records the viewed floor and replays the location animation, then redraws either the car marker
 * or the route markers, depending on navStatus.
 */
package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.quarovia.location.ipsmap.utils.L;
import com.sails.engine.SAILSMapView;

class FloorChangedListener implements SAILSMapView.OnFloorChangedListener {
    final IpsMapActivity activity;

    FloorChangedListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public void onFloorChangedBefore(String floorName) {
        L.e("change", "s =" + floorName);
    }

    public void onFloorChangedAfter(String floorName) {
        activity.wheelPicker.setSelectedItemPosition(activity.getPositionByFloorName(floorName));
        L.e("change", "sails.onFloorChangedAfter");
        activity.currentViewFloor = floorName;
        activity.showMyLocationChangeAnimation();
        if ((activity.navStatus == 0) || (activity.navStatus == 1))
            activity.showCarMarker();
        // In navStatus 3, 4 or 5, with both start and target regions set, the redraw is posted 500
        // ms later on a Handler bound to the calling thread's looper, so it runs after this
        // callback has returned.
        if ((activity.navStatus == 3) || (activity.navStatus == 4) || (activity.navStatus == 5))
            if ((activity.startRegion != null) && (activity.targetRegion != null))
                new Handler().postDelayed(RedrawRouteMarkersTask.create(this), 500L);
    }

    void redrawRouteMarkers() {
        activity.showMarkerAfterPathRoute();
    }
}
