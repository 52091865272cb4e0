/*
 * Inflates the route-preview header into the parent once, hidden, and holds the text views for the
 * start and target names and floors. A tap on the start or the target area goes through select,
 * which forwards 0 or 1 to the listener if one is set.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.ui.callback.IntCallback;

/** Route preview, top: start and target with their floors; tapping one calls back 0 (start) or 1 (target). */
public class NavPreTopDialog {
    private final View root;
    private final TextView startName, startFloor, targetName, targetFloor;
    /**
     * Null until set; taps made before then are dropped, not queued.
     */
    private IntCallback onSelectListener;

    public NavPreTopDialog(Context context, ViewGroup parent) {
        root = LayoutInflater.from(context).inflate(R.layout.ipsmap_nav_pre_top, parent, false);
        root.setVisibility(View.GONE);
        parent.addView(root);
        startName = root.findViewById(R.id.ipsmap_nav_pre_start_name);
        startFloor = root.findViewById(R.id.ipsmap_nav_pre_start_floor);
        targetName = root.findViewById(R.id.ipsmap_nav_pre_target_name);
        targetFloor = root.findViewById(R.id.ipsmap_nav_pre_target_floor);
        // The start area reports 0 and the target area below reports 1, the same codes
        // SelectWidget uses.
        root.findViewById(R.id.ipsmap_nav_pre_start).setOnClickListener(v -> select(0));
        root.findViewById(R.id.ipsmap_nav_pre_target).setOnClickListener(v -> select(1));
    }

    private void select(int which) {
        if (onSelectListener != null) onSelectListener.accept(which);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        root.setVisibility(View.GONE);
    }

    public void setStartName(String name) {
        startName.setText(name);
    }

    /**
     * Reads the text view back rather than a stored field. It returns what setStartName last put
     * there, or the layout's initial text if it was never called.
     */
    public String getStartName() {
        return startName.getText().toString();
    }

    public void setStartFloor(String floor) {
        startFloor.setText(floor);
    }

    public void setTargetName(String name) {
        targetName.setText(name);
    }

    public void setTargetFloor(String floor) {
        targetFloor.setText(floor);
    }

    public void setOnSelectListener(IntCallback onSelectListener) {
        this.onSelectListener = onSelectListener;
    }
}
