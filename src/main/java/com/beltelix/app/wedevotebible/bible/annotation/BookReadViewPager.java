/*
 * A ViewPager with separate locks for swiping toward the next and the previous page.
 * saveAndLockAll blocks both directions after copying the current locks, and restoreLocks puts
 * that copy back, so the two are meant to be called as a pair. Touch exceptions from the base
 * pager are caught and the event is treated as not handled.
 */
package com.beltelix.app.wedevotebible.bible.annotation;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class BookReadViewPager extends ViewPager {

    public PointF touchDownPoint = new PointF();
    public boolean nextLocked = false;
    public boolean previousLocked = false;

    /**
     * Snapshot written only by saveAndLockAll; calling it twice in a row saves the all-locked
     * state and loses the earlier one.
     */
    public boolean savedNextLocked = false;
    public boolean savedPreviousLocked = false;

    public BookReadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void unlockAll()
    {
        nextLocked = false;
        previousLocked = false;
    }

    public void lockNext()
    {
        nextLocked = true;
    }

    public void lockPrevious()
    {
        previousLocked = true;
    }

    public void restoreLocks()
    {
        nextLocked = savedNextLocked;
        previousLocked = savedPreviousLocked;
    }

    public void saveAndLockAll()
    {
        savedNextLocked = nextLocked;
        savedPreviousLocked = previousLocked;

        nextLocked = true;
        previousLocked = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try
        {
            // With no locks set, the base pager gets the event unchanged.
            if (!nextLocked && !previousLocked) {
                //nothing locked, normal behaviour
                return super.onInterceptTouchEvent(event);
            }

            final float response = event.getX();
            final int eventaction = event.getAction();

            if (eventaction == MotionEvent.ACTION_DOWN) {
                // touch down, remember the start point
                touchDownPoint.x = response;
                touchDownPoint.y = event.getY();
            } else if (eventaction == MotionEvent.ACTION_MOVE) {
                // event moved, test direction of event
                if (response >= this.touchDownPoint.x && this.nextLocked) {
                    // swipe left to right
                    return false;
                }

                if (response <= this.touchDownPoint.x && this.previousLocked) {
                    // swipe right to left
                    return false;
                }
            }

            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Catches any Exception here, not only IllegalArgumentException as in
        // onInterceptTouchEvent.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
