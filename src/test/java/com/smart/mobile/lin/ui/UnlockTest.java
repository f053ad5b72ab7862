/*
 * Robolectric tests of the ways the lock screen unlocks: paging to the lock page, drawing the
 * pattern, and dragging the camera button. They also check that the keyguard stays disabled while
 * the lock screen stands. With a pattern stored, paging to the lock page shows the pattern view
 * instead of unlocking. An action asked for beforehand runs only after the right pattern, and the
 * hint sweep restarts when the panel closes.
 */
package com.smart.mobile.lin.ui;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.smart.mobile.lin.activity.LockActivity;
import com.smart.mobile.lin.love.pattern.locker.R;
import com.smart.mobile.lin.service.KeyguardManagerService;
import com.smart.mobile.lin.text.ShimmerTextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlockTest extends LockScreenTestBase {
    private int dim(int id) {
        // Returns the alpha of a view's solid background colour, and the cast fails if the
        // background isn't a ColorDrawable.
        return Color.alpha(((ColorDrawable) view(id).getBackground()).getColor());
    }

    @Test
    public void pagingToTheLockPageUnlocksAtOnceOrAfterTheAnimation() {
        start();
        // Without a pattern, a swipe to the left page finishes the activity straight away.
        swipePage(-1);
        assertTrue(activity.isFinishing());
        // Unlock animation setting "3" delays the finish until its animation has run.
        prefs("key_unlock_anim", "3");
        start();
        drag(20, 20, 300, 20, false);
        // The up event is sent directly instead of through touch, which would idle, so the check
        // below runs before any time passes.
        root.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300, 20, 0));
        assertFalse(activity.isFinishing());
        idle(600);
        assertTrue(activity.isFinishing());
        // The finished animation leaves the root moved up by its full height.
        assertEquals(-root.getHeight(), root.getTranslationY(), 0F);
    }

    @Test
    public void theRightPatternUnlocksAfterAWrongOneIsCleared() {
        prefs("key_pattern", "1235");
        start();
        swipePage(-1);
        assertEquals(0, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
        UnlockPatternView pattern = view(R.id.password);
        // "1236" differs from the stored "1235" only in its last dot, and the wrong pattern
        // doesn't finish the activity.
        drawPattern(pattern, "1236");
        assertFalse(activity.isFinishing());
        drawPattern(pattern, "1235");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anActionAskedForWithAPatternWaitsForIt() {
        prefs("key_pattern", "1235");
        start();
        // With a pattern set, a quick action turns the pager to the lock page instead of starting.
        view(R.id.quick_camera).performClick();
        idle(500);
        assertEquals(0, root.currentPage);
        // A second action asked for after paging away replaces the first. After the pattern only
        // the clock intent starts, and no camera intent follows it.
        swipePage(1);
        view(R.id.quick_clock).performClick();
        idle(500);
        assertEquals(0, root.currentPage);
        assertNull(shadowOf(app).getNextStartedActivity());
        drawPattern((UnlockPatternView) view(R.id.password), "1235");
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePatternPageDimsTheBackgrounds() {
        prefs("key_pattern", "1235");
        start();
        swipePage(-1);
        // Both the pattern view and the page behind it are dimmed to alpha 153, within 2 either
        // way.
        assertEquals(153, dim(R.id.password), 2);
        assertEquals(153, dim(R.id.backgroud), 2);
    }

    @Test
    public void theKeyguardIsDisabledWhileTheLockScreenStands() {
        // The service controller is kept here, unlike in StartLockScreen.start, so the test can
        // destroy the service itself.
        ServiceController<KeyguardManagerService> keyguard = Robolectric.buildService(KeyguardManagerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KeyguardManagerService.class), keyguard.get().onBind(null));
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
        // Reads the service's private keyguardLock field to see the shadowed lock's state.
        KeyguardManager.KeyguardLock keyguardLock = ReflectionHelpers.getField(keyguard.get(), "keyguardLock");
        assertFalse(shadowOf(keyguardLock).isEnabled());
        // Destroying the activity unbinds its one connection, and the keyguard is enabled again
        // after the service's destroy.
        lock.destroy();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        keyguard.destroy();
        assertTrue(shadowOf(keyguardLock).isEnabled());
    }

    @Test
    public void aLongDragFromTheCameraStartsItAndAShortOneSpringsBack() {
        start();
        float[] at = centre(view(R.id.camera));
        // A 60 pixel drag up from the camera button springs back to scroll 0, and so does going up
        // 60 and then below the start.
        drag(at[0], at[1], at[0], at[1] - 60, true);
        assertEquals(0, root.getScrollY());
        drag(at[0], at[1], at[0], at[1] - 60, false);
        touch(MotionEvent.ACTION_MOVE, at[0], at[1] + 40);
        touch(MotionEvent.ACTION_UP, at[0], at[1] + 40);
        assertEquals(0, root.getScrollY());
        assertFalse(activity.isFinishing());
        // A 200 pixel drag goes far enough to start the still image camera and unlock.
        drag(at[0], at[1], at[0], at[1] - 200, true);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHintSweepStartsAgainWhenThePanelCloses() {
        start();
        Shader sweep = ((ShimmerTextView) view(R.id.libView)).getPaint().getShader();
        // A pull to 90% with a lift opens the panel, and the hint keeps the same shader object
        // while the panel is open.
        pullPanel(0.9F, true);
        assertSame(sweep, ((ShimmerTextView) view(R.id.libView)).getPaint().getShader());
        View panel = root.slideLayout.getChildAt(1);
        // Drags the panel from just inside its top edge down to the bottom, closing it. Closing
        // installs a new shader, which restarts the sweep.
        drag(160, root.getHeight() - panel.getHeight() + 4, 160, root.getHeight() - 4, true);
        assertEquals(0F, root.slideLayout.getSlideOffset(), 0F);
        assertNotSame(sweep, ((ShimmerTextView) view(R.id.libView)).getPaint().getShader());
    }
}
