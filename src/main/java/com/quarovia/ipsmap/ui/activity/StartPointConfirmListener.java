/*
 * On confirm, it closes the progress dialog and makes the engine's current fix the start region
 * marker. It then shows the route, marks the bottom panel's route ready and fills the top panel
 * with the my-location label and the fix's floor description. It closes the dialog last.
 */
package com.quarovia.ipsmap.ui.activity;

import android.view.View;

import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.ui.widget.ConfirmDialog;
import com.quarovia.location.ipsmap.utils.IpsUtils;
import com.sails.engine.PathRoutingManager;

class StartPointConfirmListener implements View.OnClickListener {
    final LocationChangeListener listener;
    final ConfirmDialog dialog;

    StartPointConfirmListener(LocationChangeListener listener, ConfirmDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        listener.activity.progressDialog.dismiss();
        listener.activity.setStartLocationRegionMarker(PathRoutingManager.MY_LOCATION);
        listener.activity.showPathRoute();
        listener.activity.navPreBottomDialog.setRouteReady(true);
        listener.activity.navPreTopDialog.setStartName(listener.activity.getString(R.string.ipsmap_my_location));
        // sails.getFloor() is null when the engine has no fix, so null is then the floor passed
        // in.
        listener.activity.navPreTopDialog.setStartFloor(IpsUtils.getFloorDescription(listener.activity.sails, listener.activity.sails.getFloor()));
        dialog.dismiss();
    }
}
