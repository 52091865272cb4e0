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

/**
 * Location listener. The last non-null building region is kept across calls so that a change of
 * building can be detected.
 */
class IpsMapActivity$18 implements SAILS.OnLocationChangeEventListener {
    LocationRegion lastLocationRegion;
    final IpsMapActivity this$0;

    IpsMapActivity$18(IpsMapActivity paramIpsMapActivity) {
        this.this$0 = paramIpsMapActivity;
    }

    public void OnLocationChange() {
        if (this.this$0.isLocationFix()) {
            LocationRegion localLocationRegion = this.this$0.sails.getCurrentInBuildingName();
            // On the very first fix, any known region triggers the floor animation. Later it runs
            // only when the region label changes or a region appears where there was none.
            if ((this.this$0.isFirstLocationFix) && (localLocationRegion != null)) {
                this.this$0.showFloorChangeAnimation();
            } else if (((this.lastLocationRegion != null) && (localLocationRegion != null) && (!this.lastLocationRegion.label.equals(localLocationRegion.label)))
                    || ((this.lastLocationRegion == null) && (localLocationRegion != null))) {
                // the building region changed since the last fix
                this.this$0.showFloorChangeAnimation();
            }
            // A null region never overwrites the last one, so leaving a building and coming back
            // into the same one does not animate again.
            if (localLocationRegion != null)
                this.lastLocationRegion = localLocationRegion;
            this.this$0.scanCarCheckTime += 1;
            // the parking state is checked again every 29 location updates
            if (this.this$0.scanCarCheckTime == 29) {
                // The counter lives on the activity and goes back to 0 here, so the check runs
                // once per 29 updates.
                this.this$0.scanCarCheckTime = 0;
                // The stop-car button needs all of these: the process is not finished, no car is
                // stopped yet, navStatus is 0, location is not shared, and the position lies in a
                // parking area on the current floor.
                if ((!this.this$0.carCheckDatas.getFinish()) && (!this.this$0.carCheckDatas.isHasStop()) && (this.this$0.navStatus == 0) && (!this.this$0.isLocationSharing)) {
                    if (this.this$0.sails.isInParkingArea(this.this$0.sails.getLongitude(), this.this$0.sails.getLatitude(), this.this$0.sails.getFloor()) != null) {
                        this.this$0.ivFindOrStopCar.setImageResource(R.drawable.ipsmap_stop_car);
                        // 8 is View.GONE and 0 is View.VISIBLE.
                        this.this$0.ivRepunchClock.setVisibility(8);
                        this.this$0.ivFindOrStopCar.setVisibility(0);
                    }
                } else if ((!this.this$0.carCheckDatas.getFinish()) && (this.this$0.carCheckDatas.isHasStop()) && (this.this$0.navStatus == 0) && (!this.this$0.isLocationSharing)) {
                    this.this$0.ivFindOrStopCar.setImageResource(R.drawable.ipsmap_iv_findcar);
                    this.this$0.ivRepunchClock.setVisibility(0);
                    this.this$0.ivFindOrStopCar.setVisibility(0);
                    this.this$0.showCarMarker();
                }
            }
        }

        // With center lock on, the browsed floor follows the user's floor and the zoom goes back
        // to the project's navigation zoom.
        if ((this.this$0.sailsMapView.isCenterLock()) && (this.this$0.isLocationFix()) && (!this.this$0.sails.getFloor().equals(this.this$0.sailsMapView.getCurrentBrowseFloorName()))) {
            this.this$0.sailsMapView.loadCurrentLocationFloorMap();
            this.this$0.sailsMapView.getMapViewPosition().setZoomLevel(Float.parseFloat(this.this$0.project.getNavigationZoom() + ""));
        }

        if (this.this$0.isLocationFix()) {
            // The in-map event is sent only when the in-map state changes, not on every fix.
            boolean bool = this.this$0.sailsMapView.isInMap(new GeoPoint(this.this$0.sails.getLatitude(), this.this$0.sails.getLongitude()));
            if (bool != this.this$0.isInThisMap) {
                this.this$0.isInThisMap = bool;
                MixpanelEvent.isInThisMap(this.this$0.isInThisMap);
            }
            // istimeLocationFix is only ever set to true here, so the time-to-fix event fires
            // once.
            if (!this.this$0.istimeLocationFix) {
                MixpanelEvent.timeLocationFixTrack();
                this.this$0.istimeLocationFix = true;
            }
            // One-time setup on the first fix: lock on the user, zoom, sync the floor picker and
            // prepare the my-location dialog. The flag is cleared at the end of this block.
            if (this.this$0.isFirstLocationFix) {
                if (!this.this$0.sailsMapView.isCenterLock())
                    this.this$0.sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
                this.this$0.sailsMapView.getMapViewPosition().setZoomLevel(Float.parseFloat(this.this$0.project.getNavigationZoom() + ""));
                // The picker is synced only when the project has more than one floor.
                if (this.this$0.floorNumbers.size() > 1)
                    this.this$0.wheelPicker.setSelectedItemPosition(this.this$0.getPositionByFloorName(this.this$0.sails.getFloor()));
                // The dialog text is the prefix, then the building name when known, then the floor
                // description.
                String str = "您在";
                if (this.this$0.currentBuildingName != null)
                    str = "您在" + this.this$0.currentBuildingName;
                this.this$0.showFloorChangeAnimation();
                if (IpsMapSDK.getInstance() != null) {
                    String str1 = str + IpsUtils.getFloorDescription(this.this$0.sails, this.this$0.sails.getFloor());
                    // The dialog is built once and reused. It is never built while navMode is 0.
                    if ((this.this$0.myLocationDialog == null) && (this.this$0.navMode != 0)) {
                        this.this$0.myLocationDialog = new MyLocationDialog(this.this$0.context, this.this$0.findViewById(R.id.ll_my_loc), str1,
                                MapClickListener18a.create(this),
                                MapClickListener18b.create(this));
                        // States 3 and 4 bring the bottom bar back. Every other state leaves it as
                        // it is.
                        this.this$0.myLocationDialog.setOnStateChangeListener(MapIntCallback18.create(this));
                    }
                    // Shown only while navStatus is 0 and location is not shared, even when the
                    // dialog already existed.
                    if ((this.this$0.navStatus == 0) && (!this.this$0.isLocationSharing))
                        this.this$0.showMyLocDialog(true);
                }
                // In navStatus 3, a start other than the my-location label asks before it is
                // replaced. An empty start or the my-location label takes the current location
                // directly. Otherwise the route is marked not ready and the start name is kept.
                if (this.this$0.navStatus == 3) {
                    String str1 = this.this$0.navPreTopDialog.getStartName();
                    if ((this.this$0.isLocationFix()) && (!TextUtils.isEmpty(str1)) && (!"我的位置".equals(str1))) {
                        final ConfirmDialog local1 = new ConfirmDialog(this.this$0.context, "确认", "取消", "您是否将我的位置设置为起点");
                        local1.setPositiveListener(new IpsMapActivity$18$1(this, local1));
                        local1.setNegativeListener(new IpsMapActivity$18$2(this, local1));
                        local1.show();
                    } else if (TextUtils.isEmpty(str1) || "我的位置".equals(str1)) {
                        this.this$0.setStartLocationRegionMarker(PathRoutingManager.MY_LOCATION);
                        this.this$0.showPathRoute();
                        this.this$0.navPreBottomDialog.setRouteReady(true);
                        this.this$0.navPreTopDialog.setStartName(this.this$0.getString(R.string.ipsmap_my_location));
                        this.this$0.navPreTopDialog.setStartFloor(IpsUtils.getFloorDescription(this.this$0.sails, this.this$0.sails.getFloor()));
                    } else {
                        this.this$0.navPreBottomDialog.setRouteReady(false);
                        this.this$0.navPreTopDialog.setStartName(str1);
                    }
                }
                // navMode is switched only when the request type is result_select_my_location and
                // the fixed floor differs from the browsed one: 2 for WiFi projects, 1 otherwise.
                if ((this.this$0.navMode != 0) && (!this.this$0.sails.getFloor().equals(this.this$0.sailsMapView.getCurrentBrowseFloorName())) && ("result_select_my_location".equals(this.this$0.requestType))) {
                    this.this$0.navMode = 1;
                    if ((this.this$0.project != null) && (this.this$0.project.isWiFi()))
                        this.this$0.navMode = 2;
                    this.this$0.updateNavMode();
                }

                // Clearing the flag makes this block run only once.
                this.this$0.llSignalStrength.setVisibility(8);
                this.this$0.isFirstLocationFix = false;
            }
        } else if ((!this.this$0.isLocationFix()) && (this.this$0.isFirstLocationFix) && (this.this$0.rlSignalStrength.getVisibility() == 8) && (this.this$0.llSignalStrength.getVisibility() == 8) && (IpsMapActivity.mHandler != null)) {
            this.this$0.llSignalStrength.setVisibility(0);
            IpsMapActivity.mHandler.postDelayed(MapTask18.create(this), 10000L);
        }
    }

