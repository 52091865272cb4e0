/*
 * Reacts to PathRoutingManager events by moving the activity's numeric navStatus and refreshing
 * its dialogs, map zoom and voice prompts. Status 3 takes the path that fills navPreBottomDialog.
 * Statuses 4 and 5 take the guiding path, which uses navBottomDialog, navTopDialog, the
 * NavigationHandler and voice. Status 6 is set on arrival, and each status change is followed by
 * updateNavStatus. A route success is handled in two delayed steps, at 100 ms and 500 ms. Distance
 * refreshes are acted on only every fifth call, and navMode 0 versus non-zero picks different
 * arrival thresholds and spoken texts.
 */
package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.quarovia.ipsmap.service.NavigationHandler;
import com.quarovia.ipsmap.service.ServiceEvent;
import com.quarovia.ipsmap.service.VoiceMessage;
import com.quarovia.location.ipsmap.utils.DensityUtils;
import com.quarovia.location.ipsmap.utils.IpsUtils;
import com.quarovia.location.ipsmap.utils.L;
import com.quarovia.location.ipsmap.utils.T;
import com.sails.engine.LocationRegion;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;

import java.util.List;

class RoutingUpdateListener implements PathRoutingManager.OnRoutingUpdateListener{

    final IpsMapActivity activity;
    RoutingUpdateListener(IpsMapActivity activity){
        this.activity = activity;
    }
    @Override
    public void onArrived(LocationRegion locationRegion) {
        // Engine arrival only counts while guiding (status 4 or 5) on the target floor. The two
        // blocks differ only in the spoken text, chosen by whether navMode is 0.
        if (activity.navMode != 0 && activity.sails.getFloorNumber() == activity.targetRegion.getFloorNumber() && (activity.navStatus == 4 || activity.navStatus == 5)) {
            if (activity.isVolumeOn) {
                activity.voiceManager.textToVoice("您已经在目的地附近，感谢您使用星途导航！", true);
            }
            activity.navStatus = 6;
            activity.updateNavStatus();
        }
        if (activity.navMode == 0 && activity.sails.getFloorNumber() == activity.targetRegion.getFloorNumber() && (activity.navStatus == 4 || activity.navStatus == 5)) {
            if (activity.isVolumeOn) {
                activity.voiceManager.textToVoice("到达目的地", true);
            }
            activity.navStatus = 6;
            activity.updateNavStatus();
        }
    }
    @Override
    public void onRouteSuccess() {
        activity.isRouteSuccess = true;
        // RouteReadyTask runs after 100 ms and the switch-marker reload after 500 ms. Each new
        // Handler binds to the calling thread's Looper.
        new Handler().postDelayed(RouteReadyTask.create(this), 100);
        new Handler().postDelayed(new SwitchMarkerReloadTask(this), 500);

    }

    void onRouteReady() {
        // During guidance a new route brings status 5 back to 4. In preview (status 3) the route
        // is framed on screen and a new NavigationHandler is built for its nodes.
        if (activity.navStatus == 4 || activity.navStatus == 5) {
            activity.navStatus = 4;
            activity.updateNavStatus();
        } else if (activity.navStatus == 3) {
            activity.navPreBottomDialog.setRouteReady(true);
            activity.sailsMapView.setMode(SAILSMapView.GENERAL);
            int width = DensityUtils.getScreenWidth(activity.context) - DensityUtils.dp2px(activity.context, 160.0F);
            activity.sailsMapView.autoSetMapZoomAndView(activity.pathRoutingManager.getCurrentFloorRoutingPathNodes(), width);
            activity.sailsMapView.setAnimatingToRotationAngle((float) activity.project.getAngle());
            activity.isMultiBuildingFloor();
            // The previous handler is released before a new one is made for this path.
            if (activity.navigationHandler != null) {
                activity.navigationHandler.release();
            }
            List<SAILS.GeoNode> currentAllPathNodes = activity.pathRoutingManager.getCurrentAllPathNodes();
            if (currentAllPathNodes != null) {
                // very long paths are treated as a positioning error
                if (currentAllPathNodes.size() < 10000) {
                    activity.navigationHandler = new NavigationHandler(activity.sails, currentAllPathNodes);
                } else {
                    T.showShort("定位异常,请稍候重试!");
                    activity.navStatus = 0;
                    activity.updateNavStatus();
                }
            }
        }
    }

