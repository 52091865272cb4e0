/*
 * One-method callback that widgets here use to report an int choice.
 */
package com.quarovia.ipsmap.ui.callback;

public interface IntCallback {
    void accept(int value);
}
