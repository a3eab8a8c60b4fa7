package com.beltelix.app.wedevotebible.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.beltelix.app.wedevotebible.bible.version.BibleVersionActivity;
import app.core.BiblePageAdapter;
import app.core.BibleReaderController;
import app.core.DatabaseInitializer;
import app.core.DeepLinkHandler;
import app.core.DimenUtils;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import app.core.TextChunk;
import app.core.TextLine;
import app.core.VerseItem;
import com.beltelix.app.wedevotebible.bible.wdtext.BibleContentView;
import app.core.ToastUtils;
import androidx.compose.ui.platform.ComposeView;
import com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan;
import com.ralterix.lib.tools.singleton.SPSingleton;
import com.beltelix.app.wedevotebible.bible.wdtext.view.LineView;
import com.beltelix.app.wedevotebible.ComposeNodes;
import com.beltelix.app.wedevotebible.bible.history.ReadBibleHistoryActivity;
import com.beltelix.app.wedevotebible.bible.toolbar.ToolBibleReadLayout;
import com.beltelix.app.wedevotebible.model.HistoryWay;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.AppServer;

/** The reader: a version's chapter opened as the program opens it, read and paged (behind the guard, a version on the device). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BibleReadJobsTest {
    private static final String TINY = "{\"resourceId\":\"bible-tiny\",\"abbreviation\":\"TNY\",\"name\":\"Tiny\",\"language\":\"en\","
            + "\"chapters\":[{\"book\":\"JHN\",\"bookName\":\"John\",\"chapter\":1,\"usfm\":\"JHN.1\",\"verses\":["
            + "{\"verse\":1,\"text\":\"In the beginning was the Word.\"},{\"verse\":2,\"text\":\"The light shines.\"}]},"
            + "{\"book\":\"JHN\",\"bookName\":\"John\",\"chapter\":3,\"usfm\":\"JHN.3\",\"verses\":["
            + "{\"verse\":1,\"text\":\"Nicodemus came.\"},{\"verse\":2,\"text\":\"At night.\"}],"
            + "\"footnotes\":[{\"verse\":2,\"marker\":\"a\",\"text\":\"Or in the dark\"}]}]}";

    @Before
    public void versionBehindTheGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        org.robolectric.shadows.ShadowStatFs.registerStats(app.getFilesDir(), 100_000, 100_000, 100_000); // room for the user's records
        DatabaseInitializer.Companion.getInstance().setMinimumInstallStorageBytes(0);
        DatabaseInitializer.Companion.getInstance().initializeBlocking(app);
        DatabaseInitializer.Companion.getInstance().onSuccess();
        File dir = new File(app.getFilesDir(), "Bibles");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "bible-tiny.wd").toPath(), TINY.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void closeDatabases() {
        DatabaseInitializer.Companion.getInstance().close();
    }

    /** The text of the lines the reader's current page shows, once its chapter has loaded. */
    private static String shownText(BibleReadActivity reader) throws Exception {
        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        BibleReaderController page = ((BiblePageAdapter) pager.getAdapter()).pageViews.get(pager.getCurrentItem());
        assertTrue(page.lineView.getCountDownLatch().await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        ListAdapter rows = page.lineView.getAdapter();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            if (!(rows.getItem(i) instanceof TextLine)) { // a compare row: a verse in one version
                TextView verse = rows.getView(i, null, page.lineView).findViewById(com.ralterix.bible.R.id.adapter_compare_verse_content_TextView);
                if (verse != null) text.append(verse.getText());
                continue;
            }
            for (TextChunk chunk : (TextLine) rows.getItem(i)) text.append(chunk.getText());
        }
        return text.toString();
    }

    /** The reader opened by the link to John 1 (from [host]) and paged on to the next chapter, John 3. */
    private static BibleReadActivity pagedToJohn3(Activity host) throws Exception {
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/JHN.1.bible-tiny", false));
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shownText(reader);
        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        return reader;
    }

    @Test
    public void aLinkOpensAVersionsChapterWhoseVersesShowAndTheNextPageIsTheNextChapter() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/JHN.1.bible-tiny", false));
        Intent opened = shadowOf(host).getNextStartedActivity();
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, opened).setup().get();
        String john1 = shownText(reader);
        assertTrue(john1, john1.contains("In the beginning was the Word.") && john1.contains("The light shines."));

        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        String john3 = shownText(reader);
        assertTrue(john3, john3.contains("Nicodemus came.") && john3.contains("At night."));
        assertEquals("JHN.3", ((BiblePageAdapter) pager.getAdapter()).currentArticleId);
    }

    /** Paged on, then back twice: each page the pager builds shows its chapter, the one two back too (built before its neighbour is selected). */
    @Test
    public void pagedOnThenTwiceBackEachPageShowsItsChapter() throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Bibles/bible-rom.wd").toPath(), ("{\"resourceId\":\"bible-rom\","
                + "\"abbreviation\":\"RMS\",\"name\":\"Romans\",\"language\":\"en\",\"chapters\":["
                + "{\"book\":\"ROM\",\"bookName\":\"Romans\",\"chapter\":1,\"usfm\":\"ROM.1\",\"verses\":[{\"verse\":1,\"text\":\"Paul, a servant.\"}]},"
                + "{\"book\":\"ROM\",\"bookName\":\"Romans\",\"chapter\":2,\"usfm\":\"ROM.2\",\"verses\":[{\"verse\":1,\"text\":\"You who judge.\"}]},"
                + "{\"book\":\"ROM\",\"bookName\":\"Romans\",\"chapter\":3,\"usfm\":\"ROM.3\",\"verses\":[{\"verse\":1,\"text\":\"What advantage then?\"}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/ROM.2.bible-rom", false));
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(shownText(reader).contains("You who judge."));
        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        assertTrue(shownText(reader).contains("What advantage then?"));
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        pager.setCurrentItem(pager.getCurrentItem() - 1);
        String romans1 = shownText(reader);
        assertTrue(romans1, romans1.contains("Paul, a servant."));
    }

    /** A tap on a verse's number on the reader's page (where the page looks for it), which selects the verse. */
    private static void tapVerse(BibleReadActivity reader, int verse) {
        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        BibleContentView page = (BibleContentView) ((BiblePageAdapter) pager.getAdapter()).pageViews.get(pager.getCurrentItem()).lineView;
        int line = -1;
        for (VerseItem item : page.pager.getChapter().getVerseItems()) if (item != null && item.getVerseNumber() == verse) line = item.getStart().line;
        View row = page.getChildAt(line - page.getFirstVisiblePosition());
        float x = page.pager.renderer.getVerseNumberX() + page.pager.renderer.getVerseNumberWidth() / 2, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A verse tapped on the page is copied, highlighted, noted and shared from the verse bar; the highlight and the note are listed on their pages. */
    @Test
    public void aVerseTappedOnThePageIsCopiedHighlightedNotedAndSharedFromTheVerseBar() throws Exception {
        Intent toJohn3 = new Intent(RuntimeEnvironment.getApplication(), BibleReadActivity.class).putExtra("ChapterUsfm", "JHN.3");
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, toJohn3).setup().get();
        assertTrue(shownText(reader).contains("At night."));
        View bar = reader.findViewById(com.ralterix.bible.R.id.bible_content_verse_control_layout);
        tapVerse(reader, 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        reader.findViewById(com.ralterix.bible.R.id.bible_content_copy_layout).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) reader.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains("At night.") && copied.contains("John 3:"));
        assertEquals(View.GONE, bar.getVisibility());

        tapVerse(reader, 2);
        reader.findViewById(com.ralterix.bible.R.id.bible_content_highlight_layout).performClick();
        com.beltelix.app.wedevotebible.base.RootActivity home = Robolectric.buildActivity(com.beltelix.app.wedevotebible.base.RootActivity.class).setup().get();
        DeepLinkHandler.INSTANCE.openMineLink(home, null, new String[]{"mine", "highlights"});
        com.beltelix.app.wedevotebible.user.highlight.HighlightActivity highlights = Robolectric.buildActivity(
                com.beltelix.app.wedevotebible.user.highlight.HighlightActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(1, highlights.<ListView>findViewById(com.ralterix.bible.R.id.highlight_items_ListView).getAdapter().getCount());

        tapVerse(reader, 1);
        reader.findViewById(com.ralterix.bible.R.id.bible_content_note_layout).performClick();
        ShadowActivity.IntentForResult toNote = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(96, toNote.requestCode);
        com.beltelix.app.wedevotebible.user.note.NoteEditActivity editor = Robolectric.buildActivity(com.beltelix.app.wedevotebible.user.note.NoteEditActivity.class, toNote.intent).setup().get();
        TextView verses = editor.findViewById(com.ralterix.bible.R.id.note_edit_verses_TextView);
        for (int i = 0; i < 50 && verses.getText().length() == 0; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((TextView) editor.findViewById(com.ralterix.bible.R.id.note_edit_note_title_EditText)).setText("Nicodemus");
        editor.findViewById(com.ralterix.bible.R.id.note_edit_save_TextView).performClick();
        DeepLinkHandler.INSTANCE.openMineLink(home, null, new String[]{"mine", "notes"});
        com.beltelix.app.wedevotebible.user.note.NoteActivity notes = Robolectric.buildActivity(
                com.beltelix.app.wedevotebible.user.note.NoteActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = notes.findViewById(com.ralterix.bible.R.id.note_data_ListView);
        assertEquals(1, list.getAdapter().getCount());
        String noted = ((TextView) list.getAdapter().getView(0, null, list).findViewById(com.ralterix.bible.R.id.adapter_note_bibleVerses_TextView)).getText().toString();
        assertTrue(noted, noted.startsWith("John 3:"));

        tapVerse(reader, 2);
        reader.findViewById(com.ralterix.bible.R.id.bible_content_share_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the share sheet: to a group, as text, as a card
    }

    @Test
    public void aLinkToALaterChapterOpensTheReaderOnIt() throws Exception {
        SPSingleton.getInstance().putString("currentUSFM", "JHN.1"); // the place last read
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/JHN.3.bible-tiny", false));
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String john3 = shownText(reader);
        assertTrue(john3, john3.contains("Nicodemus came.") && john3.contains("At night."));
    }

    /** A link to a chapter alone (what a reference across chapters links to) opens the reader on that chapter. */
    @Test
    public void aLinkToAChapterAloneOpensTheReaderOnIt() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/JHN.3", false));
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        String john3 = shownText(reader);
        assertTrue(john3, john3.contains("Nicodemus came.") && john3.contains("At night."));
    }

    @Test
    public void aPlaceTappedInTheReadingHistoryTakesTheReaderThere() throws Exception {
        // The preferences singleton outlives a test: places kept before are forgotten first.
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Jump);
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).addHistory(HistoryWay.Jump, "JHN.3", 2);
        Intent toJohn1 = new Intent(RuntimeEnvironment.getApplication(), BibleReadActivity.class).putExtra("ChapterUsfm", "JHN.1");
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, toJohn1).setup().get();
        assertTrue(shownText(reader).contains("In the beginning was the Word."));

        reader.<ToolBibleReadLayout>findViewById(com.ralterix.bible.R.id.bible_read_tool_Layout).historyImageView.performClick();
        ShadowActivity.IntentForResult toHistory = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(54, toHistory.requestCode);
        ReadBibleHistoryActivity history = Robolectric.buildActivity(ReadBibleHistoryActivity.class, toHistory.intent).setup().get();
        history.<ListView>findViewById(com.ralterix.bible.R.id.history_ListView).performItemClick(null, 0, 0);
        shadowOf(reader).receiveResult(toHistory.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());

        String john3 = shownText(reader);
        assertTrue(john3, john3.contains("Nicodemus came."));
        assertEquals("JHN.3", ((BiblePageAdapter) reader.<BibleViewPager>findViewById(com.ralterix.bible.R.id.bible_read_ViewPager).getAdapter()).currentArticleId);
    }

    @Test
    public void chaptersReadInTheReaderAreListedInTheReadingHistoryAfterARestart() throws Exception {
        AppServer server = com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest.startSession(); // kept in userrecords.wd
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Read); // places kept by earlier tests
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BibleReadActivity reader = pagedToJohn3(host);
        assertTrue(shownText(reader).contains("Nicodemus came."));
        reader.finish();
        for (int i = 0; i < 100 && ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).getHistory(HistoryWay.Read).size() < 2; i++) {
            Thread.sleep(20); // the reader records a place read on its pool
        }
        com.beltelix.app.wedevotebible.user.DownloadJobsTest.restart();

        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/history/read", false));
        ReadBibleHistoryActivity history = Robolectric.buildActivity(ReadBibleHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListAdapter places = history.<ListView>findViewById(com.ralterix.bible.R.id.history_ListView).getAdapter();
        assertEquals(2, places.getCount());
        assertEquals("John 3:1", places.getItem(0));
        assertEquals("John 1:1", places.getItem(1));
        server.stop();
    }

    /** A chapter opened is the one place read, not the neighbour the pager builds beside it off screen. */
    @Test
    public void aChapterOpenedIsReadAloneNotItsNeighbour() throws Exception {
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Read); // places kept by earlier tests
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/JHN.3.bible-tiny", false));
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        for (BibleReaderController page : ((BiblePageAdapter) pager.getAdapter()).pageViews.values()) assertTrue(page.lineView.getCountDownLatch().await(10, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        java.util.concurrent.ThreadPoolExecutor pool = com.ralterix.lib.tools.singleton.ThreadPoolSingleton.INSTANCE.getExecutor();
        for (int i = 0; i < 100 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) Thread.sleep(20); // the reader records a place read on its pool
        assertEquals("[(JHN.3, 1)]", ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).getHistory(HistoryWay.Read).toString());
    }

    /** A place read in the server's version is listed with its book's name from that version while Tiny, which lacks the book, is in use, and opens in that version. */
    @Test
    public void aPlaceReadInAnotherVersionIsListedWithItsBooksName() throws Exception {
        AppServer server = com.beltelix.app.wedevotebible.devotion.AudioContentJobsTest.startSession();
        com.beltelix.app.wedevotebible.SignedInSession.download("bible-sev");
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Read); // places kept by earlier tests
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/PSA.23.bible-sev", false));
        BibleReadActivity psalm = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(shownText(psalm).contains("The Lord is my shepherd"));
        psalm.finish();
        assertTrue(DeepLinkHandler.handleLink(host, null, "beltelix://bible/JHN.1.bible-tiny", false));
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shownText(reader);
        for (int i = 0; i < 100 && !ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).getHistory(HistoryWay.Read).toString().contains("JHN.1"); i++) {
            Thread.sleep(20); // the reader records a place read on its pool
        }

        reader.<ToolBibleReadLayout>findViewById(com.ralterix.bible.R.id.bible_read_tool_Layout).historyImageView.performClick();
        ShadowActivity.IntentForResult toHistory = shadowOf(reader).getNextStartedActivityForResult();
        ReadBibleHistoryActivity history = Robolectric.buildActivity(ReadBibleHistoryActivity.class, toHistory.intent).setup().get();
        history.readTextView.performClick();
        ListView list = history.findViewById(com.ralterix.bible.R.id.history_ListView);
        java.util.List<Object> shown = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(list.getAdapter().getItem(i));
        assertTrue(shown.toString(), shown.contains("Psalms 23:1") && shown.contains("John 1:1"));
        list.performItemClick(null, shown.indexOf("Psalms 23:1"), 0);
        shadowOf(reader).receiveResult(toHistory.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertTrue(shownText(reader).contains("The Lord is my shepherd"));
        server.stop();
    }

    @Test
    public void aTapOnTheFootnoteMarkOnThePageOpensTheFootnoteSheet() throws Exception {
        BibleReadActivity reader = pagedToJohn3(Robolectric.buildActivity(Activity.class).setup().get());
        BibleViewPager pager = reader.findViewById(com.ralterix.bible.R.id.bible_read_ViewPager);
        String john3 = shownText(reader);
        assertTrue(john3, john3.contains("At night."));
        ListView page = ((BiblePageAdapter) pager.getAdapter()).pageViews.get(pager.getCurrentItem()).lineView;
        float x = -1, y = -1;
        for (int i = 0; i < page.getChildCount(); i++) {
            View row = page.getChildAt(i);
            TextLine line = ((LineView) row).getLine();
            for (TextChunk chunk : line) {
                if (!(chunk.getSpan() instanceof BibleFootnoteSpan)) continue;
                x = DimenUtils.getMarginPx(reader, true) + line.getChunkX(chunk) + chunk.getWidth() / 2;
                y = row.getTop() + row.getHeight() / 2f;
            }
        }
        assertTrue("the mark is on the page: " + page.getChildCount() + " rows", x >= 0);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();

        // The footnote sheet (BibleFootnoteDialog, a Compose bottom sheet) is up; no dialog was before the tap.
        assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        View sheet = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(sheet instanceof ComposeView);
        ComposeNodes.await(() -> ComposeNodes.node((ComposeView) sheet, "Or in the dark") != null); // the note's text, once composed
    }

    @Test
    public void inCompareModeASecondVersionPickedInTheVersionPickerIsShownBesideTheFirst() throws Exception {
        File two = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Bibles/bible-two.wd");
        Files.write(two.toPath(), TINY.replace("bible-tiny", "bible-two").replace("\"Tiny\"", "\"Two\"")
                .replace("In the beginning was the Word.", "At first the Word was.").getBytes(StandardCharsets.UTF_8));
        ToastUtils.saveSelectedVersions(java.util.Collections.singletonList("bible-tiny")); // the first version loaded (BibleHomeFragment)
        Intent toJohn1 = new Intent(RuntimeEnvironment.getApplication(), BibleReadActivity.class).putExtra("ChapterUsfm", "JHN.1");
        BibleReadActivity reader = Robolectric.buildActivity(BibleReadActivity.class, toJohn1).setup().get();
        reader.findViewById(com.ralterix.bible.R.id.bible_tool_compare).performClick(); // compare mode
        String tinyOnly = shownText(reader);
        assertTrue(tinyOnly, tinyOnly.contains("In the beginning was the Word.") && !tinyOnly.contains("At first the Word was."));
        reader.findViewById(com.ralterix.bible.R.id.tools_bible_version_TextView).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(reader).getNextStartedActivityForResult();
        BibleVersionActivity picker = Robolectric.buildActivity(BibleVersionActivity.class, toPicker.intent).setup().get();
        RecyclerView rows = picker.findViewById(com.ralterix.bible.R.id.bible_version_RecyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            CompoundButton box = row.findViewById(com.ralterix.bible.R.id.bible_version_item_checkBox);
            if (box != null && !box.isChecked()) row.performClick();
        }
        picker.onBackPressed();
        assertEquals(80, shadowOf(picker).getResultCode());
        shadowOf(reader).receiveResult(toPicker.intent, 80, null);

        String john1 = shownText(reader);
        assertTrue(john1, john1.contains("In the beginning was the Word.") && john1.contains("At first the Word was."));
        reader.findViewById(com.ralterix.bible.R.id.bible_tool_compare).performClick(); // one version again for the tests after
    }
}
