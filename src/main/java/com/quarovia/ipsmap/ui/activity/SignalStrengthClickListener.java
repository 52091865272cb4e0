package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Click handler bound to one activity. The clicked view is passed untouched to
 * IpsMapActivity.onSignalStrengthClick.
 */
final class SignalStrengthClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private SignalStrengthClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new SignalStrengthClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onSignalStrengthClick(this.activity, v);
    }
}
