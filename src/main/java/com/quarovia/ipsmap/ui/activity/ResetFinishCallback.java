package com.quarovia.ipsmap.ui.activity;

import com.sails.engine.SAILS;

/**
 * Bridges the SAILS reset-finished notification to IpsMapActivity.onResetFinish. Nothing is
 * passed beyond the activity bound at creation.
 */
final class ResetFinishCallback implements SAILS.OnResetFinishCallback {

    private final IpsMapActivity activity;

    private ResetFinishCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static SAILS.OnResetFinishCallback create(IpsMapActivity activity) {
        return new ResetFinishCallback(activity);
    }

    @Override
    public void onFinishReset() {
        IpsMapActivity.onResetFinish(this.activity);
    }
}
