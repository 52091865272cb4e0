package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.widget.IndexWidget.IntCallbackWidget;

/**
 * The int passes unchanged to IpsMapActivity$18.access$12600. It is paired with the outer instance
 * captured at creation.
 */
final class MapIntCallback18 implements IntCallbackWidget {

    private final IpsMapActivity$18 outer;

    private MapIntCallback18(IpsMapActivity$18 outer) {
        this.outer = outer;
    }

    public static IntCallbackWidget create(IpsMapActivity$18 outer) {
        return new MapIntCallback18(outer);
    }

    @Override
    public void accept(int value) {
        IpsMapActivity$18.access$12600(this.outer, value);
    }
}
