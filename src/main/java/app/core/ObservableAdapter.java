package app.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.beltelix.app.wedevotebible.bible.wdtext.view.LineView;

/** The rows of a reader's list: count lines of a chapter's layout from firstLine, each drawn by a LineView. */
public class ObservableAdapter extends BaseAdapter {
    public final Activity activity;
    public final LineList layout;
    public final float textScale;
    public final int firstLine;
    public final int count;

    public ObservableAdapter(Activity activity, LineList layout, float textScale, int firstLine, int count) {
        this.activity = activity;
        this.layout = layout;
        this.textScale = textScale;
        this.firstLine = firstLine;
        this.count = Math.max(0, Math.min(count, layout.size() - firstLine));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public TextLine getItem(int position) {
        return layout.get(firstLine + position);
    }

    @Override
    public long getItemId(int position) {
        return firstLine + position;
    }

    /** The row's height: from the end of the line before to the end of this one. */
    public int heightOf(int position) {
        int line = firstLine + position;
        float height = layout.getLineEnd(line) - (line == 0 ? 0 : layout.getLineEnd(line - 1));
        return (int) Math.ceil(Math.max(height, textScale));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineView view = convertView instanceof LineView ? (LineView) convertView : new LineView(activity, null);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightOf(position)));
        view.bindLine(getItem(position), layout.getLayoutExtras());
        return view;
    }
}
