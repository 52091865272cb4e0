/*
 * Inflates the navigation header into the parent once, hidden. Each voice prompt shown overwrites
 * both the prompt text and the distance line.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarovia.ipsmap.R;
import com.quarovia.ipsmap.service.VoiceMessage;
import com.sails.engine.SAILS;

/** Navigation, top: the next prompt and how far ahead it is. */
public class NavTopDialog {
    private final View root;
    private final TextView distance, text;

    public NavTopDialog(Context context, ViewGroup parent) {
        root = LayoutInflater.from(context).inflate(R.layout.ipsmap_nav_top, parent, false);
        root.setVisibility(View.GONE);
        parent.addView(root);
        distance = root.findViewById(R.id.ipsmap_nav_top_distance);
        text = root.findViewById(R.id.ipsmap_nav_top_text);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        root.setVisibility(View.GONE);
    }

    public void showVoiceMessage(VoiceMessage voiceMessage, SAILS sails) {
        // Floor-type prompts blank the distance line; every other type shows the prompt's distance
        // value followed by the 米 (metre) suffix.
        boolean ahead = voiceMessage.getType() != VoiceMessage.TYPE_FLOOR;
        distance.setText(ahead ? voiceMessage.getDistance() + "米" : "");
        text.setText(voiceMessage.getText());
    }
}
