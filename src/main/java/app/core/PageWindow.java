/*
 * Keeps up to three ChapterPager objects and a page index into the current one. loadPage makes a
 * chapter key current, either by shifting the window when the key is a neighbor or by rebuilding
 * it. advance then moves one page using the pager's from and to positions, crossing chapters when
 * needed and preloading neighbors through the resolver. resolveTarget works out which page a
 * position change would show without changing any state. Direction is flipped by
 * settings.isRightToLeft. setResolver must come before any load, and a load must come before
 * advance, hasAdjacent or resolveTarget can use current.
 */
package app.core;

import android.app.Activity;

import com.beltelix.app.wedevotebible.bible.BibleViewPager;

import java.util.function.Predicate;

/**
 * Three-chapter sliding window for the Bible reader.
 * Holds the previous, current and next chapter pagers and the page index
 * within the current chapter.
 */
public class PageWindow {
    public Activity activity;
    public ReaderListener settings;
    /**
     * Null until setResolver is called; ChapterPager construction and the preload in advance both
     * use it.
     */
    public ContentSource resolver;

    public ChapterPager previous;
    public ChapterPager current;
    public ChapterPager next;
    /**
     * Page index inside current. After a successful advance it lies between 0 and
     * current.getPageCount() - 1.
     */
    public int index = 0;

    public PageWindow(Activity activity, ReaderListener settings) {
        this.activity = activity;
        this.settings = settings;
    }

    public void setResolver(ContentSource resolver) {
        this.resolver = resolver;
    }

    /**
     * Drops all three pagers and resets the index, so the next load builds a fresh window.
     */
    public void clear() {
        current = null;
        previous = null;
        next = null;
        index = 0;
    }

    /**
     * Passes the same value for from and to, so advance moves neither way and only preloads
     * neighbors and attaches the listener.
     */
    public void setCurrentIndex(int page, String key, int start) {
        loadPage(key);
        index = current.getVerseOffset(start);
        advance(page, page, key);
    }

    /**
     * If the current layout still has lineCount entries, start is used as a line position.
     * Otherwise the verse is used instead. For example, a saved lineCount of 40 against a 40-entry
     * layout selects getLineStart(start).
     */
    public void setIndexForRange(int page, String key, int start, int lineCount, int verse) {
        loadPage(key);
        if (current.getLayout().size() == lineCount) {
            index = current.getLineStart(start);
        } else {
            index = current.getVerseOffset(verse);
        }
        advance(page, page, key);
    }

    /**
     * Read-only: neither pagers nor index are changed. Any gap counts as a move here (from > to in
     * LTR), unlike isForward, which needs exactly one step. At a book edge the target stays null
     * and the controller still gets index 0.
     */
    public BibleReaderController resolveTarget(int from, int to, BibleViewPager pager) {
        ChapterPager target = null;
        int targetIndex = 0;
        boolean rtl = settings.isRightToLeft();

        if (from == to) {
            // Same page
            target = current;
            targetIndex = index;
        } else if ((!rtl && from > to) || (rtl && from < to)) {
            // Going forward
            if (current != null && index + 1 < current.getPageCount()) {
                // Current chapter has more pages
                target = current;
                // For example, index 2 in a 5-page chapter gives target index 3.
                targetIndex = index + 1;
            } else if (next != null) {
                // Move to next chapter
                target = next;
                targetIndex = 0;
            } else {
                // At end of book
                pager.lockPreviousSwipe();
            }
        } else {
            // Going backward
            if (index - 1 >= 0) {
                // Previous page in current chapter
                target = current;
                targetIndex = index - 1;
            } else if (previous != null) {
                // Move to previous chapter
                target = previous;
                // Entering the previous chapter from the back lands on its last page, for example
                // page 11 of 12.
                targetIndex = previous.getPageCount() - 1;
            } else {
                // At start of book
                pager.lockNextSwipe();
            }
        }

        return new BibleReaderController(activity, resolver, target, targetIndex);
    }

    /**
     * -1 means no chapter is loaded.
     */
    public int getCurrentSize() {
        return current == null ? -1 : current.getLayout().size();
    }

    public int getCurrentIndex() {
        // Translates the page index into its start position via getPageStart, or -1 when nothing
        // is loaded.
        return current == null ? -1 : current.getPageStart(index);
    }

    public boolean isCurrentPage(int lineIndex) {
        // True when lineIndex maps to the page currently shown.
        return current != null && current.getVerseOffset(lineIndex) == index;
    }

