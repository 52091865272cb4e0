package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.quarovia.location.ipsmap.utils.L;
import com.sails.engine.SAILSMapView;

/**
 * Keeps the floor picker and currentViewFloor in step with the floor shown on the map.
 */
class IpsMapActivity$20 implements SAILSMapView.OnFloorChangedListener {
    final IpsMapActivity this$0;

    IpsMapActivity$20(IpsMapActivity paramIpsMapActivity) {
        this.this$0 = paramIpsMapActivity;
    }

    public void onFloorChangedBefore(String paramString) {
        L.e("change", "s =" + paramString);
    }

    public void onFloorChangedAfter(String paramString) {
        this.this$0.wheelPicker.setSelectedItemPosition(this.this$0.getPositionByFloorName(paramString));
        L.e("change", "sails.onFloorChangedAfter");
        this.this$0.currentViewFloor = paramString;
        this.this$0.showMyLocationChangeAnimation();
        // The car marker is drawn only in navStatus 0 or 1. In 3, 4 or 5 the route markers are
        // redrawn 500 ms later, and only when both start and target regions are set.
        if ((this.this$0.navStatus == 0) || (this.this$0.navStatus == 1))
            this.this$0.showCarMarker();
        if ((this.this$0.navStatus == 3) || (this.this$0.navStatus == 4) || (this.this$0.navStatus == 5))
            if ((this.this$0.startRegion != null) && (this.this$0.targetRegion != null))
                new Handler().postDelayed(MapTask20.create(this), 500L);
    }

    private void redrawRouteMarkers() {
        this.this$0.showMarkerAfterPathRoute();
    }

    static void access$9300(IpsMapActivity$20 outer) {
        outer.redrawRouteMarkers();
    }
}
