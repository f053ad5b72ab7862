/*
 * Passes each swipe progress from the notification list to RootView's setViewAlpha for dimOverlay.
 */
package com.smart.mobile.lin.ui;

/**
 * The blurred overlay follows a notification row's swipe, as it follows a page swipe.
 */
final class NotificationScrollListener implements NotyListView.ScrollListener {
    private RootView root;

    NotificationScrollListener(RootView view) {
        root = view;
    }

    @Override
    public void onScroll(float progress) {
        root.setViewAlpha(root.dimOverlay, progress);
    }
}
