package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Android delivers clicks on the main thread. The clicked view goes unchanged to
 * IpsMapActivity._lambda$null$20.
 */
final class ShowDialogClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private ShowDialogClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new ShowDialogClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$null$20(this.activity, v);
    }
}
