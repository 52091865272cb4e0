package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.service.ServiceEvent;

/**
 * Stores the ServiceEvent reference, not a copy. Run hands that same object to access$12500, so
 * changes made to it before running are seen.
 */
final class MapTask28Service implements Runnable {

    private final ServiceEvent service;
    private final IpsMapActivity$28 outer;

    private MapTask28Service(IpsMapActivity$28 outer, ServiceEvent service) {
        this.outer = outer;
        this.service = service;
    }

    public static Runnable create(IpsMapActivity$28 outer, ServiceEvent service) {
        return new MapTask28Service(outer, service);
    }

    @Override
    public void run() {
        IpsMapActivity$28.access$12500(this.outer, this.service);
    }
}
