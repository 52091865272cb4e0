package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Every click, repeats included, reaches IpsMapActivity.onLocationClick with its view. Nothing
 * here debounces clicks.
 */
final class LocationClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private LocationClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new LocationClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onLocationClick(this.activity, v);
    }
}
