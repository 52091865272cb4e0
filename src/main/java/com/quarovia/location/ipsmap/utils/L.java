/*
 * Thin wrappers that forward to android.util.Log at error and debug level.
 */
package com.quarovia.location.ipsmap.utils;

import android.util.Log;

public class L {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
