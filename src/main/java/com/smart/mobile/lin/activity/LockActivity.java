/*
 * Inflates the lock_screen layout as a RootView, shows it and registers itself as the unlock
 * callback. RootView then drives finishing, its own visibility and the window brightness through
 * these methods.
 */
package com.smart.mobile.lin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.smart.mobile.lin.love.pattern.locker.R;
import com.smart.mobile.lin.ui.RootView;
import com.smart.mobile.lin.unlock.UnlockCallback;

/**
 * The lock screen: shows RootView and finishes once it unlocks.
 */
public class LockActivity extends Activity implements UnlockCallback {
    private RootView lockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. setContentView then gives the view full-size layout
        // parameters.
        lockView = (RootView) getLayoutInflater().inflate(R.layout.lock_screen, null);
        setContentView(lockView);
        lockView.setUnlockCallback(this);
    }

    @Override
    public void unlock() {
        finish();
    }

    @Override
    public void setLockVisibility(int visibility) {
        lockView.setVisibility(visibility);
    }

    /**
     * 0 to 255.
     */
    @Override
    public void setBrightness(int brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Scales to the window's 0..1 range: 255 gives 1, and 128 gives about 0.5.
        params.screenBrightness = brightness / 255F;
        getWindow().setAttributes(params);
    }

    @Override
    public View getLockView() {
        return lockView;
    }
}
