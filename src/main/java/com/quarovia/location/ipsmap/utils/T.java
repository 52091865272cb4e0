/*
 * Shows short toasts through the SDK's shared context; the resource-id overload resolves the
 * string and passes it to the text overload.
 */
package com.quarovia.location.ipsmap.utils;

import android.widget.Toast;

import com.quarovia.location.ipsmap.IpsLocationSDK;

public class T {
    public static void showShort(int resId) {
        showShort(IpsLocationSDK.context.getString(resId));
    }

    public static void showShort(String text) {
        Toast.makeText(IpsLocationSDK.context, text, Toast.LENGTH_SHORT).show();
    }
}
