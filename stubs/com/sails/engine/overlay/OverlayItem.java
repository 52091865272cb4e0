// Stand-in for the SAILS indoor positioning engine: an item of a ListOverlay.
package com.sails.engine.overlay;

public abstract class OverlayItem {
}
