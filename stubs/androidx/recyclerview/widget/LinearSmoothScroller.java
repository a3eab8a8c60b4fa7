// Stand-in for androidx.recyclerview.widget.LinearSmoothScroller: brings the target position to the start of the list.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    public LinearSmoothScroller(Context context) {}

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) { return 25f / displayMetrics.densityDpi; }
    protected int getVerticalSnapPreference() { return SNAP_TO_ANY; }
    protected int getHorizontalSnapPreference() { return SNAP_TO_ANY; }
}