    private void shareMyLocation(View paramView) {
        // The fix may be lost between showing the dialog and the tap,
        // so it is checked again before the share link is built from
        // the current floor and coordinates.
        if (!this.this$0.isLocationFix()) {
            T.showShort(R.string.ipsmap_not_in_this_building);
        } else {
            MixpanelEvent.locShareMyLocation();
            this.this$0.myLocationDialog.dismiss();
            this.this$0.showRlBottomAnimation();
            String description = this.this$0.project.getName() + "("
                    + IpsUtils.getFloorDescription(this.this$0.sails, this.this$0.sails.getFloor()) + ")";
            String shareUrl = "https://map.indoor-maps.example/share?map_id=" + this.this$0.project.getObjectId()
                    + "&loc_name=好友的位置&loc_floor=" + this.this$0.sails.getFloor() + "&lat="
                    + this.this$0.sails.getLatitude() + "&lng=" + this.this$0.sails.getLongitude() + "&app_name="
                    + Constants.getAppName(this.this$0.context) + "&pkg_name=" + this.this$0.getPackageName() + "&scheme="
                    + IpsMapSDK.app.getScheme();
            this.this$0.shareDialog = new ShareDialog(this.this$0.context, shareUrl,
                    "好友的位置", description, null, "myLocation", MapClickListener18c.create(this));
            this.this$0.shareDialog.show(this.this$0.flMap);
            // move the bottom bar up above the share dialog
            ObjectAnimator.ofFloat(this.this$0.rlBottom, "translationY",
                    this.this$0.rlBottom.getTranslationY(), -this.this$0.shareDialog.getContentHeight()).setDuration(300L)
                    .start();
        }
    }

