/*
 * Robolectric tests of the MDipsmap web module and of IpsClient against a live backend, with the
 * SAILS engine fed positions by the tests. Each test builds a plain host activity and a fresh
 * module, clears the static app records in setUp, and cleans the module afterwards. poll is the
 * shared waiting loop: it advances the main looper in 100 ms steps, feeds a position on each step
 * when one is given, and fails if its condition is still false after 600 rounds. Most tests go
 * through init, which waits for the app record to load before they exercise isInThisMap, the
 * location client, share links or the share dialog.
 */
package com.pelronor.hybird.module.ipsmap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.ui.activity.IpsMapActivity;
import com.quarovia.ipsmap.ui.widget.ShareDialog;
import com.quarovia.location.ipsmap.IpsClient;
import com.quarovia.location.ipsmap.IpsLocation;
import com.quarovia.location.ipsmap.IpsLocationSDK;
import com.quarovia.location.ipsmap.model.parse.Project;
import com.quarovia.location.ipsmap.model.parse.Punch;
import com.sails.engine.SAILS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Needs the backend (bash backend/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class MDipsmapLocationTest {
    /**
     * MAP is MAP_ID in the JSON argument form that the module's map calls take.
     */
    static final String MAP_ID = "lGaWCUtqoj", MAP = "{\"mapId\":\"" + MAP_ID + "\"}";
    Activity activity;
    /**
     * The page records each callback in its callbacks list, and the tests read results from there.
     */
    MDWebview page = new MDWebview();
    MDipsmap module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new MDipsmap(activity, page);
        // Clearing both static app records makes each init wait for a fresh load, because init
        // polls until IpsMapSDK.app is non-null again.
        IpsLocationSDK.app = IpsMapSDK.app = null;
    }

    @After
    public void tearDown() {
        // clean stops the module's location engine, as secondIsInThisMapOrCleanStopsTheEngine
        // checks, so no engine outlives a test.
        module.clean();
    }

    /** Runs the main looper, feeding (lon, 31.23, 1F) unless lon is NaN, until done. */
    static void poll(BooleanSupplier done, double lon) throws Exception {
        // 600 rounds of 100 ms give up to 60 s of simulated main-thread time; the 20 ms real sleep
        // lets background threads, such as backend replies, make progress.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            // Longitude 121.47 lies inside the map in these tests; NaN feeds nothing, so the
            // engine gets no position at all.
            if (!Double.isNaN(lon)) SAILS.feedLocation(lon, 31.23, "1F");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Asserting after the loop turns a timeout into a test failure instead of a silent pass.
        assertTrue(done.getAsBoolean());
    }

    void init() throws Exception {
        // Completion is detected through IpsMapSDK.app rather than through a page callback.
        module.init("{\"appKey\":\"demoAppKey\"}", "cb0");
        poll(() -> IpsMapSDK.app != null, Double.NaN);
        // init must fill IpsLocationSDK.app as well, with the app key passed in.
        assertEquals("demoAppKey", IpsLocationSDK.app.getString("appKey"));
    }

    String isInThisMap(double lon) throws Exception {
        init();
        module.isInThisMap(MAP, "cb1");
        poll(() -> !page.callbacks.isEmpty(), lon);
        // The first recorded callback is isInThisMap's answer, and its data is the JSON status.
        return page.callbacks.get(0).data;
    }

    @Test
    public void isInThisMapInsideTheBuilding() throws Exception {
        // A position at 121.47, 31.23 on 1F is inside the map, so the status is true.
        assertEquals("{\"status\":true}", isInThisMap(121.47));
    }

    @Test
    public void isInThisMapWithoutFixAfterTimeout() throws Exception {
        // With no position fed, the module answers false once it stops waiting, within poll's
        // limit.
        assertEquals("{\"status\":false}", isInThisMap(Double.NaN));
    }

    @Test
    public void mapScreenOrIsInThisMapBeforeInitOrUnknownMapToasts() throws Exception {
        // With the SDK context cleared, both the map screen and isInThisMap show the init-failure
        // toast.
        IpsLocationSDK.context = null;
        Robolectric.buildActivity(IpsMapActivity.class, new Intent().putExtra("map_id", MAP_ID)).setup();
        assertEquals(activity.getString(R.string.ips_location_init_ipsmap_fail), ShadowToast.getTextOfLatestToast());
        module.isInThisMap(MAP, "cb1");
        assertEquals(activity.getString(R.string.ips_location_init_ipsmap_fail), ShadowToast.getTextOfLatestToast());
        init();
        // After init, an unknown map id shows the no-permission toast instead, and the page gets
        // no callback at all.
        module.isInThisMap("{\"mapId\":\"unknown\"}", "cb2");
        String text = activity.getString(R.string.ips_location_no_permission_read_this_map);
        poll(() -> text.equals(ShadowToast.getTextOfLatestToast()), Double.NaN);
        assertTrue(page.callbacks.isEmpty());
    }

    /**
     * Reads a private field by reflection so the tests can reach the engine and timers inside the
     * module and the client.
     */
    static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void secondIsInThisMapOrCleanStopsTheEngine() throws Exception {
        init();
        module.isInThisMap(MAP, "cb1");
        // The engine sits in the client held by the module's ipsClient field.
        SAILS first = (SAILS) field(IpsClient.class, field(MDipsmap.class, module, "ipsClient"), "sails");
        poll(first::isLocationEngineStarted, Double.NaN);
        module.isInThisMap(MAP, "cb2");
        // Checked right after the call with no looper idling, so isInThisMap must stop the
        // previous engine synchronously.
        assertFalse(first.isLocationEngineStarted());
        // Read again after the second call, because the test checks whichever engine the client
        // holds by then.
        SAILS sails = (SAILS) field(IpsClient.class, field(MDipsmap.class, module, "ipsClient"), "sails");
        poll(sails::isLocationEngineStarted, Double.NaN);
        module.clean();
        assertFalse(sails.isLocationEngineStarted());
    }

    @Test
    public void clientStartedAgainAfterStopLocatesAndStopEndsTheNavigationTimers() throws Exception {
        init();
        IpsClient client = new IpsClient(activity, MAP_ID);
        List<IpsLocation> locations = new ArrayList<>();
        client.registerLocationListener(locations::add);
        client.start();
        // A start after stop must still deliver positions: the second poll waits for another
        // location, and that location must be non-null.
        poll(() -> !locations.isEmpty(), 121.47);
        client.stop();
        client.start();
        poll(() -> locations.size() > 1, 121.47);
        assertNotNull(locations.get(1));
        client.startNavigation();
        // Both timers from the two startNavigation calls are captured, so the test checks that
        // stop cancels each of them and not only the latest.
        java.util.Timer timer = (java.util.Timer) field(IpsClient.class, client, "timerNav");
        client.startNavigation();
        List<java.util.Timer> timers = List.of(timer, (java.util.Timer) field(IpsClient.class, client, "timerNav"));
        client.stop();
        // For a fresh TimerTask, Timer.schedule throws IllegalStateException only when the timer
        // has been cancelled, which is how the test proves stop cancelled it.
        for (java.util.Timer t : timers)
            assertThrows(IllegalStateException.class, () -> t.schedule(new java.util.TimerTask() { public void run() { } }, 0));
    }

    @Test
    public void buildingThatFailsToLoadReportsNull() throws Exception {
        init();
        IpsClient client = new IpsClient(activity, "wrongToken");
        List<IpsLocation> locations = new ArrayList<>();
        client.registerLocationListener(locations::add);
        Project project = ParseObject.createWithoutData(Project.class, "wrongToken");
        project.put("buildingId", "demo_mall");
        project.put("token", "wrong");
        // Invokes the private static onProjectsLoaded directly with a hand-built project carrying
        // a wrong token, skipping the backend lookup so that the building load fails.
        java.lang.reflect.Method loaded = IpsClient.class.getDeclaredMethod("onProjectsLoaded", IpsClient.class, List.class, ParseException.class);
        loaded.setAccessible(true);
        loaded.invoke(null, client, List.of(project), null);
        poll(() -> !locations.isEmpty(), Double.NaN);
        // A failed building load reaches listeners as a null location.
        assertNull(locations.get(0));
    }

    @Test
    public void userAllLocationDataHasThePunchesOfAUserClient() throws Exception {
        init();
        // nanoTime makes the user id unique per run, so punches left by earlier runs cannot
        // satisfy the checks.
        String user = "user" + System.nanoTime();
        IpsClient client = new IpsClient(activity, MAP_ID, user);
        List<IpsLocation> locations = new ArrayList<>();
        client.registerLocationListener(locations::add);
        client.start();
        poll(() -> !locations.isEmpty(), 121.47);
        // Waits until the backend holds at least one punch for this user; a query error counts as
        // not yet.
        poll(() -> { try { return ParseQuery.getQuery(Punch.class).whereEqualTo("userId", user).count() > 0; } catch (Exception e) { return false; } }, Double.NaN);
        List<String> users = new ArrayList<>();
        // The listener collects the userId of each delivered punch, and the poll below waits until
        // this user appears among them.
        client.registerUserAllLocationDataListener(punches -> punches.forEach(p -> users.add(p.getString("userId"))));
        client.getUserAllLocationData(MAP_ID, 5, user);
        poll(() -> users.contains(user), Double.NaN);
        client.stop();
    }

    @Test
    public void openMapStartsTheMapScreen() {
        // targetId in the JSON becomes the request_target_id extra; without it, the started intent
        // has no such extra.
        module.openMap("{\"mapId\":\"" + MAP_ID + "\",\"targetId\":\"星巴克\"}", "cb1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quarovia.ipsmap.ui.activity.IpsMapActivity", intent.getComponent().getClassName());
        assertEquals(MAP_ID, intent.getStringExtra("map_id"));
        assertEquals("星巴克", intent.getStringExtra("request_target_id"));
        module.openMap(MAP, "cb2");
        assertFalse(shadowOf(activity).getNextStartedActivity().hasExtra("request_target_id"));
    }

    @Test
    public void sharedLinkOpensTheMapAtThePlace() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ipsmapdemo://share?map_id=" + MAP_ID + "&loc_name=好友的位置&loc_floor=1F&lat=31.23&lng=121.47"));
        // Before any init, with the SDK context cleared, the share link starts no map screen.
        IpsLocationSDK.context = null;
        Robolectric.buildActivity(ShareActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // After init the same link starts the map screen, with each query parameter copied as text
        // into a string extra of the same name.
        module.init("{\"appKey\":\"demoAppKey\"}", "cb0");
        Robolectric.buildActivity(ShareActivity.class, link).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.quarovia.ipsmap.ui.activity.IpsMapActivity", intent.getComponent().getClassName());
        assertEquals("[lGaWCUtqoj, 好友的位置, 1F, 31.23, 121.47]", List.of(intent.getStringExtra("map_id"),
                intent.getStringExtra("loc_name"), intent.getStringExtra("loc_floor"), intent.getStringExtra("lat"), intent.getStringExtra("lng")).toString());
    }

    @Test
    public void shareDialogWechatButtonReachesTheModule() {
        module.init("{\"appKey\":\"demoAppKey\"}", "cb0");
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Clicking the share button inside the dialog reaches the module, which reports through a
        // toast that the messaging app is not installed.
        new ShareDialog(activity, "https://map.indoor-maps.example/share?map_id=" + MAP_ID, "好友的位置", "星途购物中心(一层)", null, "myLocation", v -> { }).show(parent);
        parent.findViewById(R.id.ipsmap_share_wechat).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
