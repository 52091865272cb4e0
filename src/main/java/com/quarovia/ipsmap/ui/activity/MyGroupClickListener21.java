package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Every click reaches
 * IpsMapActivity._lambda$queryMyGroupSuccess$21 with its view.
 */
final class MyGroupClickListener21 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private MyGroupClickListener21(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new MyGroupClickListener21(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$queryMyGroupSuccess$21(this.activity, v);
    }
}
