package com.quarovia.ipsmap.ui.activity;

import android.view.View;

import com.quarovia.ipsmap.ui.widget.ConfirmDialog;

/**
 * Negative button of the start-point dialog. It only closes the dialog, so the start name already
 * chosen stays.
 */
class IpsMapActivity$18$2 implements View.OnClickListener {
    final IpsMapActivity$18 this$1;
    final ConfirmDialog val$dialog;

    IpsMapActivity$18$2(IpsMapActivity$18 paramr, ConfirmDialog paramb) {
        this.this$1 = paramr;
        this.val$dialog = paramb;
    }

    public void onClick(View paramView) {
        this.val$dialog.dismiss();
    }
}
