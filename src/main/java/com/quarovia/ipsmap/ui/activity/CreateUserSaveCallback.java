/*
 * Adapts a Parse save completion into a call to IpsMapActivity.onGroupCreated, carrying the
 * activity, the public flag and the group name fixed when the callback was built.
 */
package com.quarovia.ipsmap.ui.activity;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class CreateUserSaveCallback implements SaveCallback {

    private final IpsMapActivity activity;
    private final boolean isPublic;
    private final String groupName;

    private CreateUserSaveCallback(IpsMapActivity activity, boolean isPublic, String groupName) {
        this.activity = activity;
        this.isPublic = isPublic;
        this.groupName = groupName;
    }

    /**
     * Each call returns a new instance, so every save keeps its own captured values.
     */
    public static SaveCallback create(IpsMapActivity activity, boolean isPublic, String groupName) {
        return new CreateUserSaveCallback(activity, isPublic, groupName);
    }

    /**
     * A null exception means the save succeeded. Both outcomes reach onGroupCreated.
     */
    @Override
    public void done(ParseException e) {
        IpsMapActivity.onGroupCreated(this.activity, this.isPublic, this.groupName, e);
    }
}
