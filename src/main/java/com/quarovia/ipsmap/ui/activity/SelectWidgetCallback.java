package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.widget.SelectWidget.IntSelectListener;

/**
 * Passes every selected int unchanged to IpsMapActivity.onSelectWidgetSelect. It stays
 * bound to one activity for this listener's whole lifetime.
 */
final class SelectWidgetCallback implements IntSelectListener {

    private final IpsMapActivity activity;

    private SelectWidgetCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static IntSelectListener create(IpsMapActivity activity) {
        return new SelectWidgetCallback(activity);
    }

    @Override
    public void accept(int select) {
        IpsMapActivity.onSelectWidgetSelect(this.activity, select);
    }
}
