package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Every click reaches
 * IpsMapActivity.onGroupShareClick with its view.
 */
final class GroupShareClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private GroupShareClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new GroupShareClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onGroupShareClick(this.activity, v);
    }
}
