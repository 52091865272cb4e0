/*
 * Value holder that sendLocation fills with the current floor, its description, whether the
 * position lies inside the map and the nearest region label, and then hands to the location
 * listener.
 */
package com.quarovia.location.ipsmap;

public class IpsLocation {
    private String floor;
    private String floorDescription;
    private String nearLocationRegion;

    /**
     * Stays null when sendLocation finds no region, because it is set only for a non-empty label.
     */
    public String getNearLocationRegion() {
        return nearLocationRegion;
    }

    public void setNearLocationRegion(String nearLocationRegion) {
        this.nearLocationRegion = nearLocationRegion;
    }

    private boolean inThisMap;

    public boolean isInThisMap() {
        return inThisMap;
    }

    public void setInThisMap(boolean inThisMap) {
        this.inThisMap = inThisMap;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloorDescription() {
        return floorDescription;
    }

    public void setFloorDescription(String floorDescription) {
        this.floorDescription = floorDescription;
    }

    @Override
    public String toString() {
        return "IpsLocation{" +
                "inThisMap=" + inThisMap +
                ", floor='" + floor + '\'' +
                ", floorDescription='" + floorDescription + '\'' +
                ", nearLocationRegion='" + nearLocationRegion + '\'' +
                '}';
    }
}
