/*
 * Wraps one FloorChangedListener call as a Runnable, so the redraw can be handed to code that runs
 * tasks later.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls FloorChangedListener.redrawRouteMarkers on the instance captured at creation.
 */
final class RedrawRouteMarkersTask implements Runnable {

    private final FloorChangedListener outer;

    private RedrawRouteMarkersTask(FloorChangedListener outer) {
        this.outer = outer;
    }

    /**
     * Each call returns a new task, and every run redraws again.
     */
    public static Runnable create(FloorChangedListener outer) {
        return new RedrawRouteMarkersTask(outer);
    }

    @Override
    public void run() {
        this.outer.redrawRouteMarkers();
    }
}
