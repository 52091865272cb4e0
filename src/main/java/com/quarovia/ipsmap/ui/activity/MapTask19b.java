package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$19.access$10800 on the outer instance captured at creation.
 */
final class MapTask19b implements Runnable {

    private final IpsMapActivity$19 outer;

    private MapTask19b(IpsMapActivity$19 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$19 outer) {
        return new MapTask19b(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$19.access$10800(this.outer);
    }
}
