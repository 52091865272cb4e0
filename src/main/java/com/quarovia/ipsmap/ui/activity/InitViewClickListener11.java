package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Each click and its view go straight to
 * IpsMapActivity._lambda$initView$11.
 */
final class InitViewClickListener11 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private InitViewClickListener11(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new InitViewClickListener11(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$initView$11(this.activity, v);
    }
}
