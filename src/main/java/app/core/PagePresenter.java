package app.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.model.BibleChapterEntity;

/**
 * One page of the reader: its view (the chapter's list, the compare list or a split page, a title
 * line with the chapter and version, and a retry line when an article failed to load).
 */
public class PagePresenter {
    public final Activity activity;
    public final ContentSource source;
    public final View view;
    public BibleChapterEntity chapter;
    public String resourceAbbr = "";
    public boolean contentMode = true;
    public boolean videoMissing = false;
    public BaseBibleView lineView;
    public ReaderCallback readerCallback;
    public ContentLoadListener loadListener;

    public PagePresenter(Activity activity, BibleChapterEntity chapter, ContentSource source) {
        this.activity = activity;
        this.chapter = chapter;
        this.source = source;
        this.view = LayoutInflater.from(activity).inflate(R.layout.bible_read_page_layout, null);
    }

    public View getView() {
        return view;
    }

    /** Text mode (one version's chapter or a split page) rather than several versions compared. */
    public void setContentMode(boolean contentMode) {
        this.contentMode = contentMode;
    }

    public void attachLineView(BaseBibleView lineView) {
        this.lineView = lineView;
    }

    /** Shows the chapter's name and the version's abbreviation above the text. */
    public void refresh() {
        TextView title = view.findViewById(R.id.bible_page_title);
        String name = chapter == null ? "" : chapter.getChapterName();
        title.setText(resourceAbbr.isEmpty() ? name : name + "  " + resourceAbbr);
    }

    public void setResourceAbbr(String resourceAbbr) {
        this.resourceAbbr = resourceAbbr == null ? "" : resourceAbbr;
        refresh();
    }

    public void updateChapter(BibleChapterEntity chapter, String resourceAbbr) {
        this.chapter = chapter;
        setResourceAbbr(resourceAbbr);
    }

    public void setReaderCallback(ReaderCallback readerCallback) {
        this.readerCallback = readerCallback;
    }

    public void setLoadListener(ContentLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void showLoadFailure(boolean failed, View.OnClickListener retry) {
        TextView failure = view.findViewById(R.id.bible_page_retry);
        failure.setText(LiveStrings.INSTANCE.loadFailedRetry());
        failure.setVisibility(failed ? View.VISIBLE : View.GONE);
        failure.setEnabled(true);
        failure.setOnClickListener(retry);
    }

    /** The page's text has come: its list holds rows. */
    public boolean isReady() {
        return lineView != null && lineView.getAdapter() != null && !lineView.getAdapter().isEmpty();
    }

    public void setVideoMissing(boolean videoMissing) {
        this.videoMissing = videoMissing;
    }
}
