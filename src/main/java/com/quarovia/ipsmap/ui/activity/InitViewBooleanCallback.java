package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.widget.ToggleWidget.BooleanCallback;

/**
 * The boolean goes through as given. Both true and false reach IpsMapActivity._lambda$initView$7
 * for the bound activity.
 */
final class InitViewBooleanCallback implements BooleanCallback {

    private final IpsMapActivity activity;

    private InitViewBooleanCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static BooleanCallback create(IpsMapActivity activity) {
        return new InitViewBooleanCallback(activity);
    }

    @Override
    public void accept(boolean value) {
        IpsMapActivity._lambda$initView$7(this.activity, value);
    }
}
