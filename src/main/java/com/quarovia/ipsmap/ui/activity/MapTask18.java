package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$18.access$12700 on the outer instance captured at creation.
 */
final class MapTask18 implements Runnable {

    private final IpsMapActivity$18 outer;

    private MapTask18(IpsMapActivity$18 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$18 outer) {
        return new MapTask18(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$18.access$12700(this.outer);
    }
}
