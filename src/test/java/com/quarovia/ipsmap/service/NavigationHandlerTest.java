/*
 * Robolectric tests of NavigationHandler on a six-node path given in metres east and north of a
 * fixed point and converted to longitude and latitude. setUp loads a cloud building into a real
 * SAILS engine before it builds the handler, and each test then feeds positions through at, which
 * calls updateLocation and returns the resulting voice prompt. The tests check prompt text,
 * distance, type and importance along the path, and how a status set through updateVoiceMessage
 * affects later prompts.
 */
package com.quarovia.ipsmap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sails.engine.SAILS;
import com.sails.engine.core.model.GeoPoint;
import com.sails.engine.overlay.Marker;
import com.sails.engine.overlay.OverlayItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Path: 1F east 40 m, left turn, north 30 m, lift to 2F, west 30 m, right turn, north 20 m. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest {
    static final double LON = 121.4696, LAT = 31.2298;
    SAILS sails;
    Marker me = new Marker(new GeoPoint(0, 0), null);
    List<OverlayItem> items = new ArrayList<>(Arrays.asList(me));
    List<SAILS.GeoNode> path = Arrays.asList(node(0, 0, 1), node(40, 0, 1), node(40, 30, 1),
            node(40, 30, 2), node(10, 30, 2), node(10, 50, 2));
    NavigationHandler handler;

    static SAILS.GeoNode node(double east, double north, int floor) {
        // Converts metres to degrees, taking one degree of latitude as 110540 m and one of
        // longitude as 111320 m times cos(latitude); at 31.2298 that is about 95180 m, so 40 m
        // east adds about 0.00042 degrees.
        SAILS.GeoNode n = new SAILS.GeoNode(LON + east / (111320 * Math.cos(Math.toRadians(LAT))), LAT + north / 110540);
        n.floornumber = floor;
        return n;
    }

    @Before
    public void setUp() throws Exception {
        sails = new SAILS(RuntimeEnvironment.getApplication());
        boolean[] done = {false};
        sails.loadCloudBuilding("demo-token", "demo_mall", new SAILS.OnFinishCallback() {
            public void onSuccess(String s) { done[0] = true; }
            public void onFailed(String s) { throw new AssertionError(s); }
        });
        // Waits about 1 s of real time for the load; onFailed throws, so a failed load fails
        // setUp.
        for (int i = 0; i < 100 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        handler = new NavigationHandler(sails, path);
    }

    VoiceMessage at(double east, double north, int floor) {
        // me is the only overlay item, so the test can read where the handler put the user's
        // marker.
        return handler.updateLocation(node(east, north, floor), sails, path, items, null, null, null, 1);
    }

    int status(VoiceMessage m) {
        // Items are looked up by prompt type, so this reads the status of the prompt just
        // returned.
        return m.getItems().get(m.getType()).getStatus();
    }

    @Test
    public void promptsAlongThePath() {
        // 10 m along the 40 m first leg leaves 30 m to the left turn; the 3 m offset north is
        // dropped, since the marker ends up at the path's latitude.
        VoiceMessage m = at(10, 3, 1);
        assertEquals(10, m.getAction());
        assertEquals("前方30米左转", m.getVoiceText());
        assertTrue(!m.isImportant());
        assertEquals(LAT, me.getGeoPoint().latitude, 1e-7);

        // At 32 m east, 8 m before the turn, the prompt becomes important.
        m = at(32, -2, 1);
        assertEquals("前方8米左转", m.getVoiceText());
        assertTrue(m.isImportant());

        // 10 m short of the node at 30 m north, where the path changes floor, the prompt is to go
        // to the next floor, with distance 10.
        m = at(41, 20, 1);
        assertEquals(VoiceMessage.TYPE_NEXT_FLOOR, m.getType());
        assertEquals("请前往二层", m.getText());
        assertEquals(10, m.getDistance());

        // Arriving on floor 2 gives the floor prompt, marked important.
        m = at(39, 29, 2);
        assertEquals(VoiceMessage.TYPE_FLOOR, m.getType());
        assertEquals("您已到达二层", m.getText());
        assertTrue(m.isImportant());

        // At 46 m north on the last leg, 4 m before the end node at 50, the last prompt is given.
        m = at(10, 46, 2);
        assertEquals(VoiceMessage.TYPE_LAST, m.getType());
        assertEquals("到达目的地附近", m.getVoiceText());
        assertEquals(4, m.getDistance());
    }

    @Test
    public void playedPromptIsNotPendingAgain() {
        // A prompt marked played and handed back through updateVoiceMessage stays played when the
        // same turn comes up again 3 m closer.
        VoiceMessage m = at(30, 0, 1);
        assertEquals(VoiceMessage.STATUS_PENDING, status(m));
        m.getItems().get(m.getType()).setStatus(VoiceMessage.STATUS_PLAYED);
        handler.updateVoiceMessage(m);
        m = at(33, 0, 1);
        assertEquals("前方7米左转", m.getVoiceText());
        assertEquals(VoiceMessage.STATUS_PLAYED, status(m));

        // After the floor prompt is marked failed, the next position yields a new right-turn
        // prompt, 28 m from the node at 10 m east, which starts pending.
        m = at(40, 31, 2);
        assertEquals(VoiceMessage.TYPE_FLOOR, m.getType());
        m.getItems().get(m.getType()).setStatus(VoiceMessage.STATUS_FAILED);
        handler.updateVoiceMessage(m);
        m = at(38, 30, 2);
        assertEquals("前方28米右转", m.getVoiceText());
        assertEquals(VoiceMessage.STATUS_PENDING, status(m));
    }
}
