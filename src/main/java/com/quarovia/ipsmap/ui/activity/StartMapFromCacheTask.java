/*
 * Packages the start-from-cache call as a Runnable for code that runs tasks later; the private
 * constructor leaves create as the only way to build one.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls MapLoadStatusCallback.startMapFromCache on the instance captured at creation.
 */
final class StartMapFromCacheTask implements Runnable {

    private final MapLoadStatusCallback outer;

    private StartMapFromCacheTask(MapLoadStatusCallback outer) {
        this.outer = outer;
    }

    public static Runnable create(MapLoadStatusCallback outer) {
        return new StartMapFromCacheTask(outer);
    }

    @Override
    public void run() {
        this.outer.startMapFromCache();
    }
}
