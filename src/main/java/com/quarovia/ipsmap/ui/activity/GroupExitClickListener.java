package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Every click reaches
 * IpsMapActivity.onGroupExitClick with its view.
 */
final class GroupExitClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private GroupExitClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new GroupExitClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onGroupExitClick(this.activity, v);
    }
}
