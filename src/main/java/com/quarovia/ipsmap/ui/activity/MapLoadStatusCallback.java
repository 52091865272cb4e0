/*
 * Reacts to the SAILS map engine's loading events by driving the activity's progress dialog, its
 * inline progress bar and the map start-up. The cacheLoaded flag decides which path network
 * progress takes. Before a cached map is ready, progress goes to the modal dialog, and completion
 * dismisses it and starts the map. Once the cache is ready, the map is already running from it, so
 * progress shows in the inline bar and completion only hides that bar. View work for start,
 * progress and failure is posted with runOnUiThread.
 */
package com.quarovia.ipsmap.ui.activity;

import android.view.View;

import com.quarovia.location.ipsmap.utils.L;
import com.quarovia.location.ipsmap.utils.MixpanelEvent;
import com.quarovia.location.ipsmap.utils.T;
import com.sails.engine.SAILS;

class MapLoadStatusCallback implements SAILS.OnLoadStatusCallback {
    /**
     * Starts false and only onCacheLoaded sets it. No shown code clears it, so once a cache has
     * loaded, network completion no longer takes the StartMapTask branch.
     */
    boolean cacheLoaded;
    final IpsMapActivity activity;

    MapLoadStatusCallback(IpsMapActivity activity) {
        this.activity = activity;
        this.cacheLoaded = false;
    }

    public void onCacheLoaded() {
        this.cacheLoaded = true;
        activity.sails.setGPSFloorLayer(activity.project.getGpsFloorlayer() + "");
        activity.runOnUiThread(StartMapFromCacheTask.create(this));
    }

    public void onNetworkLoadingProgress(boolean done, int percent) {
        if (!this.cacheLoaded) {
            activity.progressDialog.setProgress(percent);
        } else if ((this.cacheLoaded) && (activity.getIntent().getStringExtra("request_target_id") == null)) {
            activity.runOnUiThread(ShowProgressTask.create(this, percent));
        }

        // If done arrives with cacheLoaded true and a request_target_id extra, neither branch runs
        // and nothing happens.
        if ((done) && (this.cacheLoaded) && (activity.getIntent().getStringExtra("request_target_id") == null)) {
            activity.runOnUiThread(HideProgressTask.create(this));
        } else if ((done) && (!this.cacheLoaded)) {
            MixpanelEvent.timeLoadMapTrack(true);
            activity.sails.setGPSFloorLayer(activity.project.getGpsFloorlayer() + "");
            activity.progressDialog.dismiss();
            activity.runOnUiThread(StartMapTask.create(this));
        }
    }

    public void onNetworkLoadingFailed(String errorMessage) {
        L.e("sails", "load map fail");
        MixpanelEvent.timeLoadMapTrack(false);
        activity.runOnUiThread(LoadingFailedTask.create(this, errorMessage));
    }

    void startMapFromCache() {
        activity.progressDialog.dismiss();
        activity.mapViewInitial();
        activity.engineLocationProcedure();
    }

    void showProgress(int percent) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(percent);
    }

    void hideProgress() {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressBar.setProgress(0);
    }

    void startMap() {
        activity.mapViewInitial();
        activity.engineLocationProcedure();
    }

    void showLoadingFailed(String errorMessage) {
        T.showShort(errorMessage);
        activity.progressDialog.dismiss();
    }
}
