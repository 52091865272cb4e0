package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$20.access$9300 on the outer instance captured at creation.
 */
final class MapTask20 implements Runnable {

    private final IpsMapActivity$20 outer;

    private MapTask20(IpsMapActivity$20 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$20 outer) {
        return new MapTask20(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$20.access$9300(this.outer);
    }
}
