/*
 * Stand-in for the face and ID-card SDK: asks the licence server for the registered products'
 * licences. The licence server is not part of this project; it refuses every request, so no
 * licence is ever cached.
 */
package com.megvii.licensemanager;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager manager) {
        managers.add(manager);
    }

    public void takeLicenseFromNetwork(String uuid) {
        for (ILicenseManager m : managers) {
            Log.w("Manager", "licence server refused " + m.getClass().getSimpleName() + " for " + uuid);
        }
    }
}
