package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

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
