/*
 * Runs the indoor map screen. It finds the project whose id came in the intent, loads that
 * building into the SAILS engine, then wires the map view, routing manager, listeners and dialogs.
 * navStatus decides which panels show: setNavStatus stores it and calls updateNavStatus. navMode
 * picks the engine mode and whether a virtual start marker replaces the positioning marker, which
 * updateNavMode applies. Route preview, navigation, the parked-car record and group location
 * sharing all share the start, target and marker fields. The static on... methods are what the
 * small listener, callback and task classes of this package call.
 */
package com.quarovia.ipsmap.ui.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.base.BaseActivity;
import com.quarovia.ipsmap.service.FloorSwitchData;
import com.quarovia.ipsmap.service.NavigationHandler;
import com.quarovia.ipsmap.service.VoiceManager;
import com.quarovia.ipsmap.service.VoiceMessage;
import com.quarovia.ipsmap.ui.widget.ConfirmDialog;
import com.quarovia.ipsmap.ui.widget.MyLocationDialog;
import com.quarovia.ipsmap.ui.widget.NavBottomDialog;
import com.quarovia.ipsmap.ui.widget.NavPreBottomDialog;
import com.quarovia.ipsmap.ui.widget.NavPreTopDialog;
import com.quarovia.ipsmap.ui.widget.NavTopDialog;
import com.quarovia.ipsmap.ui.widget.SelectWidget;
import com.quarovia.ipsmap.ui.widget.ShareDialog;
import com.quarovia.ipsmap.ui.widget.ToggleWidget;
import com.quarovia.ipsmap.ui.widget.VerifyCompassDialog;
import com.quarovia.ipsmap.ui.widget.WheelPicker;
import com.quarovia.location.ipsmap.IpsLocationSDK;
import com.quarovia.location.ipsmap.model.parse.Project;
import com.quarovia.location.ipsmap.model.parse.Punch;
import com.quarovia.location.ipsmap.utils.Constants;
import com.quarovia.location.ipsmap.utils.IpsUtils;
import com.quarovia.location.ipsmap.utils.L;
import com.quarovia.location.ipsmap.utils.T;
import com.sails.engine.LocationRegion;
import com.sails.engine.MarkerManager;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.ListOverlay;
import com.sails.engine.overlay.Marker;
import com.sails.engine.overlay.OverlayItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The map screen. navStatus: 0 browsing, 3 route preview, 4 navigating, 5 re-planning, 6 arrived;
 * navMode: 0 virtual start (no positioning), 1 beacons, 2 WiFi.
 */
public class IpsMapActivity extends BaseActivity {
    /**
     * onActivityResult ignores any request code above REQUEST_TARGET; REQUEST_SEARCH results open
     * the select widget instead of a preview.
     */
    static final int REQUEST_SEARCH = 1, REQUEST_START = 2, REQUEST_TARGET = 3;
    static final LocationRegion MY_LOCATION = PathRoutingManager.MY_LOCATION;
    /**
     * Reassigned in every onCreate; onDestroy removes all of its pending callbacks, which drops
     * any delayed floor-label hiding, arrival finishing or link preview.
     */
    static Handler mHandler;
    Context context;
    SAILS sails;
    SAILSMapView sailsMapView;
    PathRoutingManager pathRoutingManager;
    MarkerManager markerManager;
    Project project;
    String mapId, requestType, currentBuildingName, currentViewFloor, totalTime;
    int navStatus, navMode, scanCarCheckTime, onTotalDistanceRefreshTimes, totalDistance, currentDistance, sailsSignalStatus, userNavigatingZoom;
    boolean isFirstLocationFix = true, isInThisMap, istimeLocationFix, isLocationSharing, isVolumeOn = true, isRouteSuccess, isFirstGotoNextFloor = true;
    List<String> floorNumbers = new ArrayList<>();
    CarCheckDatas carCheckDatas;
    FrameLayout flMap;
    View rlBottom, llSignalStrength, rlSignalStrength, ivRepunchClock, ivLocation, llGroup;
    ImageView ivFindOrStopCar, ivFloorPhoto;
    TextView tvFloorChange;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    WheelPicker wheelPicker;
    MyLocationDialog myLocationDialog;
    ShareDialog shareDialog;
    VerifyCompassDialog verifyCompassDialog;
    ConfirmDialog confirmDialog;
    SelectWidget selectWidget;
    NavPreTopDialog navPreTopDialog;
    NavPreBottomDialog navPreBottomDialog;
    NavTopDialog navTopDialog;
    NavBottomDialog navBottomDialog;
    NavigationHandler navigationHandler;
    VoiceManager voiceManager;
    LocationRegion startRegion, targetRegion, selectRegion, linkRegion;
    Marker virtualMarker, carMarker;
    List<FloorSwitchData> currentFloorFirstData, currentFloorLastData;
    List<Marker> switchMarkerFirstList, switchMarkerLastList;
    ListOverlay myLocationOverlay = new ListOverlay(), markerOverlay = new ListOverlay();
    /**
     * The live item list of myLocationOverlay, taken once when the field is initialised.
     */
    List<OverlayItem> myLocationOverlayItems = myLocationOverlay.getOverlayItems();
    ParseObject myGroupUser;
    Timer groupTimer;

