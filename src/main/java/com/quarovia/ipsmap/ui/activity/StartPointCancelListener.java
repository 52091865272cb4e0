/*
 * Click handler for the confirm dialog's cancel button: it only dismisses that dialog, leaving the
 * route and the navigation panels as they were.
 */
package com.quarovia.ipsmap.ui.activity;

import android.view.View;

import com.quarovia.ipsmap.ui.widget.ConfirmDialog;

class StartPointCancelListener implements View.OnClickListener {
    final LocationChangeListener listener;
    final ConfirmDialog dialog;

    StartPointCancelListener(LocationChangeListener listener, ConfirmDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
