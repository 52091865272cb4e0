/*
 * Handles taps on the SAILS map view. A tap on the virtual marker switches mode, and a tap on a
 * floor-switch marker loads the floor that marker's data names. Tap positions are shifted to be
 * relative to the view's center, and isInMarker is called with those values. Floor-switch data
 * lists and marker lists are paired by index. First-floor pairs are checked before last-floor
 * pairs, and the first hit wins. After a floor loads, a task posted 500 ms later calls
 * fitRouteOnScreen to frame that floor's route.
 */
package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.quarovia.ipsmap.service.FloorSwitchData;
import com.quarovia.location.ipsmap.utils.DensityUtils;
import com.quarovia.location.ipsmap.utils.L;
import com.sails.engine.SAILSMapView;

class MapTapListener implements SAILSMapView.OnMapClickListener {
    final IpsMapActivity activity;

    MapTapListener(IpsMapActivity activity) {
        this.activity = activity;
    }


    public boolean onClick(int x, int y) {
        // Example: on a view 1080 px wide, x = 540 gives tapXInMap = 0 and x = 100 gives -440.
        int tapXInMap = x - activity.sailsMapView.getWidth() / 2; // convert tap coordinates relative to the map view's center point
        int tapYInMap = y - activity.sailsMapView.getHeight() / 2; // convert tap coordinates relative to the map view's center point
        activity.sailsMapView.getCurrentBrowseFloorName();
        if (activity.virtualMarker != null && activity.virtualMarker.isInMarker(tapXInMap, tapYInMap)) {
            activity.onClickChangeMode();
            return true;
        } else {
            // Pairs are matched by index, so both lists must have the same length. If either list
            // is null or the sizes differ, the first-floor markers are skipped entirely and the
            // last-floor check still runs.
            if ((activity.currentFloorFirstData != null) && (activity.switchMarkerFirstList != null) && (activity.currentFloorFirstData.size() == activity.switchMarkerFirstList.size())) {

                for (int k = 0; k < activity.currentFloorFirstData.size(); k++) {
                    FloorSwitchData floorSwitchSyncData = activity.currentFloorFirstData.get(k);
                    // Entries with no data or no first floor are skipped, as is any marker not
                    // under the tap.
                    if ((floorSwitchSyncData == null) || (floorSwitchSyncData.getFirstFloor() == null) || (!activity.switchMarkerFirstList.get(k).isInMarker(tapXInMap, tapYInMap)))
                        continue;
                    L.e("ddd", "marker First");
                    // Keeps the floor wheel picker in step with the floor that loadFloorMap shows.
                    activity.wheelPicker.setSelectedItemPosition(activity.getPositionByFloorName(floorSwitchSyncData.getFirstFloor()));
                    activity.sailsMapView.loadFloorMap(floorSwitchSyncData.getFirstFloor());
                    // fit the route of the newly loaded floor into the screen
                    new Handler().postDelayed(FitRouteTask.create(this), 500L);
                    return true;

                }
            }
            // A mismatch here ends the handler with false, since no other markers are left to
            // test.
            if ((activity.currentFloorLastData == null) || (activity.switchMarkerLastList == null) || (activity.currentFloorLastData.size() != activity.switchMarkerLastList.size())) {
                return false;
            }
            for (int j = 0; j < activity.currentFloorLastData.size(); j++) {
                FloorSwitchData floorSwitchSyncData = activity.currentFloorLastData.get(j);
                if ((floorSwitchSyncData == null) || (floorSwitchSyncData.getLastFloor() == null) || (!activity.switchMarkerLastList.get(j).isInMarker(tapXInMap, tapYInMap)))
                    continue;
                L.e("ddd", "marker last");
                activity.wheelPicker.setSelectedItemPosition(activity.getPositionByFloorName(floorSwitchSyncData.getLastFloor()));
                activity.sailsMapView.loadFloorMap(floorSwitchSyncData.getLastFloor());
                // fit the route of the newly loaded floor into the screen
                new Handler().postDelayed(FitRouteTask.create(this), 500L);
                return true;
            }
        }
        return false;
    }

    void fitRouteOnScreen() {
        // Switches to GENERAL mode before autoSetMapZoomAndView computes zoom and center from the
        // current floor's path nodes.
        activity.sailsMapView.setMode(SAILSMapView.GENERAL);
        // The route is fitted into the screen width minus 160 dp. Example: a 1080 px screen at
        // density 3 gives 1080 - 480 = 600 px.
        int viewWidth = DensityUtils.getScreenWidth(activity.context) - DensityUtils.dp2px(activity.context, 160.0F);
        activity.sailsMapView.autoSetMapZoomAndView(activity.pathRoutingManager.getCurrentFloorRoutingPathNodes(), viewWidth);
        // After the route is framed, rotation is set back to the project's angle.
        activity.sailsMapView.setRotationAngle((float) activity.project.getAngle());
    }
}
