/*
 * Adapts the static IpsMapActivity.previewLinkRoute call to Runnable; the private constructor
 * leaves create as the only way to build one, returning the interface type.
 */
package com.quarovia.ipsmap.ui.activity;

/**
 * Each run calls IpsMapActivity.previewLinkRoute on the activity captured at
 * creation.
 */
final class LinkRoutePreviewTask implements Runnable {

    private final IpsMapActivity activity;

    private LinkRoutePreviewTask(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(IpsMapActivity activity) {
        return new LinkRoutePreviewTask(activity);
    }

    @Override
    public void run() {
        IpsMapActivity.previewLinkRoute(this.activity);
    }
}
