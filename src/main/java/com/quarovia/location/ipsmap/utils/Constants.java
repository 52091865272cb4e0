/*
 * Reads the app's display label from the package manager of the given context.
 */
package com.quarovia.location.ipsmap.utils;

import android.content.Context;

public class Constants {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
