package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$19.access$9300 on the outer instance captured at creation.
 */
final class MapTask19a implements Runnable {

    private final IpsMapActivity$19 outer;

    private MapTask19a(IpsMapActivity$19 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$19 outer) {
        return new MapTask19a(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$19.access$9300(this.outer);
    }
}
