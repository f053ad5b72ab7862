/*
 * Changes touch handling only while swipe is enabled. It remembers the down point and row and
 * claims the gesture from its parent. Once a move is clearly sideways, it makes the row follow the
 * finger and reports progress to the scroll listener. Until then, and for vertical moves, the
 * ListView's own handling runs.
 */
package com.smart.mobile.lin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * The notification list. With swipe enabled, a row dragged sideways follows the finger and, let go
 * past a third of the width, is clicked.
 */
final class NotyListView extends ListView {
    interface ScrollListener {
        /**
         * The swipe's progress, 0 to 1.
         */
        void onScroll(float progress);
    }

    private final int touchSlop;
    private boolean swipeEnabled;
    private ScrollListener scrollListener;
    private float downX;
    private float downY;
    /**
     * Adapter position of the touched row, or INVALID_POSITION when the down missed every row.
     */
    private int downPosition = INVALID_POSITION;
    /**
     * The row view being swiped. It is non-null only from the start of a sideways swipe until the
     * release or cancel.
     */
    private View swipedRow;

    public NotyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    private void report(float progress) {
        if (scrollListener != null) {
            scrollListener.onScroll(progress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        // Measured from the last down. On the down itself the value is not used.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                // A touch on a row is this list's, not the pager's.
                if (downPosition != INVALID_POSITION) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A swipe starts only once horizontal travel passes the touch slop and is larger
                // than vertical travel, so vertical scrolling still works.
                if (swipedRow == null && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // Child views are indexed from the first visible row: position 7 with first
                    // visible position 5 is child 2.
                    swipedRow = getChildAt(downPosition - getFirstVisiblePosition());
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The copied cancel makes the ListView drop its press and scroll handling for
                    // this gesture. The copy is recycled afterwards.
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swipedRow != null) {
                    swipedRow.setTranslationX(dx);
                    // Moving 450 px sideways on a 900 px list reports 0.5. Past the full width the
                    // value stays at 1.
                    report(Math.min(1F, Math.abs(dx) / getWidth()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swipedRow != null) {
                    View row = swipedRow;
                    swipedRow = null;
                    // On both release and cancel, the row springs back and the progress returns to
                    // 0.
                    row.setTranslationX(0F);
                    report(0F);
                    // Only a release past a third of the width counts as a click: on a 900 px
                    // list, more than 300 px in either direction.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3F) {
                        performItemClick(row, downPosition, getItemIdAtPosition(downPosition));
                    }
                    return true;
                }
                break;
            default:
        }
        return super.onTouchEvent(ev);
    }
}