    /** The parked car of this map: "lat,lng,floor,finish" in SharedPreferences under the map id. */
    static class CarCheckDatas {
        /**
         * hasStop is true only after a saved record was parsed or a car punch save succeeded;
         * finish is set once navigation to the car ends.
         */
        boolean hasStop, finish;
        double lat, lng;
        String floor;

        /**
         * A null string leaves every field at its default (no car). Otherwise four comma-separated
         * parts are needed, e.g. "22.5,113.9,B2,false" gives lat 22.5, lng 113.9, floor "B2",
         * finish false; parseBoolean yields false for anything but "true".
         */
        CarCheckDatas(String saved) {
            if (saved == null) return;
            String[] v = saved.split(",");
            hasStop = true;
            lat = Double.parseDouble(v[0]);
            lng = Double.parseDouble(v[1]);
            floor = v[2];
            finish = Boolean.parseBoolean(v[3]);
        }

        boolean getFinish() {
            return finish;
        }

        boolean isHasStop() {
            return hasStop;
        }
    }

    /** Location sharing: saves the own position of the group on the UI thread. */
    static class GroupTimerTask extends TimerTask {
        final IpsMapActivity activity;

        GroupTimerTask(IpsMapActivity activity) {
            this.activity = activity;
        }

        /**
         * Timer threads are not the UI thread, so the work is posted with runOnUiThread.
         */
        public void run() {
            activity.runOnUiThread(UpdateGroupTask.create(activity));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipsmap_activity_map);
        context = this;
        // The location SDK is given the application context, not the activity.
        IpsLocationSDK.context = getApplicationContext();
        mHandler = new Handler();
        sails = new SAILS(this);
        // Views come first, because initData shows the progress dialog and its asynchronous
        // callbacks reach into the views.
        initView();
        initData();
    }

