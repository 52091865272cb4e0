/*
 * Runs a timed face liveness check on the front camera. onCreate picks a random subset of the
 * detector's action types. nextAction shows the head action and restarts a one-second countdown,
 * which run drives through the main-thread handler. onPreviewFrame tests each frame against the
 * head action and removes that action once it passes; passing the last one ends the screen with
 * delta and images. Every ending the screen makes itself goes through finishWith, which sets
 * RESULT_OK even on failure, so outcomes are told apart by the resultcode in the JSON.
 */
package com.pelronor.hybird.module.jybFace.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.megvii.livenessdetection.Detector;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Face liveness check: the user does actionCount random actions in front of the front camera,
 * each within actionTimeOut seconds. The result goes back as MDJYBFace reads it; back cancels.
 */
public class LivenessActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Detector.DetectionType> actions = new ArrayList<>();
    private Detector detector;
    private Camera camera;
    private TextView prompt, timer;
    private int timeOut, left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MDResourcesUtil.getResLayoutID("liveness_layout"));
        prompt = findViewById(MDResourcesUtil.getResIdID("liveness_prompt"));
        timer = findViewById(MDResourcesUtil.getResIdID("liveness_timer"));
        detector = new Detector(this);
        if (!detector.init()) {
            finishWith("liveness_init_failed", new Intent());
            return;
        }
        Collections.addAll(actions, Detector.DetectionType.values());
        Collections.shuffle(actions);
        // This trims the shuffled list to actionCount (default 3), capped at the number of types.
        // For example, with 5 types and actionCount 3, indices 3 and 4 are cleared, leaving three
        // random actions.
        actions.subList(Math.min(getIntent().getIntExtra("actionCount", 3), actions.size()), actions.size()).clear();
        timeOut = getIntent().getIntExtra("actionTimeOut", 10);
        ((SurfaceView) findViewById(MDResourcesUtil.getResIdID("liveness_preview"))).getHolder().addCallback(this);
        nextAction();
    }

    /**
     * Restarting the countdown for the new head action removes the pending tick before calling run
     * directly. Without that, each passed action would add a second tick chain and the timer would
     * count down faster.
     */
    private void nextAction() {
        prompt.setText(MDResourcesUtil.getResStringID("liveness_" + actions.get(0).name().toLowerCase()));
        left = timeOut;
        handler.removeCallbacks(this);
        run();
    }

    /** One second of the current action's time. */
    @Override
    public void run() {
        // left reaching 0 means the action's whole time passed without a detection. With timeOut
        // 10, the ticks show 10 down to 1, and the eleventh tick, about ten seconds in, ends with
        // liveness_timeout.
        if (left == 0) {
            finishWith("liveness_timeout", new Intent());
            return;
        }
        timer.setText(String.valueOf(left--));
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        Camera.Size size = c.getParameters().getPreviewSize();
        // Frames arriving after finish() are ignored so that finishWith runs only once; a frame
        // that does not complete the head action changes nothing.
        if (isFinishing() || !detector.doDetection(data, size.width, size.height, actions.get(0))) return;
        actions.remove(0);
        if (!actions.isEmpty()) {
            nextAction();
            return;
        }
        finishWith("verify_success", new Intent().putExtra("delta", detector.getDelta()).putExtra("images", detector.getImages()));
    }

    private void finishWith(String name, Intent data) {
        int id = MDResourcesUtil.getResStringID(name);
        // resultcode is the resource id of the named string and result is that string's text in
        // the current locale, as one JSON object string under the extra result.
        setResult(RESULT_OK, data.putExtra("result", new JSONObject(Map.of("resultcode", id, "result", getString(id))).toString()));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(frontCamera());
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            finishWith("jybface_camera_failed", new Intent());
            return;
        }
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    /**
     * Returns the index of the first front-facing camera, or camera 0 when none faces the front.
     */
    private static int frontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        return 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that run cannot fire later and call finishWith on a destroyed
        // screen.
        handler.removeCallbacks(this);
        super.onDestroy();
    }
}
