/*
 * A ViewPager that can block swiping toward the next or the previous page, swapping the two
 * directions when rightToLeft is set. It tracks the drag state through a listener added in the
 * constructor. It also swallows IllegalArgumentException thrown by the base touch handling,
 * treating such an event as not handled.
 */
package com.beltelix.app.wedevotebible.bible;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BibleViewPager extends ViewPager {

    /**
     * Equals Integer.MAX_VALUE / 2; lastPosition starts at this value.
     */
    static public int MIDDLE_POSITION  = 1073741823;
    public PointF touchDownPoint = new PointF();
    public boolean nextLocked = false;
    public boolean previousLocked = false;
    public boolean rightToLeft = false;

    public long lastTouchTime = 0;
    public int lastItem = 0;
    /** The item shown when the reader was recreated for a theme change; the new reader shows it again. */
    static public int lastPosition = MIDDLE_POSITION;
    public int scrollState = SCROLL_STATE_IDLE;

    public BibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            // Keeps scrollState in step with the pager, so isUserScrolling reads the latest state.
            @Override public void onPageScrollStateChanged(int state) { scrollState = state; }
        });
    }

    /** The user's finger is dragging the pages. */
    public boolean isUserScrolling() {
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    public void lockNextSwipe()
    {
        // In right-to-left layout the next page lies in the opposite screen direction, so the
        // previous flag is set instead.
        if (rightToLeft)
            previousLocked = true;
        else
            nextLocked = true;
    }

    public void lockPreviousSwipe()
    {
        // Mirror of lockNextSwipe: in right-to-left layout the next flag blocks the previous page.
        if (rightToLeft)
            nextLocked = true;
        else
            previousLocked = true;
    }

    public void unlockAll()
    {
        nextLocked = false;
        previousLocked = false;
    }

    public boolean isFullyLocked()
    {
        return nextLocked && previousLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // The lock checks and debounce below only run while at least one direction is locked.
            if (!nextLocked && !previousLocked) {
                //nothing locked, normal behaviour
                return super.onInterceptTouchEvent(event);
            }

            // calc current time (for pseudo debounce hack)
            long now = System.currentTimeMillis();

            final float touchX = event.getX();
            final int eventaction = event.getAction();

            int currentItem = getCurrentItem();
            // After a page change, events within 600 ms of the last recorded touch are not
            // intercepted. For example, lastTouchTime 1000 and an event at 1400 give 400 < 600, so
            // the method returns false. lastTouchTime is not updated on that early return.
            if (currentItem != lastItem) {
                // another item selected, store it
                lastItem = getCurrentItem();
                long sinceLastTouch = now - lastTouchTime;
                if (sinceLastTouch < 600)
                    return false;
            }
            lastTouchTime = now;

            if (eventaction == MotionEvent.ACTION_DOWN) {
                // touch down, remember the start point
                touchDownPoint.x = touchX;
                touchDownPoint.y = event.getY();
            } else if (eventaction == MotionEvent.ACTION_MOVE) {
                // event moved, test direction of event
                if (touchX >= this.touchDownPoint.x  && this.nextLocked ) {
                    // swipe left to right
                    return false;
                }

                if (touchX <= this.touchDownPoint.x  && this.previousLocked ) {
                    // swipe right to left
                    return false;
                }
            }

            return super.onInterceptTouchEvent(event);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return super.onTouchEvent(event);
        }catch(IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setRightToLeft(final boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }
}
