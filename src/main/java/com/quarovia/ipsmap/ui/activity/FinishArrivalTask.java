package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity.finishArrival again. The task holds the activity strongly for as
 * long as it is kept.
 */
final class FinishArrivalTask implements Runnable {

    private final IpsMapActivity activity;

    private FinishArrivalTask(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new FinishArrivalTask(activity);
    }

    @Override
    public void run() {
        IpsMapActivity.finishArrival(this.activity);
    }
}
