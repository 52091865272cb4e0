/*
 * Stand-in for the host hybrid engine's resource lookup: modules find their resources by name in
 * the app's package.
 */
package com.pelronor.hybird.md.engine.util;

import com.pelronor.hybird.md.engine.context.MDApplication;

public class MDResourcesUtil {
    public static int getResLayoutID(String name) {
        return getId(name, "layout");
    }

    public static int getResStringID(String name) {
        return getId(name, "string");
    }

    public static int getResIdID(String name) {
        return getId(name, "id");
    }

    private static int getId(String name, String type) {
        MDApplication app = MDApplication.getInstance();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
