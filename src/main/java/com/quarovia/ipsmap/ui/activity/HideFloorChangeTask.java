package com.quarovia.ipsmap.ui.activity;

/**
 * Holds the activity strongly until the task is dropped. Each run forwards to
 * IpsMapActivity.hideFloorChange.
 */
final class HideFloorChangeTask implements Runnable {

    private final IpsMapActivity activity;

    private HideFloorChangeTask(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new HideFloorChangeTask(activity);
    }

    @Override
    public void run() {
        IpsMapActivity.hideFloorChange(this.activity);
    }
}
