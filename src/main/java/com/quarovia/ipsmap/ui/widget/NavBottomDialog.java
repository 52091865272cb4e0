/*
 * Inflates the navigation footer into the parent once, hidden, and keeps its remaining, floor and
 * exit views for callers to fill. show and dismiss only flip visibility, so calling either twice
 * is harmless and the texts set earlier survive a hide.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

/** Navigation, bottom: remaining distance and time, the current floor and the exit button. */
public class NavBottomDialog {
    private final View root;
    private final TextView remaining, floor;
    private final View exit;

    public NavBottomDialog(Context context, ViewGroup parent) {
        // attachToRoot is false so the root can be hidden before it is added to the parent.
        root = LayoutInflater.from(context).inflate(R.layout.ipsmap_nav_bottom, parent, false);
        root.setVisibility(View.GONE);
        parent.addView(root);
        remaining = root.findViewById(R.id.ipsmap_nav_remaining);
        floor = root.findViewById(R.id.ipsmap_nav_floor);
        exit = root.findViewById(R.id.ipsmap_nav_exit);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        root.setVisibility(View.GONE);
    }

    public void setRemainingText(String text) {
        remaining.setText(text);
    }

    public void setFloorText(String text) {
        floor.setText(text);
    }

    public void setOnExitClickListener(View.OnClickListener listener) {
        exit.setOnClickListener(listener);
    }
}
