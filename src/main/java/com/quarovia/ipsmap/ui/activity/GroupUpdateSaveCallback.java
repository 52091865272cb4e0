/*
 * Passes a Parse save result to the static IpsMapActivity.onGroupUpdated, with no activity or
 * other state attached.
 */
package com.quarovia.ipsmap.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class GroupUpdateSaveCallback implements SaveCallback {

    /**
     * The callback holds no fields, so one shared instance serves every save.
     */
    private static final GroupUpdateSaveCallback INSTANCE = new GroupUpdateSaveCallback();

    private GroupUpdateSaveCallback() {
    }

    public static SaveCallback getInstance() {
        return INSTANCE;
    }

    @Override
    public void done(ParseException e) {
        IpsMapActivity.onGroupUpdated(e);
    }
}
