/*
 * Callback through which LocationUploader delivers the newest punch of each user.
 */
package com.quarovia.location.uploadlocation;

import com.quarovia.location.ipsmap.model.parse.Punch;

import java.util.List;

public interface UserAllBackgroundDataListener {
    void onReceiveUserAllData(List<Punch> punches);
}
