/*
 * Wraps a SAILS indoor positioning engine and its map view to locate the device in one cloud
 * project, report floor, in-map state and nearest region to a registered listener, and optionally
 * draw and follow a route. start() either schedules a delayed report, starts the engine, or first
 * queries the app's visible projects; onProjectsLoaded picks the project whose object id equals
 * mapId, loads its building and then posts MSG_START_ENGINE. MessageHandler runs the three message
 * kinds on the constructing thread: starting the engine arms a TIME_OUT wait, the wait delivers
 * null if the engine still has no position, and the send step builds an IpsLocation and may upload
 * a punch record. onLocationChanged turns the first position into a cancelled wait and a delayed
 * report. startNavigation configures route paints and the routing listener before enabling
 * routing, and a one-second timer counts ticks until navStatus becomes 0 or 6.
 */
package com.quarovia.location.ipsmap;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quarovia.location.R;
import com.quarovia.location.ipsmap.model.parse.App;
import com.quarovia.location.ipsmap.model.parse.Project;
import com.quarovia.location.ipsmap.model.parse.Punch;
import com.quarovia.ipsmap.service.NavigationHandler;
import com.quarovia.location.ipsmap.utils.Constants;
import com.quarovia.location.ipsmap.utils.DensityUtils;
import com.quarovia.location.ipsmap.utils.IpsUtils;
import com.quarovia.location.ipsmap.utils.L;
import com.quarovia.location.ipsmap.utils.T;
import com.quarovia.location.uploadlocation.LocationUploader;
import com.quarovia.location.uploadlocation.UserAllBackgroundDataListener;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.sails.engine.LocationRegion;
import com.sails.engine.MarkerManager;
import com.sails.engine.PathRoutingManager;
import com.sails.engine.SAILS;
import com.sails.engine.SAILSMapView;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.ListOverlay;
import com.sails.engine.overlay.OverlayItem;
import com.sails.engine.overlay.ScreenDensity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IpsClient {

    private final static String serverUrl = "https://cloud.example";
    /**
     * Message codes for MessageHandler; start() and stop() look up and remove pending messages by
     * these values, so they must stay distinct.
     */
    private final static int MSG_START_ENGINE = 0;
    private final static int MSG_LOCATION_WAIT = 1;
    private final static int MSG_SEND_LOCATION = 2;
    /**
     * Static, so registering it through any client replaces it for every IpsClient in the process.
     */
    public static UserAllBackgroundDataListener userAllBackgroundDataListener;
    //画线对象
    PathRoutingManager pathRoutingManager;
    //标记对象
    private MarkerManager markerManager;
    private ListOverlay listOverlay;
    private List<OverlayItem> overlayItems;
    private List<SAILS.GeoNode> navGeoNodes;
    /**
     * Seconds elapsed in navigation: reset to 0 by startNavTimerTask and incremented once per tick
     * by NavTimerTask.
     */
    private long countTime;
    /**
     * Null when no navigation timer exists; start() restarts the timer only when this is null and
     * navStatus is 4, which is the state stop() leaves behind.
     */
    private Timer timerNav;
    /**
     * With CACHE_THEN_NETWORK the query callback can run twice, once from cache and once from
     * network; this flag lets only the first successful result be processed. loadCloudBuilding
     * sets it back to true before each query.
     */
    private boolean isFirstQueryMap = true;
    /**
     * Set to false on the first position and stays false afterwards, so the floor map is loaded at
     * most once per client.
     */
    private boolean isFirstLocationFix = true;

    private String mapId;
    private String userId;
    private String targetId = null;
    private IpsLocationListener ipsLocationListener;
    private UserToTargetLocationListener userToTargetLocationListener;
    private MessageHandler handler;
    /**
     * Milliseconds, because it is passed to sendEmptyMessageDelayed; static, so setCallBackTimeOut
     * changes it for every client. Default 10 000 ms.
     */
    private static int TIME_OUT = 10 * 1000;
    /**
     * Null until onProjectsLoaded finds a project matching mapId; start() uses null here to decide
     * to query the projects again.
     */
    Project project;
    private App app;
    SAILS sails;
    //地图显示对象
    SAILSMapView sailsMapView;
    Context context;
    //当前导航状态
    int navStatus;
    //当前导航模式
    int navMode;
    //记录是否成功绘制路径
    boolean isRouteSuccess;
    //终点距离
    int currentDistance;
    /**
     * Rebuilt after each successful route; the previous instance is released first.
     */
    NavigationHandler navigationHandler;

    /**
     * The Handler is created here, so the client must be constructed on a thread with a Looper,
     * and every message later runs on that thread. The application context is also stored in the
     * static IpsLocationSDK.context, overwriting any earlier value.
     */
    public IpsClient(Context context, String mapId) {
        this.mapId = mapId;
        this.context = context;
        IpsLocationSDK.context = context.getApplicationContext();
        handler = new MessageHandler();
        sails = new SAILS(context);
        sails.setServerURL(serverUrl);
        sailsMapView = new SAILSMapView(context);
        sailsMapView.setSAILSEngine(sails);

    }

   //添加用户ID型地图导航
    public IpsClient(Context context, String mapId, String userId) {
        // Same setup as the two-argument constructor plus userId; a non-null userId makes
        // sendLocation upload a Punch tagged with it.
        this.userId = userId;
        this.mapId = mapId;
        this.context = context;
        IpsLocationSDK.context = context.getApplicationContext();
        handler = new MessageHandler();
        sails = new SAILS(context);
        sails.setServerURL(serverUrl);
        sailsMapView = new SAILSMapView(context);
        sailsMapView.setSAILSEngine(sails);
    }

    /**
     * 设定定位回调超时时间
     *
     * @param time
     */
    public void setCallBackTimeOut(int time) {
        // Affects only waits armed after this call; a pending MSG_LOCATION_WAIT keeps its old
        // delay.
        TIME_OUT = time;
    }

    /**
     * 注册定位的观察者
     *
     * @param ipsLocationListener
     */
    public void registerLocationListener(IpsLocationListener ipsLocationListener) {
        // A null listener makes start() fall through to loadCloudBuilding, and sendLocation is
        // never scheduled without a listener.
        this.ipsLocationListener = ipsLocationListener;
    }

    /**
     * 注册获取所有用户定位信息的观察者
     *
     * @param listener
     */
    public void registerUserAllLocationDataListener(UserAllBackgroundDataListener listener) {
        // Writes the static field, so the last registration from any client wins.
        userAllBackgroundDataListener = listener;
    }

    /**
     * 注册某个用户到注册用户的测距信息的观察者
     *
     * @param selectUserId
     * @param listener
     */
    public void registerUserToTargetLocationListener(String selectUserId, UserToTargetLocationListener listener) {
        // Both values are kept until this method is called again.
        targetId = selectUserId;
        userToTargetLocationListener = listener;
    }

    /**
     * 判断是否已定位并且在当前地图范围内
     *
     * @return true表示已定位且在当前地图范围内
     */
    public boolean isLocationFix() {
        // The short-circuit checks stop before sails is used when it is null; the second part
        // compares the engine's current latitude and longitude with the loaded map's extent.
        return sails != null && sails.isLocationFix() && sailsMapView.isInMap(new GeoPoint(sails.getLatitude(), sails.getLongitude()));
    }

    /**
     * 开启画线+导航功能
     */
    public void startNavigation() {
        // initRoutingManager must run before showPathRoute, which uses the overlay list and routing
        // manager it creates. The project query is asynchronous, so the project may still be null
        // here.
        loadCloudBuilding();
        initRoutingManager();//初始化路径的笔锋信息
        showPathRoute();
        // navStatus 4 is the state that onTotalDistanceRefresh accepts for distance updates and
        // that start() uses to restart the timer after stop().
        navMode = 1;
        navStatus = 4;//开始导航
        updateNavMode();
        // Starts the engine directly, without arming MSG_LOCATION_WAIT, so the first position here
        // is handled by the second block of onLocationChanged.
        initNavigation();
        startNavTimerTask();

    }


    /**
     * 获取所有用户的信息的定位
     */
    public void getUserAllLocationData(String mapId, int time, String userid) {


        // A null or empty userid is replaced by a fixed default id before upload; the mapId
        // parameter is not read.
        if (TextUtils.isEmpty(userid)) userid = "05rQwjfdSO";

        LocationUploader uploader = new LocationUploader();
        // The time argument is passed straight through as the uploader's upload type.
        uploader.setUploadType(time);
        uploader.upload(userid, IpsUtils.getDeviceID());
    }


    /**
     * 开启室内定位服务
     */
    public void start() {
        // Navigation paused by stop() starts its timer again.
        if (navStatus == 4 && timerNav == null) startNavTimerTask();
        //message发送500毫秒，看看是否，isLocationFix成功，失败就在onReceiv的超时里面去取消发送locationListener的数据在成功的500毫秒后，发送locationListener的数据
        if (handler.hasMessages(MSG_LOCATION_WAIT) || handler.hasMessages(MSG_SEND_LOCATION)) {
        } else if (sails != null && project != null && sails.isLocationFix() && ipsLocationListener != null) {
            // A pending wait or send already leads to a report, so the empty branch above avoids a
            // second one. With a position and a loaded project, the report follows 500 ms later;
            // without a position the engine is started instead.
            handler.sendEmptyMessageDelayed(MSG_SEND_LOCATION, 500);
        } else if (sails != null && project != null && !sails.isLocationFix() && ipsLocationListener != null) {
            // No fix yet, or the engine was stopped: start it, and it reports null if no fix
            // arrives within TIME_OUT.
            handler.sendEmptyMessage(MSG_START_ENGINE);
        } else {
            // Reached when the project is not loaded yet or no listener is registered; the query
            // callback then loads the building and starts the engine.
            loadCloudBuilding();
        }

    }


    /**
     * 关闭室内定位功能
     */
    public void stop() {
        // Pending messages are removed after stopping the engine so no null report or location
        // send fires after stop; the timer is nulled so start() can create a new one.
        stopLocation();
        handler.removeMessages(MSG_START_ENGINE);
        handler.removeMessages(MSG_LOCATION_WAIT);
        handler.removeMessages(MSG_SEND_LOCATION);
        if (timerNav != null) {
            timerNav.cancel();
            timerNav = null;
        }
    }

    /**
     * 加载当前应用下的某个地图
     */
    private void loadCloudBuilding() {
        // Lets the next callback, from cache or network, be processed even if an earlier query
        // already succeeded.
        isFirstQueryMap = true;

        // IpsLocationSDK.app must be set before this call, otherwise no project is ever queried.
        if (IpsLocationSDK.app != null) {
            app = IpsLocationSDK.app;
            ParseQuery<Project> query = IpsLocationSDK.app.getProjects().getQuery();
            query.whereEqualTo("visible", true);
            // Projects marked isDebug are excluded unless the SDK debug flag is on.
            if (!IpsLocationSDK.debug) query.whereEqualTo("isDebug", false);
            query.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
            // The lambda passes this client into the static callback, which reads and writes its
            // fields directly.
            query.findInBackground((projectList, parseException) -> onProjectsLoaded(this, projectList, parseException));
        } else {
            T.showShort(R.string.ips_location_init_ipsmap_fail);
        }

    }

    /**
     * 当应用加载的时候返回地图块数据
     *
     * @param client
     * @param projectList
     * @param parseException
     */
    static void onProjectsLoaded(IpsClient client, List<Project> projectList, ParseException parseException) {

        // CACHE_MISS is the expected error when nothing is cached yet under CACHE_THEN_NETWORK, so
        // it shows no message; errors leave isFirstQueryMap true, so a later network result is
        // still processed.
        if (parseException != null) {//加载异常
            parseException.printStackTrace();
            if (parseException.getCode() != ParseException.CACHE_MISS && client.isFirstQueryMap)
                T.showShort(R.string.ips_location_no_permission_read_this_map);
        } else {
            if (client.isFirstQueryMap) {
                // Cleared before matching, so a second callback is ignored even when this result
                // held no project equal to mapId.
                client.isFirstQueryMap = false;
                //获得当前地图对应室内地图块数据
                for (int i = 0; i < projectList.size(); i++) {
                    Project project = projectList.get(i);
                    if (project.getObjectId().equals(client.mapId)) {
                        client.project = project;
                        break;
                    }
                }

                if (client.project == null) {
                    T.showShort(R.string.ips_location_no_permission_read_this_map);
                    return;
                }

                // Both buildingId and token must be non-empty to load the building.
                if (!client.project.getBuildingId().isEmpty() && !client.project.getToken().isEmpty()) {
                    // Registered before the building loads so the engine reports its first
                    // position to onLocationChanged.
                    client.sails.setOnLocationChangeEventListener(() -> onLocationChanged(client));
                    client.sails.loadCloudBuilding(client.project.getToken(), client.project.getBuildingId(), new SAILS.OnFinishCallback() {
                        @Override
                        public void onSuccess(String response) {
                            //楼宇加载完成后开启定位引擎
                            client.handler.sendEmptyMessage(MSG_START_ENGINE);
                        }

                        @Override
                        public void onFailed(String errorMessage) {
                            // No engine without the building: the listener gets null after TIME_OUT.
                            client.handler.sendEmptyMessageDelayed(MSG_LOCATION_WAIT, TIME_OUT);
                        }
                    });
                } else {
                    T.showShort(R.string.ips_lcoation_info_lack);
                }
            }
        }
    }


    /**
     * 关闭定位
     */
    private void stopLocation() {
        if (sails != null && sails.isLocationEngineStarted()) {
            sails.stopLocatingEngine();
        }

    }

    /**
     * 监听当前是否位置改变
     *
     * @param client
     */
    static void onLocationChanged(IpsClient client) {

        // A position arrived while the TIME_OUT wait was pending: the null report is cancelled and
        // a real one is sent 500 ms later. Example: TIME_OUT 10 000 ms, position at 3 s, so the
        // wait is removed and sendLocation runs at 3.5 s. Clearing isFirstLocationFix keeps the
        // block below from scheduling a duplicate.
        if (client.sails.isLocationFix() && client.handler.hasMessages(MSG_LOCATION_WAIT) && client.ipsLocationListener != null) {
            client.handler.sendEmptyMessageDelayed(MSG_SEND_LOCATION, 500);
            client.handler.removeMessages(MSG_LOCATION_WAIT);
            client.isFirstLocationFix = false;
        }
        // Runs only for a first position that the block above did not handle, such as one after
        // the wait already fired or after initNavigation; it loads the project's GPS floor layer
        // as the shown floor and schedules a report.
        if (client.sails.isLocationFix() && client.isFirstLocationFix) {
            client.isFirstLocationFix = false;
            client.sailsMapView.loadFloorMap(client.project.getGpsFloorlayer() + "");
            if (client.ipsLocationListener != null) {
                client.handler.sendEmptyMessageDelayed(MSG_SEND_LOCATION, 500);
            }
        }
    }


    /**
     * 判断是否能定位如果当前的地图块数据没问题，就开启室内定位
     */
    private void startLocation() {
        // Uses project without a null check; MSG_START_ENGINE is only posted after a project was
        // found or after start() checked it.
        if (sails != null) {
            sails.setGPSFloorLayer(project.getGpsFloorlayer() + "");
            sails.setGPSThresholdParameter(project.getInToOut(), project.getOutToIn(), project.getPowerThreshold());
            sails.setEnvironmentIsHighBeaconDensity(true);
            sails.setMode(2080);
            sails.startLocatingEngine();
            // If no position arrives within TIME_OUT ms, MSG_LOCATION_WAIT delivers null to the
            // listener.
            handler.sendEmptyMessageDelayed(MSG_LOCATION_WAIT, TIME_OUT);
        }


    }

    /**
     * 获取离位置最近的位置
     *
     * @return
     */
    private String getNearestLocationRegion() {
        // Uses the first region the device is in, unless its type is freedom, boundary or lock, in
        // which case the nearest region over all floors is used; the result may be null, empty or
        // a label.
        String nearestRegion = null;
        List<LocationRegion> currentInRegions = sails.getCurrentInRegions();
        if (currentInRegions != null && currentInRegions.size() > 0) {
            String type = currentInRegions.get(0).type;
            if (type != null && (type.equals("freedom") || type.equals("boundary") || type.equals("lock")))
                nearestRegion = getNearestLocationRegionFromAll();
            else
                nearestRegion = currentInRegions.get(0).label;
        } else {
            nearestRegion = getNearestLocationRegionFromAll();
        }

        return nearestRegion;

    }

    private String getNearestLocationRegionFromAll() {
        // Returns empty when the device is outside this building or no region is sorted;
        // sendLocation then leaves the region unset.
        String nearestRegion = "";
        ArrayList<LocationRegion> locationRegionList = getAllRegionList();
        if (sails.isInThisBuilding() && locationRegionList != null) {
            // The first entry of the engine's path-length ordering is taken as the nearest region.
            List<LocationRegion> sortLocationRegionsByPathLength = sails.sortLocationRegionsByPathLength(locationRegionList);
            if (sortLocationRegionsByPathLength != null && sortLocationRegionsByPathLength.size() > 0)
                nearestRegion = sortLocationRegionsByPathLength.get(0).label;
        }
        return nearestRegion;
    }

    private ArrayList<LocationRegion> getAllRegionList() {
        // Collects regions from every floor, skipping types freedom, boundary and lock; a region
        // with a null type is kept. Example: types shop, boundary and null on one floor give two
        // entries.
        ArrayList<LocationRegion> locationRegionList = new ArrayList<LocationRegion>();
        List<String> floorNameList = sails.getFloorNameList();
        if (floorNameList != null) {
            for (String floorName : floorNameList) {
                List<LocationRegion> regionList = sails.getLocationRegionList(floorName);
                if (regionList != null) {
                    for (LocationRegion locationRegion : regionList) {
                        if (locationRegion.type == null || (!locationRegion.type.equals("freedom") && !locationRegion.type.equals("boundary") && !locationRegion.type.equals("lock")))

                            locationRegionList.add(locationRegion);
                    }
                }
            }
        }
        return locationRegionList;
    }

    private void startNavTimerTask() {
        // Any earlier timer is cancelled so only one task counts; the first tick comes after 1 s,
        // then every 1 s.
        countTime = 0;
        if (timerNav != null) timerNav.cancel();
        timerNav = new Timer();
        timerNav.schedule(new NavTimerTask(), 1000, 1000);

    }

    /**
     * 清除旧的标记和路径缓存，开启路径处理
     */
    private void showPathRoute() {

        // overlayItems and pathRoutingManager exist only after initRoutingManager.
        overlayItems.clear();
        sails.clearRouteCache();
        pathRoutingManager.enableHandler();
    }

    private void initRoutingManager() {

        // The route is drawn as an opaque blue line with a wider outline behind it; setAlpha after
        // setColor replaces the colour's alpha, so the outline is white at alpha 0xC8. Widths
        // scale with density, for example 2.0 gives 16 px and 26 px, leaving 5 px of outline on
        // each side.
        pathRoutingManager = sailsMapView.getRoutingManager();
        pathRoutingManager.getPathPaint().setColor(0xFF4990E2);
        pathRoutingManager.getPathPaint().setStyle(Paint.Style.STROKE);
        pathRoutingManager.getPathPaint().setAlpha(0xFF);
        pathRoutingManager.getPathPaint().setStrokeWidth(8 * ScreenDensity.density);
        pathRoutingManager.getPathPaint().setStrokeJoin(Paint.Join.ROUND);
        pathRoutingManager.getPathPaint().setStrokeCap(Paint.Cap.ROUND);
        pathRoutingManager.getPathPaint().setFilterBitmap(true);
        pathRoutingManager.getPathPaint().setAntiAlias(true);

        pathRoutingManager.getPathStrokePaint().setColor(0x00FFFFFF);
        pathRoutingManager.getPathStrokePaint().setStyle(Paint.Style.STROKE);
        pathRoutingManager.getPathStrokePaint().setAlpha(0xC8);//稍微小一点
        pathRoutingManager.getPathStrokePaint().setStrokeWidth(13 * ScreenDensity.density);
        pathRoutingManager.getPathStrokePaint().setStrokeJoin(Paint.Join.ROUND);
        pathRoutingManager.getPathStrokePaint().setStrokeCap(Paint.Cap.ROUND);
        pathRoutingManager.getPathStrokePaint().setFilterBitmap(true);
        pathRoutingManager.getPathStrokePaint().setAntiAlias(true);

        pathRoutingManager.setRouteMode(6);
        pathRoutingManager.locationRegionCrossable(true);

        markerManager = sailsMapView.getMarkerManager();
        // overlayItems is the overlay's own item list, which showPathRoute clears before each
        // route.
        listOverlay = new ListOverlay();
        overlayItems = listOverlay.getOverlayItems();
        //画线的回调
        pathRoutingManager.setOnRoutingUpdateListener(new PathRoutingManager.OnRoutingUpdateListener() {
            @Override
            public void onRouteSuccess() {

                // After 100 ms the view fits the current floor's path into screen width minus 160
                // dp, for example 1080 px at density 3 leaves 1080 − 480 = 600 px, then rotates to
                // the project angle.
                isRouteSuccess = true;
                //延迟调整地图视角以显示整条路径，并重建导航处理对象
                new Handler().postDelayed(() -> {
                    sailsMapView.setMode(SAILSMapView.GENERAL);
                    int width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 160.0F);
                    sailsMapView.autoSetMapZoomAndView(pathRoutingManager.getCurrentFloorRoutingPathNodes(), width);
                    sailsMapView.setAnimatingToRotationAngle((float) project.getAngle());
                    if (navigationHandler != null) {
                        navigationHandler.release();
                    }
                    List<SAILS.GeoNode> currentAllPathNodes = pathRoutingManager.getCurrentAllPathNodes();
                    if (currentAllPathNodes != null) {
                        // A path with 10 000 or more nodes gets no NavigationHandler, and
                        // navStatus 0 makes NavTimerTask cancel the timer on its next tick.
                        if (currentAllPathNodes.size() < 10000) {
                            navigationHandler = new NavigationHandler(sails, currentAllPathNodes);
                        } else {
                            T.showShort("定位异常,请稍候重试!");
                            navStatus = 0;
                        }
                    }
                }, 100);
            }

            @Override
            public void onRouteFail() {
                isRouteSuccess = false;
            }

            @Override
            public void onPathDrawFinish() {

            }

            @Override
            public void onTotalDistanceRefresh(int distance) {
                // Distance is stored only in states 4 and 5; the remaining-distance text is built
                // only in state 4 and for at most 10 000.
                if (navStatus == 4 || navStatus == 5)//只有规划路径成功和重新在规划状态才更新数据
                {
                    currentDistance = distance;
                    if (distance <= 10000)
                        if (navStatus == 4) {
                            String stance = "剩余" + distance + "米  耗时约" + IpsUtils.getDistanceTime(distance);
                            L.e("ddddd", "stance" + stance);
                        }
                }

            }

            @Override
            public void onReachNearestTransferDistanceRefresh(int distance, int transferToFloorType) {


            }

            @Override
            public void onArrived(LocationRegion locRegion) {

            }

            @Override
            public void onSwitchFloorInfoRefresh(List<PathRoutingManager.SwitchFloorInfo> switchFloorInfos, int transferToFloorType) {

            }

            @Override
            public void onPathRearranged() {
                // In navMode 0 a rearranged path does not re-enable the routing handler.
                if (navMode != 0) {
                    pathRoutingManager.enableHandler();
                    T.showShort("路径重新规划");
                }
            }
        });

    }


    /**
     * punch点的数据
     *
     * @param uploadType
     */
    private void uploadPunch(String name, boolean uploadType) {

        // Nothing is saved unless uploading is requested and both project and app are loaded.
        if (uploadType && project != null && app != null) {

            // Builds a Punch with floor, optional region label, position, optional userId,
            // project, app and app name, then saves it in the background; the outcome reaches
            // onPunchSaved.
            Punch punch = new Punch();
            punch.put("floor", sails.getFloor());
            if (!TextUtils.isEmpty(name))
                punch.put("locationRegion", name);
            punch.put("lonlat", new ParseGeoPoint(sails.getLatitude(), sails.getLongitude()));
            if (userId != null)
                punch.put("userId", userId);
            punch.put("project", project);
            punch.put("app", app);
            punch.put("appName", Constants.getAppName(IpsLocationSDK.context));
            punch.saveInBackground(IpsClient::onPunchSaved);
        }
    }

    /**
     * Only logs the outcome; a failed save is not retried.
     */
    static void onPunchSaved(ParseException e) {
        if (e != null)
            L.e("上传打卡数据失败", e.getCause() + "  " + e.getMessage());
        else
            L.e("上传打卡数据成功", "上传打卡数据成功");
    }


    private void sendLocation() {
        // Runs from MSG_SEND_LOCATION; every path that posts that message first checks that
        // ipsLocationListener is set.
        IpsLocation ipsLocation = new IpsLocation();
        ipsLocation.setFloor(sails.getFloor());
        ipsLocation.setFloorDescription(sails.getFloorDescription(sails.getFloor()));
        ipsLocation.setInThisMap(sailsMapView.isInMap(new GeoPoint(sails.getLatitude(), sails.getLongitude())));
        String nearestLocationRegion = getNearestLocationRegion();
        if (!TextUtils.isEmpty(nearestLocationRegion))
            ipsLocation.setNearLocationRegion(nearestLocationRegion);
        // The punch is uploaded only for clients created with a userId; an empty region name
        // leaves locationRegion out of the record.
        uploadPunch(nearestLocationRegion, userId != null);
        ipsLocationListener.onReceiveLocation(ipsLocation);
    }

    private void updateNavMode() {
        navMode = 1;
        if (sails != null && sailsMapView != null) {
            switch (navMode) {
                case 0:
                    sails.setMode(10240);
                    break;
                case 1:
                    sails.setMode(2080);
                    break;
                case 2:
                    sails.setMode(2050);
                    break;

                default:
                    break;
            }
            sailsMapView.setLocatorMarkerVisible(true);
            // Inside the building the map locks onto the location and follows the phone's heading;
            // outside it returns to the general mode.
            if (sails.isInThisBuilding()) {
                sailsMapView.setMode(SAILSMapView.LOCATION_CENTER_LOCK | SAILSMapView.FOLLOW_PHONE_HEADING);
            } else {
                sailsMapView.setMode(SAILSMapView.GENERAL);
            }
        }
    }

    private void initNavigation() {
        sails.startLocatingEngine();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructed IpsClient, so
     * start, wait and send steps run there in the order posted.
     */
    private class MessageHandler extends Handler {
        public MessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_ENGINE: {
                    startLocation();
                    break;
                }
                case MSG_LOCATION_WAIT: {
                    // Null is delivered only if the engine still has no position when the wait
                    // expires; with a position nothing is sent here.
                    if (ipsLocationListener != null && !sails.isLocationFix())
                        ipsLocationListener.onReceiveLocation(null);
                    break;
                }
                case MSG_SEND_LOCATION: {
                    sendLocation();
                    break;
                }
            }
        }
    }


    /**
     * Runs on the Timer's own thread; on navStatus 0 or 6 it cancels the timer but leaves timerNav
     * set, so start() does not create a new one.
     */
    private class NavTimerTask extends TimerTask {
        @Override
        public void run() {
            countTime++;
            if (navStatus == 6 || navStatus == 0) {
                timerNav.cancel();
            }
        }
    }

}
