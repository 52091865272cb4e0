package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$26.access$9300 on the outer instance captured at creation.
 */
final class MapTask26a implements Runnable {

    private final IpsMapActivity$26 outer;

    private MapTask26a(IpsMapActivity$26 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$26 outer) {
        return new MapTask26a(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$26.access$9300(this.outer);
    }
}
