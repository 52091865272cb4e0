/*
 * Runnable that, when run, calls showProgress on the MapLoadStatusCallback captured at creation,
 * passing the index fixed at creation.
 */
package com.quarovia.ipsmap.ui.activity;

final class ShowProgressTask implements Runnable {

    private final int index;
    private final MapLoadStatusCallback outer;

    private ShowProgressTask(MapLoadStatusCallback outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    /**
     * The int is copied into the task, so later changes to the caller's variable never reach it.
     */
    public static Runnable create(MapLoadStatusCallback outer, int index) {
        return new ShowProgressTask(outer, index);
    }

    @Override
    public void run() {
        this.outer.showProgress(this.index);
    }
}
