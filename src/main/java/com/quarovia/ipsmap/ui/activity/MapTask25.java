package com.quarovia.ipsmap.ui.activity;

/**
 * Holds the activity strongly until the task is dropped. Each run forwards to
 * IpsMapActivity._lambda$null$25.
 */
final class MapTask25 implements Runnable {

    private final IpsMapActivity activity;

    private MapTask25(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new MapTask25(activity);
    }

    @Override
    public void run() {
        IpsMapActivity._lambda$null$25(this.activity);
    }
}
