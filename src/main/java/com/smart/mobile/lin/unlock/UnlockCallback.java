/*
 * Lets a lock view dismiss itself, show or hide itself, set the screen brightness, and hand its
 * root view to the screen hosting it.
 */
package com.smart.mobile.lin.unlock;

import android.view.View;

/**
 * What the lock view asks of the screen that shows it.
 */
public interface UnlockCallback {
    void unlock();

    /**
     * View.VISIBLE or View.GONE.
     */
    void setLockVisibility(int visibility);

    /**
     * 0 to 255.
     */
    void setBrightness(int brightness);

    View getLockView();
}
