package com.quarovia.ipsmap.ui.activity;

/**
 * Reloads the floor-switch markers only while navStatus is not 0.
 */
class IpsMapActivity$28$1 implements Runnable {
    final IpsMapActivity$28 this$1;

    IpsMapActivity$28$1(IpsMapActivity$28 param28) {
        this.this$1 = param28;
    }

    public void run() {
        if (this.this$1.activity.navStatus != 0)
            this.this$1.activity.loadSwitchMarker();
    }
}
