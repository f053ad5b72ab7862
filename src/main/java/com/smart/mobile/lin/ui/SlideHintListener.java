/*
 * Registered as a panel listener. Each time the panel reaches COLLAPSED, it refreshes the
 * ShimmerTextView with id libView, which restarts its sweep at 0.
 */
package com.smart.mobile.lin.ui;

import com.smart.mobile.controlcenterlib.slideup.SlideLayout;
import com.smart.mobile.lin.love.pattern.locker.R;
import com.smart.mobile.lin.text.ShimmerTextView;

/**
 * Restarts the slide hint's sweep once the panel has closed.
 */
final class SlideHintListener implements SlideLayout.PanelListener {
    private RootView root;

    SlideHintListener(RootView view) {
        root = view;
    }

    @Override
    public void onPanelCollapsed() {
        ((ShimmerTextView) root.findViewById(R.id.libView)).refresh();
    }
}
