/*
 * Carries the group id of a Parse find query. When the query completes, it hands the result list
 * and exception, together with that id and the activity, to IpsMapActivity.onGroupFound.
 */
package com.quarovia.ipsmap.ui.activity;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class GroupFindCallback implements FindCallback<ParseObject> {

    private final IpsMapActivity activity;
    private final String groupId;

    private GroupFindCallback(IpsMapActivity activity, String groupId) {
        this.activity = activity;
        this.groupId = groupId;
    }

    public static FindCallback<ParseObject> create(IpsMapActivity activity, String groupId) {
        return new GroupFindCallback(activity, groupId);
    }

    @Override
    public void done(List<ParseObject> groups, ParseException e) {
        IpsMapActivity.onGroupFound(this.activity, this.groupId, groups, e);
    }
}
