package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Each click and its view go straight to
 * IpsMapActivity.onSpeechClick.
 */
final class SpeechClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private SpeechClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new SpeechClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onSpeechClick(this.activity, v);
    }
}
