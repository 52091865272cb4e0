package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Every click, repeated ones included, reaches IpsMapActivity._lambda$initView$6. Nothing here
 * debounces or drops clicks.
 */
final class InitViewClickListener6 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private InitViewClickListener6(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new InitViewClickListener6(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$initView$6(this.activity, v);
    }
}
