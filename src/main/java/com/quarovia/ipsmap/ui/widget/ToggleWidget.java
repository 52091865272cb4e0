/*
 * Keeps the checked flag and the icon in step by routing every change through setChecked. The
 * click handler flips the state and reports the new value, while a direct setChecked call reports
 * nothing.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarovia.ipsmap.R;

/**
 * On/off button placed in a layout: a tap flips the state and reports the new one.
 */
public class ToggleWidget extends ImageView {
    private boolean checked;
    private BooleanCallback listener;

    public interface BooleanCallback {
        void accept(boolean value);
    }

    public ToggleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchecked with the off icon, replacing any image the layout sets.
        setChecked(false);
        setOnClickListener(v -> {
            setChecked(!checked);
            if (listener != null) listener.accept(checked);
        });
    }

    public void setOnToggleListener(BooleanCallback listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.ipsmap_toggle_on : R.drawable.ipsmap_toggle_off);
    }
}
