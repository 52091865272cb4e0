package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$26.access$12600 on the outer instance captured at creation.
 */
final class MapTask26d implements Runnable {

    private final IpsMapActivity$26 outer;

    private MapTask26d(IpsMapActivity$26 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$26 outer) {
        return new MapTask26d(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$26.access$12600(this.outer);
    }
}
