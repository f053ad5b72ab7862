package com.smart.mobile.lin.clock;

import android.animation.ValueAnimator;

import com.smart.mobile.lin.text.libView;

/**
 * Drives the hint's sweep while the screen is on.
 */
public class ClockUpdater {
    private ValueAnimator animator;

    public void start(final libView view) {
        stop(view);
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(2000L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setSweep(animation.getAnimatedFraction());
            }
        });
        animator.start();
    }

    public void stop(libView view) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void release() {
        stop(null);
    }
}
