package com.quarovia.ipsmap.service;

import com.sails.engine.SAILS;

import java.util.List;

public class NavigationHandler {
    private SAILS sails;
    private List<SAILS.GeoNode> path;

    public NavigationHandler(SAILS sails, List<SAILS.GeoNode> path) {
        this.sails = sails;
        this.path = path;
    }

    public void release() {
        sails = null;
        path = null;
    }
}
