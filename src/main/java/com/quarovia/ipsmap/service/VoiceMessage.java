/*
 * Holds one navigation prompt as fixed values (display and spoken text, whether it interrupts,
 * distance ahead, route node, key) plus a mutable status map. The constructor seeds that map with
 * an entry for the message's own type; getItems hands out the live map, so callers can change
 * statuses or add entries for other types.
 */
package com.quarovia.ipsmap.service;

import com.sails.engine.SAILS;

import java.util.HashMap;
import java.util.Map;

/** A navigation prompt: what comes next on the route and how far ahead it is. */
public class VoiceMessage extends ServiceEvent {
    public static final int TYPE_TURN = 0;
    public static final int TYPE_FLOOR = 1;
    public static final int TYPE_NEXT_FLOOR = 2;
    public static final int TYPE_LAST = 3;
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_PLAYED = 1;
    public static final int STATUS_FAILED = 2;

    /**
     * Play status of one prompt type; apart from the map itself, the only mutable part of a
     * message.
     */
    public static class Item {
        private int status;

        Item(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    private final int type;
    private final int action;
    private final String text;
    private final String voiceText;
    private final boolean important;
    private final int distance;
    private final SAILS.GeoNode geoNode;
    final String key;
    private final Map<Integer, Item> items = new HashMap<>();

    VoiceMessage(int type, int action, String text, String voiceText, boolean important, int distance,
                 SAILS.GeoNode geoNode, String key, int status) {
        this.type = type;
        this.action = action;
        this.text = text;
        this.voiceText = voiceText;
        this.important = important;
        this.distance = distance;
        this.geoNode = geoNode;
        this.key = key;
        // Every message starts with exactly one entry, keyed by its own type.
        items.put(type, new Item(status));
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public String getText() {
        return text;
    }

    public String getVoiceText() {
        return voiceText;
    }

    public boolean isImportant() {
        return important;
    }

    public int getDistance() {
        return distance;
    }

    public SAILS.GeoNode getGeoNode() {
        return geoNode;
    }

    public Map<Integer, Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        // Reads the entry for the message's own type, so it throws NullPointerException if that
        // entry has been removed from the live map.
        return "VoiceMessage{" + type + ", " + voiceText + ", " + items.get(type).status + "}";
    }
}
