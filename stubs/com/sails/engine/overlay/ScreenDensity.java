// Stand-in for the SAILS indoor positioning engine: the screen density the map draws with.
package com.sails.engine.overlay;

import android.content.res.Resources;

public class ScreenDensity {
    public static float density = Resources.getSystem().getDisplayMetrics().density;
}
