/*
 * Sends analytics events to Mixpanel: each public method names one event and passes exactly one
 * key-value property through track.
 */
package com.quarovia.location.ipsmap.utils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.quarovia.location.R;
import com.quarovia.location.ipsmap.IpsLocationSDK;

import java.util.Collections;

public class MixpanelEvent {
    public static void isInThisMap(boolean inThisMap) {
        track("在地图内", "in", inThisMap);
    }

    public static void timeLocationFixTrack() {
        track("首次定位", "fix", true);
    }

    public static void locShareMyLocation() {
        track("分享我的位置", "share", true);
    }

    public static void timeLoadMapTrack(boolean success) {
        track("加载地图", "success", success);
    }

    /**
     * Looks up the Mixpanel instance on every call from the SDK's shared context and the token
     * string resource, so IpsLocationSDK.context must be set; when the lookup gives null the event
     * is skipped.
     */
    private static void track(String event, String key, Object value) {
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(IpsLocationSDK.context, IpsLocationSDK.context.getString(R.string.ips_mixpanel_token));
        if (mixpanel != null) mixpanel.trackMap(event, Collections.singletonMap(key, value));
    }
}
