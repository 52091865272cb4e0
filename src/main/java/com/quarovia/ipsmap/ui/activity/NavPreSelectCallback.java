package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.callback.IntCallback;

/**
 * Forwards each int to IpsMapActivity.onNavPreSelect with the activity captured at
 * creation. No value is filtered.
 */
final class NavPreSelectCallback implements IntCallback {

    private final IpsMapActivity activity;

    private NavPreSelectCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static IntCallback create(IpsMapActivity activity) {
        return new NavPreSelectCallback(activity);
    }

    @Override
    public void accept(int value) {
        IpsMapActivity.onNavPreSelect(this.activity, value);
    }
}
