package app.core;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import com.beltelix.app.wedevotebible.model.ResourceEntity;

/** One page of a verse study screen (dictionary, parsing): a resource's view of a verse, loaded off the main thread and bound on it. */
public abstract class BaseVerseView {
    /** What a page loads for a verse, handed to its bind step. */
    public interface DictEntryData {}

    public final Activity activity;
    public ResourceEntity resource;
    /** The view shown when the resource is not on this device. */
    public View contentView;
    public View boundView;

    public BaseVerseView(Activity activity, ResourceEntity resource) {
        this.activity = activity;
        this.resource = resource;
    }

    public ResourceEntity getResourceEntity() { return resource; }

    public View getView() { return getContentView(); }

    public View getContentView() { return contentView; }

    public void showUnavailableView() {
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText(LocalizedStrings.INSTANCE.getLabelNoContentInCurrentLanguage());
        contentView = text;
    }

    public void initUnavailableView() { showUnavailableView(); }

    public void initEmpty() {
        showUnavailableView();
        boundView = contentView;
    }

    /** Runs off the main thread. */
    public DictEntryData loadData(BibleVerseEntity verse, boolean newTestament) { return buildResult(verse, newTestament); }

    public DictEntryData buildResult(BibleVerseEntity verse, boolean newTestament) { return buildLoadResult(verse, newTestament); }

    public DictEntryData buildLoadResult(BibleVerseEntity verse, boolean newTestament) { return null; }

    public void bindResult(DictEntryData data, BibleVerseEntity verse, boolean newTestament) { onResultLoaded(data, verse, newTestament); }

    public void onResultLoaded(DictEntryData data, BibleVerseEntity verse, boolean newTestament) {}

    public void loadVerse(BibleVerseEntity verse, boolean newTestament) { bindResult(loadData(verse, newTestament), verse, newTestament); }

    public void bindVerse(BibleVerseEntity verse, boolean newTestament) { loadVerse(verse, newTestament); }

    public void onTextSizeChanged(int size) { setTextSize(size); }

    public void setTextSize(int size) { setTextSize2(size); }

    public void setTextSize2(int size) {}
}
