/*
 * A callback the host provides for sharing; IpsMapSDK returns whichever one was set on its
 * Configuration.
 */
package com.quarovia.ipsmap;

import android.graphics.Bitmap;

public interface ShareToWechatListener {
    void shareToWechat(String url, String title, String text, Bitmap bmp);
}
