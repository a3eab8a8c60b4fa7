package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.beltelix.app.wedevotebible.model.BibleVerseEntity;

import java.util.ArrayList;

/** Lists the verses a tap on the reader's page fell on, each with its number and text. */
public class VerseSelectionDialog extends Dialog {
    public final Activity activity;
    public final ArrayList<String> items = new ArrayList<>();

    public VerseSelectionDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Takes the verses of the chapter in the version read and returns how many were found.
     */
    public int setVerses(String chapterUsfm, ArrayList<Integer> verses, String resourceId) {
        items.clear();
        BibleApiFacade books = ServiceLocator.INSTANCE.getBookRepository();
        for (BibleVerseEntity verse : books.getVerses(chapterUsfm)) {
            if (verses.contains(verse.getVerseId())) items.add(verse.getVerseId() + " " + verse.getContent());
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        setContentView(list);
        return items.size();
    }

    public void closeMenu() {
        dismiss();
    }
}
