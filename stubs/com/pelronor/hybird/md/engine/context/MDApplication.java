/*
 * Stand-in for the host hybrid engine's application class (named in the manifest).
 */
package com.pelronor.hybird.md.engine.context;

import android.app.Application;

public class MDApplication extends Application {
    private static MDApplication instance;

    public static MDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
