package app.core;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that ignores any requested duration and always animates over its own duration field,
 * which is 800 ms by default.
 */
public class FixedDurationScroller extends Scroller {
    public int duration = 800;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    /**
     * Takes effect only for scrolls started after this call.
     */
    public void setDuration(int i) {
        this.duration = i;
    }

    @Override // android.widget.Scroller
    public void startScroll(int i, int i2, int i3, int i4, int i5) {
        // The caller's duration i5 is dropped in favor of the fixed one.
        super.startScroll(i, i2, i3, i4, this.duration);
    }

    @Override // android.widget.Scroller
    public void startScroll(int i, int i2, int i3, int i4) {
        super.startScroll(i, i2, i3, i4, this.duration);
    }
}
