/*
 * Calls the root's unlock callback when an animation ends and then clears it. If several
 * animations share this listener, only the first one to end unlocks.
 */
package com.smart.mobile.lin.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Finishes the unlock once the unlock animation ends, and drops the callback as type 0 does.
 */
final class UnlockAnimatorListener extends AnimatorListenerAdapter {
    private RootView root;

    UnlockAnimatorListener(RootView view) {
        root = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (root.unlockCallback != null) {
            root.unlockCallback.unlock();
            root.unlockCallback = null;
        }
    }
}
