package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Each click and its view go straight to
 * IpsMapActivity._lambda$initView$14.
 */
final class InitViewClickListener14 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private InitViewClickListener14(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new InitViewClickListener14(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$initView$14(this.activity, v);
    }
}
