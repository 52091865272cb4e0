// Stand-in for the SAILS indoor positioning engine: an overlay holding a live list of items.
package com.sails.engine.overlay;

import java.util.ArrayList;
import java.util.List;

public class ListOverlay {
    private final List<OverlayItem> overlayItems = new ArrayList<OverlayItem>();

    /** The overlay's own list: items added to it are shown with the overlay. */
    public List<OverlayItem> getOverlayItems() {
        return overlayItems;
    }
}
