/*
 * A Scroller whose every startScroll runs for the time held in duration, whatever the caller asks
 * for. This is 800 ms unless setDuration changes it.
 */
package app.core;

import android.content.Context;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    public int duration = 800;

    public FixedDurationScroller(Context context) {
        super(context);
    }

    /**
     * Takes effect only for scrolls started afterwards, since the duration is passed at start.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy, int requestedDuration) {
        // The caller's requestedDuration is dropped in favor of the fixed one.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override // android.widget.Scroller
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this, the four-argument form would use Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
