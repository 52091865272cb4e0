package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Bound to an IpsMapActivity$18 instance, not to the activity. Clicks go to its static
 * access$9300.
 */
final class MapClickListener18a implements View.OnClickListener {

    private final IpsMapActivity$18 outer;

    private MapClickListener18a(IpsMapActivity$18 outer) {
        this.outer = outer;
    }

    public static View.OnClickListener create(IpsMapActivity$18 outer) {
        return new MapClickListener18a(outer);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity$18.access$9300(this.outer, v);
    }
}
