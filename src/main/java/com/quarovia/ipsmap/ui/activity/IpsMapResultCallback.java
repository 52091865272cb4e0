package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.callback.IntCallback;

/**
 * Forwards each int to IpsMapActivity._lambda$onActivityResult$50 with the activity captured at
 * creation. No value is filtered.
 */
final class IpsMapResultCallback implements IntCallback {

    private final IpsMapActivity activity;

    private IpsMapResultCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static IntCallback create(IpsMapActivity activity) {
        return new IpsMapResultCallback(activity);
    }

    @Override
    public void accept(int value) {
        IpsMapActivity._lambda$onActivityResult$50(this.activity, value);
    }
}
