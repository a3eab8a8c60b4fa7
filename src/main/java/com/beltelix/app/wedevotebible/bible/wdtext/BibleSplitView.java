package com.beltelix.app.wedevotebible.bible.wdtext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import app.core.BaseBibleView;
import app.core.ChapterPager;
import app.core.ContentSource;
import app.core.VerseItem;

/** One page of a chapter laid out in pages: its lines, with the page's selection and note marks drawn under them. */
public class BibleSplitView extends BaseBibleView {
    public ChapterPager pager;
    public int pageIndex;

    public BibleSplitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRenderer(ChapterPager pager, int pageIndex) {
        this.pager = pager;
        this.pageIndex = pageIndex;
        getCountDownLatch().countDown();
    }

    /** A split page is laid out by its pager before it is shown; nothing is loaded here. */
    @Override
    public void loadContent(ContentSource source, String id) {
    }

    @Override
    public void onAdapterReady() {
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (pager != null) {
            pager.drawPageBackground(canvas, pageIndex);
            pager.drawSelection(canvas, 0, pageIndex);
        }
        super.dispatchDraw(canvas);
        if (pager != null) {
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < pager.getChapter().getVerseItems().size(); i++) {
                pager.drawNote(canvas, i, pageIndex, density);
            }
        }
    }

    /** The page's first verse. */
    @Override
    public int getCurrentVerseId() {
        if (pager == null) return 1;
        int first = pager.getPageStart(pageIndex);
        int verseId = 1;
        for (VerseItem verse : pager.getChapter().getVerseItems()) {
            if (verse != null && verse.getStart() != null && verse.getStart().line <= first) verseId = verse.getVerseNumber();
        }
        return verseId;
    }

    @Override
    public void setCurrentVerseIdByLineIndex(int lineIndex) {
    }

    /** A page does not scroll: the verse is marked when it lies on it. */
    @Override
    public void scrollToVerse(int verse, boolean smooth) {
        if (pager != null && pager.getVerseOffset(Math.max(0, verse - 1)) == pageIndex) {
            pager.getChapter().select(verse, true);
            invalidate();
        }
    }
}