    /**
     * Only the neighbors are tested; a match on current alone returns false.
     */
    public boolean hasMatching(Predicate<String> predicate) {
        if (previous != null && predicate.test(previous.getChapterKey())) {
            return true;
        }
        return next != null && predicate.test(next.getChapterKey());
    }

    /**
     * Only exact one-step moves are tested, and any other position change returns true. The
     * forward case reads current, so a chapter must already be loaded.
     */
    public boolean hasAdjacent(int from, int to) {
        if (isBackward(from, to)) {
            return index > 0 || previous != null;
        }
        if (isForward(from, to)) {
            return index < current.getPageCount() - 1 || next != null;
        }
        return true;
    }

    public final boolean isForward(int from, int to) {
        boolean rtl = settings.isRightToLeft();
        // In LTR, from 3 to 2 is forward; in RTL, from 3 to 4 is forward.
        return (!rtl && from == to + 1) || (rtl && from == to - 1);
    }

    public final boolean isBackward(int from, int to) {
        boolean rtl = settings.isRightToLeft();
        return (!rtl && from == to - 1) || (rtl && from == to + 1);
    }

    /**
     * Reusing a neighbor keeps its already-built pager. The shift empties the slot on the far
     * side, which advance refills by preloading.
     */
    public final void loadPage(String key) {
        if (current != null && current.getChapterKey().equals(key)) {
            return;
        }

        if (previous != null && previous.getChapterKey().equals(key)) {
            ChapterPager temp = current;
            current = previous;
            next = temp;
            previous = null;
        } else if (next != null && next.getChapterKey().equals(key)) {
            ChapterPager temp = current;
            current = next;
            previous = temp;
            next = null;
        } else {
            previous = null;
            next = null;
            current = new ChapterPager(activity, resolver, key);
        }
    }

    /**
     * Returns the current chapter key. At a book edge it returns an empty string and restores the
     * index.
     */
    public String advance(int from, int to, String key) {
        if (isBackward(from, to)) {
            // Moving backward
            int previousIndex = index;
            // The index is decremented before the range check, and previousIndex lets it be
            // restored. For example, index 0 with a 12-page previous chapter ends on that chapter
            // at index 11.
            index--;

            if (index < 0) {
                if (previous != null) {
                    // Move to previous chapter
                    next = current;
                    current = previous;
                    previous = null;
                    index = current.getPageCount() - 1;
                    // key now follows the new chapter, so the preload below asks for its
                    // neighbors.
                    key = current.getChapterKey();
                } else {
                    // At book start
                    index = previousIndex;
                    return "";
                }
            }
        } else if (isForward(from, to)) {
            // Moving forward
            index++;

            if (index >= current.getPageCount()) {
                if (next != null) {
                    // Move to next chapter
                    previous = current;
                    current = next;
                    next = null;
                    index = 0;
                    key = current.getChapterKey();
                } else {
                    // At book end
                    index--;
                    return "";
                }
            }
        }

        // Preload: warm adjacent chapters when at boundaries
        if (index == 0 && previous == null) {
            String prevKey = resolver.getPreviousKey(key);
            if (!prevKey.isEmpty()) {
                previous = new ChapterPager(activity, resolver, prevKey);
            }
        }

        // Also preloads when a single-page chapter has both index 0 and the last page.
        if (index == current.getPageCount() - 1 && next == null) {
            String nextKey = resolver.getNextKey(key);
            if (!nextKey.isEmpty()) {
                next = new ChapterPager(activity, resolver, nextKey);
            }
        }

        // The listener is re-attached on every advance, including when the chapter changes.
        current.setListener(settings);
        return current.getChapterKey();
    }

    /**
     * Rebuilds only the matching neighbors from their keys. The current pager and index are left
     * unchanged.
     */
    public void refreshMatching(Predicate<String> predicate) {
        if (previous != null && predicate.test(previous.getChapterKey())) {
            previous = new ChapterPager(activity, resolver, previous.getChapterKey());
        }
        if (next != null && predicate.test(next.getChapterKey())) {
            next = new ChapterPager(activity, resolver, next.getChapterKey());
        }
    }

    /**
     * Calls relayout on every loaded pager and skips empty slots.
     */
    public void release() {
        if (current != null) {
            current.relayout();
        }
        if (previous != null) {
            previous.relayout();
        }
        if (next != null) {
            next.relayout();
        }
    }

    /**
     * Cycles each loaded pager through pause and then resume, in current, previous, next order.
     */
    public void resumeAll() {
        if (current != null) {
            current.pause();
            current.resume();
        }
        if (previous != null) {
            previous.pause();
            previous.resume();
        }
        if (next != null) {
            next.pause();
            next.resume();
        }
    }
}
