package com.quarovia.ipsmap.service;

/** A floor change of the route: the floor it comes from and the floor it goes to. */
public class FloorSwitchData {
    private final String firstFloor;
    private final String lastFloor;

    public FloorSwitchData(String firstFloor, String lastFloor) {
        this.firstFloor = firstFloor;
        this.lastFloor = lastFloor;
    }

    public String getFirstFloor() {
        return firstFloor;
    }

    public String getLastFloor() {
        return lastFloor;
    }
}
