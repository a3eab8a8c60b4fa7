// Stand-in for androidx.recyclerview.widget.RecyclerView: a ViewGroup whose LayoutManager creates, binds and places the rows in view.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layout;
    private final Recycler recycler = new Recycler();
    private final State state = new State();
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() { markItemsChanged(); }
    };
    private int scrollState = SCROLL_STATE_IDLE;
    private float lastX, lastY, downX, downY;
    private final int touchSlop;
    private boolean inLayout;
    private final java.util.HashSet<View> detached = new java.util.HashSet<>();
    int layoutWidth, layoutHeight;

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- configuration -------------------------------------------------------------------

    public Adapter getAdapter() { return adapter; }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
            adapter.onDetachedFromRecyclerView(this);
        }
        removeAndRecycleAll();
        recycler.clear();
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return layout; }

    public void setLayoutManager(LayoutManager lm) {
        if (layout == lm) return;
        removeAndRecycleAll();
        if (layout != null) layout.rv = null;
        layout = lm;
        if (lm != null) lm.rv = this;
        requestLayout();
    }

    public void setHasFixedSize(boolean hasFixedSize) {}
    public boolean hasFixedSize() { return false; }
    public void setItemAnimator(Object animator) {}
    public Object getItemAnimator() { return null; }
    public void setItemViewCacheSize(int size) {}

    public void addItemDecoration(ItemDecoration decor) { addItemDecoration(decor, -1); }
    public void addItemDecoration(ItemDecoration decor, int index) {
        if (index < 0) decorations.add(decor); else decorations.add(index, decor);
        requestLayout();
        invalidate();
    }
    public void removeItemDecoration(ItemDecoration decor) { decorations.remove(decor); requestLayout(); invalidate(); }
    public int getItemDecorationCount() { return decorations.size(); }
    public ItemDecoration getItemDecorationAt(int index) { return decorations.get(index); }
    public void invalidateItemDecorations() { requestLayout(); invalidate(); }

    public void addOnScrollListener(OnScrollListener l) { scrollListeners.add(l); }
    public void removeOnScrollListener(OnScrollListener l) { scrollListeners.remove(l); }
    public void clearOnScrollListeners() { scrollListeners.clear(); }
    public int getScrollState() { return scrollState; }

    // ---- holders and positions -----------------------------------------------------------

    public ViewHolder getChildViewHolder(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return lp == null ? null : lp.holder;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h == null ? NO_POSITION : h.getAdapterPosition();
    }

    public int getChildLayoutPosition(View child) { return getChildAdapterPosition(child); }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = getChildViewHolder(getChildAt(i));
            if (h != null && h.position == position) return h;
        }
        return null;
    }

    public ViewHolder findViewHolderForLayoutPosition(int position) { return findViewHolderForAdapterPosition(position); }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return c;
        }
        return null;
    }

    // ---- scrolling -----------------------------------------------------------------------

    public void scrollToPosition(int position) {
        if (layout != null) layout.scrollToPosition(position);
    }

    public void smoothScrollToPosition(int position) {
        if (layout != null) layout.smoothScrollToPosition(this, state, position);
    }

    @Override
    public void scrollBy(int x, int y) { scrollByInternal(x, y); }

    public void smoothScrollBy(int dx, int dy) {
        setScrollState(SCROLL_STATE_SETTLING);
        scrollByInternal(dx, dy);
        setScrollState(SCROLL_STATE_IDLE);
    }

    public void stopScroll() { setScrollState(SCROLL_STATE_IDLE); }

    boolean scrollByInternal(int dx, int dy) {
        if (layout == null || adapter == null) return false;
        int consumedX = 0, consumedY = 0;
        state.itemCount = adapter.getItemCount();
        if (dx != 0 && layout.canScrollHorizontally()) consumedX = layout.scrollHorizontallyBy(dx, recycler, state);
        if (dy != 0 && layout.canScrollVertically()) consumedY = layout.scrollVerticallyBy(dy, recycler, state);
        recycler.recycleScrap(this);
        if (consumedX != 0 || consumedY != 0) {
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, consumedX, consumedY);
            invalidate();
            awakenScrollBars();
        }
        return consumedX != 0 || consumedY != 0;
    }

    void setScrollState(int newState) {
        if (scrollState == newState) return;
        scrollState = newState;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, newState);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (layout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                return scrollState == SCROLL_STATE_SETTLING;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX, dy = e.getY() - downY;
                boolean drag = (layout.canScrollVertically() && Math.abs(dy) > touchSlop)
                        || (layout.canScrollHorizontally() && Math.abs(dx) > touchSlop);
                if (drag) {
                    lastX = e.getX();
                    lastY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParentOrNull();
                }
                return drag;
            default:
                return false;
        }
    }

    private void getParentOrNull() {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (layout == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = Math.round(lastX - e.getX());
                int dy = Math.round(lastY - e.getY());
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    boolean drag = (layout.canScrollVertically() && Math.abs(e.getY() - downY) > touchSlop)
                            || (layout.canScrollHorizontally() && Math.abs(e.getX() - downX) > touchSlop);
                    if (!drag) return true;
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParentOrNull();
                }
                lastX = e.getX();
                lastY = e.getY();
                scrollByInternal(layout.canScrollHorizontally() ? dx : 0, layout.canScrollVertically() ? dy : 0);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    @Override public int computeVerticalScrollOffset() { return layout == null ? 0 : layout.computeVerticalScrollOffset(state); }
    @Override public int computeVerticalScrollExtent() { return layout == null ? 0 : layout.computeVerticalScrollExtent(state); }
    @Override public int computeVerticalScrollRange() { return layout == null ? 0 : layout.computeVerticalScrollRange(state); }
    @Override public int computeHorizontalScrollOffset() { return layout == null ? 0 : layout.computeHorizontalScrollOffset(state); }
    @Override public int computeHorizontalScrollExtent() { return layout == null ? 0 : layout.computeHorizontalScrollExtent(state); }
    @Override public int computeHorizontalScrollRange() { return layout == null ? 0 : layout.computeHorizontalScrollRange(state); }

    // ---- measure, layout, draw -----------------------------------------------------------

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int wMode = MeasureSpec.getMode(widthSpec), hMode = MeasureSpec.getMode(heightSpec);
        int wSize = MeasureSpec.getSize(widthSpec), hSize = MeasureSpec.getSize(heightSpec);
        if (layout == null || adapter == null || (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY)) {
            setMeasuredDimension(
                    wMode == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : wSize,
                    hMode == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumHeight() : hSize);
            return;
        }
        // Wrapping: lay the rows out within the room the spec gives and take the space they need.
        int big = Integer.MAX_VALUE >> 2;
        int w = wMode == MeasureSpec.UNSPECIFIED ? big : wSize;
        int h = hMode == MeasureSpec.UNSPECIFIED ? big : hSize;
        runLayout(w, h);
        int maxRight = 0, maxBottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            maxRight = Math.max(maxRight, c.getRight() + lp.rightMargin + lp.decorInsets.right);
            maxBottom = Math.max(maxBottom, c.getBottom() + lp.bottomMargin + lp.decorInsets.bottom);
        }
        int mw = wMode == MeasureSpec.EXACTLY ? wSize : Math.min(w, maxRight + getPaddingRight());
        int mh = hMode == MeasureSpec.EXACTLY ? hSize : Math.min(h, maxBottom + getPaddingBottom());
        setMeasuredDimension(Math.max(mw, getSuggestedMinimumWidth()), Math.max(mh, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        runLayout(r - l, b - t);
    }

    private void runLayout(int width, int height) {
        if (layout == null || adapter == null) {
            removeAndRecycleAll();
            return;
        }
        inLayout = true;
        try {
            layoutWidth = width;
            layoutHeight = height;
            state.itemCount = adapter.getItemCount();
            layout.onLayoutChildren(recycler, state);
            recycler.recycleScrap(this);
            layout.onLayoutCompleted(state);
        } finally {
            inLayout = false;
        }
    }

    @Override
    public void requestLayout() {
        if (!inLayout) super.requestLayout();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) d.onDraw(c, this, state);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : decorations) d.onDrawOver(c, this, state);
    }

    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }
    @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return layout != null ? layout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }
    @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return LayoutParams.from(p); }

    // ---- helpers for the LayoutManager ---------------------------------------------------

    void markItemsChanged() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder h = getChildViewHolder(getChildAt(i));
            if (h != null) h.needsBind = true;
        }
        recycler.markAllChanged();
        requestLayout();
        invalidate();
    }

    private void removeAndRecycleAll() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            removeViewInLayout(c);
            ViewHolder h = getChildViewHolder(c);
            if (h != null) recycler.recycle(h);
        }
    }

    Rect itemDecorInsets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        Rect insets = lp.decorInsets;
        insets.set(0, 0, 0, 0);
        Rect tmp = new Rect();
        for (ItemDecoration d : decorations) {
            tmp.set(0, 0, 0, 0);
            d.getItemOffsets(tmp, child, this, state);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    void attachChild(View child, int index) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p : (LayoutParams) generateLayoutParams(p == null ? generateDefaultLayoutParams() : p);
        if (detached.remove(child)) {
            attachViewToParent(child, index, lp);
        } else {
            addViewInLayout(child, index, lp, true);
        }
        ViewHolder h = lp.holder;
        if (h != null && adapter != null) adapter.onViewAttachedToWindow(h);
    }

    void detachChild(View child) {
        detachViewFromParent(child);
        detached.add(child);
    }

    void dropDetached(View child) {
        if (detached.remove(child)) removeDetachedView(child, false);
    }

    // ---- nested types --------------------------------------------------------------------

    /** Supplies and binds the rows. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> observers = new ArrayList<>();
        private boolean stableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public void onBindViewHolder(VH holder, int position, List<Object> payloads) { onBindViewHolder(holder, position); }
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return NO_ID; }
        public void setHasStableIds(boolean hasStableIds) { stableIds = hasStableIds; }
        public final boolean hasStableIds() { return stableIds; }
        public void onViewRecycled(VH holder) {}
        public void onViewAttachedToWindow(VH holder) {}
        public void onViewDetachedFromWindow(VH holder) {}
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {}
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {}

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.position = position;
            holder.itemId = stableIds ? getItemId(position) : NO_ID;
            holder.needsBind = false;
            onBindViewHolder(holder, position, new ArrayList<>());
        }

        public void registerAdapterDataObserver(AdapterDataObserver o) { observers.add(o); }
        public void unregisterAdapterDataObserver(AdapterDataObserver o) { observers.remove(o); }
        public final boolean hasObservers() { return !observers.isEmpty(); }

        public final void notifyDataSetChanged() { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged(); }
        public final void notifyItemChanged(int position) { notifyItemRangeChanged(position, 1); }
        public final void notifyItemChanged(int position, Object payload) { notifyItemRangeChanged(position, 1, payload); }
        public final void notifyItemRangeChanged(int start, int count) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(start, count); }
        public final void notifyItemRangeChanged(int start, int count, Object payload) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(start, count, payload); }
        public final void notifyItemInserted(int position) { notifyItemRangeInserted(position, 1); }
        public final void notifyItemRangeInserted(int start, int count) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(start, count); }
        public final void notifyItemRemoved(int position) { notifyItemRangeRemoved(position, 1); }
        public final void notifyItemRangeRemoved(int start, int count) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(start, count); }
        public final void notifyItemMoved(int from, int to) { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeMoved(from, to, 1); }
    }

    /** Told of adapter changes; every change falls back to a full rebind here. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {}
        public void onItemRangeChanged(int positionStart, int itemCount) { onChanged(); }
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) { onItemRangeChanged(positionStart, itemCount); }
        public void onItemRangeInserted(int positionStart, int itemCount) { onChanged(); }
        public void onItemRangeRemoved(int positionStart, int itemCount) { onChanged(); }
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) { onChanged(); }
    }

    /** One row's view and where it stands. */
    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType = INVALID_TYPE;
        long itemId = NO_ID;
        boolean needsBind = true;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() { return position; }
        public final int getBindingAdapterPosition() { return position; }
        public final int getAbsoluteAdapterPosition() { return position; }
        public final int getLayoutPosition() { return position; }
        public final int getPosition() { return position; }
        public final int getItemViewType() { return itemViewType; }
        public final long getItemId() { return itemId; }
        public final boolean isRecyclable() { return true; }
        public final void setIsRecyclable(boolean recyclable) {}

        @Override public String toString() { return getClass().getSimpleName() + "{position=" + position + "}"; }
    }

    /** Hands out row views: this pass's scrap first, then pooled holders, then new ones. */
    public final class Recycler {
        private final ArrayList<ViewHolder> scrap = new ArrayList<>();
        private final SparseArray<ArrayList<ViewHolder>> pool = new SparseArray<>();

        @SuppressWarnings("unchecked")
        public View getViewForPosition(int position) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < scrap.size(); i++) {
                ViewHolder h = scrap.get(i);
                if (h.position == position && h.itemViewType == type && !h.needsBind) {
                    holder = scrap.remove(i);
                    break;
                }
            }
            if (holder == null) {
                ArrayList<ViewHolder> list = pool.get(type);
                if (list != null && !list.isEmpty()) holder = list.remove(list.size() - 1);
            }
            if (holder == null) holder = adapter.createViewHolder(RecyclerView.this, type);
            if (holder.needsBind || holder.position != position) adapter.bindViewHolder(holder, position);
            View v = holder.itemView;
            ViewGroup.LayoutParams p = v.getLayoutParams();
            LayoutParams lp;
            if (p instanceof LayoutParams) lp = (LayoutParams) p;
            else {
                lp = p == null ? (LayoutParams) generateDefaultLayoutParams() : (LayoutParams) generateLayoutParams(p);
                v.setLayoutParams(lp);
            }
            lp.holder = holder;
            return v;
        }

        void scrapView(View child) {
            ViewHolder h = getChildViewHolder(child);
            detachChild(child);
            if (h != null) scrap.add(h);
        }

        void recycle(ViewHolder h) {
            if (adapter != null) adapter.onViewRecycled(h);
            h.needsBind = true;
            ArrayList<ViewHolder> list = pool.get(h.itemViewType);
            if (list == null) pool.put(h.itemViewType, list = new ArrayList<>());
            if (list.size() < 10) list.add(h);
        }

        void recycleScrap(RecyclerView rv) {
            for (ViewHolder h : scrap) {
                rv.dropDetached(h.itemView);
                if (adapter != null) adapter.onViewDetachedFromWindow(h);
                recycle(h);
            }
            scrap.clear();
        }

        void markAllChanged() {
            for (ViewHolder h : scrap) h.needsBind = true;
        }

        void clear() {
            scrap.clear();
            pool.clear();
        }

        public void recycleView(View view) {
            ViewHolder h = getChildViewHolder(view);
            if (view.getParent() == RecyclerView.this) removeViewInLayout(view);
            if (h != null) recycle(h);
        }
    }

    /** What a layout pass knows of the data. */
    public static class State {
        int itemCount;
        public int getItemCount() { return itemCount; }
        public boolean isPreLayout() { return false; }
        public boolean didStructureChange() { return false; }
    }

    /** Row layout params; they also carry the row's holder and decoration insets. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        ViewHolder holder;
        final Rect decorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
        public LayoutParams(LayoutParams source) { super((ViewGroup.MarginLayoutParams) source); }

        static LayoutParams from(ViewGroup.LayoutParams p) {
            if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
            if (p instanceof ViewGroup.MarginLayoutParams) return new LayoutParams((ViewGroup.MarginLayoutParams) p);
            return new LayoutParams(p);
        }

        public int getViewAdapterPosition() { return holder == null ? NO_POSITION : holder.position; }
        public int getViewLayoutPosition() { return getViewAdapterPosition(); }
        public int getBindingAdapterPosition() { return getViewAdapterPosition(); }
    }

    /** Adds offsets around rows and draws under/over them. */
    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {}
        public void onDrawOver(Canvas c, RecyclerView parent, State state) {}
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.set(0, 0, 0, 0); }
    }

    /** Told when the list scrolls. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
    }

    /** Places the rows. Subclasses fill the list in onLayoutChildren with the helpers here. */
    public abstract static class LayoutManager {
        RecyclerView rv;
        private boolean autoMeasure;
        SmoothScroller smoothScroller;

        public abstract LayoutParams generateDefaultLayoutParams();
        public void onLayoutChildren(Recycler recycler, State state) {}
        public void onLayoutCompleted(State state) {}
        public boolean canScrollVertically() { return false; }
        public boolean canScrollHorizontally() { return false; }
        public int scrollVerticallyBy(int dy, Recycler recycler, State state) { return 0; }
        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) { return 0; }
        public void scrollToPosition(int position) {}
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {}
        public int computeVerticalScrollOffset(State state) { return 0; }
        public int computeVerticalScrollExtent(State state) { return 0; }
        public int computeVerticalScrollRange(State state) { return 0; }
        public int computeHorizontalScrollOffset(State state) { return 0; }
        public int computeHorizontalScrollExtent(State state) { return 0; }
        public int computeHorizontalScrollRange(State state) { return 0; }

        public boolean isAutoMeasureEnabled() { return autoMeasure; }
        public void setAutoMeasureEnabled(boolean enabled) { autoMeasure = enabled; }

        public void startSmoothScroll(SmoothScroller scroller) {
            smoothScroller = scroller;
            if (rv != null) scroller.start(rv, this);
        }

        public boolean isSmoothScrolling() { return false; }

        public void requestLayout() { if (rv != null) rv.requestLayout(); }
        public int getWidth() { return rv == null ? 0 : rv.layoutWidth; }
        public int getHeight() { return rv == null ? 0 : rv.layoutHeight; }
        public int getPaddingLeft() { return rv == null ? 0 : rv.getPaddingLeft(); }
        public int getPaddingTop() { return rv == null ? 0 : rv.getPaddingTop(); }
        public int getPaddingRight() { return rv == null ? 0 : rv.getPaddingRight(); }
        public int getPaddingBottom() { return rv == null ? 0 : rv.getPaddingBottom(); }
        public int getItemCount() { return rv == null || rv.adapter == null ? 0 : rv.adapter.getItemCount(); }
        public int getChildCount() { return rv == null ? 0 : rv.getChildCount(); }
        public View getChildAt(int index) { return rv == null ? null : rv.getChildAt(index); }
        public int getPosition(View view) { return ((LayoutParams) view.getLayoutParams()).getViewAdapterPosition(); }
        public boolean getClipToPadding() { return rv == null || rv.getClipToPadding(); }

        public View findViewByPosition(int position) {
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (getPosition(c) == position) return c;
            }
            return null;
        }

        public void addView(View child) { addView(child, -1); }
        public void addView(View child, int index) { rv.attachChild(child, index); }
        public void removeView(View child) { rv.removeViewInLayout(child); }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) recycler.scrapView(getChildAt(i));
        }

        public void removeAndRecycleAllViews(Recycler recycler) {
            for (int i = getChildCount() - 1; i >= 0; i--) recycler.recycleView(getChildAt(i));
        }

        public void removeAndRecycleView(View child, Recycler recycler) { recycler.recycleView(child); }

        public void measureChild(View child, int widthUsed, int heightUsed) {
            measure(child, widthUsed, heightUsed, false);
        }

        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            measure(child, widthUsed, heightUsed, true);
        }

        private void measure(View child, int widthUsed, int heightUsed, boolean margins) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = rv.itemDecorInsets(child);
            int mh = margins ? lp.leftMargin + lp.rightMargin : 0;
            int mv = margins ? lp.topMargin + lp.bottomMargin : 0;
            int ws = getChildMeasureSpec(getWidth(), MeasureSpec.EXACTLY,
                    getPaddingLeft() + getPaddingRight() + mh + insets.left + insets.right + widthUsed, lp.width, canScrollHorizontally());
            int hs = getChildMeasureSpec(getHeight(), MeasureSpec.EXACTLY,
                    getPaddingTop() + getPaddingBottom() + mv + insets.top + insets.bottom + heightUsed, lp.height, canScrollVertically());
            child.measure(ws, hs);
        }

        /** A row's spec: along a scrolling axis wrap_content is unbounded; otherwise as ViewGroup does. */
        public static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
            int size = Math.max(0, parentSize - padding);
            if (childDimension >= 0) return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            if (canScroll) {
                if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                    return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
                }
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect i = ((LayoutParams) child.getLayoutParams()).decorInsets;
            return child.getMeasuredWidth() + i.left + i.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect i = ((LayoutParams) child.getLayoutParams()).decorInsets;
            return child.getMeasuredHeight() + i.top + i.bottom;
        }

        /** Lays a child out in the box (left..bottom) that includes its decoration insets and margins. */
        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect i = lp.decorInsets;
            child.layout(left + i.left + lp.leftMargin, top + i.top + lp.topMargin,
                    right - i.right - lp.rightMargin, bottom - i.bottom - lp.bottomMargin);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect i = ((LayoutParams) child.getLayoutParams()).decorInsets;
            child.layout(left + i.left, top + i.top, right - i.right, bottom - i.bottom);
        }

        public int getDecoratedTop(View child) { return child.getTop() - ((LayoutParams) child.getLayoutParams()).decorInsets.top; }
        public int getDecoratedBottom(View child) { return child.getBottom() + ((LayoutParams) child.getLayoutParams()).decorInsets.bottom; }
        public int getDecoratedLeft(View child) { return child.getLeft() - ((LayoutParams) child.getLayoutParams()).decorInsets.left; }
        public int getDecoratedRight(View child) { return child.getRight() + ((LayoutParams) child.getLayoutParams()).decorInsets.right; }

        public void offsetChildrenVertical(int dy) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(dy);
            if (rv != null) rv.invalidate();
        }

        public void offsetChildrenHorizontal(int dx) {
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetLeftAndRight(dx);
            if (rv != null) rv.invalidate();
        }
    }

    /** Brings a target position into view. */
    public abstract static class SmoothScroller {
        private int targetPosition = NO_POSITION;
        public void setTargetPosition(int position) { targetPosition = position; }
        public int getTargetPosition() { return targetPosition; }

        void start(RecyclerView rv, LayoutManager lm) {
            if (targetPosition == NO_POSITION) return;
            rv.setScrollState(SCROLL_STATE_SETTLING);
            lm.scrollToPosition(targetPosition);
            rv.post(() -> rv.setScrollState(SCROLL_STATE_IDLE));
        }
    }
}
