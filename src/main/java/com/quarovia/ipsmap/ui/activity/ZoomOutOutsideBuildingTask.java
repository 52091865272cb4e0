/*
 * Packages the zoom-out call as a Runnable for code that runs tasks later; the private constructor
 * leaves create as the only way to build one.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls RoutingUpdateListener.zoomOutOutsideBuilding on the instance captured at creation.
 */
final class ZoomOutOutsideBuildingTask implements Runnable {

    private final RoutingUpdateListener outer;

    private ZoomOutOutsideBuildingTask(RoutingUpdateListener outer) {
        this.outer = outer;
    }

    public static Runnable create(RoutingUpdateListener outer) {
        return new ZoomOutOutsideBuildingTask(outer);
    }

    @Override
    public void run() {
        this.outer.zoomOutOutsideBuilding();
    }
}
