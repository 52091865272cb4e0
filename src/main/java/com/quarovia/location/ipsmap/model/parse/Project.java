/*
 * Typed view over a Parse Project object: each getter reads one named key from the data already
 * held, and none of them fetches.
 */
package com.quarovia.location.ipsmap.model.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Project")
public class Project extends ParseObject {
    public String getName() {
        return getString("name");
    }

    public String getBuildingId() {
        return getString("buildingId");
    }

    public String getToken() {
        return getString("token");
    }

    public String getGpsFloorlayer() {
        return getString("gpsFloorlayer");
    }

    /**
     * For these numeric getters, a key that is missing or not a number reads as 0.
     */
    public double getInToOut() {
        return getDouble("inToOut");
    }

    public double getOutToIn() {
        return getDouble("outToIn");
    }

    public double getPowerThreshold() {
        return getDouble("powerThreshold");
    }

    public double getAngle() {
        return getDouble("angle");
    }

    public int getNavigationZoom() {
        return getInt("navigationZoom");
    }

    /**
     * A missing key reads as false.
     */
    public boolean isWiFi() {
        return getBoolean("isWiFi");
    }
}
