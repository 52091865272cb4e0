package com.quarovia.ipsmap.ui.activity;

/**
 * Each create call makes a new instance. Each run invokes IpsMapActivity._lambda$null$12 on the
 * captured activity.
 */
final class MapTask12 implements Runnable {

    private final IpsMapActivity activity;

    private MapTask12(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new MapTask12(activity);
    }

    @Override
    public void run() {
        IpsMapActivity._lambda$null$12(this.activity);
    }
}
