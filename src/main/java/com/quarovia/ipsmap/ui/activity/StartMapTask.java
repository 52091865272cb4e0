package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls MapLoadStatusCallback.startMap on the instance captured at creation.
 */
final class StartMapTask implements Runnable {

    private final MapLoadStatusCallback outer;

    private StartMapTask(MapLoadStatusCallback outer) {
        this.outer = outer;
    }

    public static Runnable create(MapLoadStatusCallback outer) {
        return new StartMapTask(outer);
    }

    @Override
    public void run() {
        this.outer.startMap();
    }
}
