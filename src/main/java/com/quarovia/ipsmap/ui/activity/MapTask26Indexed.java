package com.quarovia.ipsmap.ui.activity;

/**
 * The index is copied when the task is created. Later changes to the caller's variable do not
 * affect what run passes.
 */
final class MapTask26Indexed implements Runnable {

    private final int index;
    private final IpsMapActivity$26 outer;

    private MapTask26Indexed(IpsMapActivity$26 outer, int index) {
        this.outer = outer;
        this.index = index;
    }

    public static Runnable create(IpsMapActivity$26 outer, int index) {
        return new MapTask26Indexed(outer, index);
    }

    @Override
    public void run() {
        IpsMapActivity$26.access$10800(this.outer, this.index);
    }
}
