// Stand-in for the SAILS indoor positioning engine: a named circular region on one floor.
package com.sails.engine;

public class LocationRegion {
    public String label;
    public String type;
    public double longitude;
    public double latitude;
    String floorName;
    int floorNumber;
    /** Metres around (longitude, latitude). */
    double radius;

    public LocationRegion(String label, String type, String floorName, int floorNumber, double longitude, double latitude) {
        this.label = label;
        this.type = type;
        this.floorName = floorName;
        this.floorNumber = floorNumber;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public int getFloorNumber() { return floorNumber; }

    boolean contains(double lon, double lat, String floor) {
        return floorName.equals(floor) && SAILS.distance(longitude, latitude, lon, lat) <= radius;
    }
}
