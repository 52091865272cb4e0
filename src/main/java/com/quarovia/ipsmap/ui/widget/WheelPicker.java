/*
 * Builds one centred TextView per floor string in a vertical list and highlights one item by
 * index. setData rebuilds every item and resets the selection to the first one. A tap highlights
 * its item and then reports the position, while setSelectedItemPosition alone never calls the
 * listener.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.ui.callback.IntCallback;

import java.util.List;

/**
 * Floor list placed in a layout: a tap selects an item and reports its position;
 * setSelectedItemPosition only marks it.
 */
public class WheelPicker extends LinearLayout {
    private IntCallback listener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<String> data) {
        removeAllViews();
        // 8 dp converted to pixels: at density 3 this gives 24 px of padding on each side.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(data.get(i));
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, pad, pad, pad);
            // Copied on each pass because the lambda can only capture an effectively final value,
            // and it gives each item its own index.
            int position = i;
            item.setOnClickListener(v -> {
                setSelectedItemPosition(position);
                if (listener != null) listener.accept(position);
            });
            addView(item);
        }
        // With an empty list there are no children, so nothing is highlighted.
        setSelectedItemPosition(0);
    }

    public void setSelectedItemPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            // A position outside 0..count-1 matches no child and clears every highlight.
            item.setBackgroundResource(i == position ? R.color.ipsmap_widget_selected : android.R.color.transparent);
            item.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.ipsmap_widget_text_light : R.color.ipsmap_widget_text));
        }
    }

    public void setOnItemSelectedListener(IntCallback listener) {
        this.listener = listener;
    }
}
