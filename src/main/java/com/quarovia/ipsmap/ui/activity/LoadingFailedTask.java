package com.quarovia.ipsmap.ui.activity;

/**
 * The text is fixed when the task is created. It is passed to showLoadingFailed exactly as given, null
 * included.
 */
final class LoadingFailedTask implements Runnable {

    private final String text;
    private final MapLoadStatusCallback outer;

    private LoadingFailedTask(MapLoadStatusCallback outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    public static Runnable create(MapLoadStatusCallback outer, String text) {
        return new LoadingFailedTask(outer, text);
    }

    @Override
    public void run() {
        this.outer.showLoadingFailed(this.text);
    }
}
