package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Bound to a LocationChangeListener instance, not to the activity. Clicks go to its
 * shareMyLocation.
 */
final class ShareMyLocationClickListener implements View.OnClickListener {

    private final LocationChangeListener outer;

    private ShareMyLocationClickListener(LocationChangeListener outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(LocationChangeListener outer) {
        return new ShareMyLocationClickListener(outer);
    }

    @Override
    public void onClick(View v) {
        this.outer.shareMyLocation(v);
    }
}
