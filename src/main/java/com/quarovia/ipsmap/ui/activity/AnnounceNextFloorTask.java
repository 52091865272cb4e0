package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.service.ServiceEvent;
import com.quarovia.ipsmap.service.VoiceMessage;

/**
 * Stores the ServiceEvent reference, not a copy. Run hands that same object to announceNextFloor, so
 * changes made to it before running are seen.
 */
final class AnnounceNextFloorTask implements Runnable {

    private final ServiceEvent service;
    private final RoutingUpdateListener outer;

    private AnnounceNextFloorTask(RoutingUpdateListener outer, ServiceEvent service) {
        this.outer = outer;
        this.service = service;
    }

    public static Runnable create(RoutingUpdateListener outer, ServiceEvent service) {
        return new AnnounceNextFloorTask(outer, service);
    }

    @Override
    public void run() {
        this.outer.announceNextFloor((VoiceMessage) this.service);
    }
}
