package com.quarovia.ipsmap.ui.activity;

import android.view.View;

import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.ui.widget.ConfirmDialog;
import com.quarovia.location.ipsmap.utils.IpsUtils;
import com.sails.engine.PathRoutingManager;

/**
 * Positive button of the start-point dialog. It makes the current location the route start, with
 * the same steps as the empty-start branch in OnLocationChange, and closes the confirmation dialog
 * last.
 */
class IpsMapActivity$18$1 implements View.OnClickListener {
    final IpsMapActivity$18 this$1;
    final ConfirmDialog val$dialog;

    IpsMapActivity$18$1(IpsMapActivity$18 paramr, ConfirmDialog paramb) {
        this.this$1 = paramr;
        this.val$dialog = paramb;
    }

    public void onClick(View paramView) {
        this.this$1.this$0.progressDialog.dismiss();
        this.this$1.this$0.setStartLocationRegionMarker(PathRoutingManager.MY_LOCATION);
        this.this$1.this$0.showPathRoute();
        this.this$1.this$0.navPreBottomDialog.setRouteReady(true);
        this.this$1.this$0.navPreTopDialog.setStartName(this.this$1.this$0.getString(R.string.ipsmap_my_location));
        this.this$1.this$0.navPreTopDialog.setStartFloor(IpsUtils.getFloorDescription(this.this$1.this$0.sails, this.this$1.this$0.sails.getFloor()));
        this.val$dialog.dismiss();
    }
}
