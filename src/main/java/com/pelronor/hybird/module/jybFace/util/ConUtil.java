/*
 * Gives a random UUID string, stored under the key uuid in the private jybface preferences, so
 * that every later call on the same install returns the same value.
 */
package com.pelronor.hybird.module.jybFace.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConUtil {
    /** This device's id for the licence server, made once and kept. */
    public static String getUUIDString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("jybface", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value for the next call.
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
