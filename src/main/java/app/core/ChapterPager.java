/*
 * Turns one chapter into a LineList layout, splits it into pages, draws each page and maps taps on
 * a page to verses or links. The constructor loads the chapter from a BookRepository and calls
 * relayout(). relayout() clears the cached content, builds layout and pagination through
 * layoutPages(), then computes verse positions on that layout. A page covers lines from
 * getPageStart up to getPageStart plus getPageLength, exclusive. Drawing and hit-testing shift
 * layout y values by the end of the line just above the page. pause() and resume() forward to the
 * chapter, and pause() also closes an open verse dialog.
 */
package app.core;

import app.ChapterContent;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Trace;

import com.beltelix.app.wedevotebible.bible.BibleReadActivity;
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;
import com.beltelix.app.wedevotebible.bible.wdtext.span.WDLinkSpan;

import java.util.ArrayList;

/**
 * Lays out a chapter into pages, draws the pages and handles taps on them.
 */
public class ChapterPager {
    
    public final String chapterKey;
    public Chapter chapter;
    public LineList layout;
    public PageResult pagination;
    public int colorMode = 0;
    public final Context context;    
    public final PageRenderer renderer;
    public float textScale;

    public boolean hasNotes = false;
    /**
     * Whether the source is in plan mode; paginate() hands it to ReaderPageSize.
     */
    public final boolean isDownloaded;
    public BookRepository repository;
    public ReaderListener listener;
    /**
     * Filled lazily by getContent() and cleared by relayout(), so each relayout builds the layout
     * from freshly loaded content.
     */
    public ChapterContent contentCache;
    /**
     * Tolerances in tap-coordinate units that widen the verse-number hit box in findVersesAt.
     */
    public final int horizontalSlop = 10;
    public final int verticalSlop = 30;
    public VerseSelectionDialog dialog;

    public void resume() {
        chapter.resume();
        chapter.refresh();
    }

    public void pause() {
        chapter.pause();
        chapter.reset();
        if (dialog != null && dialog.isShowing()) {
            dialog.closeMenu();
        }
    }

    public ChapterPager(Context context, ContentSource source, String key) {
        this.context = context;

        // Only a BookRepository supplies the chapter and later reloads; with any other source,
        // chapter and repository stay null.
        if (source instanceof BookRepository) {
            repository = ((BookRepository) source);
            chapter = repository.loadChapter(key);
        }

        renderer = new PageRenderer(context);
        isDownloaded = source.isPlanMode();
        // A video is looked up only for a plan's content, so hasNotes stays false otherwise and
        // paginate() reserves no video height.
        if (isDownloaded) {
            hasNotes = (source.getVideo(key) != null);
        }

        chapterKey = key;
        // Runs after chapterKey and hasNotes are set, since layout loads content by chapterKey and
        // pagination reads hasNotes.
        relayout();
    }

