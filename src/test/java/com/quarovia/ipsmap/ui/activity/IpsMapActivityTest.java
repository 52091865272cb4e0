/*
 * Robolectric tests that drive IpsMapActivity as a user would, against a live backend and a SAILS
 * engine that gets a preset position through the sails.location system property or positions fed
 * by feedLocation. setUp gives each run a unique ANDROID_ID, initialises IpsMapSDK with a share
 * listener that stores the shared link, and waits for the app record. open starts the screen from
 * a plain host activity and waits until its routing manager exists; the helpers then tap views,
 * feed positions, answer started activities and advance the main looper. Group tests read
 * GroupUser rows from the backend to check what the screen wrote.
 */
package com.quarovia.ipsmap.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pelronor.hybird.module.ipsmap.ShareActivity;
import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.ipsmap.R;
import com.quarovia.location.ipsmap.IpsLocationSDK;
import com.sails.engine.SAILS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The map screen as a person uses it; needs the backend (bash backend/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class IpsMapActivityTest {
    /**
     * IN is a position inside the building on 1F in lon,lat,floor form; LINK is a share link that
     * ends with an empty group_id.
     */
    static final String IN = "121.47,31.23,1F", LINK = "ipsmapdemo://share?map_id=lGaWCUtqoj&group_id=";
    Application app = RuntimeEnvironment.getApplication();
    /**
     * A fresh device id per test keeps punches and group rows left by other runs out of the
     * queries that filter by userId.
     */
    String device = "t" + System.nanoTime(), shared;
    Activity host;
    IpsMapActivity a;

    @Before
    public void setUp() throws Exception {
        // IpsUtils.getDeviceID reads this setting, and the tests then use the same value as userId
        // in backend queries.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // Clearing IpsMapSDK.app first makes until wait for this init's own load.
        IpsMapSDK.app = null;
        IpsMapSDK.init(new IpsMapSDK.Configuration.Builder(app).appKey("demoAppKey").shareToWechatListener((u, t, d, b) -> shared = u).build());
        until(() -> IpsMapSDK.app != null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clearing the property keeps one test's preset position from leaking into the next.
        System.clearProperty("sails.location");
        if (a != null) a.finish();
    }

    void open(String fix, String target) throws Exception {
        // With no preset, the screen starts with no position.
        if (fix != null) System.setProperty("sails.location", fix);
        IpsMapSDK.openIpsMapActivity(host, "lGaWCUtqoj", target);
        start(shadowOf(host).getNextStartedActivity());
    }

    void start(Intent intent) throws Exception {
        a = Robolectric.buildActivity(IpsMapActivity.class, intent).setup().get();
        // Waiting for pathRoutingManager and then 600 ms more gives the screen time to set itself
        // up before the test acts.
        until(() -> a.pathRoutingManager != null);
        idle(600);
    }

    void until(BooleanSupplier done) throws Exception {
        // Up to 300 rounds of 100 ms looper time, 30 s simulated, with 20 ms real sleeps for
        // backend replies.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void tap(int id) {
        a.findViewById(id).performClick();
        // 600 ms of looper time after each click lets posted work and animations run.
        idle(600);
    }

    String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void feed(double lon, double lat, String floor) {
        SAILS.feedLocation(lon, lat, floor);
        idle(100);
    }

    Intent answer(Intent result) {
        // Delivers a result to the last activity the screen started, such as search or speech
        // recognition, and returns that intent so the test can check its extras.
        Intent search = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(search, Activity.RESULT_OK, result);
        idle(600);
        return search;
    }

    static Intent place(String label, String floor) {
        return new Intent().putExtra("label", label).putExtra("floor", floor);
    }

    void tapMap() {
        // A single ACTION_UP at the centre of the map view acts as a tap there.
        a.sailsMapView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, a.sailsMapView.getWidth() / 2f, a.sailsMapView.getHeight() / 2f, 0));
        idle(600);
    }

    List<ParseObject> members(String key, Object value) throws Exception {
        return ParseQuery.getQuery("GroupUser").whereEqualTo(key, value).find();
    }

    @Test
    public void openAndFirstFix() throws Exception {
        open(IN, null);
        // The first position shows the floor label and the my-location dialog; the floor label
        // hides again within 3 s.
        assertEquals("星途购物中心一层", text(R.id.tv_floor_change));
        assertTrue(a.myLocationDialog.isShowing());
        assertEquals("您在星途购物中心一层", text(R.id.ipsmap_myloc_text));
        idle(3000);
        assertFalse(shown(R.id.tv_floor_change));
    }

    @Test
    public void noFixFor10sShowsWeakSignalBarATapHides() throws Exception {
        open(null, null);
        // A position of 0, 0 with no floor shows the weak-signal strip at once; after 10 s the
        // larger bar appears, and tapping it hides it and opens Bluetooth settings.
        feed(0, 0, null);
        assertTrue(shown(R.id.ll_signal_strength));
        idle(10000);
        assertTrue(shown(R.id.rl_signal_strength));
        tap(R.id.rl_signal_strength);
        assertFalse(shown(R.id.rl_signal_strength));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void floorPickerAndFloorSwitchMarker() throws Exception {
        open(IN, "优衣库");
        tapMap();
        // With a target set, tapping the map browses 2F; the floor picker's first child is B1.
        assertEquals("2F", a.sailsMapView.getCurrentBrowseFloorName());
        ((ViewGroup) a.wheelPicker).getChildAt(0).performClick();
        assertEquals("B1", a.sailsMapView.getCurrentBrowseFloorName());
    }

    @Test
    public void compassDialog() throws Exception {
        open(IN, null);
        // feedCalibration(0, 10, 20) shows the compass dialog and feedCalibration(3, 0, 0)
        // dismisses it.
        SAILS.feedCalibration(0, 10, 20);
        idle(600);
        assertTrue(a.verifyCompassDialog.isShowing());
        SAILS.feedCalibration(3, 0, 0);
        idle(100);
        assertFalse(a.verifyCompassDialog.isShowing());
    }

    @Test
    public void stopCarFindCarRepunch() throws Exception {
        open("121.46979,31.23,B1", null);
        // After the same B1 position is fed 28 times, stop-car must write exactly one car punch
        // for this device; a second tap makes the car the target, and repunch clears the stopped
        // state.
        for (int i = 0; i < 28; i++) feed(121.46979, 31.23, "B1");
        tap(R.id.iv_find_or_stop_car);
        until(() -> shown(R.id.iv_repunch_clock));
        assertEquals(1, ParseQuery.getQuery("Punch").whereEqualTo("userId", device).whereEqualTo("type", "car").find().size());
        tap(R.id.iv_find_or_stop_car);
        assertEquals("我的车", a.targetRegion.label);
        tap(R.id.iv_repunch_clock);
        assertFalse(a.carCheckDatas.isHasStop());
    }

    @Test
    public void backLeavesThePreviewThenTheScreen() throws Exception {
        open(IN, "星巴克");
        tap(R.id.iv_back);
        assertEquals(0, a.navStatus);
        // The first back leaves the target preview, navStatus 0, and the second finishes the
        // screen.
        tap(R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void voiceToggle() throws Exception {
        open(IN, null);
        tap(R.id.tw_voice);
        assertFalse(a.isVolumeOn);
    }

    @Test
    public void locateMeAndReset() throws Exception {
        open(IN, null);
        ((ViewGroup) a.wheelPicker).getChildAt(2).performClick();
        tap(R.id.iv_location);
        assertEquals("1F", a.sailsMapView.getCurrentBrowseFloorName());
        feed(0, 0, null);
        tap(R.id.iv_location);
        assertEquals("正在重新定位", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFirstLocationFix);
    }

    @Test
    public void targetPreviewNavigateOffRouteArrive() throws Exception {
        open(IN, "星巴克");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Reports speech engine init success through the shadow so that prompts get spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        until(() -> a.isRouteSuccess);
        assertEquals("45米", text(R.id.ipsmap_nav_pre_distance));
        // Matches getDistanceTime's rounding for 45 m: (45 + 59) / 60 = 1.
        assertEquals("约1分钟", text(R.id.ipsmap_nav_pre_time));
        tap(R.id.ipsmap_nav_start);
        // Navigating shows as navStatus 4; arrival sets 6, and 3 s later it is back to 0.
        assertEquals(4, a.navStatus);
        feed(121.4699, 31.2296, "1F"); // 45 m off the route: a new one from there
        assertEquals("路径重新规划", ShadowToast.getTextOfLatestToast());
        assertEquals(31.2296, a.pathRoutingManager.getCurrentAllPathNodes().get(0).latitude, 1e-9);
        // Walks in up to 20 steps from 121.47, 31.23 by 0.000421 degrees west and 0.00018 north,
        // about 40 m and 20 m, and stops early once navStatus leaves 4.
        for (int i = 1; i <= 20 && a.navStatus == 4; i++) feed(121.47 - 0.000421 * i / 20, 31.23 + 0.00018 * i / 20, "1F");
        assertEquals(6, a.navStatus);
        assertTrue(tts.getSpokenTextList().size() > 1);
        idle(3000);
        assertEquals(0, a.navStatus);
    }

    @Test
    public void chosenStartThenFixAsksForMyLocation() throws Exception {
        open(null, "星巴克");
        tap(R.id.ipsmap_nav_pre_start);
        // A chosen start on 1F makes the search request ask for a my-location entry and sets
        // navMode 0; a later position brings a confirm dialog whose OK turns the start back into
        // my location.
        assertTrue(answer(place("屈臣氏", "1F")).getBooleanExtra("show_my_location", false));
        assertEquals(0, a.navMode);
        feed(121.47, 31.23, "1F");
        ShadowDialog.getLatestDialog().findViewById(R.id.ipsmap_confirm_ok).performClick();
        assertEquals("我的位置", text(R.id.ipsmap_nav_pre_start_name));
    }

    @Test
    public void myLocationStartGetsItsRouteAgainAtTheNextFirstFix() throws Exception {
        open(IN, "星巴克");
        until(() -> a.isRouteSuccess);
        // A lost position and locate-me, followed by a new first position, must route again, so
        // the start button becomes enabled.
        feed(0, 0, null);
        tap(R.id.iv_location);
        feed(121.47, 31.23, "1F");
        idle(600);
        assertTrue(a.findViewById(R.id.ipsmap_nav_start).isEnabled());
    }

    @Test
    public void tapOnVirtualStartSwitchesToPositioning() throws Exception {
        open(IN, "星巴克");
        tap(R.id.ipsmap_nav_pre_start);
        answer(place("屈臣氏", "1F"));
        // With a searched start, tapping the map switches navMode to 1 and the start to my
        // location.
        tapMap();
        assertEquals(1, a.navMode);
        assertEquals("我的位置", text(R.id.ipsmap_nav_pre_start_name));
    }

    @Test
    public void myLocationFromSearchAsStart() throws Exception {
        open(IN, "星巴克");
        tap(R.id.ipsmap_nav_pre_start);
        answer(new Intent().putExtra("my_location", true));
        // Choosing my location in search sets requestType to result_select_my_location.
        assertEquals("result_select_my_location", a.requestType);
        assertEquals("我的位置", text(R.id.ipsmap_nav_pre_start_name));
    }

    @Test
    public void searchResultAsTargetGivesPreview() throws Exception {
        open(IN, null);
        tap(R.id.tv_search);
        // A search result picked as target gives the preview, navStatus 3, named after the result.
        answer(place("海底捞", "2F"));
        tap(R.id.ipsmap_select_target);
        assertEquals(3, a.navStatus);
        assertEquals("海底捞", text(R.id.ipsmap_nav_pre_target_name));
    }

    @Test
    public void voiceSearch() throws Exception {
        open(IN, null);
        tap(R.id.iv_speech);
        ArrayList<String> spoken = new ArrayList<>();
        spoken.add("星巴克");
        // The recognised text is passed on as the query extra of the search screen the activity
        // starts next.
        answer(new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
        assertEquals("星巴克", shadowOf(a).getNextStartedActivity().getStringExtra("query"));
    }

    void createGroup() throws Exception {
        open(IN, null);
        tap(R.id.ipsmap_myloc_group);
        // Group creation goes through the backend, so the test waits for isLocationSharing.
        until(() -> a.isLocationSharing);
    }

    @Test
    public void createGroupSharesItsLink() throws Exception {
        createGroup();
        ParseObject member = members("userId", device).get(0);
        tap(R.id.ipsmap_share_wechat);
        // The share listener from setUp stores the link, which must carry this member's group id.
        assertTrue(shared.contains("group_id=" + member.getParseObject("group").getObjectId()));
    }

    @Test
    public void groupLinkThroughShareActivityJoins() throws Exception {
        createGroup();
        ParseObject group = a.myGroupUser.getParseObject("group");
        // The group link opened through ShareActivity starts the map screen from the application;
        // joining adds a second GroupUser row for the group.
        Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + group.getObjectId()))).setup();
        idle(600);
        start(shadowOf(app).getNextStartedActivity());
        until(() -> a.isLocationSharing);
        assertEquals(2, members("group", group).size());
    }

    @Test
    public void timerUpdatesPosition() throws Exception {
        createGroup();
        feed(121.4701, 31.2301, "1F");
        // Polls the backend until this member's lonlat holds the fed longitude, which the screen
        // writes on its own schedule.
        until(() -> {
            try {
                return members("objectId", a.myGroupUser.getObjectId()).get(0).getParseGeoPoint("lonlat").getLongitude() == 121.4701;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void exitMarksMemberExited() throws Exception {
        createGroup();
        // Exit needs confirming; afterwards the member row remains but is flagged exited, and the
        // group bar hides.
        tap(R.id.tv_group_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.ipsmap_confirm_ok).performClick();
        until(() -> !a.isLocationSharing);
        assertTrue(members("userId", device).get(0).getBoolean("exited"));
        assertFalse(shown(R.id.ll_group));
    }

    @Test
    public void missingGroupGivesToast() throws Exception {
        // shareLinkToMapView starts the screen from the application, and a group id with no row
        // leads to the no-longer-exists toast.
        IpsMapSDK.shareLinkToMapView(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "missing")));
        start(shadowOf(app).getNextStartedActivity());
        until(() -> "该位置共享已不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
