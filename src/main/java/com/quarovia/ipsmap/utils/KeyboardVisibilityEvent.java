/*
 * Registers a global-layout listener on the content view that compares the visible window frame
 * with the root height after each layout. Nothing here removes the listener, so it stays for as
 * long as the view tree keeps it.
 */
package com.quarovia.ipsmap.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/** Tells a listener when the soft keyboard opens or closes, from the window's visible height. */
public class KeyboardVisibilityEvent {

    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen);
    }

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = content.getRootView().getHeight();
                // Open means more than a quarter of the root height is hidden. On a 2000 px root,
                // a 1400 px visible frame hides 600, which is more than 500, so the keyboard
                // counts as open.
                boolean isOpen = height - visible.height() > height / 4;
                // Only changes are reported, starting from closed, so a keyboard that is closed at
                // the first layout reports nothing.
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
