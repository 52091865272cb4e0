package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity._lambda$null$35 again. The task holds the activity strongly for as
 * long as it is kept.
 */
final class MapTask35 implements Runnable {

    private final IpsMapActivity activity;

    private MapTask35(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new MapTask35(activity);
    }

    @Override
    public void run() {
        IpsMapActivity._lambda$null$35(this.activity);
    }
}
