package com.quarovia.ipsmap.ui.activity;

import android.view.View;

/**
 * Stays bound to the activity given to create. Every click reaches
 * IpsMapActivity._lambda$queryMyGroupSuccess$19 with its view.
 */
final class MyGroupClickListener19 implements View.OnClickListener {

    private final IpsMapActivity activity;

    private MyGroupClickListener19(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(IpsMapActivity activity) {
        return new MyGroupClickListener19(activity);
    }

    @Override
    public void onClick(View v) {
        IpsMapActivity._lambda$queryMyGroupSuccess$19(this.activity, v);
    }
}
