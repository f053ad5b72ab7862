/*
 * Shared base for the lock screen UI tests. It starts LockActivity through StartLockScreen, keeps
 * the activity and its root view, and offers synthetic input. Gestures are built from single touch
 * events, each followed by a short idle so handlers and animations can run. idle steps the main
 * looper in frame-sized slices and draws the root each time, which is what advances scroll
 * animations. Preferences must be written with prefs before start, because the lock screen reads
 * them as it starts.
 */
package com.smart.mobile.lin.ui;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.smart.mobile.lin.StartLockScreen;
import com.smart.mobile.lin.activity.LockActivity;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class LockScreenTestBase {
    /**
     * This is the same application the lock screen runs in, so shadows set on it reach the
     * activity.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are replaced on every start, so a test that starts again always checks the newest lock
     * screen.
     */
    LockActivity activity;
    RootView root;

    void start(Notification... posted) {
        // The cast assumes getLockView returns a RootView, and it fails otherwise.
        activity = StartLockScreen.start(posted).get();
        root = (RootView) activity.getLockView();
    }

    static void prefs(String key, Object value) {
        // Writes to the default shared preferences, the store the tests rely on the lock screen
        // reading its keys from.
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans stay booleans, and everything else is stored as its string form, so prefs(key,
        // 3) would store the string "3".
        if (value instanceof Boolean) {
            // commit writes synchronously, so the value is in place before the next start.
            editor.putBoolean(key, (Boolean) value).commit();
        } else {
            editor.putString(key, String.valueOf(value)).commit();
        }
    }

    Notification notification(String title, String text, String action) {
        // The content intent is an immutable activity PendingIntent for the given action, and the
        // notification tests expect it to be started on a tap.
        return new Notification.Builder(app, "mail").setSmallIcon(android.R.drawable.ic_dialog_email).setContentTitle(title).setContentText(text)
                .setContentIntent(PendingIntent.getActivity(app, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE)).build();
    }

    <T extends View> T view(int id) {
        return root.findViewById(id);
    }

    /**
     * Lets time pass, with the screen drawn every frame as a display would, which runs scrolls.
     */
    void idle(long millis) {
        // The 320x470 canvas is only a drawing target, and nothing reads its pixels.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            // Each slice advances the clock by at most 16 ms, and the last one is cut to land
            // exactly on the end, so idle(40) runs 16, 16 and 8.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, end - SystemClock.uptimeMillis())));
            // Before the first start there is no root, so only the looper runs.
            if (root != null) {
                root.draw(screen);
            }
        }
    }

    /**
     * One touch event on the lock screen, at a point of its own.
     */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the point is in the root's coordinates because
        // the event goes straight to the root.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched, and idle(10) then lets any posted work
        // run.
        event.recycle();
        idle(10);
    }

    /**
     * A finger put down, moved in steps and, with lift, lifted.
     */
    void drag(float x1, float y1, float x2, float y2, boolean lift) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten even moves, the last landing exactly on the end point. From x 300 to 220, each step
        // is 8 pixels.
        for (int step = 1; step <= 10; step++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / 10, y1 + (y2 - y1) * step / 10);
        }
        // Without lift the finger stays down, so the test can carry on or end the gesture itself.
        if (lift) {
            touch(MotionEvent.ACTION_UP, x2, y2);
        }
    }

    /**
     * Pulls the control panel up from the bottom edge by the given share of the screen.
     */
    void pullPanel(float share, boolean lift) {
        // Starts 2 pixels above the bottom edge. On a root 470 pixels high, share 0.3 ends at y
        // 329.
        drag(root.getWidth() / 2F, root.getHeight() - 2, root.getWidth() / 2F, root.getHeight() * (1 - share), lift);
    }

    /**
     * A page swipe across the upper part of the screen: 1 to the page on the right, -1 to the left.
     */
    void swipePage(int direction) {
        float width = root.getWidth();
        // Direction 1 drags from 90% to 10% of the width at y 20, which is right to left, and -1
        // does the reverse. The long idle lets the pager settle.
        drag(width * (0.5F + 0.4F * direction), 20, width * (0.5F - 0.4F * direction), 20, true);
        idle(1000);
    }

    /**
     * Centre of a view, in the lock screen's coordinates.
     */
    float[] centre(View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        // Subtracting the root's window position gives a point in the root's coordinates, which is
        // what touch expects.
        return new float[]{at[0] - origin[0] + view.getWidth() / 2F, at[1] - origin[1] + view.getHeight() / 2F};
    }

    /**
     * Draws a pattern through the dots, numbered 1 to 9 row by row.
     */
    void drawPattern(UnlockPatternView pattern, String dots) {
        // The dots sit on a 3 by 3 grid centred in the view, one third of the shorter side apart.
        float cell = Math.min(pattern.getWidth(), pattern.getHeight()) / 3F;
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '1';
            // Dot '4' is index 3: column 0 puts x one cell left of centre, and row 1 puts y at the
            // centre.
            float x = pattern.getWidth() / 2F + (dot % 3 - 1) * cell;
            float y = pattern.getHeight() / 2F + (dot / 3 - 1) * cell;
            // The first dot puts the finger down, and each later dot is a move.
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // Lifting ends the pattern, and the lock screen then checks it.
        touch(MotionEvent.ACTION_UP, 0, 0);
    }
}
