package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.widget.ToggleWidget.BooleanCallback;

/**
 * The boolean goes through as given. Both true and false reach IpsMapActivity.onVoiceToggle
 * for the bound activity.
 */
final class VoiceToggleCallback implements BooleanCallback {

    private final IpsMapActivity activity;

    private VoiceToggleCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static BooleanCallback create(IpsMapActivity activity) {
        return new VoiceToggleCallback(activity);
    }

    @Override
    public void accept(boolean value) {
        IpsMapActivity.onVoiceToggle(this.activity, value);
    }
}
