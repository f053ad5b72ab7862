/*
 * Keeps an int state, moves it one step on each click and reports each change to a single
 * listener.
 */
package com.smart.mobile.controlcenterlib.slideup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button with the states 0 mute, 1 vibrate and 2 ring. A click moves to the next state.
 */
public class ThreeStateButton extends ImageButton {
    private int state;
    private ThreeStateListener stateListener;

    public interface ThreeStateListener {
        void onStateChanged(int state);
    }

    public ThreeStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStateListener(ThreeStateListener listener) {
        stateListener = listener;
    }

    /**
     * Notifies the listener on every call, including calls from code, and does not check that
     * value is in range.
     */
    public void setState(int value) {
        state = value;
        if (stateListener != null) {
            stateListener.onStateChanged(value);
        }
    }

    @Override
    public boolean performClick() {
        // Steps 0 to 1 to 2 and back to 0. The listener runs before the click listener in
        // super.performClick.
        setState((state + 1) % 3);
        return super.performClick();
    }
}
