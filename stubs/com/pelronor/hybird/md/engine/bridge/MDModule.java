/*
 * Stand-in for the host hybrid engine's module base class: the host program that loads the
 * modules is not part of this project. It keeps the context and the page, and hands callbacks and
 * activity starts on as the host would.
 */
package com.pelronor.hybird.md.engine.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelronor.hybird.md.engine.entity.CallbackInfo;
import com.pelronor.hybird.md.engine.webview.MDWebview;

public class MDModule {
    protected Context mContext;
    protected MDWebview mWebview;

    public MDModule(Context context, MDWebview webview) {
        mContext = context;
        mWebview = webview;
    }

    public void clean() {
    }

    public void excuteCallbackOnMainThread(final CallbackInfo info) {
        new Handler(Looper.getMainLooper()).post(() -> mWebview.onCallback(info));
    }

    /** The host activity forwards the result to {@link #onActivityResult}. */
    public void startActivityForResult(Intent intent, int requestCode) {
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
