package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.beltelix.app.wedevotebible.model.BibleVerseEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/**
 * The list a reader's page shows its text in (one chapter, a page of it, or several versions'
 * verses). Its content is loaded off the main thread by loadContent, which counts the latch down,
 * and shown on the main thread by notifyContentLoaded.
 */
public abstract class BaseBibleView extends ListView {
    public final CountDownLatch contentLatch = new CountDownLatch(1);

    public BaseBibleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseBibleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** Loads the content under id from source; runs off the main thread. */
    public abstract void loadContent(ContentSource source, String id);

    /** The loaded content is ready to be shown (main thread). */
    public abstract void onAdapterReady();

    public abstract int getCurrentVerseId();

    public abstract void setCurrentVerseIdByLineIndex(int lineIndex);

    /** Brings the verse into view, marking it for a moment when smooth. */
    public abstract void scrollToVerse(int verse, boolean smooth);

    // The verses selected on the page, which the reader's verse bar (BibleContentToolbar) acts on: their numbers, each one's
    // version (the two lists run in step), and their chapter.
    public ArrayList<Integer> selectedVerseIds = new ArrayList<>();
    public ArrayList<String> selectedVerseResources = new ArrayList<>();
    public String selectedChapterUsfm = "";

    public boolean hasSelection() {
        return !selectedVerseIds.isEmpty();
    }

    /** A book's introduction (chapter 0) has no verse numbers. */
    public boolean isIntroChapter() {
        return selectedChapterUsfm.endsWith(".0");
    }

    /** The verse the row at position starts in joins the selection. */
    public void moveSelection(int position, float touchPositionX) {
        setCurrentVerseIdByLineIndex(position);
        if (selectedVerseIds.contains(getCurrentVerseId()) || selectedVerseResources.isEmpty()) return;
        selectedVerseIds.add(getCurrentVerseId());
        selectedVerseResources.add(selectedVerseResources.get(0));
    }

    /** Every selected verse is highlighted already (the bar then offers to clear them). */
    public boolean isHighlighted() {
        return hasSelection() && ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE).getHighlightedVerseIds(selectedChapterUsfm).containsAll(selectedVerseIds);
    }

    public void addHighlight() {
        SDKSingleton.INSTANCE.getUserRecordsBridge().addHighlightForResource(selectedVerseResources.get(0), selectedChapterUsfm, new ArrayList<>(selectedVerseIds));
    }

    public void removeHighlight() {
        SDKSingleton.INSTANCE.getUserRecordsBridge().clearHighlightForResource(selectedVerseResources.get(0), selectedChapterUsfm, new ArrayList<>(selectedVerseIds));
    }

    /** The selected verses' text in their order with their reference (the version's abbreviation in it when withVersion). */
    public BibleVerseResult shareContent(boolean withVersion) {
        ArrayList<Integer> verseIds = new ArrayList<>(selectedVerseIds);
        Collections.sort(verseIds);
        ArrayList<String> contents = new ArrayList<>();
        for (BibleVerseEntity verse : ServiceLocator.INSTANCE.getBookRepository().getVerses(selectedChapterUsfm)) {
            if (verseIds.contains(verse.getVerseId())) contents.add(verse.getContent());
        }
        String resourceId = selectedVerseResources.isEmpty() ? "" : selectedVerseResources.get(0);
        String version = withVersion ? ServiceLocator.INSTANCE.getBookRepository().getResource(resourceId).getResourceAbbrName() : "";
        return VerseRef.buildVerseResult(verseIds, contents, selectedChapterUsfm, version, resourceId);
    }

    public void notifyContentLoaded() {
        onAdapterReady();
    }

    public CountDownLatch getCountDownLatch() {
        return contentLatch;
    }

    public void selectLine(int verse, boolean smooth) {
        scrollToVerse(verse, smooth);
    }

    public void applyEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoading(boolean loading) {
        setAlpha(loading ? 0.5f : 1f);
    }

    public boolean scrollToLine(int line) {
        setSelection(line);
        return true;
    }

    public boolean canScrollContent() {
        return canScrollList(1) || canScrollList(-1);
    }

    public boolean isLineShown(int line) {
        return line >= getFirstVisiblePosition() && line <= getLastVisiblePosition();
    }

    /** Laid out with its rows, so its first visible row is known. */
    public boolean isPositioned() {
        return getChildCount() > 0;
    }
}
