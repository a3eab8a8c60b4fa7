/*
 * Drives an endless ViewPager of Bible and reading-plan pages. It keeps the chapter id shown at
 * the current pager position and derives every other page's chapter by stepping through the
 * ContentSource's previous and next ids. Each page is a BibleReaderController, kept in pageViews
 * by pager position from instantiateItem until destroyItem or reset. In split mode a PageWindow
 * supplies the pages, and the adapter only keeps it anchored to the current position, chapter and
 * verse. Most state changes end in notifyDataSetChanged; getItemPosition then picks which pages
 * the pager rebuilds, and instantiateItem applies the pending verse and refresh flag to the
 * rebuilt current page.
 */
package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.wedevotebible.bible.BibleViewPager;
import com.beltelix.app.wedevotebible.model.PlanArticleLoadState;
import com.beltelix.app.wedevotebible.model.VideoEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BiblePageAdapter extends androidx.viewpager.widget.PagerAdapter implements ReaderListener {
    /**
     * Used to build page controllers and checked by isActivityGone.
     */
    public Activity activity;
    /**
     * Pager position of the page showing currentArticleId; every neighbour id is computed relative
     * to it, and setCurrentPosition moves it only when the new position resolves to a non-empty
     * id.
     */
    public int currentPosition = BibleViewPager.MIDDLE_POSITION;
    /**
     * Verse to select on the current page the next time it is instantiated; instantiateItem
     * applies it only when above zero and then resets it to -1, so it is used once.
     */
    public int pendingScrollPosition = -1;
    /**
     * Never empty after construction, because an empty source id falls back to "MAT.1".
     */
    public String currentArticleId;
    /**
     * Replaced by reset; supplies chapter navigation, plan state and the initial place.
     */
    public ContentSource dataSource;
    /**
     * Passed with pendingScrollPosition to setSelectedLine and cleared with it; it has no effect
     * while no verse above zero is pending.
     */
    public boolean isScrollPending = false;
    /**
     * Set by onChapterReloaded and consumed when the current page is next instantiated, which then
     * calls markScrollPending on it; setArticle clears it.
     */
    public boolean needsRefresh = false;
    /**
     * True only outside plan mode when the "SplitMode" preference is on; decides whether pages
     * come from splitPageManager or are built here.
     */
    public boolean splitMode = false;
    public BibleViewPager viewPager;
    public ContentLoadListener listener;
    public PageWindow splitPageManager;
    /**
     * Pager step from the current page to the next chapter: 1 left to right, -1 right to left, so
     * in RTL the next chapter sits at currentPosition - 1.
     */
    public int direction = 0;
    public boolean rightToLeft = false;
    /**
     * Given to every page controller and told whenever split mode creates a page.
     */
    public ReaderCallback pageLoaderFactory;
    /**
     * Live page controllers by pager position; a missing entry at currentPosition means the
     * current page is not instantiated, and most getters then return a fallback.
     */
    public HashMap<Integer, BibleReaderController> pageViews = new HashMap();
    /**
     * Non-null only while updateVisibleItems runs notifyDataSetChanged, holding the page views
     * that must be rebuilt; see getItemPosition.
     */
    public Set<Object> visibleItems = null;
    /** The places setArticle left, newest last; back returns to them (canGoBack). */
    public final ArrayList<String> backStack = new ArrayList<>();

    public BiblePageAdapter(ContentSource contentSource, Activity activity, ContentLoadListener contentLoadListener, ReaderCallback pageLoaderFactory, BibleViewPager bibleViewPager) {
        this.activity = activity;
        this.dataSource = contentSource;
        this.listener = contentLoadListener;
        this.pageLoaderFactory = pageLoaderFactory;
        this.viewPager = bibleViewPager;
        // Must run after dataSource and viewPager are set, since it reads the first and configures
        // the second.
        updateRtlState();
        // Same rule as reset: plan mode disables split mode whatever the preference says.
        this.splitMode = (contentSource.isPlanMode() || !SPSingleton.getDefault().getBoolean("SplitMode", false)) ? false : true;
        this.splitPageManager = new PageWindow(activity, this);
        this.splitPageManager.setResolver(contentSource);
        String articleId = contentSource.getArticleId();
        this.currentArticleId = articleId.isEmpty() ? "MAT.1" : articleId;
        // A verse of zero or below leaves nothing to scroll to, since instantiateItem ignores it.
        this.pendingScrollPosition = contentSource.getInitialVerse();
        if (this.splitMode) {
            // A non-negative range start anchors the split window to that verse range; otherwise
            // it is anchored on the initial verse alone.
            int scrollPosition = contentSource.getRangeStart();
            if (scrollPosition >= 0) {
                this.splitPageManager.setIndexForRange(this.currentPosition, this.currentArticleId, scrollPosition, contentSource.getRangeEnd(), this.pendingScrollPosition);
            } else {
                this.splitPageManager.setCurrentIndex(this.currentPosition, this.currentArticleId, this.pendingScrollPosition);
            }
        }
    }

    /**
     * Returns -1 outside split mode, otherwise the split manager's current size.
     */
    public int getSplitIndex() {
        if (this.splitMode) {
            return this.splitPageManager.getCurrentSize();
        }
        return -1;
    }

    /**
     * Line index of the current page, or 0 while it is not instantiated.
     */
    public int getCurrentPageScroll() {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            return readerController.getLineIndex();
        }
        return 0;
    }

    public int getSplitAltIndex() {
        if (this.splitMode) {
            return this.splitPageManager.getCurrentIndex();
        }
        return -1;
    }

    public View getCurrentPageView() {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            return readerController.getPageView();
        }
        return null;
    }

    /**
     * Only sources with plan content have a video; null otherwise or when no current page exists.
     */
    public VideoEntity getCurrentVerseSource() {
        if (!this.dataSource.hasPlanContent()) {
            return null;
        }
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            return readerController.getVideoEntity();
        }
        return null;
    }

    public String getCurrentArticleId() {
        return this.currentArticleId;
    }

    public View getViewPager() {
        return this.viewPager;
    }

    /**
     * Falls back to verse 1 when no page is instantiated at currentPosition.
     */
    public int getCurrentVerse() {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            return readerController.getCurrentVerseId();
        }
        return 1;
    }

    public Boolean isNoPages() {
        return Boolean.valueOf(this.pageViews.isEmpty());
    }

    /**
     * True once the activity is finishing or destroyed, so callers can skip view work.
     */
    public boolean isActivityGone() {
        return this.activity.isFinishing() || this.activity.isDestroyed();
    }

    /**
     * The current position and its two neighbours resolve directly, a page further away through the
     * chapters between. A
     * neighbour that comes back empty triggers lockNextSwipe for the previous side or
     * lockPreviousSwipe for the next side, which lasts until an unlockAll call.
     */
    public String getArticleIdAt(int position) {
        if (position == this.currentPosition) {
            return this.currentArticleId;
        }
        // Example with direction 1 and currentPosition 500: position 499 is the previous chapter,
        // 501 the next, and 503 is reached below by three getNextId steps; with direction -1 the
        // two sides swap.
        if (position == this.currentPosition - this.direction) {
            String previousArticleId = this.dataSource.getPreviousId(this.currentArticleId);
            if (previousArticleId.isEmpty()) {
                this.viewPager.lockNextSwipe();
            }
            return previousArticleId;
        } else if (position != this.currentPosition + this.direction) {
            // A page further away (the pager builds the new neighbour before it reports the page
            // selected): its chapter is reached chapter by chapter from the current one.
            String articleId = this.currentArticleId;
            // forward is true when position lies on the next-chapter side for the current
            // direction. The loop stops as soon as an id comes back empty and returns that empty
            // id; pages this far away never lock swipes.
            boolean forward = (position - this.currentPosition) * this.direction > 0;
            for (int i = Math.abs(position - this.currentPosition); i > 0 && !articleId.isEmpty(); i--) {
                articleId = forward ? this.dataSource.getNextId(articleId) : this.dataSource.getPreviousId(articleId);
            }
            return articleId;
        } else {
            String nextArticleId = this.dataSource.getNextId(this.currentArticleId);
            if (nextArticleId.isEmpty()) {
                this.viewPager.lockPreviousSwipe();
            }
            return nextArticleId;
        }
    }

    /**
     * False without a split manager and also when hasAdjacent throws, so a failure reads as no
     * adjacent split page.
     */
    public boolean isSplitPageAvailable(int index) {
        if (this.splitPageManager == null) {
            return false;
        }
        try {
            return this.splitPageManager.hasAdjacent(index, this.currentPosition);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * True when any live page, or in split mode any split entry, holds a plan article that is not
     * yet Ready.
     */
    public boolean hasUnloadedContent() {
        for (BibleReaderController readerController : this.pageViews.values()) {
            if (readerController.isArticleNotReady()) {
                return true;
            }
        }
        if (this.splitMode && this.splitPageManager.hasMatching(articleId -> isArticleNotReady(articleId))) {
            return true;
        }
        return false;
    }

    /**
     * With no current page the request counts as allowed and true is returned; otherwise the
     * page's setLineIndex result.
     */
    public boolean canScrollTo(int target) {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            return readerController.setLineIndex(target);
        }
        return true;
    }

    /**
     * Rebuilds the split window at the current chapter with the given verse; does nothing outside
     * split mode and does not notify the pager.
     */
    public void reloadSplit(int position) {
        if (this.splitMode && this.splitPageManager != null) {
            this.splitPageManager.clear();
            this.splitPageManager.setCurrentIndex(this.currentPosition, this.currentArticleId, position);
        }
    }

    /**
     * True only when a current page exists and its canScroll reports true.
     */
    public boolean isCurrentPageLoading() {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        return readerController != null && readerController.canScroll();
    }

    public boolean isCurrentPageReady() {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        return readerController != null && readerController.isScrollPending();
    }

    /**
     * Only ids beginning with "Article." can be not ready; null and chapter ids always count as
     * ready, so Bible chapters never trigger placeholders.
     */
    public final boolean isArticleNotReady(String articleId) {
        return articleId != null && articleId.startsWith("Article.") && this.dataSource.getArticleLoadState(articleId) != PlanArticleLoadState.Ready;
    }

    public boolean isRightToLeft() {
        return this.rightToLeft;
    }

    public boolean isSplitMode() {
        return this.splitMode;
    }

    /**
     * Checks the given line on the current page, not the page at that pager position; false with
     * no current page.
     */
    public boolean isPageReady(int position) {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            return readerController.isLineVisible(position);
        }
        return false;
    }

    /**
     * The same id without force only moves within the chapter: split mode re-anchors the window
     * and rebuilds pages when the verse lies on another split page, and otherwise the verse is
     * selected on the live page. Any other call changes chapter and rebuilds every page.
     */
    public void setArticle(String articleId, int verseId, boolean pending, boolean force) {
        this.needsRefresh = false;
        if (this.currentArticleId.equals(articleId) && !force) {
            if (this.splitMode) {
                if (!this.splitPageManager.isCurrentPage(verseId)) {
                    this.splitPageManager.setCurrentIndex(this.currentPosition, this.currentArticleId, verseId);
                    notifyDataSetChanged();
                    return;
                }
            } else {
                BibleReaderController readerController = this.pageViews.get(this.currentPosition);
                if (readerController != null) {
                    readerController.setSelectedLine(verseId, pending);
                }
            }
        } else {
            if (!this.currentArticleId.equals(articleId)) {
                // Only a real change of chapter enters backStack, so a forced reload of the same
                // id adds nothing.
                this.backStack.add(this.currentArticleId);
            }
            this.currentArticleId = articleId;
            // Clears edge locks set by getArticleIdAt for the old chapter; the rebuilt neighbours
            // set them again if the new chapter also lacks a neighbour.
            this.viewPager.unlockAll();
            // Stored for instantiateItem because the current page is rebuilt by
            // notifyDataSetChanged rather than updated in place.
            this.isScrollPending = pending;
            this.pendingScrollPosition = verseId;
            if (this.splitMode) {
                // force also drops the split pages so they are built again even for the same id.
                if (force) {
                    this.splitPageManager.clear();
                }
                this.splitPageManager.setCurrentIndex(this.currentPosition, this.currentArticleId, verseId);
            }
            // visibleItems is null here, so getItemPosition reports every page as changed and the
            // pager rebuilds all of them.
            notifyDataSetChanged();
        }
    }

    public void setCurrentPageActive(boolean half) {
        // Keyed by the pager's own current item rather than by currentPosition.
        int currentItem = this.viewPager.getCurrentItem();
        BibleReaderController readerController = this.pageViews.get(Integer.valueOf(currentItem));
        if (readerController != null) {
            if (half) {
                readerController.scrollUpOneLine();
            } else {
                readerController.scrollUpOneHalfPage();
            }
        }
    }

    /**
     * Activating resumes the split pages first; every live page then receives the flag.
     */
    public void setAllPagesActive(boolean active) {
        if (active && this.splitMode) {
            this.splitPageManager.resumeAll();
        }
        for (BibleReaderController readerController : this.pageViews.values()) {
            readerController.setLineViewEnabled(active);
        }
    }

    /**
     * Without a current page every page toggles on its own and reloads its chapter when its
     * callback reports success. With one, the current page toggles first and the others only from
     * its callback, through applyToOtherPages.
     */
    public void updateAllPagesVisibility(boolean visible) {
        BibleReaderController currentPage = this.pageViews.get(this.currentPosition);
        if (currentPage == null) {
            for (BibleReaderController readerController : this.pageViews.values()) {
                readerController.setLineViewEnabledAsync(visible, success -> {
                    if (success) {
                        readerController.reloadChapter();
                    }
                });
            }
            return;
        }
        // The ordered key list lets applyToOtherPages skip its first entry.
        List otherPages = ListUtil.moveToFront(new ArrayList<>(this.pageViews.keySet()), this.currentPosition);
        currentPage.setLineViewEnabledAsync(visible, success -> applyToOtherPages(currentPage, otherPages, visible, success));
    }

    /**
     * isPageReady runs only when the controller stored at this position owns the view being
     * destroyed; the view is detached and the map entry removed either way.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        BibleReaderController readerController = this.pageViews.get(Integer.valueOf(position));
        if (readerController != null && readerController.getPageView() == item) {
            readerController.isPageReady();
        }
        container.removeView((View) item);
        this.pageViews.remove(Integer.valueOf(position));
    }

    /**
     * Rebuilds only the pages whose plan articles are not Ready, or everything when
     * PlanArticleLoader picks PlaceholderMode.All; a null Boolean is passed when there is no
     * current page.
     */
    public void updateVisibleItems() {
        BibleReaderController currentPage = this.pageViews.get(this.currentPosition);
        HashSet unloadedItems = new HashSet();
        for (BibleReaderController readerController : this.pageViews.values()) {
            if (readerController.isArticleNotReady()) {
                unloadedItems.add(readerController.getPageView());
            }
        }
        boolean hasUnloaded = this.splitMode && this.splitPageManager.hasMatching(articleId -> isArticleNotReady(articleId));
        PlaceholderMode mode = PlanArticleLoader.placeholderMode(currentPage == null ? null : currentPage.isArticleNotReady(), !unloadedItems.isEmpty() || hasUnloaded);
        if (mode != PlaceholderMode.None) {
            if (mode == PlaceholderMode.All) {
                // A forced setArticle on the current article and verse rebuilds every page.
                setArticle(this.currentArticleId, getCurrentVerse(), false, true);
                return;
            }
            if (this.splitMode) {
                this.splitPageManager.refreshMatching(articleId -> isArticleNotReady(articleId));
            }
            if (!unloadedItems.isEmpty()) {
                // While this set is in place, getItemPosition keeps every page outside it, so only
                // these pages are destroyed and built again.
                this.visibleItems = unloadedItems;
                try {
                    notifyDataSetChanged();
                    return;
                } finally {
                    // finally clears the set even though the try returns, so later
                    // notifyDataSetChanged calls rebuild all pages again.
                    this.visibleItems = null;
                }
            }
        }
    }

    /**
     * Runs as the current page's toggle callback: a true flag reloads the current chapter, then
     * each other live page toggles and reloads on its own success. Index 0 is skipped, and so is
     * the current controller if it appears later in the list.
     */
    public final void applyToOtherPages(BibleReaderController current, List orderIds, boolean enabled, Boolean reloadCancelled) {
        if (reloadCancelled.booleanValue()) {
            current.reloadChapter();
        }
        for (int i = 1; i < orderIds.size(); i++) {
            BibleReaderController otherPage = this.pageViews.get(orderIds.get(i));
            if (otherPage != null && otherPage != current) {
                otherPage.setLineViewEnabledAsync(enabled, success -> {
                    if (success) {
                        otherPage.reloadChapter();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the current page is not instantiated.
     */
    public void setCurrentPageScroll(int index, boolean animated) {
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            readerController.setSelectedLine(index, animated);
        }
    }

    /**
     * The id is resolved relative to the old currentPosition, so both fields may change only
     * afterwards. An empty id keeps the old position and id, and that old position is returned.
     */
    public int setCurrentPosition(int position) {
        String nextArticleId;
        // Clears swipe locks before resolving; getArticleIdAt may set one again when the target id
        // turns out empty.
        this.viewPager.unlockAll();
        if (!this.splitMode) {
            nextArticleId = getArticleIdAt(position);
        } else {
            nextArticleId = this.splitPageManager.advance(position, this.currentPosition, this.currentArticleId);
        }
        if (!nextArticleId.isEmpty()) {
            this.currentArticleId = nextArticleId;
            this.currentPosition = position;
        }
        BibleReaderController readerController = this.pageViews.get(this.currentPosition);
        if (readerController != null) {
            // The settled call goes to whichever page is current after the move, which is the old
            // one when the move did not happen.
            readerController.onLineScrollSettled();
        }
        return this.currentPosition;
    }

    @Override
    public int getCount() {
        // An unbounded count lets the pager scroll from MIDDLE_POSITION in both directions without
        // reaching an end; chapter edges are held by swipe locks instead.
        return Integer.MAX_VALUE;
    }

    /**
     * Takes effect on the next instantiation of the current page, which then calls
     * markScrollPending.
     */
    public void markNeedsRefresh() {
        this.needsRefresh = true;
    }

    @Override
    public void onChapterReloaded() {
        // A reloaded chapter only sets the flag; the pager is not notified here.
        markNeedsRefresh();
    }

    @Override
    public void onContentChanged() {
        // Rebuilds every page, since visibleItems is null outside updateVisibleItems.
        notifyDataSetChanged();
    }

    // While visibleItems is set, pages outside it report -1 and all others -2.
    @Override
    public int getItemPosition(Object pageView) {
        // -1 is PagerAdapter.POSITION_UNCHANGED and -2 is POSITION_NONE, so a page is destroyed
        // and instantiated again unless an active filter leaves it out.
        if (this.visibleItems != null && !this.visibleItems.contains(pageView)) {
            return -1;
        }
        return -2;
    }

    /**
     * Captures the verse before any rebuild. In split mode, activating releases the split pages
     * and re-anchors them at that verse, while deactivating turns loading off on every page.
     * Otherwise all pages take the flag and the current page returns to the verse.
     */
    public void setPagesActive(boolean active) {
        int currentVerse = getCurrentVerse();
        if (this.splitMode) {
            if (active) {
                this.splitPageManager.release();
                this.splitPageManager.setCurrentIndex(this.currentPosition, this.currentArticleId, currentVerse);
                notifyDataSetChanged();
                return;
            }
            for (BibleReaderController readerController : this.pageViews.values()) {
                readerController.setLineViewLoading(false);
            }
            return;
        }
        for (BibleReaderController readerController : this.pageViews.values()) {
            readerController.setLineViewLoading(active);
        }
        setCurrentPageScroll(currentVerse, false);
    }

    /**
     * Plan mode is passed to LayoutDirectionUtil, and direction follows the result so neighbour
     * lookups flip with the layout.
     */
    public void updateRtlState() {
        boolean rtl = LayoutDirectionUtil.isRtl(this.dataSource.isPlanMode());
        this.rightToLeft = rtl;
        this.direction = rtl ? -1 : 1;
        this.viewPager.setRightToLeft(this.rightToLeft);
    }

    /**
     * Non-split pages load "Article." ids through an ArticleReaderProvider only in plan mode with
     * plan content; every other id is read from the data source. For an edge neighbour,
     * getArticleIdAt may lock a swipe as a side effect.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BibleReaderController adapter;
        if (!this.splitMode) {
            String articleId = getArticleIdAt(position);
            if (this.dataSource.isPlanMode() && this.dataSource.hasPlanContent() && articleId.startsWith("Article.")) {
                adapter = new BibleReaderController(this.activity, new ArticleReaderProvider(this.dataSource.getPlan(), this.activity), articleId, position == this.currentPosition);
            } else {
                adapter = new BibleReaderController(this.activity, this.dataSource, articleId, position == this.currentPosition);
            }
        } else {
            adapter = this.splitPageManager.resolveTarget(position, this.currentPosition, this.viewPager);
            this.pageLoaderFactory.onSplitPageCreated();
        }
        adapter.setLoadListener(this.listener);
        adapter.setReaderCallback(this.pageLoaderFactory);
        // The refresh flag belongs to the current page only and is consumed here.
        boolean shouldRefresh = position == this.currentPosition && this.needsRefresh;
        if (shouldRefresh) {
            this.needsRefresh = false;
            adapter.markScrollPending();
        }
        // A current split page that is not being refreshed is told its scroll has settled.
        if (this.splitMode && position == this.currentPosition && !shouldRefresh) {
            adapter.onLineScrollSettled();
        }
        container.addView(adapter.getPageView());
        // Stored after the view is attached; every later lookup by currentPosition relies on this
        // entry.
        this.pageViews.put(Integer.valueOf(position), adapter);
        // The pending verse is applied once, to the current page, and then cleared, so a rebuilt
        // neighbour never receives it.
        if (position == this.currentPosition && this.pendingScrollPosition > 0) {
            adapter.setSelectedLine(this.pendingScrollPosition, this.isScrollPending);
            this.isScrollPending = false;
            this.pendingScrollPosition = -1;
        }
        return adapter.getPageView();
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == item;
    }

    /**
     * False when no current page exists, otherwise its isPageReady result.
     */
    public boolean hasCurrentContent() {
        if (this.pageViews.get(this.currentPosition) != null) {
            return this.pageViews.get(this.currentPosition).isPageReady();
        }
        return false;
    }

    /**
     * Uses fixed offsets of one on both sides, so direction does not matter here.
     */
    public void releaseAdjacentPages() {
        if (this.pageViews.get(this.currentPosition - 1) != null) {
            this.pageViews.get(this.currentPosition - 1).isPageReady();
        }
        if (this.pageViews.get(this.currentPosition + 1) != null) {
            this.pageViews.get(this.currentPosition + 1).isPageReady();
        }
    }

    /**
     * Switches to a new content source and rebuilds from scratch. The verse is read before
     * pageViews is cleared, since afterwards getCurrentVerse would fall back to 1. A fresh load
     * takes the source's id or "MAT.1". A reload keeps the current id unless the source lacks plan
     * content; then plan articles fall back to "MAT.1" and other ids are reduced through VerseRef
     * to a chapter key.
     */
    public void reset(ContentSource contentSource, boolean isReload, boolean fromPrompt) {
        int currentVerse = getCurrentVerse();
        this.dataSource = contentSource;
        updateRtlState();
        this.splitMode = !contentSource.isPlanMode() && SPSingleton.getDefault().getBoolean("SplitMode", false);
        this.splitPageManager.setResolver(contentSource);
        for (BibleReaderController readerController : this.pageViews.values()) {
            readerController.isPageReady();
        }
        this.pageViews.clear();
        this.viewPager.unlockAll();
        if (!isReload) {
            this.currentArticleId = contentSource.getArticleId().isEmpty() ? "MAT.1" : contentSource.getArticleId();
        } else if (this.currentArticleId.startsWith("Article.")) {
            if (!contentSource.hasPlanContent()) {
                this.currentArticleId = "MAT.1";
            }
        } else if (!contentSource.hasPlanContent()) {
            this.currentArticleId = VerseRef.stripHashSuffix(this.currentArticleId);
            this.currentArticleId = VerseRef.toChapterKey(this.currentArticleId);
        }
        // currentArticleId is already the target here, so the forced setArticle adds no backStack
        // entry; only fromPrompt keeps the verse, otherwise verse 1 is used.
        if (fromPrompt) {
            setArticle(this.currentArticleId, currentVerse, false, true);
        } else {
            setArticle(this.currentArticleId, 1, false, true);
        }
    }

    /**
     * Re-anchors or clears the split window before rebuilding all pages; the verse is captured
     * first so the new pages can return to it.
     */
    public void refreshSplitMode() {
        int currentVerse = getCurrentVerse();
        this.splitMode = SPSingleton.getDefault().getBoolean("SplitMode", false);
        if (this.splitMode) {
            this.splitPageManager.setCurrentIndex(this.currentPosition, this.currentArticleId, currentVerse);
        } else {
            this.splitPageManager.clear();
        }
        notifyDataSetChanged();
        if (!this.splitMode) {
            setCurrentPageScroll(currentVerse, false);
        }
    }

    /**
     * Only clears swipe locks; no page is rebuilt.
     */
    public void reloadViewPager() {
        this.viewPager.unlockAll();
    }

    /**
     * Takes effect only with a pending verse above zero, when the current page is next
     * instantiated.
     */
    public void setPendingScroll() {
        this.isScrollPending = true;
    }

    /** Goes back to the place the last setArticle left; false when there is none. */
    public boolean canGoBack() {
        // Setting currentArticleId before setArticle makes the ids equal, so the return trip does
        // not push anything back and repeated calls walk further back; the place reopens at verse
        // 1.
        if (this.backStack.isEmpty()) return false;
        this.currentArticleId = this.backStack.remove(this.backStack.size() - 1);
        setArticle(this.currentArticleId, 1, false, true);
        return true;
    }

    /**
     * Marks the verse read aloud on the current page; false when the page does not hold it (a split
     * page before the verse's) or there is none, so the reader may turn the page.
     */
    public boolean handleVerseSelected(int verse, boolean pageChanged) {
        // A verse of zero or below is rejected. In split mode, a verse that the current split page
        // does not hold returns false without scrolling; pageChanged is passed on as
        // setSelectedLine's second argument.
        if (verse <= 0 || (this.splitMode && !this.splitPageManager.isCurrentPage(verse))) return false;
        setCurrentPageScroll(verse, pageChanged);
        return true;
    }
}
