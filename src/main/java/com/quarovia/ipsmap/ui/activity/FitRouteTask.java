package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls MapTapListener.fitRouteOnScreen on the instance captured at creation.
 */
final class FitRouteTask implements Runnable {

    private final MapTapListener outer;

    private FitRouteTask(MapTapListener outer) {
        this.outer = outer;
    }

    public static Runnable create(MapTapListener outer) {
        return new FitRouteTask(outer);
    }

    @Override
    public void run() {
        this.outer.fitRouteOnScreen();
    }
}
