package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Bound to a LocationChangeListener instance, not to the activity. Clicks go to its
 * createGroupClick.
 */
final class CreateGroupClickListener implements View.OnClickListener {

    private final LocationChangeListener outer;

    private CreateGroupClickListener(LocationChangeListener outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(LocationChangeListener outer) {
        return new CreateGroupClickListener(outer);
    }

    @Override
    public void onClick(View v) {
        this.outer.createGroupClick(v);
    }
}
