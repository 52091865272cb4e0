/*
 * Lets updateGroup run later as a Runnable; create is the only way to build one, and the task
 * holds the activity until the task itself is dropped.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Calls updateGroup on the captured activity.
 */
final class UpdateGroupTask implements Runnable {

    private final IpsMapActivity activity;

    private UpdateGroupTask(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new UpdateGroupTask(activity);
    }

    @Override
    public void run() {
        this.activity.updateGroup();
    }
}
