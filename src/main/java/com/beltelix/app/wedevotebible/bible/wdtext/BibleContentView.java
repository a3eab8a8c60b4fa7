package com.beltelix.app.wedevotebible.bible.wdtext;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.core.BaseBibleView;
import app.core.ChapterPager;
import app.core.ContentSource;
import app.core.ObservableAdapter;
import app.core.VerseItem;

/** One chapter (or plan article) of the version read, line after line. */
public class BibleContentView extends BaseBibleView {
    public ChapterPager pager;
    public int currentVerseId = 1;
    public int pendingVerse = -1;
    /** A tap is handed to the pager: a link or footnote mark under it opens, else a verse number under it is selected. */
    private final GestureDetector taps = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            int line = pointToPosition((int) e.getX(), (int) e.getY());
            if (pager == null || line < 0) return false;
            // A row stands where its line does in the layout; the pager takes y from the top of the line's page.
            int page = pager.getLineStart(line);
            float y = pager.getLayout().getLineEnd(line - 1) + e.getY() - getChildAt(line - getFirstVisiblePosition()).getTop()
                    - pager.getLayout().getLineEnd(pager.getPageStart(page) - 1);
            return pager.handleLinkTap(e.getX(), y, page) || pager.handleVerseTap(e.getX(), y, page);
        }
    });

    public BibleContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lays the chapter out at the page's width; the rows are made once shown (onAdapterReady). */
    @Override
    public void loadContent(ContentSource source, String id) {
        pager = new ChapterPager(getContext(), source, id);
    }

    @Override
    public void onAdapterReady() {
        if (pager == null) return;
        setAdapter(new ObservableAdapter((Activity) getContext(), pager.getLayout(), pager.getTextScale(), 0, pager.getLayout().size()));
        if (pendingVerse > 0) {
            scrollToVerse(pendingVerse, false);
            pendingVerse = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean tapped = taps.onTouchEvent(e);
        return super.onTouchEvent(e) || tapped;
    }

    @Override
    public int getCurrentVerseId() {
        return currentVerseId;
    }

    /** The current verse is the last one starting on or before the line. */
    @Override
    public void setCurrentVerseIdByLineIndex(int lineIndex) {
        if (pager == null) return;
        for (VerseItem verse : pager.getChapter().getVerseItems()) {
            if (verse != null && verse.getStart() != null && verse.getStart().line <= lineIndex) {
                currentVerseId = verse.getVerseNumber();
            }
        }
    }

    /** Before the rows are made, the verse is kept and scrolled to once they are. */
    @Override
    public void scrollToVerse(int verse, boolean smooth) {
        if (getAdapter() == null) {
            pendingVerse = verse;
            return;
        }
        for (VerseItem item : pager.getChapter().getVerseItems()) {
            if (item != null && item.getVerseNumber() == verse && item.getStart() != null) {
                currentVerseId = verse;
                setSelection(item.getStart().line);
                if (smooth) pager.getChapter().select(verse, true);
                return;
            }
        }
    }
}
