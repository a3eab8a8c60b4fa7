package com.beltelix.app.wedevotebible.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.core.BibleApiFacade;
import app.core.BibleRepository;
import app.core.KeywordLanguageDetector;
import app.core.ServiceLocator;
import app.core.ServiceLocatorBibleKt;
import com.beltelix.app.wedevotebible.model.BibleFootnote;
import com.beltelix.app.wedevotebible.model.BibleFootnoteDetails;
import com.beltelix.app.wedevotebible.model.BibleSearchOrder;
import com.beltelix.app.wedevotebible.model.BibleSearchPage;
import com.beltelix.app.wedevotebible.model.BibleSearchRequest;
import com.beltelix.app.wedevotebible.model.BibleSearchType;
import com.beltelix.app.wedevotebible.model.BibleVerseEntity;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import android.content.Intent;
import android.widget.ListView;
import com.beltelix.app.wedevotebible.bible.font.FontSelectActivity;
import com.beltelix.app.wedevotebible.bible.toolbar.ToolBottomMenuLayout;
import com.beltelix.app.wedevotebible.bible.wdtext.span.ReaderReferenceLinkSpan;
import com.beltelix.app.wedevotebible.bible.history.ReadBibleHistoryActivity;
import com.beltelix.app.wedevotebible.model.HistoryWay;
import com.ralterix.bible.R;
import com.beltelix.app.wedevotebible.user.note.NoteAddVersesActivity;
import android.widget.GridView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import androidx.compose.ui.platform.ComposeView;
import com.beltelix.app.wedevotebible.ComposeNodes;
import static org.robolectric.Shadows.shadowOf;

/** Reading and searching a tiny Bible version unpacked on the device, through the reader's repositories. */
@RunWith(RobolectricTestRunner.class)
public class BibleJobsTest {
    private static final String TINY = "{\"resourceId\":\"bible-tiny\",\"abbreviation\":\"TNY\",\"name\":\"Tiny\","
            + "\"language\":\"en\",\"chapters\":[{\"book\":\"JHN\",\"bookName\":\"John\",\"chapter\":1,\"usfm\":\"JHN.1\","
            + "\"verses\":[{\"verse\":1,\"text\":\"In the beginning was the Word.\"},{\"verse\":2,\"text\":\"The light shines in the dark.\"}]},"
            + "{\"book\":\"JHN\",\"bookName\":\"John\",\"chapter\":3,\"usfm\":\"JHN.3\",\"verses\":["
            + "{\"verse\":1,\"text\":\"There was a man named Nicodemus.\"},{\"verse\":2,\"text\":\"He came to Jesus at night.\"},"
            + "{\"verse\":3,\"text\":\"No one can see the kingdom of God unless born again.\"}],"
            + "\"footnotes\":[{\"verse\":3,\"marker\":\"a\",\"text\":\"Or born from above\",\"reference\":\"JHN.1.2\","
            + "\"ranges\":[{\"location\":3,\"length\":4,\"format\":\"char_wj\"},{\"location\":13,\"length\":5,\"format\":\"rb:ue\"}]}]}]}";

    private BibleRepository texts;

