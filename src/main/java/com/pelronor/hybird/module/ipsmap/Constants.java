/*
 * Holds the indoor map SDK's app key and a map id as constants.
 */
package com.pelronor.hybird.module.ipsmap;

public class Constants {
    public final static String IPSMAP_APP_KEY = "YOUR_IPSMAP_APP_KEY";
    public final static String IPSMAP_MAP_ID = "lGaWCUtqoj";
}
