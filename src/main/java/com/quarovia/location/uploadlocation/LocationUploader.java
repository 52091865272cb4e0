/*
 * Queries the backend for recent Punch records and hands one punch per user to the static listener
 * on IpsClient. setUploadType sets the look-back window in minutes, which upload reads when it
 * builds the query; if it is never called the window is zero minutes. The query runs in the
 * background, and its callback filters the results and notifies
 * IpsClient.userAllBackgroundDataListener if one is registered.
 */
package com.quarovia.location.uploadlocation;

import com.parse.ParseQuery;
import com.quarovia.location.ipsmap.IpsClient;
import com.quarovia.location.ipsmap.IpsLocationSDK;
import com.quarovia.location.ipsmap.model.parse.Punch;
import com.quarovia.location.ipsmap.utils.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the newest punch of each user of this app within the last few minutes.
 */
public class LocationUploader {
    private int minutes;

    public void setUploadType(int time) {
        minutes = time;
    }

    /**
     * userId and deviceId only appear in the error log; the query itself filters by the SDK's app
     * and keeps any punch that has a userId.
     */
    public void upload(String userId, String deviceId) {
        ParseQuery<Punch> query = ParseQuery.getQuery(Punch.class);
        query.whereEqualTo("app", IpsLocationSDK.app);
        query.whereExists("userId");
        // The 60_000L literal makes the product a long: 5 minutes gives a cutoff 300000 ms before
        // now.
        query.whereGreaterThanOrEqualTo("createdAt", new Date(System.currentTimeMillis() - minutes * 60_000L));
        // Newest-first order is what the de-duplication below relies on, because the first punch
        // seen for a user is then that user's latest; rows beyond 1000 are not fetched.
        query.orderByDescending("createdAt");
        query.setLimit(1000);
        query.findInBackground((punches, e) -> {
            if (e != null) {
                L.e("LocationUploader", userId + "/" + deviceId + ": " + e.getMessage());
                return;
            }
            List<Punch> newest = new ArrayList<>();
            Set<String> users = new HashSet<>();
            // Set.add returns false for a userId already seen, so only the first, newest punch per
            // user is kept, in query order.
            for (Punch punch : punches)
                if (users.add(punch.getString("userId"))) newest.add(punch);
            // With no listener registered, the result is dropped.
            if (IpsClient.userAllBackgroundDataListener != null)
                IpsClient.userAllBackgroundDataListener.onReceiveUserAllData(newest);
        });
    }
}