    @Override
    public void onRouteFail() {
        // Failure only marks the preview dialog's route as not ready; navStatus is left as it is.
        activity.isRouteSuccess = false;
        activity.navPreBottomDialog.setRouteReady(false);
    }

    @Override
    public void onPathDrawFinish() {

    }



    @Override
    public void onTotalDistanceRefresh(int distance) {
        // The counter lives on the activity, so only every fifth refresh does any work. Calls 1 to
        // 4 just count up, and call 5 resets it to 0 and proceeds.
        activity.onTotalDistanceRefreshTimes++;
        if (activity.onTotalDistanceRefreshTimes >= 5) {
            activity.onTotalDistanceRefreshTimes = 0;
            if (activity.navStatus == 3) {
                // When starting from the user's own position with a fix, the engine's current
                // floor is compared with the target floor; otherwise the start region's floor is
                // used. Transfer mode is only touched when the floors differ: route mode 8 turns
                // it on and other modes turn it off. On the same floor the dialog keeps its
                // earlier setting.
                if (activity.startRegion == PathRoutingManager.MY_LOCATION && activity.isLocationFix()) {
                    if (activity.sails.getFloorNumber() != activity.targetRegion.getFloorNumber()) {
                        if (activity.pathRoutingManager.getRouteMode() == 8) {
                            activity.navPreBottomDialog.setTransferMode(true);
                        } else {
                            activity.navPreBottomDialog.setTransferMode(false);
                        }
                    }
                } else {
                    if (activity.getRegionFloorNumber(activity.startRegion) != activity.targetRegion.getFloorNumber()) {
                        if (activity.pathRoutingManager.getRouteMode() == 8) {
                            activity.navPreBottomDialog.setTransferMode(true);
                        } else {
                            activity.navPreBottomDialog.setTransferMode(false);
                        }
                    }
                }
                // The time shown is derived from the same refreshed distance by
                // IpsUtils.getDistanceTime.
                activity.totalDistance = distance;
                activity.totalTime = IpsUtils.getDistanceTime(activity.totalDistance);
                activity.navPreBottomDialog.setDistance(activity.totalDistance + "米");
                activity.navPreBottomDialog.setTime("约" + activity.totalTime);
            } else if (activity.navStatus == 4 || activity.navStatus == 5) {
                activity.currentDistance = distance;
                // Distances above 10000 are stored in currentDistance, but no text, zoom, voice or
                // arrival check runs for them.
                if (distance <= 10000) {
                    if (activity.navStatus == 4) {
                        // Remaining-distance text is only written in status 4, while the floor
                        // text below is written in both 4 and 5.
                        activity.navBottomDialog.setRemainingText("剩余" + distance + "米  耗时约" + IpsUtils.getDistanceTime(distance));
                    }

                    String floorName;
                    // Inside a building the floor description is prefixed with the building label;
                    // outside, the "" + concatenation turns the description into a String on its
                    // own.
                    if (activity.sails.getCurrentInBuildingName() != null) {
                        floorName = activity.sails.getCurrentInBuildingName().label + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
                    } else {
                        floorName = "" + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
                    }
                    activity.navBottomDialog.setFloorText(floorName);

                    SAILS.GeoNode currentGeoNode = new SAILS.GeoNode(activity.sails.getLongitude(), activity.sails.getLatitude());
                    currentGeoNode.floornumber = activity.sails.getFloorNumber();
                    // The engine's current position and floor are packed into a GeoNode and passed
                    // with the full path, so the handler can return the prompt to show, or null.
                    VoiceMessage voiceMessage = activity.navigationHandler.updateLocation(currentGeoNode, activity.sails,
                            activity.pathRoutingManager.getCurrentAllPathNodes(),
                            activity.myLocationOverlayItems, activity.myLocationOverlay, activity.sailsMapView, activity.context, activity.navMode);
                    // While centre-locked and outside a building, with the user zoom at the
                    // navigation zoom but the map not one level below it, a zoom-out is scheduled
                    // for 500 ms later. Inside a building, with the user zoom at the navigation
                    // zoom or one level below, the map goes straight back to the navigation zoom.
                    // Example: with a navigation zoom of 19, the outside target is 18 and the
                    // inside target is 19.
                    if (activity.sails.getCurrentInBuildingName() == null && activity.sailsMapView.isCenterLock() &&
                            activity.userNavigatingZoom == activity.project.getNavigationZoom() &&
                            activity.getZoomLevel() != activity.project.getNavigationZoom() - 1) {
                        new Handler().postDelayed(ZoomOutOutsideBuildingTask.create(this), 500);

                    } else if (activity.sails.getCurrentInBuildingName() != null && activity.sailsMapView.isCenterLock() &&
                            (activity.userNavigatingZoom == activity.project.getNavigationZoom() - 1 || activity.userNavigatingZoom == activity.project.getNavigationZoom()) && activity.getZoomLevel() != activity.project.getNavigationZoom()) {
                        activity.sailsMapView.clearAnimation();
                        activity.sailsMapView.setAnimationToZoom(activity.project.getNavigationZoom());
                    }

                    if (voiceMessage != null) {
                        L.d("ddd", voiceMessage.toString());
                        // The top dialog shows every prompt, including one with null text, except
                        // a text that begins with the same prefix as the short arrival message
                        // used when navMode is 0.
                        if (voiceMessage.getText() != null && !voiceMessage.getText().startsWith("到达") || voiceMessage.getText() == null) {
                            activity.navTopDialog.showVoiceMessage(voiceMessage, activity.sails);
                        }
                        activity.showFloorPhoto(voiceMessage);

                        // Important prompts with volume on are spoken if they are pending and are
                        // floor-type, action 10 or last-type. Each is then marked PLAYED and
                        // passed back to the handler. One prompt can meet more than one of these
                        // rules in a single call.
                        if (voiceMessage.isImportant() && activity.isVolumeOn) {
                            if (voiceMessage.getType() == VoiceMessage.TYPE_FLOOR && voiceMessage.getItems().get(voiceMessage.getType()).getStatus() == VoiceMessage.STATUS_PENDING) {
                                activity.voiceManager.textToVoiceFloor(voiceMessage.getVoiceText(), true);
                                voiceMessage.getItems().get(voiceMessage.getType()).setStatus(VoiceMessage.STATUS_PLAYED);
                                activity.navigationHandler.updateVoiceMessage(voiceMessage);
                            }
                            if (voiceMessage.getAction() == 10 && voiceMessage.getItems().get(voiceMessage.getType()).getStatus() == VoiceMessage.STATUS_PENDING) {

                                activity.voiceManager.textToVoice(voiceMessage.getVoiceText(), true);
                                voiceMessage.getItems().get(voiceMessage.getType()).setStatus(VoiceMessage.STATUS_PLAYED);
                                activity.navigationHandler.updateVoiceMessage(voiceMessage);
                            }

                            if (voiceMessage.getType() == VoiceMessage.TYPE_LAST && voiceMessage
                                    .getItems().get(VoiceMessage.TYPE_LAST)
                                    .getStatus() == VoiceMessage.STATUS_PENDING) {
                                activity.vibrate();
                                activity.voiceManager.textToVoice(voiceMessage.getVoiceText(), true);
                                voiceMessage.getItems().get(voiceMessage.getType()).setStatus(VoiceMessage.STATUS_PLAYED);
                                activity.navigationHandler.updateVoiceMessage(voiceMessage);
                            }
                        } else if (!voiceMessage.isImportant() && activity.isVolumeOn && voiceMessage.getType() == VoiceMessage.TYPE_NEXT_FLOOR && activity.isFirstGotoNextFloor) {
                            activity.isFirstGotoNextFloor = false;
                            new Handler().postDelayed(AnnounceNextFloorTask.create(this, voiceMessage), 5000);
                        } else if (!voiceMessage.isImportant() && activity.isVolumeOn && voiceMessage.getType() != VoiceMessage.TYPE_NEXT_FLOOR && voiceMessage.getItems().get(voiceMessage.getType()).getStatus() == VoiceMessage.STATUS_PENDING) {
                            // Other non-important pending prompts are spoken with false as the
                            // second argument. Their status records the outcome: PLAYED on
                            // success, FAILED otherwise.
                            boolean isPlaySuccessfully = activity.voiceManager.textToVoice(voiceMessage.getVoiceText(), false);
                            voiceMessage.getItems().get(voiceMessage.getType()).setStatus(isPlaySuccessfully ? VoiceMessage.STATUS_PLAYED : VoiceMessage.STATUS_FAILED);
                            activity.navigationHandler.updateVoiceMessage(voiceMessage);
                        }
                    }

                    //到达目的地
                    if (((distance < 6 && !activity.sails.isUseGPS()) || (distance < 15 && activity.sails.isUseGPS())) &&
                            activity.navMode != 0 &&
                            activity.sails.getFloorNumber() == activity.targetRegion.getFloorNumber()) {
                        // Arrival needs a distance below 6 m indoors or below 15 m with GPS, plus
                        // the target floor. With volume off, only the voice is left out.
                        if (activity.isVolumeOn) {
                            activity.voiceManager.textToVoice("您已经在目的地附近，感谢您使用星途导航！", true);
                        }
                        activity.navStatus = 6;
                        activity.updateNavStatus();
                    }

                    // When navMode is 0, arrival uses a tighter 2 m threshold, whether or not GPS
                    // is in use.
                    if (distance < 2 && activity.navMode == 0 &&
                            activity.sails.getFloorNumber() == activity.targetRegion.getFloorNumber()) {
                        if (activity.isVolumeOn) {
                            activity.voiceManager.textToVoice("到达目的地", true);
                        }
                        activity.navStatus = 6;
                        activity.updateNavStatus();
                    }
                }
            } else if (activity.navStatus == 6) {

                // After arrival only the floor text keeps updating.
                String text;
                if (activity.sails.getCurrentInBuildingName() != null) {
                    text = activity.sails.getCurrentInBuildingName().label + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
                } else {
                    text = "" + IpsUtils.getFloorDescription(activity.sails, activity.sails.getFloor());
                }
                activity.navBottomDialog.setFloorText(text);
            }
        }
    }

