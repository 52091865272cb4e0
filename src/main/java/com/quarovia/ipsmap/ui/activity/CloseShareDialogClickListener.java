package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Bound to a LocationChangeListener instance, not to the activity. Clicks go to its
 * closeShareDialog.
 */
final class CloseShareDialogClickListener implements View.OnClickListener {

    private final LocationChangeListener outer;

    private CloseShareDialogClickListener(LocationChangeListener outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(LocationChangeListener outer) {
        return new CloseShareDialogClickListener(outer);
    }

    @Override
    public void onClick(View v) {
        this.outer.closeShareDialog(v);
    }
}
