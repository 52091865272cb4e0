/*
 * Handles each location update from the SAILS engine for IpsMapActivity, reading and writing many
 * of the activity's fields directly. OnLocationChange works in stages: a region-change animation
 * and a periodic parking check, re-centring the map on the user's floor, then first-fix setup (map
 * mode, zoom, floor picker, my-location dialog, start point). With no fix yet, it instead shows a
 * searching-signal banner that is hidden ten seconds later. The other methods are the targets of
 * the click, state and delayed-task wrappers created here. The first-fix block clears
 * isFirstLocationFix, and so does hideSearchingSignal, so that block runs at most once until the
 * flag is set again.
 */
package com.quarovia.ipsmap.ui.activity;

import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;

import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.ui.widget.ConfirmDialog;
import com.quarovia.ipsmap.ui.widget.MyLocationDialog;
import com.quarovia.ipsmap.ui.widget.ShareDialog;
import com.quarovia.location.ipsmap.utils.Constants;
import com.quarovia.location.ipsmap.utils.IpsUtils;
import com.quarovia.location.ipsmap.utils.MixpanelEvent;
import com.quarovia.location.ipsmap.utils.T;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;

class LocationChangeListener implements SAILS.OnLocationChangeEventListener {
    /**
     * The last non-null building region seen. It is null until a fix lands inside a region, and an
     * update with no region keeps the previous value.
     */
    LocationRegion lastLocationRegion;
    final IpsMapActivity activity;

    LocationChangeListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public void OnLocationChange() {
        if (activity.isLocationFix()) {
            LocationRegion region = activity.sails.getCurrentInBuildingName();
            // On the first fix the animation plays whenever a region is known, without comparing
            // labels. A null region plays nothing.
            if ((activity.isFirstLocationFix) && (region != null)) {
                activity.showFloorChangeAnimation();
            } else if (((this.lastLocationRegion != null) && (region != null) && (!this.lastLocationRegion.label.equals(region.label)))
                    || ((this.lastLocationRegion == null) && (region != null))) {
                // the building region changed since the last fix
                activity.showFloorChangeAnimation();
            }
            if (region != null)
                this.lastLocationRegion = region;
            // Only fixed updates advance the counter, so the parking check runs on fixed updates
            // 29, 58 and so on, and the counter goes back to 0 each time.
            activity.scanCarCheckTime += 1;
            // the parking state is checked again every 29 location updates
            if (activity.scanCarCheckTime == 29) {
                activity.scanCarCheckTime = 0;
                // Both branches need navStatus 0 and no location sharing. With no stop recorded,
                // the stop-car button appears only if the engine reports a parking area at the
                // current position. With a stop recorded, the find-car button, the repunch clock
                // and the car marker are shown.
                if ((!activity.carCheckDatas.getFinish()) && (!activity.carCheckDatas.isHasStop()) && (activity.navStatus == 0) && (!activity.isLocationSharing)) {
                    if (activity.sails.isInParkingArea(activity.sails.getLongitude(), activity.sails.getLatitude(), activity.sails.getFloor()) != null) {
                        activity.ivFindOrStopCar.setImageResource(R.drawable.ipsmap_stop_car);
                        activity.ivRepunchClock.setVisibility(View.GONE);
                        activity.ivFindOrStopCar.setVisibility(View.VISIBLE);
                    }
                } else if ((!activity.carCheckDatas.getFinish()) && (activity.carCheckDatas.isHasStop()) && (activity.navStatus == 0) && (!activity.isLocationSharing)) {
                    activity.ivFindOrStopCar.setImageResource(R.drawable.ipsmap_iv_findcar);
                    activity.ivRepunchClock.setVisibility(View.VISIBLE);
                    activity.ivFindOrStopCar.setVisibility(View.VISIBLE);
                    activity.showCarMarker();
                }
            }
        }

        // With centre lock on, a fix on a floor other than the browsed one loads the fix's floor
        // and resets the zoom to the project's navigation zoom.
        if ((activity.sailsMapView.isCenterLock()) && (activity.isLocationFix()) && (!activity.sails.getFloor().equals(activity.sailsMapView.getCurrentBrowseFloorName()))) {
            activity.sailsMapView.loadCurrentLocationFloorMap();
            activity.sailsMapView.getMapViewPosition().setZoomLevel(activity.project.getNavigationZoom());
        }

        if (activity.isLocationFix()) {
            // GeoPoint takes latitude first. Only a change of the in-map state is tracked, so
            // repeated fixes inside the same map send a single event.
            boolean inMap = activity.sailsMapView.isInMap(new GeoPoint(activity.sails.getLatitude(), activity.sails.getLongitude()));
            if (inMap != activity.isInThisMap) {
                activity.isInThisMap = inMap;
                MixpanelEvent.isInThisMap(activity.isInThisMap);
            }
            // The timing event is tracked at most once while istimeLocationFix stays true.
            if (!activity.istimeLocationFix) {
                MixpanelEvent.timeLocationFixTrack();
                activity.istimeLocationFix = true;
            }
            if (activity.isFirstLocationFix) {
                // The mode is switched only when centre lock is off, and the new mode combines
                // centre lock with following the phone's heading.
                if (!activity.sailsMapView.isCenterLock())
                    activity.sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
                activity.sailsMapView.getMapViewPosition().setZoomLevel(activity.project.getNavigationZoom());
                // The picker is moved only when the project has more than one floor.
                if (activity.floorNumbers.size() > 1)
                    activity.wheelPicker.setSelectedItemPosition(activity.getPositionByFloorName(activity.sails.getFloor()));
                // The prefix gets the building name appended when one is known, and the floor
                // description follows it in the dialog text.
                String prefix = "您在";
                if (activity.currentBuildingName != null)
                    prefix = "您在" + activity.currentBuildingName;
                activity.showFloorChangeAnimation();
                if (IpsMapSDK.getInstance() != null) {
                    String text = prefix + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
                    // The dialog is built lazily, once, and only when navMode is not 0. Its share,
                    // create-group and state callbacks come back to this listener's methods.
                    if ((activity.myLocationDialog == null) && (activity.navMode != 0)) {
                        activity.myLocationDialog = new MyLocationDialog(activity.context, activity.findViewById(R.id.ll_my_loc), text,
                                ShareMyLocationClickListener.create(this),
                                CreateGroupClickListener.create(this));
                        activity.myLocationDialog.setOnStateChangeListener(MyLocationDialogStateCallback.create(this));
                    }
                    if ((activity.navStatus == 0) && (!activity.isLocationSharing))
                        activity.showMyLocDialog(true);
                }
                // In navStatus 3, a start other than the my-location label asks before it is
                // replaced. An empty start or the my-location label takes the current location
                // directly. Otherwise the route is marked not ready and the start name is kept.
                if (activity.navStatus == 3) {
                    String startName = activity.navPreTopDialog.getStartName();
                    if ((activity.isLocationFix()) && (!TextUtils.isEmpty(startName)) && (!"我的位置".equals(startName))) {
                        final ConfirmDialog dialog = new ConfirmDialog(activity.context, "确认", "取消", "您是否将我的位置设置为起点");
                        dialog.setPositiveListener(new StartPointConfirmListener(this, dialog));
                        dialog.setNegativeListener(new StartPointCancelListener(this, dialog));
                        dialog.show();
                    } else if (TextUtils.isEmpty(startName) || "我的位置".equals(startName)) {
                        // The route is drawn from MY_LOCATION, and the top bar shows the
                        // my-location string and the current floor description.
                        activity.setStartLocationRegionMarker(PathRoutingManager.MY_LOCATION);
                        activity.showPathRoute();
                        activity.navPreBottomDialog.setRouteReady(true);
                        activity.navPreTopDialog.setStartName(activity.getString(R.string.ipsmap_my_location));
                        activity.navPreTopDialog.setStartFloor(IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor()));
                    } else {
                        activity.navPreBottomDialog.setRouteReady(false);
                        activity.navPreTopDialog.setStartName(startName);
                    }
                }
                // Only for the result_select_my_location request, and when the fix floor differs
                // from the browsed one: navMode becomes 1, or 2 when the project uses WiFi, and
                // updateNavMode applies it. A null project keeps 1.
                if ((activity.navMode != 0) && (!activity.sails.getFloor().equals(activity.sailsMapView.getCurrentBrowseFloorName())) && ("result_select_my_location".equals(activity.requestType))) {
                    activity.navMode = 1;
                    if ((activity.project != null) && (activity.project.isWiFi()))
                        activity.navMode = 2;
                    activity.updateNavMode();
                }

                activity.llSignalStrength.setVisibility(View.GONE);
                activity.isFirstLocationFix = false;
            }
        } else if ((!activity.isLocationFix()) && (activity.isFirstLocationFix) && (activity.rlSignalStrength.getVisibility() == View.GONE) && (activity.llSignalStrength.getVisibility() == View.GONE) && (IpsMapActivity.mHandler != null)) {
            // The banner shows only while neither signal view is visible and the static handler
            // exists. hideSearchingSignal is posted 10 s later and ends the first-fix stage even
            // if no fix has come.
            activity.llSignalStrength.setVisibility(View.VISIBLE);
            IpsMapActivity.mHandler.postDelayed(HideSearchingSignalTask.create(this), 10000L);
        }
    }

    /**
     * Without a fix this only shows a toast. It is reached through the listener given to
     * myLocationDialog, which it dismisses directly, so that dialog is expected to exist here.
     */
    void shareMyLocation(View view) {
        if (!activity.isLocationFix()) {
            T.showShort(R.string.ipsmap_not_in_this_building);
        } else {
            MixpanelEvent.locShareMyLocation();
            activity.myLocationDialog.dismiss();
            activity.showRlBottomAnimation();
            String description = activity.project.getName() + "("
                    + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor()) + ")";
            String shareUrl = "https://map.indoor-maps.example/share?map_id=" + activity.project.getObjectId()
                    + "&loc_name=好友的位置&loc_floor=" + activity.sails.getFloor() + "&lat="
                    + activity.sails.getLatitude() + "&lng=" + activity.sails.getLongitude() + "&app_name="
                    + Constants.getAppName(activity.context) + "&pkg_name=" + activity.getPackageName() + "&scheme="
                    + IpsMapSDK.app.getScheme();
            activity.shareDialog = new ShareDialog(activity.context, shareUrl,
                    "好友的位置", description, null, "myLocation", CloseShareDialogClickListener.create(this));
            // The bottom bar is animated over 300 ms from its current offset up by the share
            // dialog's content height.
            activity.shareDialog.show(activity.flMap);
            // move the bottom bar up above the share dialog
            ObjectAnimator.ofFloat(activity.rlBottom, "translationY",
                    activity.rlBottom.getTranslationY(), -activity.shareDialog.getContentHeight()).setDuration(300L)
                    .start();
        }
    }

    /**
     * The clicked view is ignored. Setting navStatus to 0 and calling updateNavStatus is the whole
     * close action.
     */
    void closeShareDialog(View closeView) {
        activity.navStatus = 0;
        activity.updateNavStatus();
    }

    /**
     * Like sharing, this needs a fix. Otherwise it only shows a toast. With a fix it dismisses the
     * dialog and restores the bottom bar before createGroup runs.
     */
    void createGroupClick(View view) {
        if (!activity.isLocationFix()) {
            T.showShort(R.string.ipsmap_not_in_this_building);
        } else {
            activity.myLocationDialog.dismiss();
            activity.showRlBottomAnimation();
            activity.createGroup();
        }
    }

    /**
     * Only states 3 and 4 bring the bottom bar back. Any other state is ignored.
     */
    void onMyLocationDialogState(int state) {
        switch (state) {
            case 3:
            case 4:
                activity.showRlBottomAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * Called from the delayed task. It hides the banner, ends the first-fix stage and shows the
     * engine's last stored signal status.
     */
    void hideSearchingSignal() {
        activity.llSignalStrength.setVisibility(View.GONE);
        activity.isFirstLocationFix = false;
        activity.showSignalStrength(activity.sailsSignalStatus);
    }
}
