/*
 * Builds a title-less dialog from the confirm layout and fills its message and both button labels
 * once, in the constructor. Button listeners are attached afterwards, and the class never
 * dismisses itself, so each listener must close the dialog if needed.
 */
package com.quarovia.ipsmap.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quarovia.ipsmap.R;

/**
 * A message with a positive and a negative button; the caller decides what each does.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context, String positive, String negative, String message) {
        super(context);
        // Must come before setContentView, because Android rejects window features that are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ipsmap_confirm);
        ((TextView) findViewById(R.id.ipsmap_confirm_message)).setText(message);
        ((TextView) findViewById(R.id.ipsmap_confirm_ok)).setText(positive);
        ((TextView) findViewById(R.id.ipsmap_confirm_cancel)).setText(negative);
    }

    /**
     * Replaces any earlier positive listener; the same goes for the negative one below.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        findViewById(R.id.ipsmap_confirm_ok).setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        findViewById(R.id.ipsmap_confirm_cancel).setOnClickListener(listener);
    }
}
