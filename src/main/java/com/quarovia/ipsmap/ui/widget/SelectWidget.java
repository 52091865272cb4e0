/*
 * Inflates the panel without attaching it. show attaches it to the parent and dismiss removes it,
 * so being shown means being a child of the parent. A tap on start or target first removes the
 * panel, then reports 0 or 1.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

/** A panel over the map asking whether a chosen place is the start (0) or the target (1). */
public class SelectWidget {
    private final ViewGroup parent;
    private final View view;
    private IntSelectListener listener;

    public interface IntSelectListener {
        void accept(int select);
    }

    public SelectWidget(Context context, View parent, String label) {
        this.parent = (ViewGroup) parent;
        view = LayoutInflater.from(context).inflate(R.layout.ipsmap_select, this.parent, false);
        ((TextView) view.findViewById(R.id.ipsmap_select_label)).setText(label);
        view.findViewById(R.id.ipsmap_select_start).setOnClickListener(v -> select(0));
        view.findViewById(R.id.ipsmap_select_target).setOnClickListener(v -> select(1));
    }

    public void setOnSelectListener(IntSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Removing the panel before the callback lets the listener call show again without the panel
     * being taken away afterwards.
     */
    private void select(int select) {
        dismiss();
        if (listener != null) listener.accept(select);
    }

    public void show() {
        // The parent check stops a second show from adding the same view twice.
        if (view.getParent() == null) parent.addView(view);
    }

    public void dismiss() {
        parent.removeView(view);
    }
}
