package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Every click, repeated ones included, reaches IpsMapActivity.onBackClick. Nothing here
 * debounces or drops clicks.
 */
final class BackClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private BackClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new BackClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onBackClick(this.activity, v);
    }
}
