package com.quarovia.ipsmap.ui.activity;

/**
 * Calls through IpsMapActivity.InnerTask.access$9300, not a method of IpsMapActivity itself,
 * passing the captured activity.
 */
final class MapTask9 implements Runnable {

    private final IpsMapActivity activity;

    private MapTask9(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new MapTask9(activity);
    }

    @Override
    public void run() {
        IpsMapActivity.InnerTask.access$9300(this.activity);
    }
}
