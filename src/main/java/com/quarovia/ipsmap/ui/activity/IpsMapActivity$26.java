package com.quarovia.ipsmap.ui.activity;

import com.quarovia.location.ipsmap.utils.L;
import com.quarovia.location.ipsmap.utils.MixpanelEvent;
import com.quarovia.location.ipsmap.utils.T;
import com.sails.engine.SAILS;

/**
 * Map loading. cacheLoaded moves progress from the blocking dialog to the inline bar and decides
 * which path starts the map.
 */
class IpsMapActivity$26 implements SAILS.OnLoadStatusCallback {
    boolean cacheLoaded;
    final IpsMapActivity this$0;

    IpsMapActivity$26(IpsMapActivity paramIpsMapActivity) {
        this.this$0 = paramIpsMapActivity;
        this.cacheLoaded = false;
    }

    public void onCacheLoaded() {
        this.cacheLoaded = true;
        this.this$0.sails.setGPSFloorLayer(this.this$0.project.getGpsFloorlayer() + "");
        // The map is set up and location started on the UI thread once the cache is ready.
        this.this$0.runOnUiThread(MapTask26a.create(this));
    }

    public void onNetworkLoadingProgress(boolean paramBoolean, int paramInt) {
        // Before the cache loads, progress goes to the dialog. After it, progress goes to the bar,
        // but only when no request_target_id extra was passed.
        if (!this.cacheLoaded) {
            this.this$0.progressDialog.setProgress(paramInt);
        } else if ((this.cacheLoaded) && (this.this$0.getIntent().getStringExtra("request_target_id") == null)) {
            this.this$0.runOnUiThread(MapTask26Indexed.create(this, paramInt));
        }

        if ((paramBoolean) && (this.cacheLoaded) && (this.this$0.getIntent().getStringExtra("request_target_id") == null)) {
            this.this$0.runOnUiThread(MapTask26c.create(this));
        } else if ((paramBoolean) && (!this.cacheLoaded)) {
            MixpanelEvent.timeLoadMapTrack(true);
            this.this$0.sails.setGPSFloorLayer(this.this$0.project.getGpsFloorlayer() + "");
            this.this$0.progressDialog.dismiss();
            this.this$0.runOnUiThread(MapTask26d.create(this));
        }
    }

    /**
     * On failure the message is shown and the dialog closed; the map is not started.
     */
    public void onNetworkLoadingFailed(String paramString) {
        L.e("sails", "load map fail");
        MixpanelEvent.timeLoadMapTrack(false);
        this.this$0.runOnUiThread(MapTask26Text.create(this, paramString));
    }

    private void startMapFromCache() {
        this.this$0.progressDialog.dismiss();
        this.this$0.mapViewInitial();
        this.this$0.engineLocationProcedure();
    }

    private void showProgress(int paramInt) {
        this.this$0.progressBar.setVisibility(0);
        this.this$0.progressBar.setProgress(paramInt);
    }

    private void hideProgress() {
        this.this$0.progressBar.setVisibility(8);
        this.this$0.progressBar.setProgress(0);
    }

    private void startMap() {
        this.this$0.mapViewInitial();
        this.this$0.engineLocationProcedure();
    }

    private void showLoadingFailed(String paramString) {
        T.showShort(paramString);
        this.this$0.progressDialog.dismiss();
    }

    static void access$9300(IpsMapActivity$26 outer) {
        outer.startMapFromCache();
    }

    static void access$10800(IpsMapActivity$26 outer, int paramInt) {
        outer.showProgress(paramInt);
    }

    static void access$12500(IpsMapActivity$26 outer) {
        outer.hideProgress();
    }

    static void access$12600(IpsMapActivity$26 outer) {
        outer.startMap();
    }

    static void access$12700(IpsMapActivity$26 outer, String paramString) {
        outer.showLoadingFailed(paramString);
    }
}
