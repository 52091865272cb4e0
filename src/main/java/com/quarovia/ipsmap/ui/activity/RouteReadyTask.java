package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls RoutingUpdateListener.onRouteReady on the instance captured at creation.
 */
final class RouteReadyTask implements Runnable {

    private final RoutingUpdateListener outer;

    private RouteReadyTask(RoutingUpdateListener outer) {
        this.outer = outer;
    }

    public static Runnable create(RoutingUpdateListener outer) {
        return new RouteReadyTask(outer);
    }

    @Override
    public void run() {
        this.outer.onRouteReady();
    }
}
