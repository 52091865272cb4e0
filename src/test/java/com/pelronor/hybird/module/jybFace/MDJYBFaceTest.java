/*
 * Robolectric tests of the MDJYBFace web module: each test calls a module method with JSON
 * arguments and callback id cb, then checks the screen it starts and the JSON returned to the
 * page. open plays the host's part, building the started screen from its intent and remembering
 * the request code; finished passes that screen's result back through onActivityResult, so open
 * has to come before finished. callback idles the main looper until the page has a callback.
 */
package com.pelronor.hybird.module.jybFace;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelronor.hybird.md.engine.webview.MDWebview;
import com.pelronor.hybird.module.jybFace.activity.IDCardScanActivity;
import com.pelronor.hybird.module.jybFace.activity.LivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MDJYBFaceTest {
    private Activity host;
    private MDWebview page;
    private MDJYBFace module;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        page = new MDWebview();
        module = new MDJYBFace(host, page);
    }

    private String callback() throws InterruptedException {
        // Up to 500 rounds with 10 ms sleeps, about 5 s of real time, for background work to post
        // its result.
        for (int i = 0; i < 500 && page.callbacks.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Every call in these tests uses callback id cb, so the first recorded callback must carry
        // it.
        assertEquals("cb", page.callbacks.get(0).callbackId);
        return page.callbacks.get(0).data;
    }

    /** Opens the screen the module started, as the host does; the result goes back once it finishes. */
    private Activity open(Class<? extends Activity> cls) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        // Kept for finished, which must pass back the same code the module used to start the
        // screen.
        requestCode = started.requestCode;
        return screen;
    }

    private int requestCode;

    private void finished(Activity screen) {
        // The screen must have finished itself before its result is delivered.
        assertTrue(screen.isFinishing());
        module.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void licenceServerRefuses() throws Exception {
        module.getLicense("{}", "cb");
        // With an empty argument, the licence request is refused and the page gets status false.
        assertEquals("{\"status\":false}", callback());
    }

    @Test
    public void livenessWithoutLicenceFails() throws Exception {
        module.getFaceImage("{\"actionCount\":2,\"actionTimeOut\":5}", "cb");
        Activity screen = open(LivenessActivity.class);
        // actionCount from the JSON is forwarded as an int extra.
        assertEquals(2, screen.getIntent().getIntExtra("actionCount", 0));
        finished(screen);
        assertEquals("{\"status\":false}", callback());
    }

    @Test
    public void idCardWithoutPermissionOnlyAsksForIt() {
        module.getIDCardImage("{}", "cb");
        // Without camera permission the module only asks for it: the permission request is the one
        // started intent, and nothing follows it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void idCardScreenOpensAndBackCancels() throws Exception {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        module.getIDCardImage("{\"front\":false,\"isVertical\":true}", "cb");
        Activity screen = open(IDCardScanActivity.class);
        Intent intent = screen.getIntent();
        // front false becomes side 1, and isVertical becomes the isvertical extra.
        assertEquals(1, intent.getIntExtra("side", 0));
        assertTrue(intent.getBooleanExtra("isvertical", false));
        assertFalse(screen.isFinishing());
        // Back finishes the scan screen with a cancel result, which reaches the page as status
        // false with code -1.
        screen.onBackPressed();
        finished(screen);
        assertEquals("{\"status\":false,\"code\":-1,\"msg\":\"用户点击返回\"}", callback());
    }
}
