package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quarovia.ipsmap.R;

/**
 * On/off button placed in a layout: a tap flips the state and reports the new one.
 */
public class ToggleWidget extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private BooleanCallback listener;

    public interface BooleanCallback {
        void accept(boolean value);
    }

    public ToggleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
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

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String word = getContext().getString(checked ? R.string.ipsmap_toggle_on : R.string.ipsmap_toggle_off);
        canvas.drawText(word, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
