/*
 * Adds a hidden panel to the anchor once and then only toggles its visibility. The show, dismiss
 * and close-button paths all go through setShown, which ignores a request that matches the current
 * visibility and otherwise reports 1, 3 or 4.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

/**
 * "Where you are" panel inside the anchor ViewGroup: the text, share and create-group buttons and a
 * close button. States: 1 shown, 3 closed by the user, 4 dismissed by code.
 */
public class MyLocationDialog {
    private final View view;
    /**
     * Optional; while null, state changes go unreported.
     */
    private IndexWidget.IntCallbackWidget listener;

    public MyLocationDialog(Context context, View anchor, String text, View.OnClickListener shareClick, View.OnClickListener groupClick) {
        view = LayoutInflater.from(context).inflate(R.layout.ipsmap_my_location, (ViewGroup) anchor, false);
        ((TextView) view.findViewById(R.id.ipsmap_myloc_text)).setText(text);
        view.findViewById(R.id.ipsmap_myloc_share).setOnClickListener(shareClick);
        view.findViewById(R.id.ipsmap_myloc_group).setOnClickListener(groupClick);
        // A close by the user reports 3, which keeps it apart from dismiss, which reports 4.
        view.findViewById(R.id.ipsmap_myloc_close).setOnClickListener(v -> setShown(false, 3));
        // Starts hidden, so the first show is a real change and reports 1.
        view.setVisibility(View.GONE);
        ((ViewGroup) anchor).addView(view);
    }

    public void setOnStateChangeListener(IndexWidget.IntCallbackWidget listener) {
        this.listener = listener;
    }

    public void show() {
        setShown(true, 1);
    }

    public void dismiss() {
        setShown(false, 4);
    }

    public boolean isShowing() {
        return view.getVisibility() == View.VISIBLE;
    }

    private void setShown(boolean shown, int state) {
        // Repeat calls do nothing: dismissing an already hidden panel neither touches the view nor
        // reports 4.
        if (isShowing() == shown) return;
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (listener != null) listener.accept(state);
    }
}
