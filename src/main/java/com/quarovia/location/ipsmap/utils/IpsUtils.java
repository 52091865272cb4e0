/*
 * Small helpers for the location SDK: a device id from secure settings through the SDK's shared
 * context, a walking-time label from a distance, and a floor label taken from a SAILS engine.
 */
package com.quarovia.location.ipsmap.utils;

import android.provider.Settings;

import com.quarovia.location.ipsmap.IpsLocationSDK;
import com.sails.engine.SAILS;

public class IpsUtils {
    /**
     * Needs IpsLocationSDK.context to be set before the call; the value is the ANDROID_ID secure
     * setting.
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(IpsLocationSDK.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Walking time at about 1 m/s, at least one minute. */
    public static String getDistanceTime(int metres) {
        // (metres + 59) / 60 rounds up to whole minutes: 61 m gives 120 / 60 = 2, and 0 m gives 0,
        // which Math.max lifts to 1.
        return Math.max(1, (metres + 59) / 60) + "分钟";
    }

    public static String getFloorDescription(SAILS sails, String floor) {
        String description = sails.getFloorDescription(floor);
        // Falls back to the raw floor name when the engine gives no description for it.
        return description != null ? description : floor;
    }
}
