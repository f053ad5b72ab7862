/*
 * Every method starts a ViewPropertyAnimator on the given view through animate, which sets the
 * duration, the start delay and the shared listener. Each method then adds its own target values.
 * The animation begins on its own, with no start call.
 */
package com.smart.mobile.lin.unlock;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Takes the lock view off the screen, each animation in its own way, and ends in the listener. In
 * simple mode the view also fades.
 */
public class UnlockAnimator {
    private final boolean simpleMode;
    private Animator.AnimatorListener listener;

    public UnlockAnimator(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public void setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
    }

    /**
     * Simple mode adds a fade to zero alpha on top of whatever each caller sets.
     */
    private ViewPropertyAnimator animate(View view, long duration, long delay) {
        ViewPropertyAnimator animator = view.animate().setDuration(duration).setStartDelay(delay).setListener(listener);
        if (simpleMode) {
            animator.alpha(0F);
        }
        return animator;
    }

    /**
     * 1 left, 2 right, 3 up, 4 down.
     */
    public void animateDirection(View view, long duration, long delay, int direction) {
        ViewPropertyAnimator animator = animate(view, duration, delay);
        switch (direction) {
            case 1:
                // Moving by the full width or height puts the view just off that side: a width of
                // 1080 with direction 1 gives -1080.
                animator.translationX(-view.getWidth());
                break;
            case 2:
                animator.translationX(view.getWidth());
                break;
            case 3:
                animator.translationY(-view.getHeight());
                break;
            // Any number other than 1, 2 or 3 moves the view down.
            default:
                animator.translationY(view.getHeight());
        }
    }

    public void animateQuick(View view) {
        animate(view, 200L, 0L).alpha(0F);
    }

    public void animateSimple(View view) {
        animate(view, 400L, 0L).alpha(0F).scaleX(0.8F).scaleY(0.8F);
    }

    public void animateTimed(View view, long duration, long delay) {
        // Shrinks the view to nothing about its pivot.
        animate(view, duration, delay).scaleX(0F).scaleY(0F);
    }

    /**
     * 0 grows as it fades, 1 shrinks to a line.
     */
    public void animateVariant(View view, int variant) {
        if (variant == 0) {
            animate(view, 500L, 0L).alpha(0F).scaleX(2F).scaleY(2F);
        } else {
            // Any variant other than 0 collapses only the height and leaves the width.
            animate(view, 500L, 0L).scaleY(0F);
        }
    }

    public void animateDefault(View view, long duration, long delay) {
        animate(view, duration, delay).alpha(0F).scaleX(1.2F).scaleY(1.2F);
    }
}
