/*
 * Stand-in for the host hybrid engine's web page: it receives each callback a module sends to
 * the page's JavaScript.
 */
package com.pelronor.hybird.md.engine.webview;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;

import java.util.ArrayList;
import java.util.List;

public class MDWebview {
    public final List<CallbackInfo> callbacks = new ArrayList<>();

    public void onCallback(CallbackInfo info) {
        callbacks.add(info);
    }
}
