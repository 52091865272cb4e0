package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Each click and its view go straight to
 * IpsMapActivity._lambda$initView$10.
 */
final class InitViewClickListener10 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private InitViewClickListener10(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new InitViewClickListener10(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$initView$10(this.activity, v);
    }
}
