package com.quarovia.ipsmap.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Parse calls done with a null exception on success. Both outcomes reach onGroupExited with
 * the bound activity.
 */
final class GroupExitSaveCallback implements SaveCallback {

    private final IpsMapActivity activity;

    private GroupExitSaveCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static SaveCallback create(IpsMapActivity activity) {
        return new GroupExitSaveCallback(activity);
    }

    @Override
    public void done(ParseException e) {
        IpsMapActivity.onGroupExited(this.activity, e);
    }
}
