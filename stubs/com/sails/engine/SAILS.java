// Stand-in for the SAILS indoor positioning engine: building data from a JSON file, the position
// and compass state fed by feedLocation / feedCalibration (or the system property sails.location).
package com.sails.engine;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SAILS {

    public interface OnLocationChangeEventListener {
        void OnLocationChange();
    }

    public interface OnFinishCallback {
        void onSuccess(String response);
        void onFailed(String errorMessage);
    }

    /** The stand-in keeps no cache: onCacheLoaded is never called. */
    public interface OnLoadStatusCallback {
        void onCacheLoaded();
        void onNetworkLoadingProgress(boolean done, int percent);
        void onNetworkLoadingFailed(String errorMessage);
    }

    public interface NeedMagneticCalibrationCallback {
        void onNeedCalibration(int accuracy);
        void onFinishCalibration();
        void onCalibrationTiltAngleUpdated(float pitch, float roll, List<Integer> angles, int accuracy);
    }

    public interface OnResetFinishCallback {
        void onFinishReset();
    }

    public static class GeoNode {
        public double longitude;
        public double latitude;
        public int floornumber;

        public GeoNode(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    /** Engines started and not stopped: every feed reaches each of them. */
    private static final List<SAILS> running = new ArrayList<SAILS>();

    private final Context context;
    // building
    private String buildingName;
    private double west, south, east, north;
    private final Map<String, Integer> floorNumbers = new LinkedHashMap<String, Integer>();
    private final Map<String, String> floorDescriptions = new LinkedHashMap<String, String>();
    private final Map<String, List<LocationRegion>> regions = new LinkedHashMap<String, List<LocationRegion>>();
    // settings
    private String gpsFloorLayer;
    // device state
    private boolean started;
    private boolean fix;
    private double longitude, latitude;
    private String floor;
    private boolean calibrating;
    private final List<Integer> calibrationAngles = new ArrayList<Integer>();
    private OnLocationChangeEventListener locationListener;
    private NeedMagneticCalibrationCallback calibrationCallback;
    final List<PathRoutingManager> routers = new ArrayList<PathRoutingManager>();

    public SAILS(Context context) { this.context = context; }

    /** Buildings come from the stand-in's data files, not a server. */
    public void setServerURL(String url) { }

    // ---- building ----

    private static final Set<String> CACHE = new HashSet<>();

    public void loadCloudBuilding(String token, String buildingId, final OnFinishCallback callback) {
        final String error = load(token, buildingId);
        post(() -> {
            if (error == null) callback.onSuccess(buildingName);
            else callback.onFailed(error);
        });
    }

    /** A building loaded once is in the cache: the next load reports the cache first, then the network. */
    public void loadCloudBuilding(String token, String buildingId, final OnLoadStatusCallback callback) {
        final String error = load(token, buildingId);
        final boolean cached = error == null && !CACHE.add(buildingId);
        post(() -> {
            if (error != null) {
                callback.onNetworkLoadingFailed(error);
                return;
            }
            if (cached) callback.onCacheLoaded();
            callback.onNetworkLoadingProgress(false, 50);
            callback.onNetworkLoadingProgress(true, 100);
        });
    }

    /** Reads buildings/&lt;buildingId&gt;.json beside this class; returns an error text or null. */
    private String load(String token, String buildingId) {
        JSONObject json;
        try (InputStream in = SAILS.class.getResourceAsStream("buildings/" + buildingId + ".json")) {
            if (in == null) return "地图不存在: " + buildingId;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            return "地图数据错误: " + e.getMessage();
        }
        if (!json.optString("token").equals(token)) return "地图授权无效";
        try {
            JSONObject b = json.getJSONObject("bounds");
            west = b.getDouble("west");
            south = b.getDouble("south");
            east = b.getDouble("east");
            north = b.getDouble("north");
            buildingName = json.getString("name");
            floorNumbers.clear();
            floorDescriptions.clear();
            regions.clear();
            JSONArray floors = json.getJSONArray("floors");
            for (int i = 0; i < floors.length(); i++) {
                JSONObject f = floors.getJSONObject(i);
                floorNumbers.put(f.getString("name"), f.getInt("number"));
                floorDescriptions.put(f.getString("name"), f.getString("description"));
                regions.put(f.getString("name"), new ArrayList<LocationRegion>());
            }
            JSONArray list = json.getJSONArray("regions");
            for (int i = 0; i < list.length(); i++) {
                JSONObject r = list.getJSONObject(i);
                String fl = r.getString("floor");
                LocationRegion region = new LocationRegion(r.getString("label"), r.optString("type", null), fl,
                        floorNumbers.get(fl), r.getDouble("lon"), r.getDouble("lat"));
                region.radius = r.getDouble("radius");
                regions.get(fl).add(region);
            }
        } catch (Exception e) {
            return "地图数据错误: " + e.getMessage();
        }
        return null;
    }

    public List<String> getFloorNameList() { return new ArrayList<String>(floorNumbers.keySet()); }

    public String getFloorDescription(String floorName) { return floorDescriptions.get(floorName); }

    /** The regions of a floor (empty for a floor the building does not have). */
    public List<LocationRegion> getLocationRegionList(String floorName) {
        List<LocationRegion> list = regions.get(floorName);
        return list == null ? new ArrayList<LocationRegion>() : new ArrayList<LocationRegion>(list);
    }

    boolean inBounds(double lon, double lat) {
        return lon >= west && lon <= east && lat >= south && lat <= north;
    }

    int floorNumberOf(String floorName) {
        Integer n = floorNumbers.get(floorName);
        return n == null ? 0 : n;
    }

    String floorNameOf(int number) {
        for (Map.Entry<String, Integer> e : floorNumbers.entrySet())
            if (e.getValue() == number) return e.getKey();
        return null;
    }

    // ---- position ----

    public void setOnLocationChangeEventListener(OnLocationChangeEventListener listener) {
        this.locationListener = listener;
    }

    public boolean isLocationFix() { return started && fix; }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /** Floor name of the fix, null without one. */
    public String getFloor() { return isLocationFix() ? floor : null; }

    /** Floor number of the fix, 0 without one. */
    public int getFloorNumber() { return isLocationFix() ? floorNumberOf(floor) : 0; }

    /** Regions on the fix's floor whose circle holds the fix, smallest (most specific) first. */
    public List<LocationRegion> getCurrentInRegions() {
        List<LocationRegion> in = new ArrayList<LocationRegion>();
        if (!isLocationFix()) return in;
        for (LocationRegion r : getLocationRegionList(floor))
            if (r.contains(longitude, latitude, floor)) in.add(r);
        Collections.sort(in, (a, b) -> Double.compare(a.radius, b.radius));
        return in;
    }

    /** The region of type "building" that holds the fix, else null. */
    public LocationRegion getCurrentInBuildingName() {
        for (LocationRegion r : getCurrentInRegions())
            if ("building".equals(r.type)) return r;
        return null;
    }

    /** A fix inside the building's bounds. */
    public boolean isInThisBuilding() { return isLocationFix() && inBounds(longitude, latitude); }

    /** The region of type "parking" on that floor that holds the point, else null. */
    public LocationRegion isInParkingArea(double lon, double lat, String floorName) {
        for (LocationRegion r : getLocationRegionList(floorName))
            if ("parking".equals(r.type) && r.contains(lon, lat, floorName)) return r;
        return null;
    }

    /** Sorted by the length of the route from the fix (PathRoutingManager's path); unsorted copy without a fix. */
    public List<LocationRegion> sortLocationRegionsByPathLength(List<LocationRegion> list) {
        List<LocationRegion> sorted = new ArrayList<LocationRegion>(list);
        if (!isLocationFix()) return sorted;
        final Map<LocationRegion, Double> length = new LinkedHashMap<LocationRegion, Double>();
        for (LocationRegion r : sorted) {
            List<GeoNode> path = route(longitude, latitude, floorNumberOf(floor), r.longitude, r.latitude, r.floorNumber);
            length.put(r, path == null ? Double.MAX_VALUE : length(path));
        }
        Collections.sort(sorted, Comparator.comparing(length::get));
        return sorted;
    }

    /**
     * Outside the building the position comes from GPS (a feed outside the bounds is put on the
     * GPS floor layer): true when the fix lies outside the building's bounds.
     */
    public boolean isUseGPS() { return isLocationFix() && !inBounds(longitude, latitude); }

    public void setGPSFloorLayer(String floorName) { this.gpsFloorLayer = floorName; }

    /** The stand-in has no GPS/beacon hand-over to tune: the values are not used. */
    public void setGPSThresholdParameter(double inToOut, double outToIn, double powerThreshold) { }

    /** Not used by the stand-in (nor the mode below): a feed is the position. */
    public void setEnvironmentIsHighBeaconDensity(boolean high) { }

    public void setMode(int mode) { }

    /** Starts; the system property sails.location = "lon,lat,floor" gives a first fix. */
    public void startLocatingEngine() {
        if (started) return;
        started = true;
        synchronized (running) {
            // engines of an earlier Application (a finished run in the same VM) get no more feeds
            running.removeIf(s -> s.context.getApplicationContext() != context.getApplicationContext());
            running.add(this);
        }
        String property = System.getProperty("sails.location");
        if (property != null && !property.trim().isEmpty()) {
            String[] p = property.split(",");
            apply(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), p[2].trim());
        }
    }

    public void stopLocatingEngine() {
        started = false;
        fix = false;
        synchronized (running) {
            running.remove(this);
        }
    }

    public boolean isLocationEngineStarted() { return started; }

    /** Routes are made afresh from the building data each time: there is no cache to clear. */
    public void clearRouteCache() {
    }

    /** Drops the fix; the next feed gives a new one. */
    public void reset(final OnResetFinishCallback callback) {
        fix = false;
        post(callback::onFinishReset);
    }

    public void setNeedMagneticCalibrationCallback(NeedMagneticCalibrationCallback callback) {
        this.calibrationCallback = callback;
    }

    // ---- stand-in-only device feeds ----

    /**
     * The position the beacons (or GPS outside) give now, to every started engine; floor null =
     * no signal (the fix is lost). Each engine then calls OnLocationChange() and refreshes its
     * enabled routes on the main looper.
     */
    public static void feedLocation(double lon, double lat, String floor) {
        for (SAILS s : runningEngines()) s.apply(lon, lat, floor);
    }

    /**
     * The compass's accuracy (SensorManager.SENSOR_STATUS_ACCURACY_*) and the phone's tilt, to every
     * started engine. Below MEDIUM a calibration starts (onNeedCalibration); while it lasts each feed
     * reports the tilt and the 30-degree tilt directions covered so far; reaching MEDIUM ends it
     * (onFinishCalibration). Callbacks on the main looper.
     */
    public static void feedCalibration(int accuracy, float pitch, float roll) {
        for (SAILS s : runningEngines()) s.calibrate(accuracy, pitch, roll);
    }

    private static List<SAILS> runningEngines() {
        synchronized (running) {
            return new ArrayList<SAILS>(running);
        }
    }

    private void apply(double lon, double lat, String floorName) {
        fix = floorName != null;
        if (fix) {
            longitude = lon;
            latitude = lat;
            floor = !inBounds(lon, lat) && gpsFloorLayer != null && floorNumbers.containsKey(gpsFloorLayer) ? gpsFloorLayer : floorName;
        }
        post(() -> {
            if (locationListener != null) locationListener.OnLocationChange();
            for (PathRoutingManager router : new ArrayList<PathRoutingManager>(routers)) router.onLocationFed();
        });
    }

    private void calibrate(int accuracy, float pitch, float roll) {
        final NeedMagneticCalibrationCallback cb = calibrationCallback;
        boolean low = accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
        if (low && !calibrating) {
            calibrating = true;
            calibrationAngles.clear();
            if (cb != null) post(() -> cb.onNeedCalibration(accuracy));
        } else if (!low && calibrating) {
            calibrating = false;
            if (cb != null) post(cb::onFinishCalibration);
            return;
        }
        if (!calibrating) return;
        int sector = (int) ((Math.toDegrees(Math.atan2(pitch, roll)) + 360) % 360) / 30 * 30;
        if (!calibrationAngles.contains(sector)) calibrationAngles.add(sector);
        final List<Integer> angles = new ArrayList<Integer>(calibrationAngles);
        if (cb != null) post(() -> cb.onCalibrationTiltAngleUpdated(pitch, roll, angles, accuracy));
    }

    /** Listener calls go to the main looper. */
    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    // ---- routes ----

    /**
     * Straight segments; between floors through the "transfer" region of each floor. Null when a
     * floor has no transfer point.
     */
    List<GeoNode> route(double lon, double lat, int fromFloor, double toLon, double toLat, int toFloor) {
        List<GeoNode> path = new ArrayList<GeoNode>();
        path.add(node(lon, lat, fromFloor));
        if (fromFloor != toFloor) {
            LocationRegion up = transfer(fromFloor), down = transfer(toFloor);
            if (up == null || down == null) return null;
            path.add(node(up.longitude, up.latitude, fromFloor));
            path.add(node(down.longitude, down.latitude, toFloor));
        }
        path.add(node(toLon, toLat, toFloor));
        return path;
    }

    private LocationRegion transfer(int floorNumber) {
        for (LocationRegion r : getLocationRegionList(floorNameOf(floorNumber)))
            if ("transfer".equals(r.type)) return r;
        return null;
    }

    private static GeoNode node(double lon, double lat, int floorNumber) {
        GeoNode n = new GeoNode(lon, lat);
        n.floornumber = floorNumber;
        return n;
    }

    /** Metres along the path (a floor change between two transfer points adds their ground distance). */
    static double length(List<GeoNode> path) {
        double metres = 0;
        for (int i = 1; i < path.size(); i++)
            metres += distance(path.get(i - 1).longitude, path.get(i - 1).latitude, path.get(i).longitude, path.get(i).latitude);
        return metres;
    }

    /** Haversine distance in metres. */
    static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
