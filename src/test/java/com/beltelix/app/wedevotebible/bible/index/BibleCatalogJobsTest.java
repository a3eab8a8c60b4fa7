package com.beltelix.app.wedevotebible.bible.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.model.HistoryWay;
import com.beltelix.app.wedevotebible.tools.widget.SlideSwitch;
import com.ralterix.bible.R;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Picking a book, a chapter and a verse in the catalog (behind the guard, a version the app downloads from the stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class BibleCatalogJobsTest {
    private SignedInSession session;

    @Before
    public void versionBehindTheGuard() throws Exception {
        session = new SignedInSession(RuntimeEnvironment.getApplication());
        SignedInSession.download("bible-sev");
    }

    @After
    public void forgetTheJumps() {
        // The preferences object outlives a test (SPSingleton), so the jumps kept here would reach the next test.
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Jump);
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    private BibleCatalogActivity open(Intent intent) {
        return Robolectric.buildActivity(BibleCatalogActivity.class, intent).setup().get();
    }

    @Test
    public void aLinkOpensTheCatalogAndAVersePickedOpensTheReader() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bibletoc", false));
        BibleCatalogActivity catalog = open(shadowOf(host).getNextStartedActivity());
        assertEquals("SEV", catalog.versionTextView.getText().toString());

        GridView newTestament = catalog.findViewById(R.id.book_catalog_new_book_GridView);
        assertEquals(1, newTestament.getAdapter().getCount());
        newTestament.getAdapter().getView(0, null, newTestament).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, catalog.dataViewPager.getCurrentItem());
        assertEquals("John", catalog.getTitleTextView().getText().toString());

        GridView chapters = catalog.getChapterGridView().getGridView();
        assertEquals(3, chapters.getAdapter().getCount());
        chapters.getAdapter().getView(2, null, chapters).performClick();
        assertEquals(2, catalog.dataViewPager.getCurrentItem());

        GridView verses = (GridView) catalog.getBibleVerseGridView().getContentView();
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
        GridView chapters = catalog.getChapterGridView().getGridView();
        chapters.getAdapter().getView(0, null, chapters).performClick();
        ((GridView) catalog.getBibleVerseGridView().getContentView()).performItemClick(null, 0, 0);
        assertEquals(50, shadowOf(catalog).getResultCode());
        assertEquals("JHN.1", shadowOf(catalog).getResultIntent().getStringExtra("ChapterUsfm"));
        assertEquals(1, shadowOf(catalog).getResultIntent().getIntExtra("bibleVerse", 0));
        assertEquals(new Pair<>("JHN.1", 1), ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).getHistory(HistoryWay.Jump).get(0));
    }

    /** The verse switch turned off in the reader's catalog stays off after the dictionary opens the catalog. */
    @Test
    public void theVerseSwitchTurnedOffStaysOffAfterAnotherScreenOpensTheCatalog() {
        Intent fromReader = new Intent(RuntimeEnvironment.getApplication(), BibleCatalogActivity.class).putExtra("ChapterUsfm", "JHN.3");
        open(fromReader).findViewById(R.id.book_catalog_show_verse_SlideSwitch).performClick();
        open(new Intent(RuntimeEnvironment.getApplication(), BibleCatalogActivity.class)
                .putExtra("ChapterUsfm", "JHN.3").putExtra("FromReadHome", false).putExtra("SystemLanguage", true));
        SlideSwitch verseSwitch = open(fromReader).findViewById(R.id.book_catalog_show_verse_SlideSwitch);
        boolean on = verseSwitch.getState();
        if (!on) verseSwitch.performClick(); // back on for the other tests (the preferences outlive a test)
        assertFalse(on);
    }
}