    private void initView() {
        flMap = findViewById(R.id.fl_map);
        sailsMapView = new SAILSMapView(this);
        sailsMapView.setSAILSEngine(sails);
        // Index 0 puts the map below every other child of flMap, so buttons and dialogs stay on
        // top.
        flMap.addView(sailsMapView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rlBottom = findViewById(R.id.rl_bottom);
        llSignalStrength = findViewById(R.id.ll_signal_strength);
        rlSignalStrength = findViewById(R.id.rl_signal_strength);
        rlSignalStrength.setOnClickListener(SignalStrengthClickListener.create(this));
        findViewById(R.id.iv_back).setOnClickListener(BackClickListener.create(this));
        ToggleWidget voice = findViewById(R.id.tw_voice);
        // Starts checked to match isVolumeOn, whose default is true.
        voice.setChecked(true);
        voice.setOnToggleListener(VoiceToggleCallback.create(this));
        findViewById(R.id.tv_search).setOnClickListener(SearchClickListener.create(this));
        ivLocation = findViewById(R.id.iv_location);
        ivLocation.setOnClickListener(LocationClickListener.create(this));
        ivFindOrStopCar = findViewById(R.id.iv_find_or_stop_car);
        ivFindOrStopCar.setOnClickListener(FindOrStopCarClickListener.create(this));
        ivRepunchClock = findViewById(R.id.iv_repunch_clock);
        ivRepunchClock.setOnClickListener(RepunchClockClickListener.create(this));
        findViewById(R.id.iv_speech).setOnClickListener(SpeechClickListener.create(this));
        llGroup = findViewById(R.id.ll_group);
        tvFloorChange = findViewById(R.id.tv_floor_change);
        ivFloorPhoto = findViewById(R.id.iv_floor_photo);
        progressBar = findViewById(R.id.progress_bar);
        wheelPicker = findViewById(R.id.wheel_picker);
        // A picker position is an index into floorNumbers; loading the floor then fires
        // FloorChangedListener, which sets the picker to that floor again.
        wheelPicker.setOnItemSelectedListener(position -> sailsMapView.loadFloorMap(floorNumbers.get(position)));
        verifyCompassDialog = new VerifyCompassDialog(this);
        voiceManager = new VoiceManager(this);
        navPreTopDialog = new NavPreTopDialog(this, flMap);
        navPreTopDialog.setOnSelectListener(NavPreSelectCallback.create(this));
        navPreBottomDialog = new NavPreBottomDialog(this, flMap);
        // Starting from the preview switches to navigating (4); exiting navigation goes back to
        // browsing (0).
        navPreBottomDialog.setOnStartClickListener(v -> setNavStatus(4));
        navTopDialog = new NavTopDialog(this, flMap);
        navBottomDialog = new NavBottomDialog(this, flMap);
        navBottomDialog.setOnExitClickListener(v -> setNavStatus(0));
    }

    private void initData() {
        Intent intent = getIntent();
        mapId = intent.getStringExtra("map_id");
        // The map id is the preferences key; with no entry the record starts empty.
        carCheckDatas = new CarCheckDatas(getSharedPreferences("ipsmap_car", MODE_PRIVATE).getString(mapId, null));
        String groupId = intent.getStringExtra("group_id");
        // A group id in the intent starts the join path: GroupFindCallback, then onGroupFound,
        // then queryGroupInfoSuccess.
        if (groupId != null)
            ParseQuery.getQuery("Group").whereEqualTo("objectId", groupId).findInBackground(GroupFindCallback.create(this, groupId));
        // Without an initialised SDK nothing loads and the progress dialog never shows.
        if (IpsLocationSDK.app == null) {
            T.showShort(R.string.ips_location_init_ipsmap_fail);
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("地图加载中...");
        progressDialog.show();
        // Every project is scanned and the last one whose id matches wins; on a query error
        // project stays null and the no-permission message shows.
        IpsLocationSDK.app.getProjects().getQuery().findInBackground((projects, e) -> {
            if (e == null)
                for (Project p : projects)
                    if (p.getObjectId().equals(mapId)) project = p;
            if (project == null) {
                T.showShort(R.string.ips_location_no_permission_read_this_map);
                progressDialog.dismiss();
            } else {
                sails.loadCloudBuilding(project.getToken(), project.getBuildingId(), new MapLoadStatusCallback(this));
            }
        });
    }

    /**
     * Needs project and the loaded building. The first floor shown is the project's layer; a
     * "request_target_id" in the intent opens a preview from my location, otherwise "loc_name"
     * leads to the link route.
     */
    void mapViewInitial() {
        floorNumbers = sails.getFloorNameList();
        wheelPicker.setData(floorNumbers);
        // A one-floor building hides the picker.
        wheelPicker.setVisibility(floorNumbers.size() > 1 ? View.VISIBLE : View.GONE);
        pathRoutingManager = sailsMapView.getRoutingManager();
        pathRoutingManager.setOnRoutingUpdateListener(new RoutingUpdateListener(this));
        markerManager = sailsMapView.getMarkerManager();
        sailsMapView.getOverlays().add(markerOverlay);
        sailsMapView.getOverlays().add(myLocationOverlay);
        sailsMapView.setOnMapClickListener(new MapTapListener(this));
        sailsMapView.setOnFloorChangedListener(new FloorChangedListener(this));
        sailsMapView.getMapViewPosition().setZoomLevel(project.getNavigationZoom());
        sailsMapView.loadFloorMap(project.getGpsFloorlayer());
        LocationRegion target = findRegion(getIntent().getStringExtra("request_target_id"), null);
        if (target != null)
            routePreview(MY_LOCATION, target);
        else if (getIntent().getStringExtra("loc_name") != null)
            queryPOIByLinkSuccess();
    }

    /**
     * Both listeners and the mode are set before startLocatingEngine, so the first engine events
     * already find them.
     */
    void engineLocationProcedure() {
        sails.setOnLocationChangeEventListener(new LocationChangeListener(this));
        sails.setNeedMagneticCalibrationCallback(new CompassCalibrationCallback(this));
        navMode = positioningMode();
        updateNavMode();
        sails.startLocatingEngine();
    }

    /** A place of the building by label (and floor, when given); not the building itself. */
    LocationRegion findRegion(String label, String floor) {
        for (String f : floorNumbers)
            for (LocationRegion r : sails.getLocationRegionList(f))
                if (r.label.equals(label) && (floor == null || floor.equals(f)) && !"building".equals(r.type)) return r;
        return null;
    }

    int positioningMode() {
        // Never returns 0; virtual start mode is chosen only in routePreview.
        return project.isWiFi() ? 2 : 1;
    }

    int floorNumberOf(String floor) {
        // Takes the number of the first region on that floor; a floor without regions gives 0.
        for (LocationRegion r : sails.getLocationRegionList(floor)) return r.getFloorNumber();
        return 0;
    }

    String floorNameOf(int number) {
        // The first floor name whose number matches, or null; floors without regions count as
        // number 0 here.
        for (String f : floorNumbers)
            if (floorNumberOf(f) == number) return f;
        return null;
    }

    int getPositionByFloorName(String floor) {
        // Gives -1 for a name not in floorNumbers.
        return floorNumbers.indexOf(floor);
    }

    int getRegionFloorNumber(LocationRegion region) {
        // MY_LOCATION is compared by identity and resolves to the engine's current floor.
        return region == MY_LOCATION ? sails.getFloorNumber() : region.getFloorNumber();
    }

    float getZoomLevel() {
        return sailsMapView.getMapViewPosition().getZoomLevel();
    }

    boolean isLocationFix() {
        // A fix counts only while the engine position lies inside the map, so a fix elsewhere
        // reads as none.
        return sails.isLocationFix() && sailsMapView.isInMap(new GeoPoint(sails.getLatitude(), sails.getLongitude()));
    }

    /** Route preview (navStatus 3) from start (null: my location) to target (null: not chosen yet). */
    void routePreview(LocationRegion start, LocationRegion target) {
        // The status is set first; regions and navMode follow. A chosen start region means virtual
        // mode 0, so no positioning is needed. From my location with no fix, ready is false: start
        // texts stay blank and no route is drawn until the start is set again.
        if (start == null) start = MY_LOCATION;
        setNavStatus(3);
        targetRegion = target;
        startRegion = start;
        navMode = start != MY_LOCATION ? 0 : positioningMode();
        boolean ready = start != MY_LOCATION || isLocationFix();
        // Cleared on every preview, whether or not a route is requested below.
        navPreBottomDialog.setRouteReady(false);
        navPreTopDialog.setTargetName(target == null ? "" : target.label);
        navPreTopDialog.setTargetFloor(target == null ? "" : IpsUtils.getFloorDescription(sails, floorNameOf(target.getFloorNumber())));
        navPreTopDialog.setStartName(!ready ? "" : start == MY_LOCATION ? getString(R.string.ipsmap_my_location) : start.label);
        navPreTopDialog.setStartFloor(!ready ? "" : IpsUtils.getFloorDescription(sails, floorNameOf(getRegionFloorNumber(start))));
        updateNavMode();
        if (ready && target != null) {
            setStartLocationRegionMarker(start);
            showPathRoute();
        }
    }

    /**
     * Clears all region markers, then sets target and, unless the start is my location (the
     * locator marker stands for it), start. Switching the start to my location while in mode 0
     * restores positioning mode.
     */
    void setStartLocationRegionMarker(LocationRegion start) {
        startRegion = start;
        pathRoutingManager.setStartRegion(start);
        pathRoutingManager.setTargetRegion(targetRegion);
        markerManager.clear();
        if (start != MY_LOCATION) markerManager.setLocationRegionMarker(start, getDrawable(R.drawable.ipsmap_marker_start));
        markerManager.setLocationRegionMarker(targetRegion, getDrawable(R.drawable.ipsmap_marker_end));
        if (start == MY_LOCATION && navMode == 0) {
            navMode = positioningMode();
            updateNavMode();
        }
    }

    void showPathRoute() {
        // The route cache is cleared before the handler is enabled, so the route is computed anew
        // rather than reused.
        sails.clearRouteCache();
        // the first distance of a new route is shown at once, later ones every fifth refresh
        onTotalDistanceRefreshTimes = 4;
        pathRoutingManager.enableHandler();
    }

    /**
     * Called again after a floor change in states 3 to 5, so markers match the floor being
     * browsed.
     */
    void showMarkerAfterPathRoute() {
        setStartLocationRegionMarker(startRegion);
        loadSwitchMarker();
    }

    /** Floor-switch markers of the browsed floor: arrivals (first data) and departures (last data). */
    void loadSwitchMarker() {
        // Everything but the car and virtual start markers goes, so old switch markers never pile
        // up.
        markerOverlay.getOverlayItems().removeIf(item -> item != carMarker && item != virtualMarker);
        currentFloorFirstData = new ArrayList<>();
        currentFloorLastData = new ArrayList<>();
        switchMarkerFirstList = new ArrayList<>();
        switchMarkerLastList = new ArrayList<>();
        List<SAILS.GeoNode> path = pathRoutingManager.getCurrentAllPathNodes();
        String floor = sailsMapView.getCurrentBrowseFloorName();
        // A null path skips the loop and leaves all four lists empty.
        for (int i = 1; path != null && i < path.size(); i++) {
            SAILS.GeoNode from = path.get(i - 1), to = path.get(i);
            if (from.floornumber == to.floornumber) continue;
            FloorSwitchData data = new FloorSwitchData(floorNameOf(from.floornumber), floorNameOf(to.floornumber));
            if (floor.equals(data.getFirstFloor())) addSwitchMarker(currentFloorLastData, switchMarkerLastList, data, from);
            if (floor.equals(data.getLastFloor())) addSwitchMarker(currentFloorFirstData, switchMarkerFirstList, data, to);
        }
    }

    /**
     * Keeps each data list index-aligned with its marker list: datas at i belongs to markers at i.
     */
    private void addSwitchMarker(List<FloorSwitchData> datas, List<Marker> markers, FloorSwitchData data, SAILS.GeoNode node) {
        Marker marker = new Marker(new GeoPoint(node.latitude, node.longitude), getDrawable(R.drawable.ipsmap_switch_marker));
        datas.add(data);
        markers.add(marker);
        markerOverlay.getOverlayItems().add(marker);
    }

    /** Whether the route changes floors; the preview then shows the transfer mode of the route. */
    boolean isMultiBuildingFloor() {
        // Needs startRegion and targetRegion set; besides the answer it also sets the preview's
        // transfer-mode flag.
        boolean multi = getRegionFloorNumber(startRegion) != targetRegion.getFloorNumber();
        navPreBottomDialog.setTransferMode(multi && pathRoutingManager.getRouteMode() == 8);
        return multi;
    }

    void setNavStatus(int status) {
        navStatus = status;
        updateNavStatus();
    }

    /**
     * Status 3 shows only the preview panels; 4 and up (5 and 6 included) show the navigation
     * panels; the bottom bar shows only in 0.
     */
    void updateNavStatus() {
        rlBottom.setVisibility(navStatus == 0 ? View.VISIBLE : View.GONE);
        if (navStatus == 3) {
            navPreTopDialog.show();
            navPreBottomDialog.show();
        } else {
            navPreTopDialog.dismiss();
            navPreBottomDialog.dismiss();
        }
        if (navStatus >= 4) {
            navTopDialog.show();
            navBottomDialog.show();
        } else {
            navTopDialog.dismiss();
            navBottomDialog.dismiss();
        }
        if (navStatus == 0) {
            if (pathRoutingManager != null) pathRoutingManager.disableHandler();
            if (markerManager != null) markerManager.clear();
            markerOverlay.getOverlayItems().clear();
            ivFloorPhoto.setVisibility(View.GONE);
            startRegion = targetRegion = null;
            requestType = null;
            // project may still be null if the user goes back before loading ends.
            if (navMode == 0 && project != null) {
                navMode = positioningMode();
                updateNavMode();
            }
            showCarMarker();
        } else if (navStatus == 4) {
            isFirstGotoNextFloor = true;
            // project must be loaded by the time navigation starts.
            userNavigatingZoom = project.getNavigationZoom();
            if (navMode != 0) sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
            sailsMapView.getMapViewPosition().setZoomLevel(userNavigatingZoom);
            // Uses the totalDistance and totalTime values held at the moment navigation starts.
            navBottomDialog.setRemainingText("剩余" + totalDistance + "米  耗时约" + totalTime);
        } else if (navStatus == 6) {
            // finishArrival rechecks for status 6, since the user may leave arrival within the 3
            // seconds.
            mHandler.postDelayed(FinishArrivalTask.create(this), 3000);
        }
    }

    void updateNavMode() {
        // Picks one of three engine mode values by navMode.
        sails.setMode(navMode == 0 ? 10240 : navMode == 1 ? 2080 : 2050);
        sailsMapView.setLocatorMarkerVisible(navMode != 0);
        // The old virtual marker is removed on every call, so at most one exists.
        markerOverlay.getOverlayItems().remove(virtualMarker);
        virtualMarker = null;
        if (navMode == 0 && startRegion != null) {
            virtualMarker = new Marker(new GeoPoint(startRegion.latitude, startRegion.longitude), getDrawable(R.drawable.ipsmap_marker_start));
            markerOverlay.getOverlayItems().add(virtualMarker);
            sailsMapView.setMode(SAILSMapView.GENERAL);
        } else {
            // Locks on the location and heading only while the engine says the phone is in this
            // building.
            sailsMapView.setMode(sails.isInThisBuilding() ? SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING : SAILSMapView.GENERAL);
        }
    }

    /** The virtual start marker tapped: positioning again, the route starts at my location. */
    void onClickChangeMode() {
        routePreview(MY_LOCATION, targetRegion);
    }

    void showFloorChangeAnimation() {
        // Without a fix the floor label is not shown; currentBuildingName keeps the last building
        // seen when none is found now.
        if (!isLocationFix()) return;
        LocationRegion building = sails.getCurrentInBuildingName();
        if (building != null) currentBuildingName = building.label;
        tvFloorChange.setText((building == null ? "" : building.label) + IpsUtils.getFloorDescription(sails, sails.getFloor()));
        tvFloorChange.setVisibility(View.VISIBLE);
        mHandler.postDelayed(HideFloorChangeTask.create(this), 3000);
    }

    void showMyLocationChangeAnimation() {
        // Full opacity only when the browsed floor is the one the user stands on; otherwise half.
        boolean onMyFloor = isLocationFix() && sails.getFloor().equals(currentViewFloor);
        ObjectAnimator.ofFloat(ivLocation, "alpha", onMyFloor ? 1f : 0.5f).setDuration(300).start();
    }

    void showMyLocDialog(boolean show) {
        if (!show) {
            myLocationDialog.dismiss();
            return;
        }
        myLocationDialog.show();
        // Slides the bottom bar down by its own height; showRlBottomAnimation brings it back to 0.
        ObjectAnimator.ofFloat(rlBottom, "translationY", rlBottom.getTranslationY(), rlBottom.getHeight()).setDuration(300).start();
    }

    void showRlBottomAnimation() {
        ObjectAnimator.ofFloat(rlBottom, "translationY", rlBottom.getTranslationY(), 0).setDuration(300).start();
    }

    void showSignalStrength(int status) {
        // The signal hint shows only for status 0 while there is no fix.
        rlSignalStrength.setVisibility(status == 0 && !isLocationFix() ? View.VISIBLE : View.GONE);
    }

    void showFloorPhoto(VoiceMessage voiceMessage) {
        ivFloorPhoto.setVisibility(voiceMessage.getType() == VoiceMessage.TYPE_NEXT_FLOOR ? View.VISIBLE : View.GONE);
    }

    void vibrate() {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
    }

    void showCarMarker() {
        // The old car marker goes first, so a floor change or a finished car leaves none behind.
        markerOverlay.getOverlayItems().remove(carMarker);
        CarCheckDatas car = carCheckDatas;
        // Drawn only for an unfinished car on the floor being browsed.
        if (car.hasStop && !car.finish && car.floor.equals(sailsMapView.getCurrentBrowseFloorName())) {
            carMarker = new Marker(new GeoPoint(car.lat, car.lng), getDrawable(R.drawable.ipsmap_iv_findcar));
            markerOverlay.getOverlayItems().add(carMarker);
        }
    }

    void saveCar() {
        CarCheckDatas car = carCheckDatas;
        getSharedPreferences("ipsmap_car", MODE_PRIVATE).edit()
                .putString(mapId, car.hasStop ? car.lat + "," + car.lng + "," + car.floor + "," + car.finish : null).apply();
    }

    void startSpeechDialog() {
        startSpeech(SpeechDialogCallback.create(this));
    }

    /** Opens the search screen over the building's places. */
    void startSearch(String query, boolean showMyLocation, int requestCode) {
        // Labels and floors are parallel arrays, one pair per place; building, freedom, boundary
        // and lock regions are left out.
        List<String> labels = new ArrayList<>(), floors = new ArrayList<>();
        for (String f : floorNumbers)
            for (LocationRegion r : sails.getLocationRegionList(f))
                if (!Arrays.asList("building", "freedom", "boundary", "lock").contains(r.type)) {
                    labels.add(r.label);
                    floors.add(f);
                }
        startActivityForResult(new Intent(this, IpsSearchActivity.class).putExtra("map_id", mapId)
                .putExtra("labels", labels.toArray(new String[0])).putExtra("floors", floors.toArray(new String[0]))
                .putExtra("query", query).putExtra("show_my_location", showMyLocation), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results and unknown request codes change nothing.
        if (resultCode != RESULT_OK || data == null || requestCode > REQUEST_TARGET) return;
        // "My location" keeps the target and replaces the start.
        if (data.getBooleanExtra("my_location", false)) {
            requestType = "result_select_my_location";
            routePreview(MY_LOCATION, targetRegion);
            return;
        }
        // Label and floor together pick the region, so equal labels on different floors stay
        // apart.
        selectRegion = findRegion(data.getStringExtra("label"), data.getStringExtra("floor"));
        if (requestCode == REQUEST_START) {
            routePreview(selectRegion, targetRegion);
        } else if (requestCode == REQUEST_TARGET) {
            routePreview(startRegion, selectRegion);
        } else {
            selectWidget = new SelectWidget(this, flMap, selectRegion.label);
            selectWidget.setOnSelectListener(SelectWidgetCallback.create(this));
            selectWidget.show();
        }
    }

    void queryPOIByLinkSuccess() {
        Intent intent = getIntent();
        String floor = intent.getStringExtra("loc_floor");
        // The "lat" and "lng" extras must parse as numbers, or Double.parseDouble throws.
        linkRegion = new LocationRegion(intent.getStringExtra("loc_name"), "link", floor, floorNumberOf(floor),
                Double.parseDouble(intent.getStringExtra("lng")), Double.parseDouble(intent.getStringExtra("lat")));
        // Posted rather than run directly, so the preview starts after mapViewInitial returns.
        mHandler.post(LinkRoutePreviewTask.create(this));
    }

    void createGroup() {
        // A private group named after the project plus a fixed suffix.
        ParseObject group = new ParseObject("Group");
        String name = project.getName() + "位置共享";
        group.put("name", name);
        group.put("isPublic", false);
        group.put("project", project);
        createUserInGroup(group, false, name);
    }

    void createUserInGroup(ParseObject group, boolean isPublic, String groupName) {
        newGroupUser(group).saveInBackground(CreateUserSaveCallback.create(this, isPublic, groupName));
    }

    void queryGroupInfoSuccess(ParseObject group) {
        newGroupUser(group).saveInBackground(GroupInfoSaveCallback.create(this, group.getObjectId()));
    }

    private ParseObject newGroupUser(ParseObject group) {
        // Each call replaces myGroupUser; the position is stored only when there is a fix.
        myGroupUser = new ParseObject("GroupUser");
        myGroupUser.put("group", group);
        myGroupUser.put("userId", IpsUtils.getDeviceID());
        myGroupUser.put("exited", false);
        putPosition();
        return myGroupUser;
    }

    private boolean putPosition() {
        // Without a fix the earlier position stays in the object and false is returned.
        if (!isLocationFix()) return false;
        myGroupUser.put("lonlat", new ParseGeoPoint(sails.getLatitude(), sails.getLongitude()));
        myGroupUser.put("floor", sails.getFloor());
        return true;
    }

    void startSharing() {
        isLocationSharing = true;
        groupTimer = new Timer();
        // The first update comes after 3 seconds, then every 3 seconds on the Timer's thread.
        groupTimer.schedule(new GroupTimerTask(this), 3000, 3000);
        queryMyGroupSuccess();
    }

    /** The group panel: share the link again or exit. */
    void queryMyGroupSuccess() {
        llGroup.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_group_share).setOnClickListener(GroupShareClickListener.create(this));
        findViewById(R.id.tv_group_exit).setOnClickListener(GroupExitClickListener.create(this));
    }

    void shareGroup(String groupName) {
        // The link carries the map id, the group id of myGroupUser, the app name, the package name
        // and the SDK scheme.
        String url = "https://map.indoor-maps.example/share?map_id=" + mapId + "&group_id=" + myGroupUser.getParseObject("group").getObjectId()
                + "&app_name=" + Constants.getAppName(context) + "&pkg_name=" + getPackageName() + "&scheme=" + IpsMapSDK.app.getScheme();
        shareDialog = new ShareDialog(context, url, groupName, "点击链接查看我的实时位置", null, "group", v -> showRlBottomAnimation());
        shareDialog.show(flMap);
    }

    void updateGroup() {
        // Nothing is saved when sharing is off or there is no fix.
        if (isLocationSharing && putPosition()) myGroupUser.saveInBackground(GroupUpdateSaveCallback.getInstance());
    }

    void exitGroup() {
        myGroupUser.put("exited", true);
        myGroupUser.saveInBackground(GroupExitSaveCallback.create(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer, pending handler work, engine, speech and navigation handler are all stopped
        // so none of them outlives the screen.
        if (groupTimer != null) groupTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        sails.stopLocatingEngine();
        voiceManager.release();
        if (navigationHandler != null) navigationHandler.release();
    }

    static void onSignalStrengthClick(IpsMapActivity activity, View v) {
        activity.rlSignalStrength.setVisibility(View.GONE);
        activity.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    static void onBackClick(IpsMapActivity activity, View v) {
        // Back first returns to browsing from any other state; only in browsing does it close the
        // screen.
        if (activity.navStatus != 0) activity.setNavStatus(0);
        else activity.finish();
    }

    static void onVoiceToggle(IpsMapActivity activity, boolean value) {
        activity.isVolumeOn = value;
    }

    static void onSearchClick(IpsMapActivity activity, View v) {
        activity.startSearch(null, false, REQUEST_SEARCH);
    }

    static void onLocationClick(IpsMapActivity activity, View v) {
        // With a fix, the map recenters on the user's floor at the project zoom; without one, the
        // engine is reset.
        if (activity.isLocationFix()) {
            activity.sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
            activity.sailsMapView.loadCurrentLocationFloorMap();
            activity.sailsMapView.getMapViewPosition().setZoomLevel(activity.project.getNavigationZoom());
        } else {
            activity.sails.reset(ResetFinishCallback.create(activity));
        }
    }

    static void onResetFinish(IpsMapActivity activity) {
        // Posted with runOnUiThread, so relocate's view work runs on the main thread.
        activity.runOnUiThread(RelocateTask.create(activity));
    }

    static void relocate(IpsMapActivity activity) {
        // The next fix is handled again as a first fix.
        activity.isFirstLocationFix = true;
        activity.rlSignalStrength.setVisibility(View.GONE);
        T.showShort("正在重新定位");
    }

    static void onFindOrStopCarClick(IpsMapActivity activity, View v) {
        CarCheckDatas car = activity.carCheckDatas;
        // A saved car, finished or not, is routed to from my location; otherwise a fix is needed
        // to save a new one.
        if (car.hasStop) {
            activity.routePreview(MY_LOCATION, new LocationRegion("我的车", "car", car.floor, activity.floorNumberOf(car.floor), car.lng, car.lat));
        } else if (!activity.isLocationFix()) {
            T.showShort(R.string.ipsmap_not_in_this_building);
        } else {
            // carCheckDatas takes the position now, but hasStop is set only when the save
            // succeeds.
            car.lat = activity.sails.getLatitude();
            car.lng = activity.sails.getLongitude();
            car.floor = activity.sails.getFloor();
            Punch punch = new Punch();
            punch.put("type", "car");
            punch.put("floor", car.floor);
            punch.put("lonlat", new ParseGeoPoint(car.lat, car.lng));
            punch.put("userId", IpsUtils.getDeviceID());
            punch.put("project", activity.project);
            punch.saveInBackground(CarPunchSaveCallback.create(activity));
        }
    }

    static void onCarPunchSaved(IpsMapActivity activity, ParseException e) {
        if (e != null) {
            T.showShort("停车记录保存失败");
            return;
        }
        // Only now does the record count as a parked car and get written to preferences.
        activity.carCheckDatas.hasStop = true;
        activity.saveCar();
        activity.ivFindOrStopCar.setImageResource(R.drawable.ipsmap_iv_findcar);
        activity.ivRepunchClock.setVisibility(View.VISIBLE);
        activity.showCarMarker();
    }

    static void onRepunchClockClick(IpsMapActivity activity, View v) {
        // An empty record; saveCar then removes the stored entry for this map.
        activity.carCheckDatas = new CarCheckDatas(null);
        activity.saveCar();
        activity.ivFindOrStopCar.setImageResource(R.drawable.ipsmap_stop_car);
        activity.ivRepunchClock.setVisibility(View.GONE);
        activity.showCarMarker();
    }

    static void onSpeechClick(IpsMapActivity activity, View v) {
        activity.startSpeechDialog();
    }

    static void onSpeechResult(IpsMapActivity activity, String text) {
        if (!TextUtils.isEmpty(text)) activity.startSearch(text, false, REQUEST_SEARCH);
    }

    static void onGroupFound(IpsMapActivity activity, String groupId, List<ParseObject> groups, ParseException e) {
        // A failed query and an empty result give the same message; otherwise the first group
        // found is joined.
        if (e != null || groups.isEmpty()) T.showShort("该位置共享已不存在");
        else activity.queryGroupInfoSuccess(groups.get(0));
    }

    static void onGroupJoined(IpsMapActivity activity, String groupId, ParseException e) {
        if (e != null) T.showShort("加入位置共享失败");
        else activity.startSharing();
    }

    static void onGroupCreated(IpsMapActivity activity, boolean isPublic, String groupName, ParseException e) {
        if (e != null) {
            T.showShort("创建位置共享失败");
            return;
        }
        // Sharing starts before the share dialog opens, so the group is already active when the
        // link goes out.
        activity.startSharing();
        activity.shareGroup(groupName);
    }

    static void onGroupUpdated(ParseException e) {
        if (e != null) L.e("group", "位置更新失败 " + e.getMessage());
    }

    static void onGroupExitClick(IpsMapActivity activity, View v) {
        ConfirmDialog dialog = new ConfirmDialog(activity, "确认", "取消", "确定退出位置共享吗？");
        dialog.setPositiveListener(GroupExitConfirmListener.create(activity));
        dialog.setNegativeListener(view -> dialog.dismiss());
        activity.confirmDialog = dialog;
        dialog.show();
    }

    static void onGroupExitConfirm(IpsMapActivity activity, View v) {
        activity.confirmDialog.dismiss();
        activity.exitGroup();
    }

    static void onGroupExited(IpsMapActivity activity, ParseException e) {
        if (e != null) {
            T.showShort("退出位置共享失败");
            return;
        }
        // groupTimer is set, since exit is reachable only after startSharing has made the group
        // panel visible.
        activity.isLocationSharing = false;
        activity.groupTimer.cancel();
        activity.llGroup.setVisibility(View.GONE);
    }

    static void onGroupShareClick(IpsMapActivity activity, View v) {
        activity.shareGroup(activity.myGroupUser.getParseObject("group").getString("name"));
    }

    static void previewLinkRoute(IpsMapActivity activity) {
        activity.routePreview(MY_LOCATION, activity.linkRegion);
    }

    static void hideFloorChange(IpsMapActivity activity) {
        activity.tvFloorChange.setVisibility(View.GONE);
    }

    static void finishArrival(IpsMapActivity activity) {
        if (activity.navStatus != 6) return;
        // Reaching a car target marks the car as finished in preferences before going back to
        // browsing.
        if (activity.targetRegion != null && "car".equals(activity.targetRegion.type)) {
            activity.carCheckDatas.finish = true;
            activity.saveCar();
        }
        activity.setNavStatus(0);
    }

    static void onSelectWidgetSelect(IpsMapActivity activity, int select) {
        activity.selectWidget.dismiss();
        // 0 takes the selected place as the start; any other value takes it as the target.
        if (select == 0) activity.routePreview(activity.selectRegion, activity.targetRegion);
        else activity.routePreview(activity.startRegion, activity.selectRegion);
    }

    static void onNavPreSelect(IpsMapActivity activity, int which) {
        // 0 chooses the start, and only then does the search offer "my location"; anything else
        // chooses the target.
        activity.startSearch(null, which == 0, which == 0 ? REQUEST_START : REQUEST_TARGET);
    }
}
