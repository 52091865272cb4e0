/*
 * Stand-in for the host hybrid engine's text helper.
 */
package com.pelronor.hybird.md.engine.util;

public class MDTextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
