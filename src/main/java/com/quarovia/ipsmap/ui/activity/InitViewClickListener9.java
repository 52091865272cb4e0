package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Every click, repeats included, reaches IpsMapActivity._lambda$initView$9 with its view. Nothing
 * here debounces clicks.
 */
final class InitViewClickListener9 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private InitViewClickListener9(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new InitViewClickListener9(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$initView$9(this.activity, v);
    }
}
