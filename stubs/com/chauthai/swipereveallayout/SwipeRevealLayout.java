// Stand-in for the swipe-reveal-layout library's SwipeRevealLayout: a row whose open/closed state is kept and reported, without drag.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);
        void onOpened(SwipeRevealLayout view);
        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private SwipeListener listener;
    private boolean opened;
    private boolean lockDrag;

    public SwipeRevealLayout(Context context) { super(context); }

    public SwipeRevealLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setSwipeListener(SwipeListener listener) { this.listener = listener; }

    public void setLockDrag(boolean lock) { lockDrag = lock; }

    public void open(boolean animation) {
        opened = true;
        if (listener != null) listener.onOpened(this);
    }

    public void close(boolean animation) {
        boolean was = opened;
        opened = false;
        if (was && listener != null) listener.onClosed(this);
    }
}
