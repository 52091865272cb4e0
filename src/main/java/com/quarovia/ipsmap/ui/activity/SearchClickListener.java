package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Every click, repeats included, reaches IpsMapActivity.onSearchClick with its view. Nothing
 * here debounces clicks.
 */
final class SearchClickListener implements View.OnClickListener {

    private final IpsMapActivity activity;

    private SearchClickListener(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new SearchClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity.onSearchClick(this.activity, v);
    }
}
