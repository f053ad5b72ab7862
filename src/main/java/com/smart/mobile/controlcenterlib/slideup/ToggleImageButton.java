/*
 * Keeps checked in a field and exposes it both through Checkable and through the drawable state,
 * so a state list drawable can show state_checked. performClick is the only path that notifies the
 * toggle listener.
 */
package com.smart.mobile.controlcenterlib.slideup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * An image button with a checked state. A click flips it and tells the toggle listener before the
 * click listener runs; setChecked tells nobody.
 */
public class ToggleImageButton extends ImageButton implements Checkable {
    /**
     * The single extra state that is merged into the drawable state while the button is checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;
    private ToggleListener toggleListener;

    public interface ToggleListener {
        void onToggled(ToggleImageButton button, boolean checked);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleListener(ToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public void setChecked(boolean value) {
        // Refreshes the drawable state only on a real change, so setting the current value again
        // does nothing.
        if (checked != value) {
            checked = value;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        if (toggleListener != null) {
            // The listener receives the new value, because toggle has already run.
            toggleListener.onToggled(this, checked);
        }
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
