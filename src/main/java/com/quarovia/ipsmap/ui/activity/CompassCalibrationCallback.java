/*
 * Forwards SAILS compass calibration callbacks to the activity's VerifyCompassDialog. A
 * calibration request schedules ShowCompassDialogTask half a second later on a Handler of the
 * calling thread's looper, and that task calls back into showCompassDialog.
 */
package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.sails.engine.SAILS;

import java.util.List;

/**
 * Compass calibration callbacks. The dialog is shown and updated only in navStatus 0, but it is
 * dismissed in any state.
 */
class CompassCalibrationCallback implements SAILS.NeedMagneticCalibrationCallback {
    final IpsMapActivity activity;

    CompassCalibrationCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public void onNeedCalibration(int accuracy) {
        // navStatus is checked when the request arrives; the delayed showCompassDialog passes
        // whatever navStatus holds 500 ms later.
        if (activity.navStatus == 0)
            new Handler().postDelayed(ShowCompassDialogTask.create(this), 500L);
    }

    public void onFinishCalibration() {
        activity.verifyCompassDialog.dismiss();
    }

    public void onCalibrationTiltAngleUpdated(float pitch, float roll, List<Integer> angles, int accuracy) {
        if (activity.navStatus == 0)
            activity.verifyCompassDialog.updateTiltAngle(pitch, roll, angles);
    }

    void showCompassDialog() {
        activity.verifyCompassDialog.show(activity.flMap, activity.navStatus);
    }
}
