package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Each click and its view go straight to
 * IpsMapActivity.onRepunchClockClick.
 */
final class RepunchClockClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private RepunchClockClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new RepunchClockClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onRepunchClockClick(this.activity, v);
    }
}
