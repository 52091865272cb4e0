package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Click handler bound to one activity. The clicked view is passed untouched to
 * IpsMapActivity._lambda$null$1.
 */
final class MapClickListener1 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private MapClickListener1(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new MapClickListener1(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$null$1(this.activity, v);
    }
}
