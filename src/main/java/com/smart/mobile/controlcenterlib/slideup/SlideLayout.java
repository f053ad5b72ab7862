/*
 * Holds the panel's open fraction in offset and applies it as a negative translationY on child 1.
 * It tells slide listeners about every offset change and every state set. Each gesture goes first
 * through onInterceptTouchEvent, which records the down point and decides whether to track it.
 * onTouchEvent then turns moves into offsets and settles the panel on release through rest. At
 * least two children are needed, and index 1 is the panel.
 */
package com.smart.mobile.controlcenterlib.slideup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its second child, the panel, below the bottom edge and slides it up over the first child.
 * Offset 0 is hidden and 1 fully open. A drag that starts at the bottom edge pulls the panel up, a
 * drag on the open panel moves it down, and on release it settles at the nearer end.
 */
public class SlideLayout extends ViewGroup {
    public enum SlideState {
        EXPANDED, COLLAPSED, DRAGGING
    }

    public interface SlideListener {
        void onSlide(float offset);

        void onStateChanged(SlideState state);
    }

    public interface PanelListener {
        void onPanelCollapsed();
    }

    private final List<SlideListener> slideListeners = new ArrayList<SlideListener>();
    private final List<PanelListener> panelListeners = new ArrayList<PanelListener>();
    /**
     * Height in pixels of the bottom strip that starts a drag while the panel is closed. It is 24
     * dp, so 72 px at density 3.
     */
    private final int edgeSize;
    private final int touchSlop;
    private SlideState state = SlideState.COLLAPSED;
    private float offset;
    /**
     * The touch's start point. Together with downOffset it lets a drag move the panel relative to
     * where the gesture began.
     */
    private float downY;
    /**
     * The offset at touch down. A move adds its travel to this value, so a drag on a half-open
     * panel starts from 0.5.
     */
    private float downOffset;
    /**
     * True while the current gesture began inside the panel or the edge strip. onTouchEvent
     * ignores every other gesture.
     */
    private boolean tracking;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (24 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSlideListener(SlideListener listener) {
        slideListeners.add(listener);
    }

    public void addPanelListener(PanelListener listener) {
        panelListeners.add(listener);
    }

    public float getSlideOffset() {
        return offset;
    }

    public void setPanelState(SlideState target) {
        float end = target == SlideState.EXPANDED ? 1F : 0F;
        // Skips a call that would not move the panel, but still settles a drag in progress so it
        // ends in a state other than DRAGGING.
        if (offset != end || state == SlideState.DRAGGING) {
            rest(end);
        }
    }

    private void setOffset(float value) {
        View panel = getChildAt(1);
        // Clamped to 0..1, so a drag past either end stops at fully hidden or fully open.
        offset = Math.max(0F, Math.min(1F, value));
        panel.setTranslationY(-offset * panel.getHeight());
        for (SlideListener listener : slideListeners) {
            listener.onSlide(offset);
        }
    }

    private void setState(SlideState value) {
        SlideState old = state;
        state = value;
        for (SlideListener listener : slideListeners) {
            listener.onStateChanged(value);
        }
        // Slide listeners hear every state set, even a repeat. Panel listeners hear only the
        // change into COLLAPSED.
        if (value == SlideState.COLLAPSED && old != SlideState.COLLAPSED) {
            for (PanelListener listener : panelListeners) {
                listener.onPanelCollapsed();
            }
        }
    }

    private void rest(float end) {
        // Clearing tracking stops the rest of the current gesture from moving a panel that has
        // already been settled.
        tracking = false;
        setOffset(end);
        setState(end >= 1F ? SlideState.EXPANDED : SlideState.COLLAPSED);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = offset;
                // Closed, only the bottom edge starts a drag; open, the whole panel does.
                float top = getHeight() - (offset > 0F ? offset * getChildAt(1).getHeight() : edgeSize);
                // Example, height 1920 at density 3: when closed, the strip starts at 1920 - 72 =
                // 1848; when open with a 900 px panel, the panel starts at 1020. A down at y 1900
                // is tracked in both cases.
                tracking = downY >= top;
                // Intercepts at once only while closed, because the edge strip lies over the
                // content. When open, the down reaches the panel's own controls, and the drag is
                // taken over only once it passes the touch slop.
                return tracking && offset == 0F;
            case MotionEvent.ACTION_MOVE:
                return tracking && Math.abs(ev.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (state != SlideState.DRAGGING) {
                    setState(SlideState.DRAGGING);
                }
                // A finger moving up makes downY minus y positive, which raises the offset.
                // Starting from 0, moving 450 px up on a 900 px panel gives 0.5.
                setOffset(downOffset + (downY - ev.getY()) / getChildAt(1).getHeight());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without any move, such as a tap, leaves the offset and state as they
                // are.
                if (state == SlideState.DRAGGING) {
                    rest(offset >= 0.5F ? 1F : 0F);
                }
                tracking = false;
                break;
            default:
        }
        // Returning true for every event while tracking, including the down, keeps the rest of the
        // gesture coming to this method.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The panel gets the full width but at most the layout's height, so it may be shorter than
        // the screen.
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View panel = getChildAt(1);
        getChildAt(0).layout(0, 0, r - l, b - t);
        // Placed just below the bottom edge, so at offset 0 it is out of sight.
        panel.layout(0, b - t, r - l, b - t + panel.getMeasuredHeight());
        // Reapplied after each layout, so a relayout keeps the current offset instead of dropping
        // the panel back out of sight.
        panel.setTranslationY(-offset * panel.getMeasuredHeight());
    }
}
