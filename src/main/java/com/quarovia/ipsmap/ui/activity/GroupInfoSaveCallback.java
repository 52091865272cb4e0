/*
 * Forwards the result of a Parse save to IpsMapActivity.onGroupJoined with the activity and group
 * id captured at creation; Parse reports success as a null exception, which is passed on
 * unchanged.
 */
package com.quarovia.ipsmap.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class GroupInfoSaveCallback implements SaveCallback {

    private final IpsMapActivity activity;
    private final String groupId;

    private GroupInfoSaveCallback(IpsMapActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public static SaveCallback create(IpsMapActivity activity, String groupId) {
        return new GroupInfoSaveCallback(activity, groupId);
    }

    @Override
    public void done(ParseException e) {
        IpsMapActivity.onGroupJoined(this.activity, this.groupId, e);
    }
}
