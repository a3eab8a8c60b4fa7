package app.core;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.beltelix.app.wedevotebible.base.APP;
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;
import com.beltelix.app.wedevotebible.model.BibleChapterEntity;
import com.beltelix.app.wedevotebible.model.BibleFootnote;
import com.beltelix.app.wedevotebible.model.PlanArticleLoadState;
import com.beltelix.app.wedevotebible.model.UsxChapter;
import com.beltelix.app.wedevotebible.model.UsxVerse;

import java.util.ArrayList;
import java.util.List;

/**
 * A reader source whose pages are chapters loaded by key: the chapter's text from the version on
 * the device, its verses and its footnote marks. Keys run in order from 0 to getCount().
 */
public abstract class BookRepository implements ContentSource {
    /** A footnote's mark in the text: one object-replacement character carrying its span. */
    public static final char FOOTNOTE_MARK = '\uFFFC';

    /** The plan day's readings, when the source is a plan's. */
    public PlanReadArgs chapters;

    public int getCount() {
        return 0;
    }

    public String getKeyAt(int i) {
        return getUsfmByPosition(i);
    }

    public PlanArticleLoadState getLoadState(String key) {
        return PlanArticleLoadState.Ready;
    }

    public boolean isDownloaded(String chapterUsfm) {
        return ServiceLocator.INSTANCE.getBookRepository().hasText(VerseRef.toChapterKey(chapterUsfm));
    }

    public boolean isSupported() {
        return true;
    }

    public void selectChapter(String chapterUsfm) {
    }

    /** Drops what was kept for the key, so the next load reads it again. */
    public void refresh(String key) {
    }

    public Chapter loadChapter(String key) {
        return loadChapterContent(key);
    }

    /**
     * The chapter of the version read: its text, a verse item per verse (number and range) and a
     * footnote span on a mark at the end of each annotated verse.
     */
    public Chapter loadChapterContent(String key) {
        String usfm = VerseRef.toChapterKey(VerseRef.stripHashSuffix(key));
        BibleApiFacade books = ServiceLocator.INSTANCE.getBookRepository();
        String resourceId = books.getCurrentResource().getResourceId();
        UsxChapter usx = books.getChapterUsxContent(resourceId, usfm, "");
        SpannableStringBuilder text = new SpannableStringBuilder(usx.getContent());
        List<BibleFootnote> notes = usx.getFootnotes();
        int[] marks = new int[notes.size()];
        // Marks go in from the last so the earlier locations stay where they are.
        for (int i = notes.size() - 1; i >= 0; i--) {
            BibleFootnote note = notes.get(i);
            int at = Math.max(0, Math.min(note.getLocation(), text.length()));
            text.insert(at, String.valueOf(FOOTNOTE_MARK));
            text.setSpan(new BibleFootnoteSpan(note, resourceId, usfm, verseAt(usx.getVerses(), at),
                    DimenUtils.getTextSizeSetting(APP.getContext())), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            marks[i] = at;
        }
        ArrayList<VerseItem> verses = new ArrayList<>();
        for (UsxVerse v : usx.getVerses()) {
            int start = v.getLocation() + marksBefore(marks, v.getLocation());
            int end = v.getLocation() + v.getLength() + marksBefore(marks, v.getLocation() + v.getLength());
            VerseItem item = new VerseItem(v.getVerseId());
            item.setRange(new TextRange(start, end - start));
            item.setHumanVerseId(v.getHumanVerseId());
            item.setVerseStep(v.getVerseStep());
            item.setVerseLength(end - start);
            item.setEnabled(true);
            verses.add(item);
        }
        return new Chapter(books.getChapter(usfm), verses, text);
    }

    public static int verseAt(List<UsxVerse> verses, int location) {
        for (UsxVerse v : verses) {
            if (location >= v.getLocation() && location < v.getLocation() + v.getLength()) return v.getVerseId();
        }
        return 0;
    }

    /** How many marks went in before the original location (marks are in location order). */
    public static int marksBefore(int[] marks, int location) {
        int n = 0;
        for (int i = 0; i < marks.length; i++) {
            if (marks[i] < location) n++;
        }
        return n;
    }

    @Override
    public String getPreviousId(String id) {
        for (int i = 1; i < getCount(); i++) {
            if (id.equals(getKeyAt(i))) return getKeyAt(i - 1);
        }
        return "";
    }

    @Override
    public String getNextId(String id) {
        for (int i = 0; i + 1 < getCount(); i++) {
            if (id.equals(getKeyAt(i))) return getKeyAt(i + 1);
        }
        return "";
    }

    /** A plan's source: it has the day's readings. */
    @Override
    public boolean isPlanMode() {
        return chapters != null;
    }

    @Override
    public boolean isMultiVersion() {
        return false;
    }

    /** The plan's reading to open first, else the first key. */
    @Override
    public String getInitUsfm() {
        return getKeyAt(chapters == null ? 0 : chapters.getIndex());
    }

    @Override
    public int getInitialVerse() {
        return 1;
    }

    @Override
    public String getUsfmByPosition(int position) {
        return "";
    }

    @Override
    public PlanArticleLoadState getArticleLoadState(String id) {
        PlanArticleLoadState state = getLoadState(id);
        return state == null ? PlanArticleLoadState.Ready : state;
    }
}
