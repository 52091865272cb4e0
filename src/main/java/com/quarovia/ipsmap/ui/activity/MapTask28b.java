package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$28.access$10800 on the outer instance captured at creation.
 */
final class MapTask28b implements Runnable {

    private final IpsMapActivity$28 outer;

    private MapTask28b(IpsMapActivity$28 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$28 outer) {
        return new MapTask28b(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$28.access$10800(this.outer);
    }
}
