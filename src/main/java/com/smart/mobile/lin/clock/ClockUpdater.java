/*
 * Repaints a ShimmerTextView's sweep in a Handler loop of about 16 ms, from start until stop or
 * release.
 */
package com.smart.mobile.lin.clock;

import android.os.Handler;
import android.os.SystemClock;

import com.smart.mobile.lin.text.ShimmerTextView;

/**
 * Drives the hint's sweep, one pass every two seconds, while the screen is on.
 */
public class ClockUpdater {
    /**
     * Created without a Looper, so it posts to the thread that builds this object.
     */
    private final Handler handler = new Handler();
    private ShimmerTextView view;
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Elapsed time wraps every 2000 ms, so after 2500 ms the sweep is 500 / 2000 = 0.25.
            view.setSweep((SystemClock.uptimeMillis() - startTime) % 2000L / 2000F);
            handler.postDelayed(this, 16L);
        }
    };

    public void start(ShimmerTextView target) {
        // Removing any queued tick first keeps only one loop running when start is called twice.
        stop(target);
        view = target;
        startTime = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void stop(ShimmerTextView target) {
        handler.removeCallbacks(tick);
    }

    public void release() {
        stop(view);
        // Cleared after stopping, so the view is no longer held.
        view = null;
    }
}
