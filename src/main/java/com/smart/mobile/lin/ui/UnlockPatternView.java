/*
 * Keeps the drawn path as a string of digits. onTouchEvent appends each dot the finger comes near,
 * onDraw paints lines and dots from that string, and a release hands it to checkPattern. The
 * pending flags, set through the package setters, decide what a correct pattern does.
 */
package com.smart.mobile.lin.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.base.core.data.config.settings.prefs.PrefStore;

/**
 * A 3x3 grid of dots, numbered 1 to 9 row by row, joined with a finger. The right pattern runs the
 * pending action, or else unlocks; a wrong one is cleared.
 */
final class UnlockPatternView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the digits '1' to '9' in the order the dots were reached. Each digit appears at most
     * once.
     */
    private final StringBuilder pattern = new StringBuilder();
    private RootView root;
    private boolean pendingCamera;
    private boolean pendingCalculator;
    private boolean pendingClock;
    private boolean pendingNotification;

    public UnlockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6F * getResources().getDisplayMetrics().density);
    }

    void setRootView(RootView view) {
        root = view;
    }

    void setPendingCamera(boolean pending) {
        pendingCamera = pending;
    }

    void setPendingCalculator(boolean pending) {
        pendingCalculator = pending;
    }

    void setPendingClock(boolean pending) {
        pendingClock = pending;
    }

    void setPendingNotification(boolean pending) {
        pendingNotification = pending;
    }

    void clear() {
        pattern.setLength(0);
        invalidate();
    }

    private float cell() {
        // The grid fits the shorter side, so a 900 by 1200 view has 300 px cells.
        return Math.min(getWidth(), getHeight()) / 3F;
    }

    private float dotX(int dot) {
        // The column is dot % 3 and the row is dot / 3, each shifted by -1, so a dot sits one cell
        // left of, on or right of the centre. In a 900 px square, dot 0 is at (150, 150) and dot 4
        // is at (450, 450).
        return getWidth() / 2F + (dot % 3 - 1) * cell();
    }

    private float dotY(int dot) {
        return getHeight() / 2F + (dot / 3 - 1) * cell();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.CYAN);
        for (int i = 1; i < pattern.length(); i++) {
            // The digit '1' maps back to dot 0.
            int from = pattern.charAt(i - 1) - '1';
            int to = pattern.charAt(i) - '1';
            canvas.drawLine(dotX(from), dotY(from), dotX(to), dotY(to), paint);
        }
        for (int dot = 0; dot < 9; dot++) {
            paint.setColor(pattern.indexOf(String.valueOf(dot + 1)) >= 0 ? Color.CYAN : Color.WHITE);
            // The dot radius is an eighth of a cell, which is 37.5 px for 300 px cells.
            canvas.drawCircle(dotX(dot), dotY(dot), cell() / 8F, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        for (int dot = 0; dot < 9; dot++) {
            String number = String.valueOf(dot + 1);
            // A dot joins the pattern when the touch comes within a third of a cell of it, which
            // is 100 px for 300 px cells. It joins only the first time.
            if (Math.hypot(ev.getX() - dotX(dot), ev.getY() - dotY(dot)) < cell() / 3F && pattern.indexOf(number) < 0) {
                pattern.append(number);
            }
        }
        // A drag that starts on a dot draws; any other drag may still turn the page.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && pattern.length() > 0) {
            // Asked only on a down that hit a dot, so the parent cannot take that gesture for a
            // page turn.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            checkPattern();
        }
        invalidate();
        return true;
    }

    private void checkPattern() {
        String drawn = pattern.toString();
        // Cleared before the comparison, so a wrong pattern disappears and a right one leaves an
        // empty grid.
        clear();
        // The drawn digits must match the key_pattern preference exactly, including their order.
        if (root == null || !drawn.equals(PrefStore.getString(getContext(), "key_pattern", ""))) {
            return;
        }
        RootView view = root;
        // Only the first pending flag that is set, in this order, is acted on. Only the camera
        // case and the plain case call unlock here.
        if (pendingCamera) {
            view.startCamera(null);
            view.unlock();
        } else if (pendingCalculator) {
            view.openCalculator();
        } else if (pendingClock) {
            view.openClock();
        } else if (pendingNotification) {
            view.launchNotificationIntent();
        } else {
            view.unlock();
        }
    }
}