    @Before
    public void tinyVersionBehindTheGuard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        File dir = new File(app.getFilesDir(), "Bibles");
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "bible-tiny.wd").toPath(), TINY.getBytes(StandardCharsets.UTF_8));
        texts = ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE);
    }

    @Test
    public void pagesBetweenTheVersionsChaptersInOrder() {
        app.core.ChapterDataSource chapters = new app.core.ChapterDataSource();
        assertEquals("JHN.3", chapters.getNextId("JHN.1.2"));
        assertEquals("JHN.1", chapters.getPreviousId("JHN.3"));
        assertEquals("", chapters.getNextId("JHN.3"));
        assertEquals("", chapters.getPreviousId("JHN.1"));
    }

    @Test
    public void referenceLinksGoToTheirPlace() {
        assertEquals("beltelix://bible/GEN.1.2-GEN.1.5", ReaderReferenceLinkSpan.create("a:GEN 1:2-5", 0).getLink());
        assertEquals("beltelix://bible/GEN.1-GEN.2", ReaderReferenceLinkSpan.create("a:GEN 1-2", 0).getLink());
        assertEquals(null, ReaderReferenceLinkSpan.create("a:GEN x", 0));
    }

    @Test
    public void referenceLinkIntoALaterChapterKeepsItsVerses() {
        assertEquals("beltelix://bible/GEN.1.2-GEN.3.4", ReaderReferenceLinkSpan.create("a:GEN 1:2-3:4", 0).getLink());
        assertEquals("beltelix://bible/GEN.1", ReaderReferenceLinkSpan.create("a:GEN 1", 0).getLink());
        assertEquals("beltelix://bible/GEN.1.2", ReaderReferenceLinkSpan.create("a:GEN 1:2", 0).getLink());
    }

    @Test
    public void readsAChapterWithItsFootnote() throws Exception {
        BibleApiFacade books = ServiceLocator.INSTANCE.getBookRepository();
        assertEquals("TNY", books.activeResource().getResourceAbbrName());
        assertEquals(2, books.getChapters("JHN").size());
        assertEquals("nt", books.getBook("JHN").getCanon());
        List<BibleVerseEntity> verses = books.getVerses("JHN.3");
        assertEquals(3, verses.size());
        assertEquals("He came to Jesus at night.", verses.get(1).getContent());
        assertEquals("John 3", books.getChapterTextFallback("JHN.3", true));

        BibleFootnote note = books.getChapterUsxContent("bible-tiny", "JHN.3", "").getFootnotes().get(0);
        assertEquals("Or born from above", note.getNoteContent());
        BibleFootnoteDetails details = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> texts.getFootnoteDetails("bible-tiny", "JHN.3", 3, note, c));
        assertEquals("John 3:3", details.getTitle());
        assertEquals("The light shines in the dark.", details.getReferences().get(0).getContent());
    }

    @Test
    public void searchesAWordAndAnEmptyQueryFindsNothing() throws Exception {
        assertEquals(1, search("night").getTotal());
        BibleSearchPage page = search("Kingdom god");
        assertEquals(1, page.getTotal());
        assertEquals(3, page.getVerses().get(0).getVerseId());

        assertFalse(KeywordLanguageDetector.isValidKeyword("  "));
        assertEquals(0, search("  ").getTotal());
        assertTrue(search("  ").getVerses().isEmpty());
    }

    @Test
    public void seesTheHistoryAndGoesBackToAPlace() {
        // The preferences singleton outlives a test: places kept by earlier tests are forgotten first.
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Jump);
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).setHistoryWay(HistoryWay.Read);
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).addHistory(HistoryWay.Jump, "JHN.1", 2);
        ServiceLocatorBibleKt.getHistoryManager(ServiceLocator.INSTANCE).addHistory(HistoryWay.Jump, "JHN.3", 3);
        ReadBibleHistoryActivity history = Robolectric.buildActivity(ReadBibleHistoryActivity.class).setup().get();
        ListView places = history.findViewById(R.id.history_ListView);
        assertEquals(2, places.getAdapter().getCount());
        assertEquals("John 3:3", places.getAdapter().getItem(0));
        history.readTextView.performClick();
        assertEquals(0, places.getAdapter().getCount());
        history.jumpTextView.performClick();
        places.performItemClick(null, 1, 1);
        Intent back = shadowOf(history).getResultIntent();
        assertEquals(54, shadowOf(history).getResultCode());
        assertEquals("JHN.1", back.getStringExtra("ChapterUsfm"));
        assertEquals(2, back.getIntExtra("bibleVerse", 0));
        assertTrue(history.isFinishing());
    }

    @Test
    public void picksVersesForAPostAndIsRefusedAnEmptyPick() {
        // The feed composer opens the picker by class name, with no book.
        Intent fromComposer = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.beltelix.app.wedevotebible.user.note.NoteAddVersesActivity");
        NoteAddVersesActivity picker = Robolectric.buildActivity(NoteAddVersesActivity.class, fromComposer).setup().get();
        GridView books = picker.bookList.getNewBookGridView();
        books.getAdapter().getView(0, null, books).performClick();
        assertEquals(1, picker.contentViewPager.getCurrentItem());
        assertEquals("John", picker.currentBook.getBookName());
        picker.verseGridView.performItemClick(null, 0, 0);
        assertEquals(2, picker.contentViewPager.getCurrentItem());
        ListView verses = picker.selectedVerseListView;
        assertEquals(2, verses.getAdapter().getCount());
        picker.saveTextView.performClick();
        assertEquals("你还未选择经文，请选择经文。", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        verses.getAdapter().getView(1, null, verses).performClick();
        picker.saveTextView.performClick();
        assertEquals(51, shadowOf(picker).getResultCode());
        Intent back = shadowOf(picker).getResultIntent();
        assertEquals("JHN.1", back.getStringExtra("ChapterUsfm"));
        assertEquals(Collections.singletonList(2), back.getSerializableExtra("bibleVerseEntitiesList"));
    }

    @Test
    public void opensAFontListByLanguage() {
        FontSelectActivity fonts = Robolectric.buildActivity(FontSelectActivity.class).setup().get();
        fonts.englishLayout.performClick();
        Intent list = shadowOf(fonts).getNextStartedActivity();
        assertEquals("com.beltelix.app.wedevotebible.bible.font.FontDownloadActivity", list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("fontIndex", -1));
        shadowOf(fonts).receiveResult(list, 514, null);
        fonts.onBackPressed();
        assertEquals(514, shadowOf(fonts).getResultCode());
    }

    @Test
    public void bottomMenuKeepsExtraToolsBehindMoreAndGreysStudyToolsForArticles() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ToolBottomMenuLayout menu = new ToolBottomMenuLayout(activity, null);
        activity.setContentView(menu);
        int[] tapped = {-1};
        menu.setOnToolItemClickListener((v, id) -> tapped[0] = id);
        assertEquals(5, menu.getChildCount());
        menu.findViewById(R.id.bible_tool_more).performClick();
        android.view.ViewGroup more = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, more.getChildCount());
        more.getChildAt(1).performClick();
        assertEquals(5, tapped[0]);
        menu.findViewById(R.id.bible_tool_search).performClick();
        assertEquals(1, tapped[0]);
        menu.setArticleMode(true);
        assertFalse(menu.findViewById(R.id.bible_tool_search).isEnabled());
        assertTrue(menu.findViewById(R.id.bible_tool_play).isEnabled());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void laysOutJohn3IntoNumberedLinesAndPages() {
        BibleApiFacade books = ServiceLocator.INSTANCE.getBookRepository();
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder();
        List<Integer> starts = new java.util.ArrayList<>();
        for (BibleVerseEntity verse : books.getVerses("JHN.3")) {
            starts.add(text.length());
            text.append(String.valueOf(verse.getVerseId())).append(' ').append(verse.getContent()).append(' ');
        }
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(40);
        app.ChapterContent content = new app.ChapterContent(paint, "John 3", 400);
        content.setText(text);
        app.core.LineList lines = content.buildLayout(400, -1, 0);
        assertTrue(lines.size() > 3);
        java.util.Set<Integer> offsets = new java.util.HashSet<>();
        for (app.core.TextLine line : lines) {
            for (app.core.TextChunk chunk : line) {
                offsets.add(chunk.getIndex());
                assertTrue(chunk.getX() + chunk.getWidth() <= 401);
            }
        }
        for (int i = 0; i < starts.size(); i++) {
            assertTrue(offsets.contains(starts.get(i)));
            assertEquals(String.valueOf(i + 1), text.subSequence(starts.get(i), starts.get(i) + 1).toString());
        }
        float lineHeight = lines.getMeasurer().getScale();
        app.core.PageResult pages = app.core.PageBreaker.paginate(lines, new app.core.ReaderPageSize(lineHeight * 3, 0f), lineHeight, 0);
        assertTrue(pages.getPageCount() >= 2);
        assertEquals(0, pages.getFirstLine(0));
        assertEquals(pages.getLineCount(0), pages.getFirstLine(1));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theReadersSourceLoadsAChapterWithItsVersesAndFootnoteMark() {
        app.core.Chapter chapter = new app.core.ChapterDataSource().loadChapter("JHN.3");
        assertEquals(3, chapter.getVerseCount());
        android.text.Spanned text = (android.text.Spanned) chapter.getLinks();
        com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan[] notes =
                text.getSpans(0, text.length(), com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan.class);
        assertEquals(1, notes.length);
        assertEquals("Or born from above", notes[0].getContent());
        assertEquals(3, notes[0].getVerse());
        app.core.TextRange third = chapter.getVerse(2).getCallback();
        int mark = text.getSpanStart(notes[0]);
        assertTrue(mark >= third.getStart() && mark < third.getEnd());
        assertTrue(text.subSequence(third.getStart(), third.getEnd()).toString().startsWith("3 No one can see"));

        app.core.PageRenderer renderer = new app.core.PageRenderer(RuntimeEnvironment.getApplication());
        app.ChapterContent content = renderer.loadContent("JHN.3");
        content.setText(text);
        app.core.LineList lines = renderer.buildLayout(content, 400, null, null, null);
        chapter.computeVersePositions(lines);
        assertEquals(0, chapter.getVerse(0).getStart().line);
        assertTrue(chapter.getVerse(2).getStart().line > chapter.getVerse(1).getStart().line);
        assertTrue(lines.getLineStart(chapter.getVerse(2).getStart().line) > lines.getLineStart(0));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void readsAFootnoteFromItsMarkWithItsFormattedWords() {
        android.text.Spanned chapter = (android.text.Spanned) new app.core.ChapterDataSource().loadChapter("JHN.3").getLinks();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertTrue(app.core.LinkSpanRouter.open(activity, chapter.getSpans(0, chapter.length(),
                com.beltelix.app.wedevotebible.bible.wdtext.span.BibleFootnoteSpan.class)[0]));
        ComposeView sheet = (ComposeView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ComposeNodes.await(() -> ComposeNodes.node(sheet, "John 3:3") != null && sheet.getChildCount() > 0);
        android.text.Spanned note = (android.text.Spanned) ((android.widget.TextView) sheet.getChildAt(0)).getText();
        assertEquals("Or born from above", note.toString());
        android.text.style.ForegroundColorSpan[] red = note.getSpans(0, note.length(), android.text.style.ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals("born", note.subSequence(note.getSpanStart(red[0]), note.getSpanEnd(red[0])).toString());
        app.core.RangeSpan[] reading = note.getSpans(0, note.length(), app.core.RangeSpan.class);
        assertEquals("ue", reading[0].getPhoneticText());
        assertEquals("above", note.subSequence(note.getSpanStart(reading[0]), note.getSpanEnd(reading[0])).toString());
        // The passage card's button, which opens the passage's chapter, is labelled for that.
        assertEquals(ComposeNodes.node(sheet, FootnoteTestTags.INSTANCE.readChapter(0)).getId(),
                ComposeNodes.node(sheet, app.core.LocalizedStrings.INSTANCE.getButtonReadWholeChapter()).getId());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void typesetsAChapterWithItsVerseNumbersMarked() {
        app.core.ChapterTextBuilder builder = new app.core.ChapterTextBuilder("JHN.3", "");
        android.text.SpannableStringBuilder text = builder.render("\n");
        app.core.DecorationSpan.Run[] numbers = text.getSpans(0, text.length(), app.core.DecorationSpan.Run.class);
        assertEquals(3, numbers.length);
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(String.valueOf(i + 1), text.subSequence(text.getSpanStart(numbers[i]), text.getSpanEnd(numbers[i])).toString());
        }
        assertEquals(3, builder.getVerseInfos().size());
        assertTrue(text.toString().contains("3 No one can see the kingdom of God"));
    }

    private BibleSearchPage search(String keywords) throws Exception {
        BibleSearchRequest request = new BibleSearchRequest("bible-tiny", keywords, Collections.emptyList(),
                BibleSearchType.Fuzzy, BibleSearchOrder.Book, 0, 20, true);
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> texts.search(request, c));
    }
}
