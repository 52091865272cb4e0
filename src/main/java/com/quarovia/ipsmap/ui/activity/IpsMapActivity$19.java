package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.quarovia.ipsmap.service.FloorSwitchData;
import com.quarovia.location.ipsmap.utils.DensityUtils;
import com.quarovia.location.ipsmap.utils.L;
import com.sails.engine.SAILSMapView;
import com.sails.engine.overlay.Marker;

/**
 * Map tap handler. Returns true when the tap hits the virtual marker or a floor-switch marker, and
 * false otherwise.
 */
class IpsMapActivity$19 implements SAILSMapView.OnMapClickListener {
    final IpsMapActivity this$0;

    IpsMapActivity$19(IpsMapActivity paramIpsMapActivity) {
        this.this$0 = paramIpsMapActivity;
    }


    public boolean onClick(int paramInt1, int paramInt2) {
        int i = 0;
        // Marker hit tests use coordinates relative to the view center. For example, a tap at
        // (540, 960) on a 1080x1920 view becomes (0, 0).
        int tapXInMap = paramInt1 - this.this$0.sailsMapView.getWidth() / 2; // convert tap coordinates relative to the map view's center point
        int tapYInMap = paramInt2 - this.this$0.sailsMapView.getHeight() / 2; // convert tap coordinates relative to the map view's center point
        this.this$0.sailsMapView.getCurrentBrowseFloorName();
        if (this.this$0.virtualMarker != null && this.this$0.virtualMarker.isInMarker(tapXInMap, tapYInMap)) {
            this.this$0.onClickChangeMode();
            i = 1;
        } else {
            // Data and markers are paired by index, so they are searched only when both lists
            // exist and have the same size. Null entries and entries without a target floor are
            // skipped.
            if ((this.this$0.currentFloorFirstData != null) && (this.this$0.switchMarkerFirstList != null) && (this.this$0.currentFloorFirstData.size() == this.this$0.switchMarkerFirstList.size())) {

                // The first matching marker wins; the picker and the loaded floor both move to its
                // target floor.
                for (int k = 0; k < this.this$0.currentFloorFirstData.size(); k++) {
                    FloorSwitchData floorSwitchSyncData = (FloorSwitchData) this.this$0.currentFloorFirstData.get(k);
                    if ((floorSwitchSyncData == null) || (floorSwitchSyncData.getFirstFloor() == null) || (!((Marker) this.this$0.switchMarkerFirstList.get(k)).isInMarker(tapXInMap, tapYInMap)))
                        continue;
                    L.e("ddd", "marker First");
                    this.this$0.wheelPicker.setSelectedItemPosition(this.this$0.getPositionByFloorName(floorSwitchSyncData.getFirstFloor()));
                    this.this$0.sailsMapView.loadFloorMap(floorSwitchSyncData.getFirstFloor());
                    // fit the route of the newly loaded floor into the screen
                    new Handler().postDelayed(MapTask19a.create(this), 500L);
                    return true;

                }
            }
            // A missing or mismatched last-floor list ends the tap with false, even after the
            // first-floor list was searched.
            if ((this.this$0.currentFloorLastData == null) || (this.this$0.switchMarkerLastList == null) || (this.this$0.currentFloorLastData.size() != this.this$0.switchMarkerLastList.size())) {
                return false;
            }
            for (int j = 0; j < this.this$0.currentFloorLastData.size(); j++) {
                FloorSwitchData floorSwitchSyncData = (FloorSwitchData) this.this$0.currentFloorLastData.get(j);
                if ((floorSwitchSyncData == null) || (floorSwitchSyncData.getLastFloor() == null) || (!((Marker) this.this$0.switchMarkerLastList.get(j)).isInMarker(tapXInMap, tapYInMap)))
                    continue;
                L.e("ddd", "marker last");
                this.this$0.wheelPicker.setSelectedItemPosition(this.this$0.getPositionByFloorName(floorSwitchSyncData.getLastFloor()));
                this.this$0.sailsMapView.loadFloorMap(floorSwitchSyncData.getLastFloor());
                // fit the route of the newly loaded floor into the screen
                new Handler().postDelayed(MapTask19b.create(this), 500L);
                return true;
            }
        }
        // Only a hit on the virtual marker reaches here as true.
        return i == 1;
    }

    private void fitRouteOnScreen() {
        this.this$0.sailsMapView.setMode(SAILSMapView.GENERAL);
        // The route fits into the screen width minus 160 dp. For example, 1080 px
        // minus 480 px at density 3 gives 600 px.
        int viewWidth = DensityUtils.getScreenWidth(this.this$0.context) - DensityUtils.dp2px(this.this$0.context, 160.0F);
        this.this$0.sailsMapView.autoSetMapZoomAndView(this.this$0.pathRoutingManager.getCurrentFloorRoutingPathNodes(), viewWidth);
        this.this$0.sailsMapView.setRotationAngle((float) this.this$0.project.getAngle());
    }

    static void access$9300(IpsMapActivity$19 outer) {
        outer.fitRouteOnScreen();
    }

    static void access$10800(IpsMapActivity$19 outer) {
        outer.fitRouteOnScreen();
    }
}
