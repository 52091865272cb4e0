package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity._lambda$queryPOIByLinkSuccess$16 on the activity captured at
 * creation.
 */
final class MapTask16 implements Runnable {

    private final IpsMapActivity activity;

    private MapTask16(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new MapTask16(activity);
    }

    @Override
    public void run() {
        IpsMapActivity._lambda$queryPOIByLinkSuccess$16(this.activity);
    }
}
