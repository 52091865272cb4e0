package com.quarovia.ipsmap.ui.widget;

/**
 * Holds the int callback the map screen's widgets report their state through.
 */
public class IndexWidget {
    public interface IntCallbackWidget {
        void accept(int value);
    }
}