    void zoomOutOutsideBuilding() {
        // Rechecks the scheduling conditions, since they can change during the 500 ms delay. The
        // zoom level is compared against the navigation zoom minus 1.0.
        if (activity.sails.getCurrentInBuildingName() == null && activity.sailsMapView.isCenterLock() &&
                activity.userNavigatingZoom == activity.project.getNavigationZoom() &&
                activity.getZoomLevel() != activity.project.getNavigationZoom() - 1.0) {
            activity.sailsMapView.clearAnimation();
            activity.sailsMapView.setAnimationToZoom(activity.project.getNavigationZoom() - 1);
        }
    }

    void announceNextFloor(VoiceMessage voiceMessage) {
        if (voiceMessage.getType() == VoiceMessage.TYPE_NEXT_FLOOR) {
            SAILS.GeoNode node = voiceMessage.getGeoNode();
            // Runs 5 s after scheduling and shows the prompt only if there is no location fix or
            // the user is still on the prompt's floor. Otherwise isFirstGotoNextFloor stays false
            // here.
            if (!activity.isLocationFix() || activity.sails.getFloorNumber() == node.floornumber) {
                activity.isFirstGotoNextFloor = true;
                activity.navTopDialog.showVoiceMessage(voiceMessage, activity.sails);
                if (voiceMessage.getItems().get(voiceMessage.getType()).getStatus() == VoiceMessage.STATUS_PENDING) {
                    activity.voiceManager.textToVoiceFloor(voiceMessage.getVoiceText(), false);
                    voiceMessage.getItems().get(voiceMessage.getType()).setStatus(VoiceMessage.STATUS_PLAYED);
                    activity.navigationHandler.updateVoiceMessage(voiceMessage);
                }
            }
        }
    }

    @Override
    public void onReachNearestTransferDistanceRefresh(int distance, int transferType) {

    }

    @Override
    public void onSwitchFloorInfoRefresh(List<PathRoutingManager.SwitchFloorInfo> switchFloorInfos, int minimumToNextTransfer) {

    }


    @Override
    public void onPathRearranged() {
        // Route rearrangement is acted on only when navMode is not 0, and enableHandler is called
        // before the message is shown and spoken.
        if (activity.navMode != 0) {
            activity.pathRoutingManager.enableHandler();
            T.showShort("路径重新规划");
            if (activity.isVolumeOn) {
                activity.voiceManager.textToVoice("路径重新规划", true);
            }
        }
    }
}
