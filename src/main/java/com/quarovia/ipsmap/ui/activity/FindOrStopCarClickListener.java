package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Each click and its view go straight to
 * IpsMapActivity.onFindOrStopCarClick.
 */
final class FindOrStopCarClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private FindOrStopCarClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new FindOrStopCarClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onFindOrStopCarClick(this.activity, v);
    }
}
