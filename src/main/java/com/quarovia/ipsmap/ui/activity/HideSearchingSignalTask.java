/*
 * A Runnable that forwards each run to hideSearchingSignal on the LocationChangeListener it was
 * created with; the private constructor leaves create as the only way to build one.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls LocationChangeListener.hideSearchingSignal on the instance captured at creation.
 */
final class HideSearchingSignalTask implements Runnable {

    private final LocationChangeListener outer;

    private HideSearchingSignalTask(LocationChangeListener outer) {
        this.outer = outer;
    }

    public static Runnable create(LocationChangeListener outer) {
        return new HideSearchingSignalTask(outer);
    }

    @Override
    public void run() {
        this.outer.hideSearchingSignal();
    }
}
