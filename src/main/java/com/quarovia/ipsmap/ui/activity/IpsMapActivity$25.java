package com.quarovia.ipsmap.ui.activity;

import android.os.Handler;

import com.sails.engine.SAILS;

import java.util.List;

/**
 * Compass calibration callbacks. The dialog is shown and updated only in navStatus 0, but it is
 * dismissed in any state.
 */
class IpsMapActivity$25 implements SAILS.NeedMagneticCalibrationCallback {
    final IpsMapActivity this$0;

    IpsMapActivity$25(IpsMapActivity paramIpsMapActivity) {
        this.this$0 = paramIpsMapActivity;
    }

    public void onNeedCalibration(int paramInt) {
        if (this.this$0.navStatus == 0)
            new Handler().postDelayed(MapTask25b.create(this), 500L);
    }

    public void onFinishCalibration() {
        this.this$0.verifyCompassDialog.dismiss();
    }

    public void onCalibrationTiltAngleUpdated(float pitch, float roll, List<Integer> angles, int accuracy) {
        if (this.this$0.navStatus == 0)
            this.this$0.verifyCompassDialog.updateTiltAngle(pitch, roll, angles);
    }

    private void showCompassDialog() {
        this.this$0.verifyCompassDialog.show(this.this$0.flMap, this.this$0.navStatus);
    }

    static void access$9300(IpsMapActivity$25 outer) {
        outer.showCompassDialog();
    }
}
