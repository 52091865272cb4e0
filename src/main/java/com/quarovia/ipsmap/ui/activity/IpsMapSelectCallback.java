package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.widget.SelectWidget.IntSelectListener;

/**
 * Passes every selected int unchanged to IpsMapActivity._lambda$onActivityResult$51. It stays
 * bound to one activity for this listener's whole lifetime.
 */
final class IpsMapSelectCallback implements IntSelectListener {

    private final IpsMapActivity activity;

    private IpsMapSelectCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static IntSelectListener create(IpsMapActivity activity) {
        return new IpsMapSelectCallback(activity);
    }

    @Override
    public void accept(int select) {
        IpsMapActivity._lambda$onActivityResult$51(this.activity, select);
    }
}
