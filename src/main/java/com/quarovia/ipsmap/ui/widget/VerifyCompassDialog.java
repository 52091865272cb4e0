/*
 * Inflates the banner detached, and being shown means having a parent. show adds it once at full
 * width, and dismiss removes it only if it is attached. updateTiltAngle works while the banner is
 * hidden too, since it only changes the text.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

import java.util.List;

/**
 * Compass calibration banner laid over the map: asks for calibration and shows the phone's tilt
 * and how many angles are covered so far.
 */
public class VerifyCompassDialog {
    private final View view;

    public VerifyCompassDialog(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.ipsmap_verify_compass, null);
    }

    public void show(View parent, int navStatus) {
        if (isShowing()) return;
        ((ViewGroup) parent).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void updateTiltAngle(float pitch, float roll, List<Integer> angles) {
        ((TextView) view.findViewById(R.id.ipsmap_compass_tilt)).setText(
                view.getContext().getString(R.string.ipsmap_compass_tilt, pitch, roll, angles == null ? 0 : angles.size()));
    }

    public void dismiss() {
        if (isShowing()) ((ViewGroup) view.getParent()).removeView(view);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }
}
