package com.beltelix.app.wedevotebible.bible.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import app.core.DeepLinkHandler;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import com.beltelix.app.wedevotebible.model.HistoryWay;
import com.ralterix.bible.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Picking a book, a chapter and a verse in the catalog (behind the guard, a version on the device). */
@RunWith(RobolectricTestRunner.class)
public class BibleCatalogJobsTest {
    private static final String TINY = "{\"resourceId\":\"bible-tiny\",\"abbreviation\":\"TNY\",\"name\":\"Tiny\",\"language\":\"en\","
            + "\"chapters\":[{\"book\":\"GEN\",\"bookName\":\"Genesis\",\"chapter\":1,\"usfm\":\"GEN.1\",\"verses\":[{\"verse\":1,\"text\":\"In the beginning.\"}]},"
            + "{\"book\":\"JHN\",\"bookName\":\"John\",\"chapter\":1,\"usfm\":\"JHN.1\",\"verses\":[{\"verse\":1,\"text\":\"The Word.\"}]},"
            + "{\"book\":\"JHN\",\"bookName\":\"John\",\"chapter\":3,\"usfm\":\"JHN.3\",\"verses\":["
            + "{\"verse\":1,\"text\":\"Nicodemus.\"},{\"verse\":2,\"text\":\"At night.\"},{\"verse\":3,\"text\":\"Born again.\"}]}]}";

    @Before
    public void versionBehindTheGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        File dir = new File(app.getFilesDir(), "Bibles");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "bible-tiny.wd").toPath(), TINY.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void forgetTheJumps() {
        // The preferences object outlives a test (SPSingleton), so the jumps kept here would reach the next test.
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Jump);
    }

    private BibleCatalogActivity open(Intent intent) {
        return Robolectric.buildActivity(BibleCatalogActivity.class, intent).setup().get();
    }

    @Test
    public void aLinkOpensTheCatalogAndAVersePickedOpensTheReader() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bibletoc", false));
        BibleCatalogActivity catalog = open(shadowOf(host).getNextStartedActivity());
        assertEquals("TNY", catalog.versionTextView.getText().toString());

        GridView newTestament = catalog.findViewById(R.id.book_catalog_new_book_GridView);
        assertEquals(1, newTestament.getAdapter().getCount());
        newTestament.getAdapter().getView(0, null, newTestament).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, catalog.dataViewPager.getCurrentItem());
        assertEquals("John", catalog.getTitleTextView().getText().toString());

        GridView chapters = catalog.getChapterGridFragment().getGridView();
        assertEquals(2, chapters.getAdapter().getCount());
        chapters.getAdapter().getView(1, null, chapters).performClick();
        assertEquals(2, catalog.dataViewPager.getCurrentItem());

        GridView verses = (GridView) catalog.getBibleVerseGridFragment().getContentView();
        assertEquals(3, verses.getAdapter().getCount());
        verses.performItemClick(null, 1, 1);
        Intent reader = shadowOf(catalog).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.bible.BibleReadActivity", reader.getComponent().getClassName());
        assertEquals("JHN.3", reader.getStringExtra("ChapterUsfm"));
        assertEquals(2, reader.getIntExtra("bibleVerse", 0));
        assertEquals(new Pair<>("JHN.3", 2), ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).getHistory(HistoryWay.Jump).get(0));
        assertTrue(catalog.isFinishing());
    }

    @Test
    public void theReadersChapterButtonReturnsThePlace() {
        Intent fromReader = new Intent(RuntimeEnvironment.getApplication(), BibleCatalogActivity.class)
                .putExtra("ChapterUsfm", "JHN.3").putExtra("idFromChapterButton", true);
        BibleCatalogActivity catalog = open(fromReader);
        assertEquals(1, catalog.dataViewPager.getCurrentItem());
        GridView chapters = catalog.getChapterGridFragment().getGridView();
        chapters.getAdapter().getView(0, null, chapters).performClick();
        ((GridView) catalog.getBibleVerseGridFragment().getContentView()).performItemClick(null, 0, 0);
        assertEquals(50, shadowOf(catalog).getResultCode());
        assertEquals("JHN.1", shadowOf(catalog).getResultIntent().getStringExtra("ChapterUsfm"));
        assertEquals(1, shadowOf(catalog).getResultIntent().getIntExtra("bibleVerse", 0));
        assertEquals(new Pair<>("JHN.1", 1), ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).getHistory(HistoryWay.Jump).get(0));
    }
}
