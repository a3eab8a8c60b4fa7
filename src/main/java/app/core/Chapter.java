package app.core;

import com.beltelix.app.wedevotebible.model.BibleChapterEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * A chapter as the pager lays it out: its entry, its spanned text, its verse items (each verse's
 * number and range in the text, and once laid out its first and last place in the lines), the
 * verses selected and where the text starts after the chapter's header.
 */
public class Chapter {
    public final BibleChapterEntity info;
    public final ArrayList<VerseItem> verses;
    public final ArrayList<VerseItem> notes = new ArrayList<>();
    public final CharSequence text;
    public final int[] rangeOffsets;
    public final TreeSet<Integer> selected = new TreeSet<>();
    public ChapterHeader headers;
    public boolean linksEnabled = true;
    public boolean paused = false;
    public int startPosition = 0;
    public Object primaryStyle;
    public Object secondaryStyle;

    public Chapter(BibleChapterEntity info, ArrayList<VerseItem> verses, CharSequence text, int[] rangeOffsets) {
        this.info = info;
        this.verses = verses;
        this.text = text;
        this.rangeOffsets = rangeOffsets;
    }

    public Chapter(BibleChapterEntity info, ArrayList<VerseItem> verses, CharSequence text) {
        this(info, verses, text, new int[0]);
    }

    public BibleChapterEntity getInfo() {
        return info;
    }

    public BibleChapterEntity getEntity() {
        return info;
    }

    public BibleChapterEntity chapterEntity() {
        return info;
    }

    public List<VerseItem> getVerseItems() {
        return verses;
    }

    public List<VerseItem> getNoteItems() {
        return notes;
    }

    public int getVerseCount() {
        return verses.size();
    }

    public VerseItem getVerse(int index) {
        return verses.get(index);
    }

    /** The chapter's text with its link and footnote spans; no spans once links are disabled. */
    public CharSequence getLinks() {
        return linksEnabled ? text : text.toString();
    }

    public void setHeaders(ChapterHeader headers) {
        this.headers = headers;
    }

    public void setLinksEnabled(boolean linksEnabled) {
        this.linksEnabled = linksEnabled;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public Object getPrimaryStyle() {
        return primaryStyle;
    }

    public Object getSecondaryStyle() {
        return secondaryStyle;
    }

    /** A chapter shows all its verses on one run of pages unless a verse range was asked for. */
    public boolean isAutoContinue() {
        return rangeOffsets.length == 0;
    }

    /** Each verse's first and last place in the laid-out lines, from its range in the text. */
    public void computeVersePositions(LineList layout) {
        for (VerseItem verse : verses) {
            TextRange range = verse == null ? null : verse.getCallback();
            if (range == null) continue;
            verse.setSuccessHandler(positionOf(layout, range.getStart()));
            verse.setErrorHandler(positionOf(layout, Math.max(range.getStart(), range.getEnd() - 1)));
            verse.setEnabled(true);
        }
    }

    public static TextPosition positionOf(LineList layout, int offset) {
        int found = 0;
        float x = 0;
        for (int i = 0; i < layout.size(); i++) {
            for (TextChunk chunk : layout.get(i)) {
                if (chunk.getIndex() <= offset) {
                    found = i;
                    x = chunk.getX();
                }
            }
        }
        return new TextPosition(found, x);
    }

    public void select(int verseNumber, boolean on) {
        if (on) selected.add(verseNumber); else selected.remove(verseNumber);
    }

    public int selectedVerseCount() {
        return selected.size();
    }

    public VerseItem selectedVerseAt(int index) {
        int i = 0;
        for (int number : selected) {
            if (i++ == index) {
                for (VerseItem verse : verses) {
                    if (verse != null && verse.getVerseNumber() == number) return verse;
                }
            }
        }
        return null;
    }

    public boolean isWholeChapter() {
        return !verses.isEmpty() && selected.size() == verses.size();
    }

    /** Whether a selected verse starts on a line from begin (or the page's paragraph start) to end. */
    public boolean isSelectedInRange(int begin, int paragraphStart, int end) {
        for (VerseItem verse : verses) {
            if (verse == null || verse.getStart() == null || !selected.contains(verse.getVerseNumber())) continue;
            int line = verse.getStart().line;
            if (line >= Math.min(begin, paragraphStart) && line <= end) return true;
        }
        return false;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void refresh() {
        notes.clear();
        for (VerseItem verse : verses) {
            if (verse != null && verse.isActive()) notes.add(verse);
        }
    }

    public void reset() {
        selected.clear();
    }
}
