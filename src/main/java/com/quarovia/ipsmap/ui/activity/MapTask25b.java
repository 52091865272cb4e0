package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity$25.access$9300 on the outer instance captured at creation.
 */
final class MapTask25b implements Runnable {

    private final IpsMapActivity$25 outer;

    private MapTask25b(IpsMapActivity$25 outer) {
        this.outer = outer;
    }

    public static Runnable create(IpsMapActivity$25 outer) {
        return new MapTask25b(outer);
    }

    @Override
    public void run() {
        IpsMapActivity$25.access$9300(this.outer);
    }
}
