/*
 * Robolectric tests of the lock face: its pager, wallpaper, hint text, hint sweep, handling of
 * calls and simple mode. Wallpaper checks read the centre pixel of a drawn view. Sweep checks read
 * the horizontal translation of the hint shader's matrix. Both therefore need the view laid out
 * and the looper run.
 */
package com.smart.mobile.lin.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.smart.mobile.lin.activity.SetActivity;
import com.smart.mobile.lin.love.pattern.locker.R;
import com.smart.mobile.lin.text.ShimmerTextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LockScreenTest extends LockScreenTestBase {
    /**
     * Draws the view into a bitmap of its own size and returns the centre pixel, so a view of zero
     * size would make createBitmap throw.
     */
    private static int colourAt(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /**
     * The shimmer's position is the translation of the text shader's local matrix, so two
     * different reads mean the sweep has moved.
     */
    private float sweep() {
        Matrix matrix = new Matrix();
        ((ShimmerTextView) view(R.id.libView)).getPaint().getShader().getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void startsOnTheMainPageOfThree() {
        start();
        ViewPager pager = view(R.id.viewpager);
        // There are three pages, and the lock starts on index 1, the middle. The other tests show
        // index 0 is the lock page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        // With no text set, the hint reads slide to unlock after the '> ' prefix.
        assertEquals("> slide to unlock", ((ShimmerTextView) view(R.id.libView)).getText().toString());
    }

    @Test
    public void lockFaceShowsTheChosenWallpaperAndTheFittedHint() {
        // Sets wallpaper 1, a hint far too long for one line, and the camera button turned off,
        // all before start.
        prefs("key_wallpaper", "1");
        prefs("key_your_text", "hello hello hello hello hello hello hello hello hello");
        prefs("key_camera", false);
        start();
        // The bg view and the dim overlay show the same centre colour, so the overlay carries the
        // wallpaper too, though it starts fully transparent.
        assertEquals(Color.rgb(0x1B, 0x5E, 0x20), colourAt(view(R.id.bg)));
        assertEquals(0F, root.dimOverlay.getAlpha(), 0F);
        root.dimOverlay.setAlpha(1F);
        assertEquals(Color.rgb(0x1B, 0x5E, 0x20), colourAt(root.dimOverlay));
        ShimmerTextView hint = view(R.id.libView);
        String text = hint.getText().toString();
        // The text plus its prefix is 55 characters, and the shown hint is cut shorter so that it
        // measures within the root's width.
        assertTrue(text.startsWith("> hello hello") && text.length() < 55);
        assertTrue(hint.getPaint().measureText(text) <= root.getWidth());
        // Setting key_camera to false hides the camera button but keeps its space.
        assertEquals(View.INVISIBLE, view(R.id.camera).getVisibility());
    }

    @Test
    public void hintSweepsWhileTheScreenIsOn() {
        start();
        // The sweep moves while the screen is on, holds still after SCREEN_OFF, and moves again
        // after SCREEN_ON.
        float before = sweep();
        idle(300);
        assertNotEquals(before, sweep(), 0F);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The short idle lets the broadcast reach its receiver before the held value is read.
        idle(10);
        before = sweep();
        idle(300);
        assertEquals(before, sweep(), 0F);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(300);
        assertNotEquals(before, sweep(), 0F);
    }

    @Test
    public void aValueSetInTheSettingsChangesTheNextLockScreen() {
        // The values SetActivity stores are the ones the next lock screen reads when it starts.
        SetActivity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("key_your_text")).setText("good morning");
        ((ListPreference) settings.findPreference("key_wallpaper")).setValue("0");
        start();
        assertEquals("> good morning", ((ShimmerTextView) view(R.id.libView)).getText().toString());
        // Wallpaper 0 gives a different centre colour from wallpaper 1.
        assertEquals(Color.rgb(0x1A, 0x23, 0x7E), colourAt(view(R.id.bg)));
    }

    @Test
    public void aCallHidesTheLockAndIdleShowsItAgain() {
        start();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService("phone");
        // The shadow's call state is set before each broadcast, because the lock screen reads the
        // state from TelephonyManager when the broadcast arrives.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(10);
        // A ringing call hides the whole lock view, and the idle state shows it again.
        assertEquals(View.GONE, root.getVisibility());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(10);
        assertEquals(View.VISIBLE, root.getVisibility());
    }

    @Test
    public void afterABounceOffTheEmptyPageTheOverlayFollowsThePanel() {
        start();
        // A swipe towards the page on the right bounces back to page 1, and the overlay must still
        // follow the panel after that.
        swipePage(1);
        assertEquals(1, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
        pullPanel(0.3F, false);
        assertTrue(root.dimOverlay.getAlpha() > 0.2F);
    }

    @Test
    public void simpleModeShowsTheOverlayAtOnceAndFadesTheFace() {
        // Simple mode with a stored pattern and one notification shows the overlay fully from the
        // start.
        prefs("key_simple_mode", true);
        prefs("key_pattern", "123");
        start(notification("Ann", "Lunch?", "open.mail"));
        assertEquals(1F, root.dimOverlay.getAlpha(), 0F);
        pullPanel(0.3F, false);
        float offset = root.slideLayout.getSlideOffset();
        assertTrue(offset > 0F && offset < 1F);
        // Simple mode fades the hint and the list by 1 minus the offset, giving 0.7 alpha at
        // offset 0.3, instead of hiding them, and they stay VISIBLE.
        assertEquals(1F - offset, view(R.id.libView).getAlpha(), 0.001F);
        assertEquals(1F - offset, view(R.id.msgView).getAlpha(), 0.001F);
        assertEquals(View.VISIBLE, view(R.id.libView).getVisibility());
        // Ends the pull gesture, then pages to the pattern view. Its background alpha is 76 here,
        // against 153 without simple mode.
        touch(android.view.MotionEvent.ACTION_UP, 0, root.getHeight());
        swipePage(-1);
        assertEquals(76, Color.alpha(((android.graphics.drawable.ColorDrawable) view(R.id.password).getBackground()).getColor()));
    }
}
