/*
 * When run, it reloads the activity's switch markers only while navStatus is non-zero; with
 * navStatus 0 a run does nothing.
 */
package com.quarovia.ipsmap.ui.activity;

class SwitchMarkerReloadTask implements Runnable {
    final RoutingUpdateListener listener;

    SwitchMarkerReloadTask(RoutingUpdateListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (listener.activity.navStatus != 0)
            listener.activity.loadSwitchMarker();
    }
}
