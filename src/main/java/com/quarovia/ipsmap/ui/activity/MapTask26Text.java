package com.quarovia.ipsmap.ui.activity;

/**
 * The text is fixed when the task is created. It is passed to access$12700 exactly as given, null
 * included.
 */
final class MapTask26Text implements Runnable {

    private final String text;
    private final IpsMapActivity$26 outer;

    private MapTask26Text(IpsMapActivity$26 outer, String text) {
        this.outer = outer;
        this.text = text;
    }

    public static Runnable create(IpsMapActivity$26 outer, String text) {
        return new MapTask26Text(outer, text);
    }

    @Override
    public void run() {
        IpsMapActivity$26.access$12700(this.outer, this.text);
    }
}
