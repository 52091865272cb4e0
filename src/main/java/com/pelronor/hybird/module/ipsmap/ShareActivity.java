/*
 * Short-lived activity that passes its launching intent to IpsMapSDK.shareLinkToMapView after a
 * 500 ms delay and then closes. An intent sent to an instance that is already running is passed on
 * and closed at once.
 */
package com.pelronor.hybird.module.ipsmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.quarovia.ipsmap.IpsMapSDK;
import com.pelronor.hybird.md.engine.util.MDResourcesUtil;

public class ShareActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MDResourcesUtil.getResLayoutID("activity_share"));
        // The Handler is created on the main thread in onCreate, so the delayed run also executes
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IpsMapSDK.shareLinkToMapView(getIntent());
                ShareActivity.this.finish();
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IpsMapSDK.shareLinkToMapView(intent);
        finish();
    }
}
