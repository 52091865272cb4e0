/*
 * Inflates the route-preview footer once into the parent, hidden, and exposes setters for its
 * three texts. setRouteReady ties the start button's enabled state to whether a route exists, and
 * it resets the texts when there is none.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

/** Route preview, bottom: distance, time, how floors are changed and the start button (enabled once routed). */
public class NavPreBottomDialog {
    private final View root;
    private final TextView distance, time, transfer;
    private final View start;

    public NavPreBottomDialog(Context context, ViewGroup parent) {
        root = LayoutInflater.from(context).inflate(R.layout.ipsmap_nav_pre_bottom, parent, false);
        root.setVisibility(View.GONE);
        parent.addView(root);
        distance = root.findViewById(R.id.ipsmap_nav_pre_distance);
        time = root.findViewById(R.id.ipsmap_nav_pre_time);
        transfer = root.findViewById(R.id.ipsmap_nav_pre_transfer);
        start = root.findViewById(R.id.ipsmap_nav_start);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        root.setVisibility(View.GONE);
    }

    public void setRouteReady(boolean ready) {
        start.setEnabled(ready);
        // Only the not-ready case rewrites texts: distance shows the routing message and time and
        // transfer are blanked, so values set before a false call are lost. A true call leaves the
        // current texts as they are, so set the route values after any false call.
        if (!ready) {
            distance.setText(R.string.ipsmap_nav_routing);
            time.setText("");
            transfer.setText("");
        }
    }

    public void setDistance(String text) {
        distance.setText(text);
    }

    public void setTime(String text) {
        time.setText(text);
    }

    /**
     * true shows the elevator string and false the walking one.
     */
    public void setTransferMode(boolean elevator) {
        transfer.setText(elevator ? R.string.ipsmap_nav_elevator : R.string.ipsmap_nav_walk);
    }

    public void setOnStartClickListener(View.OnClickListener listener) {
        start.setOnClickListener(listener);
    }
}
