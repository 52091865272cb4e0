package com.quarovia.ipsmap.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Android treats a true return as the action being consumed. Whatever
 * IpsSearchActivity.onSearchAction returns is passed back unchanged.
 */
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final IpsSearchActivity activity;

    private SearchEditorActionListener(IpsSearchActivity activity) {
        this.activity = activity;
    }

    public static TextView.OnEditorActionListener create(IpsSearchActivity activity) {
        return new SearchEditorActionListener(activity);
    }

    /**
     * The event is null when the action did not come from an enter key, so the target must accept
     * null.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return IpsSearchActivity.onSearchAction(this.activity, v, actionId, event);
    }
}
