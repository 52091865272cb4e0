package com.quarovia.ipsmap.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Every save result, including a null exception on success, goes to IpsMapActivity.onCarPunchSaved
 * along with the activity passed to create.
 */
final class CarPunchSaveCallback implements SaveCallback {

    private final IpsMapActivity activity;

    private CarPunchSaveCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static SaveCallback create(IpsMapActivity activity) {
        return new CarPunchSaveCallback(activity);
    }

    @Override
    public void done(ParseException e) {
        IpsMapActivity.onCarPunchSaved(this.activity, e);
    }
}