    private void closeShareDialog(View closeView) {
        // Closing the share dialog puts navStatus back to 0.
        this.this$0.navStatus = 0;
        this.this$0.updateNavStatus();
    }

    private void createGroupClick(View paramView) {
        // Same fix check as for sharing, then a group is created.
        if (!this.this$0.isLocationFix()) {
            T.showShort(R.string.ipsmap_not_in_this_building);
        } else {
            this.this$0.myLocationDialog.dismiss();
            this.this$0.showRlBottomAnimation();
            this.this$0.createGroup();
        }
    }

    private void onMyLocationDialogState(int paramInt) {
        switch (paramInt) {
            case 3:
            case 4:
                this.this$0.showRlBottomAnimation();
                break;
            default:
                break;
        }
    }

    private void hideSearchingSignal() {
        this.this$0.llSignalStrength.setVisibility(8);
        this.this$0.isFirstLocationFix = false;
        this.this$0.showSignalStrength(this.this$0.sailsSignalStatus);
    }

    static void access$9300(IpsMapActivity$18 outer, View paramView) {
        outer.shareMyLocation(paramView);
    }

    static void access$10800(IpsMapActivity$18 outer, View closeView) {
        outer.closeShareDialog(closeView);
    }

    static void access$12500(IpsMapActivity$18 outer, View paramView) {
        outer.createGroupClick(paramView);
    }

    static void access$12600(IpsMapActivity$18 outer, int paramInt) {
        outer.onMyLocationDialogState(paramInt);
    }

    static void access$12700(IpsMapActivity$18 outer) {
        outer.hideSearchingSignal();
    }
}
