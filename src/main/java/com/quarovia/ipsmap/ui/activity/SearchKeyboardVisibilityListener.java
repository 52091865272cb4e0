package com.quarovia.ipsmap.ui.activity;

import com.quarovia.ipsmap.utils.KeyboardVisibilityEvent.KeyboardVisibilityEventListener;

/**
 * Bound to one IpsSearchActivity. Both true and false values are forwarded, so
 * IpsSearchActivity.onKeyboardVisibilityChanged handles showing and hiding the keyboard alike.
 */
final class SearchKeyboardVisibilityListener implements KeyboardVisibilityEventListener {

    private final IpsSearchActivity activity;

    private SearchKeyboardVisibilityListener(IpsSearchActivity activity) {
        this.activity = activity;
    }

    public static KeyboardVisibilityEventListener create(IpsSearchActivity activity) {
        return new SearchKeyboardVisibilityListener(activity);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        IpsSearchActivity.onKeyboardVisibilityChanged(this.activity, isVisible);
    }
}
