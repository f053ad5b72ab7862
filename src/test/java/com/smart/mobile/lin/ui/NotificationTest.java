/*
 * Robolectric tests of the notification list on the lock face. They check which rows it shows, how
 * a posted or updated notification changes it, and how tapping or swiping a row starts the
 * notification's intent, waiting for the pattern when one is set. Rows are read as the list's
 * child views, so a position resolves only after the list has been laid out, which the idle calls
 * allow.
 */
package com.smart.mobile.lin.ui;

import android.app.Notification;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.smart.mobile.lin.love.pattern.locker.R;
import com.smart.mobile.lin.notification.NotificationService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends LockScreenTestBase {
    private View row(int position) {
        // Returns the list's child view at that position, so the list must already have laid the
        // row out.
        return ((NotyListView) view(R.id.msgView)).getChildAt(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * As Android posts a notification to the listener service.
     */
    private void post(int id, Notification notification) {
        NotificationService service = NotificationService.getInstance();
        // The shadow assigns the key, and the loop finds the matching StatusBarNotification and
        // passes it to onNotificationPosted.
        String key = shadowOf(service).addActiveNotification("com.example.chat", id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
        // The idle lets the change reach the list before the caller counts rows.
        idle(100);
    }

    private void startWithOne() {
        start(notification("Ann", "Lunch?", "open.mail"));
        idle(100);
    }

    private void tapRow() {
        float[] at = centre(row(0));
        // A down and an up at the same point, with no move between, count as a tap on the row.
        touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
        touch(MotionEvent.ACTION_UP, at[0], at[1]);
        idle(200);
    }

    @Test
    public void rowsShowTheActiveNotificationsAndThosePostedLater() {
        startWithOne();
        NotyListView list = view(R.id.msgView);
        assertEquals(1, list.getCount());
        assertEquals("Ann", text(0, R.id.msg_title));
        assertEquals("Lunch?", text(0, R.id.msg_subTitle));
        assertFalse(text(0, R.id.msg_time).isEmpty());
        assertNotNull(((android.widget.ImageView) row(0).findViewById(R.id.msg_icon)).getDrawable());
        // A new id adds a row. Reposting id 7 with new text replaces its row instead of adding
        // one, and an identical repost changes nothing.
        post(7, notification("Bob", "Call me", "open.chat"));
        assertEquals(2, list.getCount());
        post(7, notification("Bob", "Call me now", "open.chat"));
        assertEquals(2, list.getCount());
        // The updated row keeps its position 1.
        assertEquals("Call me now", text(1, R.id.msg_subTitle));
        post(7, notification("Bob", "Call me now", "open.chat"));
        assertEquals(2, list.getCount());
    }

    @Test
    public void tappingARowSendsItsIntentAndUnlocks() {
        startWithOne();
        tapRow();
        assertEquals("open.mail", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAPatternATappedRowOpensAfterTheRightPattern() {
        prefs("key_pattern", "14789");
        startWithOne();
        tapRow();
        idle(500);
        // With a pattern set, the tap only turns the pager to the lock page and starts nothing
        // until the right pattern is drawn.
        assertEquals(0, root.currentPage);
        assertNull(shadowOf(app).getNextStartedActivity());
        drawPattern((UnlockPatternView) view(R.id.password), "14789");
        assertEquals("open.mail", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingARowPastAThirdOpensItAndTheOverlayFollows() {
        startWithOne();
        float[] at = centre(row(0));
        // A 60 pixel swipe falls short of a third of the width, so the row springs back to
        // translation 0 without opening.
        drag(at[0], at[1], at[0] + 60, at[1], true);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0F, row(0).getTranslationX(), 0F);
        // Held down after a 120 pixel drag, the row is translated by the full distance, and the
        // overlay alpha is 120 over the root width, or 0.375 at 320 pixels.
        drag(at[0] - 100, at[1], at[0] + 20, at[1], false);
        assertEquals(120F, row(0).getTranslationX(), 0F);
        assertEquals(120F / root.getWidth(), root.dimOverlay.getAlpha(), 0.001F);
        // Lifting past the threshold starts the row's intent and unlocks.
        touch(MotionEvent.ACTION_UP, at[0] + 20, at[1]);
        assertEquals("open.mail", shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }
}
