/*
 * Follows the main page's slide-up panel. As the panel moves, this listener fades or hides the
 * message list, the hint text and the camera control, then restores them when the panel collapses.
 * It also keeps RootView's slideExpanded and dragIdle flags and the blur overlay in step with the
 * panel offset.
 */
package com.smart.mobile.lin.ui;

import android.view.View;

import com.smart.mobile.controlcenterlib.slideup.SlideLayout;
import com.smart.mobile.lin.love.pattern.locker.R;

final class SlideListenerImpl implements SlideLayout.SlideListener {
    private RootView root;

    SlideListenerImpl(RootView view) {
        root = view;
    }


    /**
     * In simple mode the message list, or the quick password view, and the hint fade as 1 -
     * offset, so offset 0.25 leaves them at alpha 0.75.
     */
    @Override
    public final void onSlide(float offset) {
        if (root.simpleMode) {
            if (root.isQuickPasswordShown()) {
                root.findViewById(R.id.quick_password).setAlpha(1.0F - offset);
            } else {
                root.findViewById(R.id.msgView).setAlpha(1.0F - offset);
            }

            root.findViewById(R.id.libView).setAlpha(1.0F - offset);
        }

        // Offset 1 means the panel is fully open. The play button is refreshed and slideExpanded
        // is set, which disables the camera drag and setViewAlpha.
        if (offset >= 1.0F) {
            if (root.musicPlayButton != null) {
                root.musicPlayButton.setChecked(root.audioManager.isMusicActive());
            }

            root.slideExpanded = true;
        } else {
            root.slideExpanded = false;
        }

        // dragIdle becomes true again only once the panel is fully closed. Until then, after a
        // page swipe has collapsed the panel, the overlay does not follow the panel.
        if (root.slideLayout.getSlideOffset() <= 0.0F) {
            root.dragIdle = true;
        }

        if (root.currentPage == 1 && root.dragIdle) {
            root.setViewAlpha(root.dimOverlay, offset);
        }

    }

    /**
     * Dragging hides the camera control and, outside simple mode, the list and the hint.
     * Collapsing shows them again. In simple mode those two views are only faded by onSlide.
     */
    @Override
    public final void onStateChanged(SlideLayout.SlideState state) {

        if (SlideLayout.SlideState.DRAGGING == state) {
            root.findViewById(R.id.ctr_camera).setVisibility(View.INVISIBLE);
            if (!root.simpleMode) {
                if (root.isQuickPasswordShown()) {
                    root.findViewById(R.id.quick_password).setVisibility(View.INVISIBLE);
                } else {
                    root.findViewById(R.id.msgView).setVisibility(View.INVISIBLE);
                }

                root.findViewById(R.id.libView).setVisibility(View.INVISIBLE);
            }
        } else if (SlideLayout.SlideState.COLLAPSED == state) {
            root.findViewById(R.id.ctr_camera).setVisibility(View.VISIBLE);
            if (!root.simpleMode) {
                if (root.isQuickPasswordShown()) {
                    root.findViewById(R.id.quick_password).setVisibility(View.VISIBLE);
                } else {
                    root.findViewById(R.id.msgView).setVisibility(View.VISIBLE);
                }

                root.findViewById(R.id.libView).setVisibility(View.VISIBLE);
            }
        }

    }
}
