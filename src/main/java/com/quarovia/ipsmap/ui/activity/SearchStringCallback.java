package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.base.BaseActivity;

/**
 * Any string received, null or empty included, goes unchanged to IpsSearchActivity.showQuery
 * for the bound activity.
 */
final class SearchStringCallback implements BaseActivity.StringCallback {

    private final IpsSearchActivity activity;

    private SearchStringCallback(IpsSearchActivity activity) {
        this.activity = activity;
    }

    public static BaseActivity.StringCallback create(IpsSearchActivity activity) {
        return new SearchStringCallback(activity);
    }

    @Override
    public void accept(String input) {
        IpsSearchActivity.showQuery(this.activity, input);
    }
}
