package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import com.beltelix.app.wedevotebible.base.SDKBusinessPatch;
import com.beltelix.app.wedevotebible.constants.AppEnvironment;
import com.beltelix.app.wedevotebible.model.UserRecordsOrder;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
