package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.base.BaseActivity;

/**
 * Whatever string arrives, null or empty included, goes unchanged to
 * IpsMapActivity.onSpeechResult with the bound activity.
 */
final class SpeechDialogCallback implements BaseActivity.StringCallback {

    private final IpsMapActivity activity;

    private SpeechDialogCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static BaseActivity.StringCallback create(IpsMapActivity activity) {
        return new SpeechDialogCallback(activity);
    }

    @Override
    public void accept(String input) {
        IpsMapActivity.onSpeechResult(this.activity, input);
    }
}
