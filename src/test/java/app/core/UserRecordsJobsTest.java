package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.SignedInSession;
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch;
import com.beltelix.app.wedevotebible.constants.AppEnvironment;
import com.beltelix.app.wedevotebible.model.HighlightEntity;
import com.beltelix.app.wedevotebible.model.NoteEntity;
import com.beltelix.app.wedevotebible.model.NoteVerseEntity;
import com.beltelix.app.wedevotebible.model.UserRecordsOrder;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.beltelix.app.wedevotebible.base.RootActivity;
import com.beltelix.app.wedevotebible.user.highlight.HighlightActivity;
import com.beltelix.app.wedevotebible.user.highlight.HighlightSearchActivity;
import com.beltelix.app.wedevotebible.user.note.NoteActivity;
import com.beltelix.app.wedevotebible.user.note.NoteEditActivity;
import com.beltelix.app.wedevotebible.user.note.NoteSearchActivity;
import android.widget.EditText;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.ralterix.bible.R;
import static org.robolectric.Shadows.shadowOf;

/** The user records store (UserRecordsRepository over userrecords.wd, installed by the SDK's bootstrap): notes and highlights saved, listed, searched and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
public class UserRecordsJobsTest {
    private SdkConfig config;
    private String path;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLocator.INSTANCE.attach(app);
        config = new SdkConfig(new PlatformStorage(app), SDKBusinessPatch.INSTANCE, AppEnvironment.WDBIBLEPROTEST,
                new PreferencesStore(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE), true));
        BootstrapFileSystem files = new BootstrapFileSystem(config.getPlatform());
        DatabaseBootstrapper bootstrapper = new DatabaseBootstrapper(config, () -> Unit.INSTANCE, new PlatformServices(files)::installAsset, 0L, files::move);
        assertEquals(BootstrapResult.Success, bootstrapper.installUserDatabases(""));
        bootstrapper.initDb();
        path = new File(app.getFilesDir(), "Users/userrecords.wd").getPath();
    }

    /** A new start: a fresh store over the same file. */
    private UserRecordsRepository store() {
        UserRecordsRepository store = new UserRecordsRepository(config, path, false);
        store.initializeDatabase();
        return store;
    }

    @Test
    public void notesAreWrittenListedAndReadBackAfterRestart() {
        UserRecordsRepository store = store();
        String first = store.saveNoteRecord(new NoteRecord("-1", "Psalm 23", "The Lord is my shepherd", "zh#PSA.23:1", "1 text", 0L, 0L, null, null));
        String second = store.saveNoteRecord(new NoteRecord("", "John 3", "God so loved", "zh#JHN.3:16", "16 text", 0L, 0L, null, null));
        assertNotEquals(first, second);
        store.saveNoteRecord(new NoteRecord(first, "Psalm 23", "edited", "zh#PSA.23:1", "1 text", 0L, 0L, null, null));
        store.resetDatabase();

        store = store();
        List<NoteRecord> notes = store.loadNotes(UserRecordsOrder.CreateTimeAscending, 0, 50);
        assertEquals(2, notes.size());
        assertEquals("edited", store.loadNoteRecord(first).getContent());
        assertEquals(1, store.countRecordsForBook("JHN"));
        assertEquals("John 3", store.loadNotesByKeyword("loved").get(0).getTitle());
        assertEquals(1, store.loadNotesByBook(UserRecordsOrder.CreateTimeDescending, "PSA", 0, 50).size());
        store.removeNote(second);
        assertEquals(1, store.loadNotes(UserRecordsOrder.UpdateTimeDescending, 0, 50).size());
    }

    @Test
    public void highlightsAreSavedSearchedAndReadBackAfterRestart() {
        UserRecordsRepository store = store();
        String id = store.saveHighlight(Arrays.asList(1, 2, 3, 5), "PSA.23", "The Lord is my shepherd", "", "zh");
        store.saveHighlight(Arrays.asList(16), "JHN.3", "For God so loved the world", "", "zh");
        store.resetDatabase();

        store = store();
        assertEquals(2, store.countItems());
        assertEquals("1-3;5", store.loadUserRecord(id).getScriptureIds());
        assertEquals(Arrays.asList(1, 2, 3, 5), store.loadVerseIdsByChapter("zh", "PSA.23"));
        assertEquals("JHN.3", store.loadRecordsByKeyword("loved").get(0).getChapterUsfm());
        assertEquals(1, store.countBookRecords("PSA"));
        store.removeHighlight(id);
        assertEquals(1, store.loadRecordsPaged(UserRecordsOrder.CreateTimeAscending, 0, 50).size());
    }

    @Test
    public void aStartedPlansDaysArePlannedFromItsStartDate() {
        UserRecordsRepository store = store();
        String id = store.startPlan(0, new com.beltelix.app.wedevotebible.model.PlanItem(), Arrays.asList(
                new com.beltelix.app.wedevotebible.model.PlanRuleItem("plan-john", 0, 1, "", "JHN", "JHN.3", ""),
                new com.beltelix.app.wedevotebible.model.PlanRuleItem("plan-john", 2, 2, "", "JHN", "JHN.4", "")));
        long start = store.loadStartedPlan(id).getStartDate();
        assertTrue(Math.abs(System.currentTimeMillis() - start) < 2 * 86400000L);
        assertEquals(start, store.loadDayRecords(id, 0).get(0).getPlannedDate());
        assertEquals(start + 2 * 86400000L, store.loadDayRecords(id, 2).get(0).getPlannedDate());
    }

    private SignedInSession session;

    /** The reader signed in, with a version (John 3:2-3) the app downloads from the stand-in server. */
    private void downloadABible() throws Exception {
        session = new SignedInSession(RuntimeEnvironment.getApplication());
        session.signIn("Ann");
        SignedInSession.download("bible-sev");
    }

    @After
    public void stop() {
        if (session == null) return;
        session.stop();
        DatabaseInitializer.Companion.getInstance().close();
    }

    @Test
    public void aNoteIsWrittenOnVersesThroughTheNoteStoreAndAnEmptyOneRefused() throws Exception {
        downloadABible();
        NoteDao notes = ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE);
        assertFalse(notes.saveNote(new NoteEntity()));

        List<NoteVerseEntity> verses = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> notes.loadNoteVerses(Arrays.asList(2, 3), "JHN.3", c));
        assertEquals("bible-sev#JHN.3:2-3", verses.get(0).getId());
        NoteEntity note = new NoteEntity();
        note.setTitle("Love");
        note.setContent("God's love");
        note.setVerseList(verses);
        assertTrue(notes.saveNote(note));

        NoteDao restarted = new NoteBlImpl(config, new DBCache(config, new com.beltelix.app.wedevotebible.model.EntityMapper()), ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE), new SyncTrigger());
        NoteEntity read = restarted.getNotesPageByOrder(UserRecordsOrder.CreateTimeDescending, 0).get(0);
        assertEquals("God's love", read.getContent());
        assertEquals("2 He came to Jesus at night and said, Teacher, we know you come from God.\n\n3 Jesus answered, No one can see the kingdom of God without being born again.\n\n", read.getVerseList().get(0).getVerseContent());
        assertEquals(1, restarted.countNotes());
        assertEquals(1, restarted.getVerseNotes("bible-sev", "JHN.3", 2).size());
    }

    @Test
    public void versesAreHighlightedListedAndSearchedThroughTheHighlightStore() throws Exception {
        downloadABible();
        HighlightBl highlights = ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> highlights.addHighlight("JHN.3", Arrays.asList(2, 3), c));
        assertEquals(Arrays.asList(2, 3), highlights.getHighlightedVerseIds("JHN.3"));
        HighlightEntity one = highlights.searchHighlights("night").get(0);
        assertEquals("John 3:2-3", one.getFormatVerses());
        assertEquals("2 He came to Jesus at night and said, Teacher, we know you come from God. 3 Jesus answered, No one can see the kingdom of God without being born again. (Sample English Version)", one.getContent());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> highlights.clearHighlight("JHN.3", Arrays.asList(3), c));

        HighlightBl restarted = new HighlightBlImpl(config, new DBCache(config, new com.beltelix.app.wedevotebible.model.EntityMapper()), ServiceLocatorBibleKt.bibleRepository(ServiceLocator.INSTANCE), new SyncTrigger());
        assertEquals(1, restarted.getRecentHighlights(UserRecordsOrder.UpdateTimeDescending, 0).size());
        assertEquals(Arrays.asList(2), restarted.getHighlightedVerseIds("JHN.3"));
        assertEquals(1, restarted.getBookGroups().get(0).getCount());
    }

    /** The screen a link of the "mine" page opens (DeepLinkHandler), started as the link starts it. */
    private static <T extends Activity> T openFromMine(String page, Class<T> screen) {
        RootActivity home = Robolectric.buildActivity(RootActivity.class).setup().get();
        DeepLinkHandler.INSTANCE.openMineLink(home, null, new String[]{"mine", page});
        return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void highlightsAreListedOnTheirScreen() throws Exception {
        downloadABible();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE).addHighlight("JHN.3", Arrays.asList(2, 3), c));
        HighlightActivity screen = openFromMine("highlights", HighlightActivity.class);
        ListView list = screen.findViewById(R.id.highlight_items_ListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("John 3:2-3", rowText(list, 0, R.id.adapter_highlight_title_TextView));
    }

    @Test
    public void highlightsAreSearchedByAWordOnTheirSearchScreen() throws Exception {
        downloadABible();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> ServiceLocatorRecordsKt.highlightBl(ServiceLocator.INSTANCE).addHighlight("JHN.3", Arrays.asList(2, 3), c));
        HighlightActivity highlights = openFromMine("highlights", HighlightActivity.class);
        highlights.findViewById(R.id.highlight_search_ImageView).performClick();
        HighlightSearchActivity search = Robolectric.buildActivity(HighlightSearchActivity.class, shadowOf(highlights).getNextStartedActivity()).setup().get();
        search.performSearch("born");
        assertEquals("John 3:2-3", rowText(search.resultListView, 0, R.id.adapter_highlight_title_TextView));
        search.performSearch("Moses");
        assertEquals(android.view.View.VISIBLE, search.noDataLayout.getVisibility());
    }

    @Test
    public void aNoteIsWrittenOnTheReadersVersesListedAndFound() throws Exception {
        downloadABible();
        Intent fromReader = new Intent(RuntimeEnvironment.getApplication(), NoteEditActivity.class)
                .putExtra("ChapterUsfm", "JHN.3").putExtra("bibleVerses", new ArrayList<>(Arrays.asList(2, 3))).putExtra("noteCreate", true);
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, fromReader).setup().get();
        TextView verses = editor.findViewById(R.id.note_edit_verses_TextView);
        for (int i = 0; i < 50 && verses.getText().length() == 0; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ((EditText) editor.findViewById(R.id.note_edit_note_title_EditText)).setText("Love");
        ((EditText) editor.findViewById(R.id.note_edit_note_content_EditText)).setText("God's love");
        editor.findViewById(R.id.note_edit_save_TextView).performClick();
        assertEquals(96, shadowOf(editor).getResultCode());

        NoteActivity notes = openFromMine("notes", NoteActivity.class);
        ListView list = notes.findViewById(R.id.note_data_ListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Love", rowText(list, 0, R.id.adapter_note_title_TextView));
        assertEquals("John 3:2-3", rowText(list, 0, R.id.adapter_note_bibleVerses_TextView));
        notes.findViewById(R.id.note_search_ImageView).performClick();
        NoteSearchActivity search = Robolectric.buildActivity(NoteSearchActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        search.search("love");
        assertEquals("Love", rowText(search.findViewById(R.id.note_search_result_ListView), 0, R.id.adapter_note_title_TextView));
    }

    @Test
    public void anEmptyNoteIsRefusedAndTheEditorStaysOpen() throws Exception {
        downloadABible();
        NoteActivity notes = openFromMine("notes", NoteActivity.class);
        notes.findViewById(R.id.note_add_note_ImageView).performClick();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.note_edit_save_TextView).performClick();
        assertFalse(editor.isFinishing());
        assertEquals(LocalizedStrings.INSTANCE.getNotePlaceholder(), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ServiceLocatorRecordsKt.getNoteDao(ServiceLocator.INSTANCE).countNotes());
    }
}
