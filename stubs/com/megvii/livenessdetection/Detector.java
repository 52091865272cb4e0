/*
 * Stand-in for the face and ID-card SDK: the liveness detector. It starts only with a cached
 * licence; the licence server never grants one, so init fails and the detection members refuse.
 */
package com.megvii.livenessdetection;

import android.content.Context;

import java.util.HashMap;

public class Detector {
    public enum DetectionType { BLINK, MOUTH, POS_YAW, POS_PITCH }

    private final Context context;

    public Detector(Context context) {
        this.context = context;
    }

    public boolean init() {
        return new LivenessLicenseManager(context).checkCachedLicense() > 0;
    }

    /** True when the preview frame (NV21) shows the face doing the action. */
    public boolean doDetection(byte[] frame, int width, int height, DetectionType action) {
        throw new IllegalStateException("detector not initialised: no licence");
    }

    public String getDelta() {
        throw new IllegalStateException("detector not initialised: no licence");
    }

    /** JPEG images "image_best" and "image_env" of the finished check. */
    public HashMap<String, byte[]> getImages() {
        throw new IllegalStateException("detector not initialised: no licence");
    }
}
