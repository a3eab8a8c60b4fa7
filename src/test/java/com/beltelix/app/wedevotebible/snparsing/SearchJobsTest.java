package com.beltelix.app.wedevotebible.snparsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.cash.sqldelight.db.SqlDriver;
import app.core.DatabaseInitializer;
import app.core.InitResult;
import app.core.ServiceLocator;
import com.beltelix.app.wedevotebible.snparsing.dictionary.SearchHintAdapter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Dictionary search hints as the user types, over words kept in the app's original.db. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private final DatabaseInitializer databases = DatabaseInitializer.Companion.getInstance();

    @After
    public void closeDatabases() {
        databases.close();
    }

    @Test
    public void typingShowsDictionaryHintsAndAHintIsPicked() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        databases.setMinimumInstallStorageBytes(0);
        assertEquals(InitResult.Success, databases.initializeBlocking(app));
        databases.onSuccess();
        SqlDriver driver = databases.driver("original.db");
        for (String word : new String[] {"love", "beloved", "light", "life"}) {
            driver.execute(null, "INSERT INTO t_dict_word (word) VALUES (?)", 1, s -> {
                s.bindString(0, word);
                return kotlin.Unit.INSTANCE;
            });
        }

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SearchHintAdapter hints = new SearchHintAdapter(screen);
        List<String> picked = new ArrayList<>();
        hints.setOnKeywordListener(picked::add);

        hints.searchKeywords("NTTE", "lov");
        assertEquals(2, hints.getCount());
        FrameLayout list = new FrameLayout(screen);
        TextView row = hints.getView(1, null, list).findViewById(com.ralterix.bible.R.id.item_content_TextView);
        assertTrue(row.getText().toString().contains("lov"));
        hints.getView(0, null, list).performClick();
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).contains("lov"));

        // Typing on replaces the hints; clearing the box (an empty query) leaves none.
        hints.searchKeywords("NTTE", "li");
        assertEquals(2, hints.getCount());
        hints.searchKeywords("NTTE", "");
        assertEquals(0, hints.getCount());
    }
}
