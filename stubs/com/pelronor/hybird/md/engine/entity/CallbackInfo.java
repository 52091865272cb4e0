/*
 * Stand-in for the host hybrid engine's callback message to the page.
 */
package com.pelronor.hybird.md.engine.entity;

public class CallbackInfo {
    public String callbackId;
    public String data;
    public String error;

    @Override
    public String toString() {
        return callbackId + " <- " + (error != null ? "error " + error : data);
    }
}
