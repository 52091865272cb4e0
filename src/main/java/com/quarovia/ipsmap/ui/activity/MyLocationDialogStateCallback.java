/*
 * Adapts a LocationChangeListener to the IntCallbackWidget interface, so a widget can report
 * dialog state back to that listener.
 */
package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.ui.widget.IndexWidget.IntCallbackWidget;

/**
 * The int passes unchanged to LocationChangeListener.onMyLocationDialogState of the instance
 * captured at creation.
 */
final class MyLocationDialogStateCallback implements IntCallbackWidget {

    private final LocationChangeListener outer;

    private MyLocationDialogStateCallback(LocationChangeListener outer) {
        this.outer = outer;
    }

    /**
     * Each call returns a new adapter, and this factory is the only path to the private
     * constructor.
     */
    public static IntCallbackWidget create(LocationChangeListener outer) {
        return new MyLocationDialogStateCallback(outer);
    }

    @Override
    public void accept(int value) {
        this.outer.onMyLocationDialogState(value);
    }
}
