/*
 * Shows the back camera's preview and feeds each preview frame to a card quality check for the
 * requested side. The first frame that passes ends the screen with RESULT_OK, the cropped card
 * and, for the front side, the cropped portrait. onCreate sets up the check and registers the
 * surface callback. surfaceCreated then opens the camera and starts the preview, and
 * surfaceDestroyed releases it. When the check or the camera cannot start, only the prompt text
 * changes and no frames are checked.
 */
package com.pelronor.hybird.module.jybFace.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.megvii.idcardquality.IDCardQualityAssessment;
import com.megvii.idcardquality.bean.IDCardAttr;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;

/**
 * ID card scan (extras side: 0 front, 1 back; isvertical) with the back camera. A good frame goes
 * back as MDJYBFace reads it; when the detector or camera cannot start, the screen says so and the
 * user leaves with back (RESULT_CANCELED).
 */
public class IDCardScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private IDCardQualityAssessment assessment;
    private int side;
    private boolean vertical;
    private Camera camera;
    private TextView prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        side = getIntent().getIntExtra("side", 0);
        vertical = getIntent().getBooleanExtra("isvertical", false);
        // Screen orientation follows isvertical so that it matches the preview rotation set in
        // surfaceCreated (90 degrees when vertical, 0 otherwise).
        setRequestedOrientation(vertical ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(MDResourcesUtil.getResLayoutID("idcardscan_layout"));
        prompt = findViewById(MDResourcesUtil.getResIdID("idcard_prompt"));
        assessment = new IDCardQualityAssessment(this);
        // A failed init returns before the surface callback is added, so no camera is opened and
        // no frame ever reaches check.
        if (!assessment.init()) {
            prompt.setText(MDResourcesUtil.getResStringID("idcard_init_failed"));
            return;
        }
        prompt.setText(MDResourcesUtil.getResStringID(side == 0 ? "idcard_front" : "idcard_back"));
        ((SurfaceView) findViewById(MDResourcesUtil.getResIdID("idcard_preview"))).getHolder().addCallback(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera c) {
        Camera.Size size = c.getParameters().getPreviewSize();
        IDCardAttr.IDCardSide cardSide = side == 0 ? IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT : IDCardAttr.IDCardSide.IDCARD_SIDE_BACK;
        // Frames that arrive after finish() are dropped, because the preview callback stays set
        // until the surface is destroyed; this keeps setResult to a single call.
        if (isFinishing() || !assessment.check(data, size.width, size.height, cardSide)) return;
        // side goes back with the image so the caller can tell which face of the card was scanned.
        Intent result = new Intent().putExtra("side", side).putExtra("idcardImg", assessment.croppedIDCard());
        if (side == 0) result.putExtra("portraitImg", assessment.croppedPortrait());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no argument opens the first back-facing camera. A failure here or
            // in setPreviewDisplay only changes the prompt, and the user leaves with back.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            prompt.setText(MDResourcesUtil.getResStringID("jybface_camera_failed"));
            return;
        }
        camera.setDisplayOrientation(vertical ? 90 : 0);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // There is nothing to release when the camera never opened. The callback is cleared before
        // release so that no frame is delivered to a released camera.
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
    }
}
