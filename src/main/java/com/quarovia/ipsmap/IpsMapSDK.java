/*
 * Keeps one process-wide instance built from a Configuration, and starts IpsMapActivity with map
 * extras. init must run before getInstance returns anything but null; it also passes the context
 * and appKey to IpsLocationSDK. shareLinkToMapView later reads that SDK's static context. Both
 * ways of opening the map go through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity, as Android requires.
 */
package com.quarovia.ipsmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quarovia.ipsmap.ui.activity.IpsMapActivity;
import com.quarovia.location.ipsmap.IpsLocationSDK;
import com.quarovia.location.ipsmap.model.parse.App;

public class IpsMapSDK {
    /** Set when IpsLocationSDK has found the App of the configured appKey. */
    public static App app;
    /**
     * Each init replaces this instance; it stays null until the first init.
     */
    private static IpsMapSDK instance;
    private final Configuration configuration;

    private IpsMapSDK(Configuration configuration) {
        this.configuration = configuration;
    }

    public static IpsMapSDK getInstance() {
        return instance;
    }

    public static void init(Configuration configuration) {
        instance = new IpsMapSDK(configuration);
        IpsLocationSDK.init(configuration.context, configuration.appKey);
    }

    public ShareToWechatListener getShareToWechatListener() {
        return configuration.shareToWechatListener;
    }

    public static void openIpsMapActivity(Context context, String mapId) {
        openIpsMapActivity(context, mapId, null);
    }

    public static void openIpsMapActivity(Context context, String mapId, String targetId) {
        Intent intent = new Intent(context, IpsMapActivity.class).putExtra("map_id", mapId);
        // The target extra is added only when given, so the two-argument form opens the map with
        // no request_target_id.
        if (targetId != null) intent.putExtra("request_target_id", targetId);
        start(context, intent);
    }

    /** A shared link: map_id and either a place (loc_name, loc_floor, lat, lng) or group_id. */
    public static void shareLinkToMapView(Intent link) {
        Uri uri = link.getData();
        // Nothing is opened for a link without data, or while IpsLocationSDK holds no context.
        if (uri == null || IpsLocationSDK.context == null) return;
        Intent intent = new Intent(IpsLocationSDK.context, IpsMapActivity.class);
        // Only the query parameters present in the link are copied, all as strings. For example,
        // ?map_id=abc&group_id=7 yields just the map_id and group_id extras.
        for (String key : new String[]{"map_id", "loc_name", "loc_floor", "lat", "lng", "group_id"}) {
            String value = uri.getQueryParameter(key);
            if (value != null) intent.putExtra(key, value);
        }
        start(IpsLocationSDK.context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fixed once built. appKey and shareToWechatListener stay null when their Builder setters are
     * never called.
     */
    public static class Configuration {
        private final Context context;
        private final String appKey;
        private final ShareToWechatListener shareToWechatListener;

        private Configuration(Builder builder) {
            context = builder.context;
            appKey = builder.appKey;
            shareToWechatListener = builder.shareToWechatListener;
        }

        public static class Builder {
            private final Context context;
            private String appKey;
            private ShareToWechatListener shareToWechatListener;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder appKey(String appKey) {
                this.appKey = appKey;
                return this;
            }

            public Builder shareToWechatListener(ShareToWechatListener listener) {
                shareToWechatListener = listener;
                return this;
            }

            public Configuration build() {
                return new Configuration(this);
            }
        }
    }
}
