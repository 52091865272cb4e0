package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls MapLoadStatusCallback.hideProgress on the instance captured at creation.
 */
final class HideProgressTask implements Runnable {

    private final MapLoadStatusCallback outer;

    private HideProgressTask(MapLoadStatusCallback outer) {
        this.outer = outer;
    }

    public static Runnable create(MapLoadStatusCallback outer) {
        return new HideProgressTask(outer);
    }

    @Override
    public void run() {
        this.outer.hideProgress();
    }
}
