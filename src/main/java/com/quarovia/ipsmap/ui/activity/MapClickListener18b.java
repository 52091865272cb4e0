package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Bound to an IpsMapActivity$18 instance, not to the activity. Clicks go to its static
 * access$12500.
 */
final class MapClickListener18b implements View.OnClickListener {

    private final IpsMapActivity$18 outer;

    private MapClickListener18b(IpsMapActivity$18 outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(IpsMapActivity$18 outer) {
        return new MapClickListener18b(outer);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity$18.access$12500(this.outer, v);
    }
}
