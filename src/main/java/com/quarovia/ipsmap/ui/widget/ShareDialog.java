/*
 * Inflates the share panel detached and fills its title and description once. show pins it
 * full-width to the bottom of a parent, and dismiss detaches it from whichever parent holds it.
 * The WeChat button hands the link data to the listener registered on IpsMapSDK; the close button
 * detaches the panel and then runs closeClick.
 */
package com.quarovia.ipsmap.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarovia.ipsmap.IpsMapSDK;
import com.quarovia.ipsmap.R;

/** A panel at the bottom of the map that sends a link to WeChat. */
public class ShareDialog {
    private final View view;

    public ShareDialog(Context context, String url, String title, String description, Bitmap bmp, String type, View.OnClickListener closeClick) {
        view = LayoutInflater.from(context).inflate(R.layout.ipsmap_share_dialog, null);
        ((TextView) view.findViewById(R.id.ipsmap_share_title)).setText(title);
        ((TextView) view.findViewById(R.id.ipsmap_share_text)).setText(description);
        view.findViewById(R.id.ipsmap_share_wechat).setOnClickListener(v ->
                IpsMapSDK.getInstance().getShareToWechatListener().shareToWechat(url, title, description, bmp));
        view.findViewById(R.id.ipsmap_share_close).setOnClickListener(v -> {
            dismiss();
            closeClick.onClick(v);
        });
    }

    public void show(View parent) {
        // Detaching first lets show run again, even with a different parent, without addView
        // failing because the view already has a parent.
        dismiss();
        ((ViewGroup) parent).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void dismiss() {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }

    public int getContentHeight() {
        // Measuring with unspecified specs (0) gives the height the content wants, even before the
        // panel has been laid out.
        view.measure(0, 0);
        return view.getMeasuredHeight();
    }
}
