package com.quarovia.ipsmap.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

/**
 * Every save result, including a null exception on success, goes to IpsMapActivity._lambda$null$40
 * along with the activity passed to create.
 */
final class NullGroupSaveCallback implements SaveCallback {

    private final IpsMapActivity activity;

    private NullGroupSaveCallback(IpsMapActivity activity) {
        this.activity = activity;
    }

    public static SaveCallback create(IpsMapActivity activity) {
        return new NullGroupSaveCallback(activity);
    }

    @Override
    public void done(ParseException e) {
        IpsMapActivity._lambda$null$40(this.activity, e);
    }
}
