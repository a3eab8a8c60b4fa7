// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager: spanCount cells a line (lines are not staggered here).
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager extends LinearLayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private int spanCount;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        super(null, orientation, false);
        this.spanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() { return spanCount; }
    public void setSpanCount(int spanCount) { this.spanCount = Math.max(1, spanCount); requestLayout(); }

    @Override int spanCount() { return spanCount; }
}
