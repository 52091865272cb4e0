package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Android delivers clicks on the main thread. The clicked view goes unchanged to
 * IpsMapActivity.onGroupExitConfirm.
 */
final class GroupExitConfirmListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private GroupExitConfirmListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new GroupExitConfirmListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onGroupExitConfirm(this.activity, v);
    }
}
