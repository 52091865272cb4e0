package com.quarovia.ipsmap.ui.activity;

/**
 * Each create call makes a new instance. Each run invokes IpsMapActivity.relocate on the
 * captured activity.
 */
final class RelocateTask implements Runnable {

    private final IpsMapActivity activity;

    private RelocateTask(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new RelocateTask(activity);
    }

    @Override
    public void run() {
        IpsMapActivity.relocate(this.activity);
    }
}
