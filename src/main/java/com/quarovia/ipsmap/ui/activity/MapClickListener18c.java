package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Bound to an IpsMapActivity$18 instance, not to the activity. Clicks go to its static
 * access$10800.
 */
final class MapClickListener18c implements View.OnClickListener {

    private final IpsMapActivity$18 outer;

    private MapClickListener18c(IpsMapActivity$18 outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(IpsMapActivity$18 outer) {
        return new MapClickListener18c(outer);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity$18.access$10800(this.outer, v);
    }
}