    public void relayout() {
        contentCache = null;
        renderer.reset();

        layoutPages();
        Trace.beginSection("reader.versePositions");
        try {
            // Verse positions are measured against the layout that layoutPages() just built, so
            // that step has to come first.
            chapter.computeVersePositions(layout);
        } finally {
            Trace.endSection();
        }
        chapter.refresh();
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    public void setListener(ReaderListener listener) {
        this.listener = listener;
    }

    public final void showVerseMenu(ArrayList<Integer> verses) {
        // The reader's verse bar (BibleContentToolbar) offers the tapped verses' actions.
        if (context instanceof BibleReadActivity) ((BibleReadActivity) context).showVerseToolbar(chapter.getInfo().getChapterUsfm(), verses);
    }

    /**
     * Reloads the chapter from the repository and lays it out again.
     */
    public void reloadChapter() {
        // The chapter is reloaded by its own USFM, not by chapterKey; repository is non-null only
        // when the constructor got a BookRepository.
        String chapterUsfm = chapter.getInfo().getChapterUsfm();
        chapter = repository.loadChapter(chapterUsfm);
        repository.refresh(chapterKey);
        relayout();

        // Listeners are told only after relayout(), so they see the new layout and pagination.
        if (listener != null) {
            listener.onChapterReloaded();
            listener.onContentChanged();
        }
    }

    /**
     * Open a link or footnote when user taps on it.
     * @return true if a link or footnote exists at the position and was handled.
     */
    public boolean handleLinkTap(float x, float y, int page) {
        if (chapter == null) return false;
        
        WDLinkSpan span = findLinkAt(x, y, page);
        if (span != null) {
            // LinkSpanRouter decides whether the span was handled, and its answer is returned as
            // is.
            return LinkSpanRouter.open((Activity)context, span);
        }
        return false;
    }

    /**
     * Show verse selection dialog when user taps on a verse.
     * @return true if a verse was at the touched position.
     */
    public boolean handleVerseTap(float x, float y, int page) {
        if (chapter == null) return true;
        
        ArrayList<Integer> verses = findVersesAt(x, y, page);
        // Any selectable verse whose number column is near the tap opens the verse bar; an empty
        // list falls through to false.
        if (!verses.isEmpty()) {
            showVerseMenu(verses);
            return true;
        }
        
        return false;
    }

    public final void paginate(LineList lineList, boolean autoContinue) {
        // Saved so getTextScale() reports the scale the current pages were cut with.
        textScale = lineList.getMeasurer().getScale();
        int screenHeight = ThemeColors.getScreenHeight();
        // One density-independent pixel in pixels, passed as the notes height to ReaderPageSize.
        float notesHeightPx = DimenUtils.dpToPx(1.0F, context);
        // Null, not zero, when there is no video, letting PageSize tell "no video area" apart
        // from a zero width.
        final Integer notesHeightTexts = isDownloaded && hasNotes ? ScreenUtils.getScreenWidth() : null;
        ReaderPageSize pageSize = ReaderPageSize.create(screenHeight, notesHeightPx, isDownloaded, notesHeightTexts, autoContinue);
        pagination = PageBreaker.paginate(lineList, pageSize, textScale, chapter.getStartPosition());
    }
    
    /**
     * Draw the background highlight of the selection if it is on the given page.
     */
    public void drawSelection(Canvas canvas, int type, int pageIndex) {
        // Line index of the selection, negative when nothing is selected.
        final int chapterId = renderer.getSelectionLine(chapter);
        if (chapterId < 0) return;
        
        final int drawnPageIndex = pagination.getPageForLine(chapterId);
        // Only the page holding the selection line draws it; the origin passed is the end of the
        // line just above the page's first line, the page's top in layout coordinates.
        if (drawnPageIndex == pageIndex) {
            final int pageFirstLine = getPageStart(pageIndex);
            renderer.drawSelection(canvas, chapter, type, layout.getLineEnd(pageFirstLine - 1));
        }
    }

    /**
     * Draw one note if its verse line is on the given page.
     */
    public void drawNote(Canvas canvas, int index, int pageNumber, float density) {
        VerseItem item = chapter.getVerseItems().get(index);
        int pageFirstLine = getPageStart(pageNumber);
        int pageLastLine = pageFirstLine + getPageLength(pageNumber);

        // A null verse item draws nothing.
        if (item != null) {
            int currentVerseLine = item.getStart().line;
            if (currentVerseLine >= pageFirstLine && currentVerseLine < pageLastLine &&
                    !layout.get(currentVerseLine).isEmpty()) {
                float drawingStartY =
                        layout.getLineEnd(pageFirstLine - 1);
                //Only 1 verse item need to be rendered.
                renderer.drawNote(canvas, item,
                        layout.getLineBaseline(currentVerseLine) - drawingStartY,
                        layout.getLineStart(currentVerseLine) - drawingStartY,
                        density
                );
            }
        }
    }

    /**
     * Draw the text of the page.
     */
    public void drawChapterPage(Canvas c, int pageIndex) {
        int begin = getPageStart(pageIndex);
        int end = begin + getPageLength(pageIndex);
        renderer.drawText(c, chapter, begin, end, colorMode);
    }

    /**
     * Draw the background of the page.
     */
    public void drawPageBackground(Canvas c, int pageIndex) {
        int begin = getPageStart(pageIndex);
        int end = begin + getPageLength(pageIndex);
        renderer.drawBackground(c, chapter, begin, end);
    }

    /**
     * Draw the notes that lie on the page.
     */
    public void drawNotes(Canvas c, int pageIndex) {
        for (VerseItem item : chapter.getNoteItems()) {
            int begin = getPageStart(pageIndex);
            int end = begin + getPageLength(pageIndex);

            int st = item.getStart().line;
            // Either part of it is in this page
            if (item.getEnd().line >= begin && st < end) {
                // An item that straddles a page break is drawn on both pages, each time with that
                // page's line range.
                renderer.drawNoteText(c, item, begin, end);
            }
        }
    }

    public final ArrayList<Integer> findVersesAt(float x, float y, int pageIndex)
    {
        int begin = getPageStart(pageIndex);
        int end = begin + getPageLength(pageIndex);
        
        ArrayList<Integer> items = new ArrayList<Integer>();
        // Layout y values are shifted by the end of the line before the page, so they match tap y
        // measured from the page's top.
        float drawingStartY = layout.getLineEnd(begin - 1);
        
        for (int i = 0; i <= chapter.getVerseCount() - 1; i++) {
            if (chapter.getVerse(i).isSelectable()) {
                VerseItem v = chapter.getVerse(i);
                // Only a verse's first line is tested, so taps beside its later lines never match
                // it.
                int currentVerseLine = v.getStart().line;
                if (currentVerseLine >= begin && currentVerseLine < end) {
                    float verseY = layout.getLineStart(currentVerseLine) - drawingStartY;
                    float baselineY = layout.getLineBaseline(currentVerseLine) - drawingStartY;
                        
                    // Example: line start 100, baseline 130 and slop 30 accept y from 70 to 160.
                    if (y >= verseY - verticalSlop && y <= baselineY + verticalSlop) {
                        float verseNumberX = renderer.getVerseNumberX();
                        // With verse-number x 40 and width 20, slop 10 accepts x strictly between
                        // 30 and 70; close rows can make several verses match.
                        if (x > verseNumberX - horizontalSlop && x < verseNumberX + horizontalSlop + renderer.getVerseNumberWidth()) {
                            items.add(v.getVerseNumber());
                        }
                    }
                }
            }
        }
        return items;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public LineList getLayout() {
        return layout;
    }

    /**
     * @return total number of pages after pagination.
     */
    public int getPageCount() {
        return pagination.getPageCount();
    }

    /**
     * @return section number of the line returned by {@link #firstPageOfParagraph(int)}.
     */
    public int getSectionForPage(int pageIndex) {
        // firstPageOfParagraph returns a line index, which is looked up in the layout here.
        int lineIndex = firstPageOfParagraph(pageIndex);
        return layout.get(lineIndex).getSection();
    }

    public final int firstPageOfParagraph(int pageIndex) {
        final int firstLine = getPageStart(pageIndex);
        int paragraphNum = layout.get(firstLine).getSection();
        if (pageIndex == 0 || firstLine < 1) {
            return firstLine;
        }
        // if first line and line before belong to a different section number
        else if (layout.get(firstLine - 1).getSection() != paragraphNum) {
            return firstLine;
        }

        // skip the rest of the section continued from the previous page
        for (int i = firstLine + 1; i < layout.size(); i++) {
            if (layout.get(i).getSection() != paragraphNum) {
                return i;
            }
        }


        return firstLine;
    }

    public float getTextScale() {
        return textScale;
    }

    public WDLinkSpan findLinkAt(float x, float y, int pageIndex) {
        float scale = DimenUtils.getMarginPx(context, true);
        // The left margin is removed so x is in content coordinates, like the layout's link
        // positions.
        x -= scale;

        int startLine = getPageStart(pageIndex);
        int endLine = startLine + getPageLength(pageIndex);
        // Searches only this page's lines; a negative result means y falls on no line.
        int line = layout.findLineIndex(startLine, endLine, y);

        if (line >= 0) {
            float iconSize = BibleFootnoteSpan.iconSizeOf(context.getResources().getDisplayMetrics().density);

            return layout.getLinkAt(line, x, iconSize);
        }

        return null;
    }

    /**
     * @return the starting line index in LineList for the given page.
     */
    public int getPageStart(int pageIndex) {
        return pagination.getFirstLine(pageIndex);
    }

    public int getLineStart(int lineIndex) {
        // Returns the page index that contains the line.
        return pagination.getPageForLine(lineIndex);
    }

    public int getVerseOffset(int verseIndex) {
        int verseLineIndex = 0;
        if (chapter.getVerseItems().get(verseIndex) == null) {
            for (int i = verseIndex - 1; i > 0; i--) {
                if (chapter.getVerseItems().get(i) != null && chapter.getVerseItems().get(i).getStart() != null) {
                    verseLineIndex = chapter.getVerseItems().get(i).getStart().line;
                    break;
                }
            }
        } else {
            verseLineIndex =
                    chapter.getVerseItems().get(verseIndex).getStart() == null ? 0 : chapter.getVerseItems().get(verseIndex).getStart().line;

        }

        return pagination.getPageForLine(verseLineIndex);
    }

    /**
     * @return number of lines inside this page
     */
    public int getPageLength(int pageIndex) {
        return pagination.getLineCount(pageIndex);
    }

    public final ChapterContent getContent() {
        // Loaded once per relayout and given the chapter's links; later calls reuse it until
        // relayout() clears it.
        if (contentCache == null) {
            contentCache = renderer.loadContent(chapterKey);

            contentCache.setText(chapter.getLinks());
        }
        return contentCache;
    }
    
    public String getChapterKey() {
        return chapterKey;
    }

    public final void layoutPages() {
        // A title is made only when the whole chapter is selected; otherwise null goes to
        // buildLayout.
        String name = ChapterSelectionUtils.isWholeChapterSelected(chapter) ? PageRenderer.formatTitle(
                chapter.getInfo().getChapterName()) : null;

        Trace.beginSection("reader.layout");
        try {
            layout = renderer.buildLayout(getContent(),
                    DimenUtils.getContentWidth(context), name, chapter.getPrimaryStyle(), chapter.getSecondaryStyle());
        } finally {
            Trace.endSection();
        }

        layout.setLayoutExtras(ChapterLinkIndex.of(chapterKey, chapter.getLinks()));

        Trace.beginSection("reader.paginate");
        try {
            paginate(layout, chapter.isAutoContinue());
        } finally {
            Trace.endSection();
        }

        renderer.applyLinks(layout);
    }

    public boolean hasContentAt(float x, float y, int index) {
        if (chapter == null) return false;

        // A tap counts as content when it hits a verse number or a link.
        return !findVersesAt(x, y, index).isEmpty() 
            || findLinkAt(x, y, index) != null;
    }

    public boolean hasSelection(int begin, int pageIndex) {
        // end is the page's last line, inclusive; the range starts at the first line that doesn't
        // continue the previous page's section.
        int end = getPageStart(pageIndex) + getPageLength(pageIndex) - 1;
        return chapter.isSelectedInRange(begin, firstPageOfParagraph(pageIndex), end);
    }
}
