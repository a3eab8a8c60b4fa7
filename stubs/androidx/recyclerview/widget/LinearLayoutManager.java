// Stand-in for androidx.recyclerview.widget.LinearLayoutManager: rows in one line, vertical or horizontal, filled from the first visible row.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;
    private boolean reverseLayout;
    private boolean stackFromEnd;
    /** The first line shown and how far its leading edge stands before the padding (<= 0). */
    int firstLine = 0;
    int firstLineOffset = 0;
    private int averageLineSize = 0;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
    }

    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; requestLayout(); }
    public boolean getReverseLayout() { return reverseLayout; }
    public void setReverseLayout(boolean reverse) { reverseLayout = reverse; requestLayout(); }
    public boolean getStackFromEnd() { return stackFromEnd; }
    public void setStackFromEnd(boolean stackFromEnd) { this.stackFromEnd = stackFromEnd; requestLayout(); }

    @Override public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return orientation == VERTICAL
                ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override public boolean canScrollVertically() { return orientation == VERTICAL; }
    @Override public boolean canScrollHorizontally() { return orientation == HORIZONTAL; }

    /** How many items one line holds. */
    int spanCount() { return 1; }

    int lineCount(int itemCount) { return (itemCount + spanCount() - 1) / spanCount(); }

    private boolean vertical() { return orientation == VERTICAL; }
    private int start() { return vertical() ? getPaddingTop() : getPaddingLeft(); }
    private int end() { return vertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight(); }
    private int crossStart() { return vertical() ? getPaddingLeft() : getPaddingTop(); }
    private int crossSize() { return vertical() ? getWidth() - getPaddingLeft() - getPaddingRight() : getHeight() - getPaddingTop() - getPaddingBottom(); }

    /** Measures and places the views of one line with its leading edge at [pos]; returns the line's size. */
    private int layoutLine(RecyclerView.Recycler recycler, int line, int pos, int itemCount) {
        int span = spanCount();
        int first = line * span;
        int last = Math.min(itemCount, first + span);
        int cross = crossSize();
        int cell = span > 1 ? cross / span : cross;
        List<View> views = new ArrayList<>();
        int size = 0;
        for (int p = first; p < last; p++) {
            View v = recycler.getViewForPosition(p);
            addView(v);
            if (span > 1) {
                int used = cross - cell;
                if (vertical()) measureChildWithMargins(v, used, 0); else measureChildWithMargins(v, 0, used);
            } else {
                measureChildWithMargins(v, 0, 0);
            }
            size = Math.max(size, vertical() ? getDecoratedMeasuredHeight(v) : getDecoratedMeasuredWidth(v));
            views.add(v);
        }
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            int c0 = crossStart() + i * cell;
            int c1 = c0 + (vertical() ? getDecoratedMeasuredWidth(v) : getDecoratedMeasuredHeight(v));
            if (vertical()) layoutDecoratedWithMargins(v, c0, pos, c1, pos + getDecoratedMeasuredHeight(v));
            else layoutDecoratedWithMargins(v, pos, c0, pos + getDecoratedMeasuredWidth(v), c1);
        }
        return size;
    }

    /** Measures one line off-screen (its views go back to the scrap) and returns its size. */
    private int measureLine(RecyclerView.Recycler recycler, int line, int itemCount) {
        int before = getChildCount();
        int size = layoutLine(recycler, line, 0, itemCount);
        for (int i = getChildCount() - 1; i >= before; i--) recycler.scrapView(getChildAt(i));
        return size;
    }

    private void fill(RecyclerView.Recycler recycler, int itemCount) {
        detachAndScrapAttachedViews(recycler);
        int lines = lineCount(itemCount);
        if (lines == 0) { firstLine = 0; firstLineOffset = 0; return; }
        if (firstLine >= lines) { firstLine = lines - 1; firstLineOffset = 0; }
        // Pull earlier lines in while the first line starts below the leading edge.
        while (firstLineOffset > 0 && firstLine > 0) {
            firstLine--;
            firstLineOffset -= measureLine(recycler, firstLine, itemCount);
        }
        if (firstLine == 0 && firstLineOffset > 0) firstLineOffset = 0;
        int pos = start() + firstLineOffset;
        int line = firstLine;
        int total = 0, count = 0;
        while (line < lines && pos < end()) {
            int size = layoutLine(recycler, line, pos, itemCount);
            pos += size;
            total += size;
            count++;
            line++;
            // Drop lines that scrolled wholly out before the leading edge.
            if (pos <= start() && line < lines) {
                for (int i = getChildCount() - 1; i >= 0; i--) recycler.scrapView(getChildAt(i));
                firstLine = line;
                firstLineOffset = pos - start();
            }
        }
        if (count > 0) averageLineSize = total / count;
        // At the end of the data, close the gap after the last line.
        int gap = end() - pos;
        if (line >= lines && gap > 0 && (firstLine > 0 || firstLineOffset < 0)) {
            int shift = gap;
            int room = -firstLineOffset;
            int l = firstLine;
            // Room above the first line: its own offset, then whole earlier lines.
            while (room < shift && l > 0) {
                l--;
                room += measureLine(recycler, l, itemCount);
            }
            shift = Math.min(shift, room);
            firstLineOffset += shift;
            fill(recycler, itemCount);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state.getItemCount());
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) return 0;
        int before = scrollOffset();
        firstLineOffset -= delta;
        fill(recycler, state.getItemCount());
        int moved = scrollOffset() - before;
        return moved;
    }

    private int scrollOffset() {
        // Offsets of earlier lines are estimated from the average line size.
        return firstLine * averageLineSize - firstLineOffset;
    }

    @Override public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return vertical() ? scrollBy(dy, recycler, state) : 0;
    }

    @Override public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return vertical() ? 0 : scrollBy(dx, recycler, state);
    }

    @Override public void scrollToPosition(int position) { scrollToPositionWithOffset(position, 0); }

    public void scrollToPositionWithOffset(int position, int offset) {
        firstLine = Math.max(0, position) / spanCount();
        firstLineOffset = offset;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private int extent() { return end() - start(); }
    private int range() { return lineCount(getItemCount()) * averageLineSize; }

    @Override public int computeVerticalScrollOffset(RecyclerView.State s) { return vertical() ? scrollOffset() : 0; }
    @Override public int computeVerticalScrollExtent(RecyclerView.State s) { return vertical() ? Math.min(extent(), range()) : 0; }
    @Override public int computeVerticalScrollRange(RecyclerView.State s) { return vertical() ? range() : 0; }
    @Override public int computeHorizontalScrollOffset(RecyclerView.State s) { return vertical() ? 0 : scrollOffset(); }
    @Override public int computeHorizontalScrollExtent(RecyclerView.State s) { return vertical() ? 0 : Math.min(extent(), range()); }
    @Override public int computeHorizontalScrollRange(RecyclerView.State s) { return vertical() ? 0 : range(); }

    private boolean visible(View v, boolean completely) {
        int a = vertical() ? getDecoratedTop(v) : getDecoratedLeft(v);
        int b = vertical() ? getDecoratedBottom(v) : getDecoratedRight(v);
        return completely ? a >= start() && b <= end() : b > start() && a < end();
    }

    private int find(boolean first, boolean completely) {
        int found = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (!visible(v, completely)) continue;
            int p = getPosition(v);
            if (found == RecyclerView.NO_POSITION || (first ? p < found : p > found)) found = p;
        }
        return found;
    }

    public int findFirstVisibleItemPosition() { return find(true, false); }
    public int findLastVisibleItemPosition() { return find(false, false); }
    public int findFirstCompletelyVisibleItemPosition() { return find(true, true); }
    public int findLastCompletelyVisibleItemPosition() { return find(false, true); }
}
